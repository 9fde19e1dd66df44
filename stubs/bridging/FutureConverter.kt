// Stand-in for the camera library's future converter.
package bridging

import com.google.common.util.concurrent.ListenableFuture
import pending.ResultFuture

object FutureConverter {
    fun convert(future: ListenableFuture<Any?>) = ResultFuture(future)
}
