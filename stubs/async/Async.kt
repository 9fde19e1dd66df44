// Stand-in for the camera library's future helpers: the absent future, the timeout, the capture-list builder.
package async

import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import media.BurstConfig
import pending.ResultFuture
import tracks.CaptureItem

interface CaptureListBuilder {
    fun buildCaptureList(templateType: Int, config: BurstConfig?, offset: IntArray?): ImmutableList<CaptureItem>
}

object Absent {
    val EMPTY = ResultFuture(Futures.immediateFuture(null))
}

/** Fails with a TimeoutException, and cancels [future], when it has not completed after [millis]. */
class TimeoutFuture(future: ResultFuture, scheduler: ScheduledExecutorService, millis: Long, val kind: Int) :
    ListenableFuture<Any?> by Futures.withTimeout(future.delegate, millis, TimeUnit.MILLISECONDS, scheduler)
