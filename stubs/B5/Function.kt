// Stand-in for a library function type (short name kept).
package B5

fun interface a_2<A, B> {
    fun b(a: A): B
}
