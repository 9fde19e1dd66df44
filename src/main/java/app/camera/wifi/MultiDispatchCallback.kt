/*
 * Routes calls from many callback interfaces through one class: the integer kind fixed at
 * construction picks the behaviour, and target is cast to the type that kind's branch expects, so
 * a kind only works with the methods and target type its branches handle, and a mismatch fails
 * with ClassCastException. The largest path handles method calls for the main activity: it reads
 * the gateway address, joins or leaves a Wi-Fi access point through ConnectivityManager, and
 * reports the current SSID. The image-reader path takes the newest image and, when none is
 * available, reports a failure to the request that is still current.
 */
package app.camera.wifi

import D.r_2
import D.t_2
import E.E0_2
import E.R0_2
import E.U_2
import E.u0_2
import I0.E_2
import I0.I_2
import I0.L_2
import K3.t0_2
import K3.v0_2
import U3.C_2
import V.K_2
import y.a0_2

import android.content.Context
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.PatternMatcher
import android.os.SystemClock

import com.reelmoment.app.reel_moment.MainActivity

import network.ApJoinCallback

import java.io.IOException
import java.net.Inet4Address
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared callback that dispatches on [kind] to the behaviour of one of several listeners.
 */
@Suppress("UNCHECKED_CAST")
class MultiDispatchCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : u0_2, h0.j_2<Any?>, L0.d, L0.i_2<Any?>, n5.o_2, M0.r_2<Any?>, I.a_2<Any?, Any?>,
    Q3.d, Q3.c_2<Any?>, Q3.b_2<Any?> {

    /**
     * Drops the middle argument; only kind and target are kept.
     */
    constructor(kind: Int, ignored: Any?, target: Any?) : this(kind, target)

    /**
     * Fixes kind to 17 and keeps only target; source, output, error and flag are discarded, and
     * kind 17 is handled in b by copying target's o into the argument's v.
     */
    constructor(source: Q0.a_2, output: f1.t_2, target: c1.g, error: IOException, flag: Boolean) : this(17, target)

    /**
     * Fixes kind to 18 and discards source and value; kind 18 reaches the empty branch of b, so b
     * does nothing for it.
     */
    constructor(source: Q0.a_2, target: Any?, value: Long) : this(18, target)

    /**
     * Kind 26 reaches the error sink through target's d field, while every other kind treats
     * target itself as the sink; the localized message is used when present and toString
     * otherwise, so the sink never gets null from here.
     */
    override fun B(e: Exception) {
        when (kind) {
            26 -> {
                val errorSink = (target as X4.l_2).d
                val localizedMessage = e.localizedMessage
                errorSink.b(localizedMessage ?: e.toString())
            }
            else -> {
                val errorSink = target as X4.m_2
                val localizedMessage = e.localizedMessage
                errorSink.b(localizedMessage ?: e.toString())
            }
        }
    }

    /**
     * Attaches a completer and returns a description string as the future's tag: kinds 1, 6 and 7
     * store the completer on target, kind 2 passes it to an executor, and any other kind registers
     * a capture callback on a session builder.
     */
    override fun M(completer: h0.i_2<Any?>): Any? {
        return when (kind) {
            1 -> {
                val repository = target as U_2
                // Assigned while holding the lock on repository.a, so it is serialized with any
                // other block synchronized on that object.
                synchronized(repository.a) {
                    repository.e = completer
                    "CameraRepository-deinit"
                }
            }
            2 -> {
                val fetcher = target as C0.r_2
                // The work is handed to the executor from v0_2.d(), so M returns before the fetch
                // runs; the tag records the uptime at the moment of the call.
                v0_2.d().execute(r_2(12, fetcher, completer))
                "$fetcher [fetch@${SystemClock.uptimeMillis()}]"
            }
            6 -> {
                val future = target as O.o_2
                future.p = completer
                "SettableFuture hashCode: " + future.hashCode()
            }
            7 -> {
                (target as O.q_2).y = completer
                "SurfaceOutputImpl close future complete"
            }
            else -> {
                val sessionBuilder = target as R0_2
                // The completer's hash code is stored under the stream-update key in the builder's
                // tag map and is reused in the returned tag as hex, e.g. a hash of 255 gives the
                // suffix [0xff].
                val tag: Int = completer.hashCode()
                (sessionBuilder.b.g as E0_2).a.put("androidx.camera.video.VideoCapture.streamUpdate", tag)
                // The same flag instance goes to the capture callback and to the runnable
                // registered on the completer, so both see one shared state.
                val completed = AtomicBoolean(false)
                val captureCallback = K_2(completed, completer, sessionBuilder)
                completer.a(C0.n_2(completed, sessionBuilder, captureCallback, 12), v0_2.a())
                sessionBuilder.b.b(captureCallback)
                String.format(
                    "%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate",
                    completer.hashCode()
                )
            }
        }
    }

    /**
     * Kind 25 forwards the value to an X4.f_2 target; all other kinds forward it to the b method
     * of a B5.a_2 target.
     */
    override fun a(o: Any?) {
        when (kind) {
            25 -> (target as X4.f_2).b(o)
            else -> (target as B5.a_2<Any?, Any?>).b(o)
        }
    }

    override fun accept(o: Any?) {
        when (kind) {
            // The sample is always appended to extractor.c but passed to extractor.b only when the
            // seek time is unset or the cue start is at or after it, e.g. with seek 5000 and start
            // 4000 it is stored but not passed on.
            3 -> {
                val extractor = target as K1.h_2
                val cuesWithTiming = o as K1.a_2
                val startTimeUs = cuesWithTiming.b
                val cues = cuesWithTiming.a
                val data = x4.a_2.z(cuesWithTiming.c, cues)
                val sample = K1.g(startTimeUs, data)
                extractor.c.add(sample)
                val seekTimeUs = extractor.j
                // -9223372036854775807L marks an unset time
                if (seekTimeUs == -9223372036854775807L || cuesWithTiming.b >= seekTimeUs) {
                    extractor.b(sample)
                }
            }
            else -> (target as C_2).a(o as K1.a_2)
        }
    }

    override fun apply(o: Any?): Y3.d<Any?> {
        // The function's result is cast to Y3.d, so any other return type throws
        // ClassCastException.
        return (target as B5.a_2<Any?, Any?>).b(o) as Y3.d<Any?>
    }

    override fun b(o: Any?) {
        // Kinds 8 to 13 call one method on the L_2 argument with target, kinds 15 to 17 update
        // fields of the Q0.h_2 argument, and any other kind, including 14 and 18, does nothing.
        when (kind) {
            8 -> (o as L_2).b(target as I0.C_2)
            9 -> (o as L_2).p(target as I0.d)
            10 -> (o as L_2).e(target as K0.c_2)
            11 -> (o as L_2).b((target as P0.C_2).o.Y)
            12 -> (o as L_2).f(target as E_2)
            13 -> (o as L_2).m(target as List<Nothing>)
            15 -> {
                val events = target as P0.g
                val stats = o as Q0.h_2
                // Adds rather than assigns, so repeated calls accumulate: x of 3 plus events.g of
                // 2 gives 5.
                stats.x += events.g
                stats.y += events.e
            }
            16 -> (o as Q0.h_2).n = target as I_2
            17 -> (o as Q0.h_2).v = (target as c1.g).o
            else -> {
            }
        }
    }

    override fun c(l: Long, data: L0.u_2) {
        n1.b_2.f(l, data, (target as C0.v_2).q as Array<n1.E_2>)
    }

    /**
     * Ignores kind and always treats target as g4.q_2; a non-null image goes to node.j, while a
     * null image or an IllegalStateException from acquiring it is reported as a failure.
     */
    override fun d(imageReader: E.v0_2) {
        val node = target as g4.q_2
        try {
            val image = imageReader.acquireLatestImage()
            if (image != null) {
                node.j(image)
                return
            }
            failPendingCapture(node, null)
        } catch (e: IllegalStateException) {
            failPendingCapture(node, e)
        }
    }

    /** Reports that no image could be acquired to the request that is still current. */
    private fun failPendingCapture(node: g4.q_2, cause: IllegalStateException?) {
        // Nothing is reported when no request is pending; the id is taken before t0_2.a() and
        // compared again afterwards, so the failure only applies if the same request is still
        // current.
        val request = node.o as t_2? ?: return
        val requestId = request.a
        val error = a0_2("Failed to acquire latest image", cause)
        t0_2.a()
        val current = node.o as t_2?
        if (current != null && current.a == requestId) {
            val manager = current.h
            val pending = manager.a
            t0_2.a()
            if (!manager.g) {
                t0_2.a()
                val remaining = pending.a
                val retried: Boolean
                // With a positive pending.a, the counter is decremented and the request counts as
                // retried, e.g. 2 becomes 1; with 0 it is not retried and the error is posted to
                // pending's executor instead.
                if (remaining > 0) {
                    pending.a = remaining - 1
                    retried = true
                } else {
                    retried = false
                }
                if (!retried) {
                    t0_2.a()
                    pending.c.execute(r_2(5, pending, error))
                }
                // Whether retried or not, manager.a() runs and the error goes to manager.e before
                // a retried request is handed to manager.b.d.
                manager.a()
                manager.e.c(error)
                if (retried) {
                    manager.b.d(pending)
                }
            }
        }
    }

    /**
     * Ignores the task and closes target.
     */
    override fun g(task: Q3.k_2<Any?>) {
        (target as F4.d).close()
    }

    /**
     * A null method name or an unrecognized name falls through to result.b(); every handled name
     * replies or hands off the reply before returning.
     */
    override fun x(result: O4.c_2, call: com.it_nomads.fluttersecurestorage.ciphers.c_2) {
        val activity = target as MainActivity
        val method = call.p as String?
        if (method != null) {
            var prefix = false
            var value: String? = null
            when (method) {
                "gatewayIp" -> {
                    val network: Network? = activity.network
                    val manager = activity.connectivityManager
                    if (network != null && manager != null) {
                        val linkProperties = manager.getLinkProperties(network)
                        if (linkProperties != null) {
                            // Prefer the IPv4 gateway of the default route, else any non-wildcard IPv4 gateway
                            var defaultGateway: Inet4Address? = null
                            for (info in linkProperties.routes) {
                                val gateway = info.gateway
                                if (info.isDefaultRoute && gateway is Inet4Address) {
                                    defaultGateway = gateway
                                    break
                                }
                            }
                            if (defaultGateway != null) {
                                value = defaultGateway.hostAddress
                            } else {
                                for (info in linkProperties.routes) {
                                    val gateway = info.gateway
                                    if (gateway is Inet4Address && !gateway.isAnyLocalAddress) {
                                        value = gateway.hostAddress
                                        break
                                    }
                                }
                            }
                        }
                    }
                    // value stays null when the network, manager, link properties or a matching
                    // IPv4 gateway is missing, so the reply is null in those cases.
                    result.d(value)
                    return
                }
                "joinAp" -> {
                    val ssid = call.w<String>("ssid")
                    val password = call.w<String>("password")
                    // prefix stays false when the argument is absent.
                    val prefixArg = call.w<Boolean>("prefix")
                    if (prefixArg != null) {
                        prefix = prefixArg
                    }
                    if (ssid == null || ssid.isEmpty()) {
                        result.a("ARG", "ssid required", null)
                        return
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        result.a("UNSUPPORTED", "Camera AP join needs Android 10+", null)
                        return
                    }
                    // leaveAp is called before the new request is built.
                    activity.leaveAp()
                    val builder = WifiNetworkSpecifier.Builder()
                    // With prefix true the SSID is matched as a prefix, e.g. CAM also matches
                    // CAM_1234; otherwise it must match exactly.
                    if (prefix) {
                        builder.setSsidPattern(PatternMatcher(ssid, PatternMatcher.PATTERN_PREFIX))
                    } else {
                        builder.setSsid(ssid)
                    }
                    // A null or empty password leaves the specifier without a WPA2 passphrase.
                    if (!password.isNullOrEmpty()) {
                        builder.setWpa2Passphrase(password)
                    }
                    val request = NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .setNetworkSpecifier(builder.build())
                        .build()
                    // The catch branch checks and sets replied.o, so it sends its failure reply at
                    // most once and never after o is already true.
                    val replied = M5.l_2()
                    val callback = ApJoinCallback(activity, replied, result)
                    activity.networkCallback = callback
                    try {
                        // With a null connectivityManager no request is made and no reply is sent
                        // from this branch.
                        activity.connectivityManager?.requestNetwork(request, callback)
                    } catch (e: Exception) {
                        if (!replied.o) {
                            replied.o = true
                            result.a("REQUEST_FAILED", e.message, null)
                        }
                    }
                    return
                }
                "leave" -> {
                    activity.leaveAp()
                    result.d(true)
                    return
                }
                "currentWifiSsid" -> {
                    try {
                        val wifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                        val connectionInfo = wifiManager.connectionInfo
                        // The platform reports the SSID wrapped in quotes
                        val ssid = connectionInfo?.ssid?.trim('"')
                        // Empty values and the platform's <unknown ssid> placeholder are left as a
                        // null reply.
                        if (ssid != null && ssid.isNotEmpty() && ssid != "<unknown ssid>") {
                            value = ssid
                        }
                    } catch (e: Exception) {
                        // SSID unavailable; reply with null
                    }
                    result.d(value)
                    return
                }
                else -> {
                }
            }
        }
        result.b()
    }
}
