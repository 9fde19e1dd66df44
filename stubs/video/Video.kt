// Stand-in for the camera library's video recording: a pending recording and the recording it starts.
package video

import java.util.function.Consumer

class RecordingRequest {
    var audioEnabled = false

    fun configureAudio(enabled: Boolean): RecordingRequest {
        audioEnabled = enabled
        return this
    }

    fun start(listener: Consumer<Any>) = Recording(this, listener)
}

class Recording(val request: RecordingRequest, val listener: Consumer<Any>)
