// Stand-in for the camera library's observable camera availability: it holds the latest value.
package availability

import java.util.concurrent.Executor

class CameraAvailabilityFetcher(@JvmField val target: Executor) {
    @Volatile
    var value: Any? = null
}
