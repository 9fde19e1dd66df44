/*
 * Builds the app's channel table when the activity is created: the Wi-Fi channel and thirteen
 * camera method names, each prefixed with CAMERA_CHANNEL_PREFIX, are registered on one Messenger.
 * All camera handlers share one registrar, so an instance that a constructor call stores under an
 * identifier can be passed back by later calls. network, connectivityManager and networkCallback
 * are state that the Wi-Fi handling, ApJoinCallback and leaveAp read and write. registrar is
 * lateinit, so onCreate must run before anything reads it.
 */
package com.reelmoment.app.reel_moment

import android.app.Activity
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import app.camera.wifi.MultiDispatchCallback
import camera.callbacks.CallbackHandler
import camerax.handlers.CameraHandler
import camerax.handlers.CameraInfoHandler
import camerax.handlers.PendingRecordingApi
import camerax.handlers.PigeonMessageHandler
import camerax.handlers.PigeonProxyApiRegistrar
import camerax.handlers.RecordingHandler
import channel.Messenger

/** The start: registers the Wi-Fi camera channel and the camera plug-in's channels. */
class MainActivity : Activity() {
    /**
     * Set by ApJoinCallback when the joined network appears, and cleared by leaveAp or by the loss
     * of that same network; WifiChannelTest shows gatewayIp replying [null] while it is null.
     */
    var network: Network? = null
    var connectivityManager: ConnectivityManager? = null
    /**
     * The request that joinAp registers; leaveAp needs this exact object to unregister it from the
     * connectivity manager.
     */
    var networkCallback: ConnectivityManager.NetworkCallback? = null
    val messenger = Messenger()
    lateinit var registrar: PigeonProxyApiRegistrar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        connectivityManager = getSystemService(ConnectivityManager::class.java)
        messenger.register(WIFI_CHANNEL, MultiDispatchCallback(0, this))
        // A display context, so that the metering point factory finds the display it is shown on.
        registrar = PigeonProxyApiRegistrar(createDisplayContext(windowManager.defaultDisplay))
        val camera = CameraHandler(registrar)
        val info = CameraInfoHandler(registrar)
        val recording = PendingRecordingApi(registrar)
        // mapOf keeps insertion order, so handlers are registered in the order listed, and a
        // repeated name would silently replace the earlier entry. The number given to each
        // CallbackHandler, PigeonMessageHandler or RecordingHandler is part of the pairing that
        // CameraChannelsTest checks through the replies, so a name must keep its number.
        mapOf(
            "CameraStateCallback.pigeon_defaultConstructor" to CallbackHandler(21, camera),
            "CameraIntegerRange.pigeon_defaultConstructor" to CallbackHandler(22, camera),
            "CameraSize.pigeon_defaultConstructor" to CallbackHandler(23, camera),
            "CaptureRequest.controlAELock" to CallbackHandler(24, info),
            "CaptureRequestOptions.pigeon_defaultConstructor" to CallbackHandler(25, camera),
            "DisplayOrientedMeteringPointFactory.pigeon_defaultConstructor" to CallbackHandler(26, info),
            "DeviceOrientationManager.pigeon_defaultConstructor" to CallbackHandler(27, info),
            "ResolutionFilter.createWithOnePreferredSize" to CallbackHandler(28, info),
            "ResolutionSelector.pigeon_defaultConstructor" to CallbackHandler(20, camera),
            "MeteringPointFactory.createPoint" to PigeonMessageHandler(0),
            "ResolutionSelector.resolutionStrategy" to PigeonMessageHandler(10),
            "PendingRecording.withAudioEnabled" to RecordingHandler(recording, 0),
            "PendingRecording.start" to RecordingHandler(recording, 1)
        ).forEach { (name, handler) -> messenger.register(CAMERA_CHANNEL_PREFIX + name, handler) }
    }

    /** Drops the pending network request and the current network. */
    fun leaveAp() {
        // Unregisters only when a request exists, and the field is then cleared so a second
        // leaveAp does not unregister the same callback again, which the connectivity manager
        // would reject with IllegalArgumentException.
        networkCallback?.let { connectivityManager?.unregisterNetworkCallback(it) }
        networkCallback = null
        network = null
    }

    companion object {
        const val WIFI_CHANNEL = "com.reelmoment.app/wifi"
        const val CAMERA_CHANNEL_PREFIX = "dev.flutter.pigeon.camera_android_camerax."
    }
}
