// Stand-in for the camera library's metering points, their factory and the camera state.
package camera

data class MeteringPoint(val x: Float, val y: Float, val size: Float)

interface PointFactory {
    fun createPoint(x: Float, y: Float, size: Float): MeteringPoint
}

enum class CameraStates { DEFAULT }
