// Stand-in for the camera and media libraries' fetcher, cancel task and track outputs (short names kept).
package C0

import java.util.concurrent.atomic.AtomicBoolean

typealias r_2 = availability.CameraAvailabilityFetcher

/** Removes [callback] from the session builder unless it has completed. */
class n_2(private val completed: AtomicBoolean, private val builder: E.R0_2, private val callback: Any, val kind: Int) : Runnable {
    override fun run() {
        if (!completed.get()) {
            builder.b.callbacks.remove(callback)
        }
    }
}

class v_2(@JvmField val q: Array<n1.E_2>)
