// Stand-in for a library's default interceptor.
package stages

import pipeline.Interceptor

class DefaultInterceptor : Interceptor
