/*
 * Reports the outcome of one AP join: whichever of onAvailable or onUnavailable comes first sets
 * the shared flag o and calls result, and any later callback only updates the activity's network.
 */
package network

import android.net.ConnectivityManager
import android.net.Network
import com.reelmoment.app.reel_moment.MainActivity

/** Answers `joinAp` once, through the flag [replied] that the request shares. */
class ApJoinCallback(
    private val activity: MainActivity,
    private val replied: M5.l_2,
    private val result: O4.c_2
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        activity.network = network
        if (!replied.o) {
            replied.o = true
            result.d(true)
        }
    }

    override fun onUnavailable() {
        if (!replied.o) {
            replied.o = true
            result.a("UNAVAILABLE", "Camera AP not available", null)
        }
    }

    /**
     * Clears only the current network, so losing an older network leaves a newer one in place.
     */
    override fun onLost(network: Network) {
        if (activity.network == network) {
            activity.network = null
        }
    }
}
