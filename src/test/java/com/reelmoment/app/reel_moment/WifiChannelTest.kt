/*
 * Drives the Wi-Fi channel on MainActivity with [method, arguments] lists and collects every
 * reply, using Robolectric's connectivity and Wi-Fi shadows to fake networks, routes, registered
 * callbacks and the connected SSID. send leaves replies to come later, as joinAp does once a
 * network callback fires, while call expects exactly one reply.
 */
package com.reelmoment.app.reel_moment

import android.net.IpPrefix
import android.net.LinkProperties
import android.net.Network
import android.net.RouteInfo
import android.net.wifi.WifiManager
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class WifiChannelTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val connectivity = shadowOf(activity.connectivityManager)
    private val replies = ArrayList<Any?>()

    private fun send(method: String, arguments: Any? = null) =
        activity.messenger.send(MainActivity.WIFI_CHANNEL, listOf(method, arguments)) { replies.add(it) }

    private fun call(method: String, arguments: Any? = null): Any? {
        replies.clear()
        send(method, arguments)
        // single() fails on zero replies or on more than one, so every call also checks that
        // exactly one answer came.
        return replies.single()
    }

    /**
     * Builds a network whose wlan0 link properties hold each given prefix with its gateway as a
     * route.
     */
    private fun network(id: Int, vararg routes: Pair<String, String>): Network {
        val network = ShadowNetwork.newInstance(id)
        val links = LinkProperties()
        links.interfaceName = "wlan0"
        routes.forEach { (prefix, gateway) -> links.addRoute(RouteInfo(IpPrefix(prefix), InetAddress.getByName(gateway), "wlan0")) }
        connectivity.setLinkProperties(network, links)
        return network
    }

    @Test
    fun gatewayIpPrefersTheDefaultRoute() {
        assertEquals(listOf(null), call("gatewayIp"))
        activity.network = network(1, "198.51.100.0/24" to "192.0.2.9", "0.0.0.0/0" to "192.0.2.1")
        assertEquals(listOf("192.0.2.1"), call("gatewayIp"))
        activity.network = network(2, "198.51.100.0/24" to "192.0.2.9")
        assertEquals(listOf("192.0.2.9"), call("gatewayIp"))
    }

    @Test
    fun joinApRepliesOnceWhenTheNetworkComesOrNot() {
        // No reply comes until a callback fires; onAvailable replies [true], the later
        // onUnavailable adds nothing, and gatewayIp then reads the joined network's default route.
        send("joinAp", mapOf("ssid" to "CAM_", "password" to "secret", "prefix" to true))
        val callback = connectivity.networkCallbacks.single()
        assertSame(activity.networkCallback, callback)
        assertTrue(replies.isEmpty())
        callback.onAvailable(network(3, "0.0.0.0/0" to "192.0.2.1"))
        callback.onUnavailable()
        assertEquals(listOf(listOf(true)), replies)
        assertEquals(listOf("192.0.2.1"), call("gatewayIp"))

        replies.clear()
        // A new join clears the current network first, onUnavailable then replies an error triple
        // whose code is UNAVAILABLE, and an empty ssid is rejected at once with ["ARG", "ssid
        // required", null].
        send("joinAp", mapOf("ssid" to "CAM_01"))
        assertNull(activity.network)
        connectivity.networkCallbacks.single().onUnavailable()
        assertEquals("UNAVAILABLE", (replies.single() as List<*>)[0])
        assertEquals(listOf("ARG", "ssid required", null), call("joinAp", mapOf("ssid" to "")))
    }

    @Test
    fun leaveDropsTheRequestAndTheNetwork() {
        send("joinAp", mapOf("ssid" to "CAM_01"))
        activity.network = network(4)
        // leave replies [true], unregisters the pending request and clears the network.
        assertEquals(listOf(true), call("leave"))
        assertTrue(connectivity.networkCallbacks.isEmpty())
        assertNull(activity.network)
    }

    @Test
    fun currentWifiSsidRepliesTheSsidWithoutQuotes() {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(activity.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
        shadowOf(info).setSSID("CAM_01")
        assertEquals(listOf("CAM_01"), call("currentWifiSsid"))
        shadowOf(info).setSSID("<unknown ssid>")
        // The platform's "<unknown ssid>" value is replied as null, not as text.
        assertEquals(listOf(null), call("currentWifiSsid"))
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        // A method the channel does not know gets a null reply.
        assertNull(call("zoom"))
    }
}
