// Stand-in for the camera library's capture-result check: auto-exposure has settled.
package checks

import android.hardware.camera2.CaptureResult

class ResultCheck(val kind: Int) {
    fun passes(result: Map<*, *>) =
        result[CaptureResult.CONTROL_AE_STATE] == CaptureResult.CONTROL_AE_STATE_CONVERGED
}
