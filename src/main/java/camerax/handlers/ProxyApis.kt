/*
 * Supplies the shared objects behind the camera channels. A registrar carries the Android context
 * and one identifier-to-instance map, and every handler holds that registrar, so an object one
 * call binds under the script side's identifier can be found by later calls. buildOptions turns a
 * settings map into capture-request options, and PendingRecordingApi passes a request and its
 * listener straight to the request's own start.
 */
package camerax.handlers

import android.content.Context
import android.hardware.camera2.CaptureRequest
import android.util.Size
import video.RecordingRequest

/** An error that a handler replies as `[code, errorMessage, details]`. */
class PigeonError(val code: String, val errorMessage: String?, val details: Any?) : Throwable(errorMessage)

/** Keeps the instances that the script side creates, under the identifiers it gives them. */
class InstanceManager : HashMap<Long, Any>() {
    /**
     * A plain put, so binding an identifier that is already in use replaces the earlier instance
     * without any error.
     */
    fun bind(identifier: Long, instance: Any) {
        put(identifier, instance)
    }
}

/** What every handler shares: the Android [context] and the instance manager [controller]. */
class PigeonProxyApiRegistrar(val context: Context) {
    val controller = InstanceManager()
}

class CameraHandler(val api: PigeonProxyApiRegistrar) {
    /**
     * buildOptions casts every key to CaptureRequest.Key, so a map holding any other kind of key
     * fails with ClassCastException; values, nulls included, pass through unchanged.
     */
    companion object {
        /** Capture options: each request key with its value. */
        @JvmStatic
        fun buildOptions(settings: Map<*, *>): Map<CaptureRequest.Key<*>, Any?> =
            settings.entries.associate { (key, value) -> key as CaptureRequest.Key<*> to value }
    }
}

class CameraInfoHandler(val api: PigeonProxyApiRegistrar)

/** A camera-state callback that reaches the script side through [api]. */
class CameraCallbackBridge(val api: CameraHandler)

/** A resolution filter that prefers [size]. */
class SizeWrapper(val size: Size)

class InstanceRef(val identifier: Long)

/** The listener a recording reports its events to. */
fun interface RecordEventListener : java.util.function.Consumer<Any>

class PendingRecordingApi(val registrar: PigeonProxyApiRegistrar) {
    fun start(request: RecordingRequest, listener: RecordEventListener) = request.start(listener)
}
