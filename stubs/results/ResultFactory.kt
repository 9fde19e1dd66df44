// Stand-in for the language runtime's failed result.
package results

object ResultFactory {
    fun failure(error: Throwable): Result<Unit> = Result.failure(error)
}
