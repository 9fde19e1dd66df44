/*
 * Answers two recording calls chosen by mode: 0 sets the audio flag on a RecordingRequest, and any
 * other value starts a recording through host. Each call replies once through result.r, with a
 * one-element success list or a three-element error list built the same way in both branches.
 */
package camerax.handlers

import android.content.pm.PackageManager
import android.util.Log
import channel.CallHandler
import compat.PermissionCompat
import video.RecordingRequest

class RecordingHandler(
    val host: PendingRecordingApi,
    val mode:Int): CallHandler {

    override fun handleCall(call: Any?, result: com.it_nomads.fluttersecurestorage.ciphers.c_2) {
        when (mode) {
            0 -> {
                // These casts run before the try, so a bad argument list throws instead of
                // producing an error reply.
                val args = call as List<Any?>
                val selfArg = args[0] as RecordingRequest
                val audioEnabledArg = args[1] as Boolean

                val wrapped: List<Any?> = try {

                    // true only when audio is asked for and the audio permission is granted
                    if(audioEnabledArg && PermissionCompat.checkPermission(host.registrar.context,android.Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED){
                        // The permission is checked against host.registrar.context on every call,
                        // so a permission granted later takes effect on the next call.
                        selfArg.configureAudio(true)
                    }else {selfArg.configureAudio(false)}

                    // The same request object is returned after configureAudio has been applied to
                    // it.
                    listOf(selfArg)
                } catch (exception: Throwable) {
                    if (exception is PigeonError) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: ${exception.cause}, Stacktrace: ${Log.getStackTraceString(exception)}"
                        )
                    }
                }
                result.r(wrapped)
            }
            else -> {

                val args = call as List<Any?>
                val selfArg = args[0] as RecordingRequest
                // Any mode other than 0 lands here, and the result of host.start becomes the
                // single success element.
                val listenerArg = args[1] as RecordEventListener

                val wrapped: List<Any?> = try {
                    listOf(host.start(selfArg, listenerArg))
                } catch (exception: Throwable) {
                    if (exception is PigeonError) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: ${exception.cause}, Stacktrace: ${Log.getStackTraceString(exception)}"
                        )
                    }
                }
                result.r(wrapped)
            }
        }
    }
}
