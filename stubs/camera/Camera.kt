// Stand-in for the camera library's metering points and their factory.
package camera

data class MeteringPoint(val x: Float, val y: Float, val size: Float)

interface PointFactory {
    fun createPoint(x: Float, y: Float, size: Float): MeteringPoint
}
