// Stand-in for a library's interceptor types.
package pipeline

interface Interceptor

interface InterceptorFactory {
    fun getInterceptors(): Array<Interceptor>
}
