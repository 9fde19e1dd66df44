// Stand-in for the camera library's small tasks, one class dispatching on kind, and the frame mapper.
package tasks

import availability.CameraAvailabilityFetcher
import camera.callbacks.AudioSourceController
import capture.CaptureSession
import completion.ActionResult

class FetchTask(private val kind: Int, private val target: Any, private val arg: Any?) : Runnable {
    override fun run() {
        when (kind) {
            5 -> (target as D.Pending).error = arg as Throwable
            16 -> (target as CaptureSession).resultListeners.remove(arg)
            20 -> {
                (target as AudioSourceController).released = true
                (arg as ActionResult?)?.complete(null)
            }
            else -> (arg as ActionResult?)?.complete((target as CameraAvailabilityFetcher).value)
        }
    }
}

fun interface FrameMapper {
    fun map(timestamp: Long): Any?
}
