/*
 * Drives MainActivity's camera channels end to end through the activity's own Messenger.
 * Constructor calls store what they build in the registrar's instance map under the first element
 * of the message, and later calls pass those stored instances back in, so the order of calls
 * matters: the options need the request key, the filter needs the size, and the selector needs the
 * filter. Other tests cover metering point normalisation, the selector's strategy, audio
 * permission and recording start.
 */
package com.reelmoment.app.reel_moment

import android.Manifest
import android.hardware.camera2.CaptureRequest
import android.util.Range
import android.util.Size
import camera.MeteringPoint
import camerax.handlers.CameraCallbackBridge
import camerax.handlers.RecordEventListener
import camerax.handlers.SizeWrapper
import core.CameraInfoRef
import imaging.DisplayInfo
import listeners.OrientationCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resolution.Mode
import resolution.Region
import resolution.Settings
import video.Recording
import video.RecordingRequest

@RunWith(RobolectricTestRunner::class)
class CameraChannelsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val instances = activity.registrar.controller

    private fun call(name: String, message: List<Any?>): Any? {
        // The "no reply" sentinel tells a handler that never answered apart from a null reply; the
        // reply must arrive before send returns, or the sentinel is what comes back.
        var reply: Any? = "no reply"
        activity.messenger.send(MainActivity.CAMERA_CHANNEL_PREFIX + name, message) { reply = it }
        return reply
    }

    @Test
    fun constructorsKeepWhatTheyBuildUnderTheIdentifier() {
        // [null] is the success reply of every constructor call.
        val done = listOf(null)
        val region = Region()
        assertEquals(done, call("CameraStateCallback.pigeon_defaultConstructor", listOf(1L)))
        // The Long bounds 15 and 30 become Range(15, 30) of Int, as asserted below.
        assertEquals(done, call("CameraIntegerRange.pigeon_defaultConstructor", listOf(2L, 15L, 30L)))
        assertEquals(done, call("CameraSize.pigeon_defaultConstructor", listOf(3L, 640L, 480L)))
        assertEquals(done, call("CaptureRequest.controlAELock", listOf(4L)))
        // The map's key is the instance stored under 4 by controlAELock, which buildOptions turns
        // into CONTROL_AE_LOCK mapped to true.
        assertEquals(done, call("CaptureRequestOptions.pigeon_defaultConstructor", listOf(5L, mapOf(instances[4L] to true))))
        // The doubles 4.0 and 2.0 set the factory's size, and the width is read back as the Float
        // 4f.
        assertEquals(done, call("DisplayOrientedMeteringPointFactory.pigeon_defaultConstructor", listOf(6L, CameraInfoRef(), 4.0, 2.0)))
        assertEquals(done, call("DeviceOrientationManager.pigeon_defaultConstructor", listOf(7L)))
        assertEquals(done, call("ResolutionFilter.createWithOnePreferredSize", listOf(8L, instances[3L])))
        assertEquals(done, call("ResolutionSelector.pigeon_defaultConstructor", listOf(9L, instances[8L], region, null)))

        assertSame(activity.registrar, (instances[1L] as CameraCallbackBridge).api.api)
        assertEquals(Range(15, 30), instances[2L])
        assertEquals(mapOf(CaptureRequest.CONTROL_AE_LOCK to true), instances[5L])
        assertEquals(4f, (instances[6L] as DisplayInfo).width)
        assertEquals(1, (instances[7L] as OrientationCallback).kind)
        assertEquals(Size(640, 480), (instances[8L] as SizeWrapper).size)
        val selector = instances[9L] as Settings
        assertEquals(Mode.DEFAULT, selector.mode)
        assertSame(instances[8L], selector.filter)

        // Reversed bounds 30 and 15 fail; the reply is an error list whose first element is the
        // exception's simple class name, and nothing is stored under 10.
        val error = call("CameraIntegerRange.pigeon_defaultConstructor", listOf(10L, 30L, 15L)) as List<*>
        assertEquals("IllegalArgumentException", error[0])
        assertFalse(10L in instances)
    }

    @Test
    fun createPointIsNormalisedToTheFactorysSize() {
        call("DisplayOrientedMeteringPointFactory.pigeon_defaultConstructor", listOf(1L, CameraInfoRef(), 200.0, 100.0))
        val factory = instances[1L]
        // Points are divided by the factory's size: x 100 over width 200 gives 0.5, y 25 over
        // height 100 gives 0.25, and size 0.1 passes unchanged. A Long coordinate is not replied
        // as an error but throws ClassCastException out of send.
        assertEquals(listOf(MeteringPoint(0.5f, 0.25f, 0.1f)), call("MeteringPointFactory.createPoint", listOf(factory, 100.0, 25.0, 0.1)))
        assertThrows(ClassCastException::class.java) { call("MeteringPointFactory.createPoint", listOf(factory, 100L, 25.0, 0.1)) }
    }

    @Test
    fun resolutionStrategyRepliesTheSelectorsStrategy() {
        val region = Region()
        call("ResolutionSelector.pigeon_defaultConstructor", listOf(1L, null, region, Mode.DEFAULT))
        // The strategy replied is the region given as the third constructor argument.
        assertEquals(listOf(region), call("ResolutionSelector.resolutionStrategy", listOf(instances[1L])))
    }

    @Test
    fun audioIsEnabledOnlyWhenAskedAndPermitted() {
        val request = RecordingRequest()
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Audio is enabled only when it is both asked for and RECORD_AUDIO is granted, false turns
        // it off again, and the reply is the same request.
        assertEquals(listOf(request), call("PendingRecording.withAudioEnabled", listOf(request, true)))
        assertTrue(request.audioEnabled)
        call("PendingRecording.withAudioEnabled", listOf(request, false))
        assertFalse(request.audioEnabled)

        val denied = RecordingRequest()
        shadowOf(activity.application).denyPermissions(Manifest.permission.RECORD_AUDIO)
        call("PendingRecording.withAudioEnabled", listOf(denied, true))
        assertFalse(denied.audioEnabled)
    }

    @Test
    fun startRepliesTheRecording() {
        val request = RecordingRequest()
        val listener = RecordEventListener { }
        // The reply is a one-element list holding a Recording that keeps both the request and the
        // listener.
        val recording = (call("PendingRecording.start", listOf(request, listener)) as List<*>).single() as Recording
        assertSame(request, recording.request)
        assertSame(listener, recording.listener)
    }
}
