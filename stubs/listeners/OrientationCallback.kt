// Stand-in for the camera plug-in's device orientation listener.
package listeners

import camerax.handlers.CameraInfoHandler

class OrientationCallback(val kind: Int, val api: CameraInfoHandler)
