// Stand-in for the camera library's core types: camera info, image reader and the still-capture sender.
package core

import capture.StillCaptureCallback

class CameraInfoRef

interface ImageReaderProxy {
    fun acquireLatestImage(): Any?
}

interface ImageAvailableListener {
    fun onImageAvailable(reader: ImageReaderProxy?)
}

/** Submits a still capture; the camera is not rebuilt, so the capture finishes at once. */
class StillCaptureSender {
    fun submit(callback: StillCaptureCallback) = callback.onCaptureCompleted()
}
