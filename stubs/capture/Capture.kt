// Stand-in for the camera library's capture pipeline; the camera device is not rebuilt: it answers at once.
package capture

import camera.callbacks.CallbackHandler
import checks.ResultCheck
import completion.ActionResult
import java.io.Closeable
import java.util.ArrayDeque
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import pending.ResultFuture

class ZslControlImpl {
    val imageSink = ArrayDeque<Any>()
}

class CaptureSession(val executor: Executor) : Closeable {
    val resultListeners = CopyOnWriteArrayList<ThreeAResultHolder>()
    var closed = false

    fun addResultListener(listener: ThreeAResultHolder) {
        resultListeners.add(listener)
    }

    override fun close() {
        closed = true
    }
}

class CaptureState(val session: CaptureSession) {
    var preCaptureTriggered = false
}

class AeController(val state: CaptureState) {
    val controller = Controller()

    class Controller {
        val meteringControl = MeteringControl()
    }

    /** Metering ends as soon as it is asked for, and the job completes. */
    class MeteringControl {
        fun submit(job: ActionResult?) {
            job?.complete(null)
        }
    }
}

class PostCaptureRunner(val state: CaptureState)

class StillCaptureCallback(val kind: Int, val job: ActionResult?) {
    fun onCaptureCompleted() {
        job?.complete(null)
    }
}

class TimedCaptureController(val timeoutNanos: Long, val executor: ScheduledExecutorService, val session: CaptureSession)

/** Listens to capture results and completes [future] with the first one that passes [check]. */
class ThreeAResultHolder(val check: ResultCheck) {
    var result: ActionResult? = null
    val future: ResultFuture

    init {
        val job = ActionResult()
        CallbackHandler(15, this).runAction(job)
        future = ResultFuture(job.future)
    }

    fun onCaptureResult(captureResult: Map<*, *>) {
        if (check.passes(captureResult)) {
            result?.complete(captureResult)
        }
    }
}
