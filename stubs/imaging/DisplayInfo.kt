// Stand-in for the camera library's display-oriented metering point factory.
package imaging

import android.view.Display
import camera.MeteringPoint
import camera.PointFactory
import core.CameraInfoRef

/**
 * Only divides by width and height, leaving display and camera unused; CameraX's display-oriented
 * factory also applies display rotation and sensor orientation.
 */
class DisplayInfo(val display: Display, val camera: CameraInfoRef, val width: Float, val height: Float) : PointFactory {
    /** The point in view coordinates, normalised to the factory's width and height. */
    override fun createPoint(x: Float, y: Float, size: Float) = MeteringPoint(x / width, y / height, size)
}
