// Stand-in for the camera library's future wrapper.
package pending

import com.google.common.util.concurrent.ListenableFuture

class ResultFuture(val delegate: ListenableFuture<Any?>) : ListenableFuture<Any?> by delegate
