/*
 * Checks CallbackHandler, whose first constructor argument selects its role, along the capture
 * pipeline: named actions run against completers, key matching and frame mapping, image delivery,
 * burst lists, timestamp scaling, and a bounded wait for a 3A result. direct runs work at once,
 * while queue only collects runnables, so a test can look at state before and after runQueued.
 */
package camera.callbacks

import android.hardware.camera2.CaptureResult
import async.Absent
import availability.CameraAvailabilityFetcher
import capture.AeController
import capture.CaptureSession
import capture.CaptureState
import capture.PostCaptureRunner
import capture.ThreeAResultHolder
import capture.TimedCaptureController
import capture.ZslControlImpl
import checks.ResultCheck
import codec.KeyEntry
import com.google.common.util.concurrent.MoreExecutors
import completion.ActionResult
import core.ImageReaderProxy
import core.StillCaptureSender
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import media.BurstConfig
import media.KeyContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import tasks.FrameMapper
import timing.StreamConfig
import tracks.CaptureBuilderHost

@RunWith(RobolectricTestRunner::class)
class CameraPipelineTest {
    private val direct = MoreExecutors.directExecutor()
    private val queued = ArrayList<Runnable>()
    private val queue = Executor { queued.add(it) }

    /**
     * Runs and removes the oldest queued runnable, so tasks run first in, first out; with nothing
     * queued, removeAt throws IndexOutOfBoundsException.
     */
    private fun runQueued() = queued.removeAt(0).run()

    @Test
    fun eachActionIsScheduledAndNamed() {
        val jobs = List(6) { ActionResult() }
        val audio = AudioSourceController(queue)
        // The release is only queued: nothing is released until runQueued, after which both the
        // flag and the completer are done.
        assertEquals("AudioSource-release", CallbackHandler(0, audio).runAction(jobs[0]))
        assertFalse(audio.released)
        runQueued()
        assertTrue(audio.released && jobs[0].future.isDone)

        val state = CaptureState(CaptureSession(direct))
        assertEquals("AePreCapture", CallbackHandler(11, AeController(state)).runAction(jobs[1]))
        assertTrue(state.preCaptureTriggered && jobs[1].future.isDone)

        var closedFirst = false
        jobs[2].a({ closedFirst = state.session.closed }, direct)
        // The assertion shows the session was already closed when the lambda given to jobs[2] ran.
        assertEquals("invokePostCaptureFuture", CallbackHandler(12, PostCaptureRunner(state)).runAction(jobs[2]))
        assertTrue(closedFirst)

        val controller = TimedCaptureController(0, Executors.newSingleThreadScheduledExecutor(), state.session)
        assertEquals("submitStillCapture", CallbackHandler(controller, StillCaptureSender()).runAction(jobs[3]))
        assertTrue(jobs[3].future.isDone)

        val holder = ThreeAResultHolder(ResultCheck(15))
        // The holder keeps the completer but leaves it incomplete, so completing it is left to a
        // later capture result.
        assertEquals("waitFor3AResult", CallbackHandler(15, holder).runAction(jobs[4]))
        assertSame(jobs[4], holder.result)
        assertFalse(jobs[4].future.isDone)

        val fetcher = CameraAvailabilityFetcher(queue)
        fetcher.value = "available"
        // The fetch is queued, so the value "available" appears in the future only after
        // runQueued.
        assertEquals("FetchData for CameraAvailability", CallbackHandler(3, fetcher).runAction(jobs[5]))
        runQueued()
        assertEquals("available", jobs[5].future.get())
    }

    @Test
    fun keysMatchByNameAndTypeAndFramesAreMapped() {
        val filter = CallbackHandler(0, KeyContext("Width", Int::class.javaObjectType))
        // Names match regardless of case, and the value must be an Integer, since
        // Int::class.javaObjectType is java.lang.Integer, so the string "3" gives 0; results are 1
        // or 0 rather than Boolean.
        assertEquals(1, filter.matchesKey(KeyEntry("Width", 3)))
        assertEquals(1, filter.matchesKey(KeyEntry("width", 3)))
        assertEquals(0, filter.matchesKey(KeyEntry("height", 3)))
        assertEquals(0, filter.matchesKey(KeyEntry("Width", "3")))
        // The mapper doubles each frame number, so 3 becomes 6.
        assertEquals(6L, CallbackHandler(0, FrameMapper { it * 2 }).transform(3L))
    }

    @Test
    fun onlyLatestImagesReachTheSink() {
        val zsl = ZslControlImpl()
        val listener = CallbackHandler(0, zsl)
        fun reader(image: () -> Any?) = object : ImageReaderProxy {
            override fun acquireLatestImage() = image()
        }
        // Only a non-null image enters the sink; the thrown exception is not rethrown but logged
        // once under ZslControlImpl with a message ending in its own text.
        listener.onImageAvailable(reader { "image" })
        listener.onImageAvailable(reader { null })
        listener.onImageAvailable(reader { throw IllegalStateException("closed") })
        assertEquals(listOf("image"), zsl.imageSink.toList())
        assertTrue(ShadowLog.getLogsForTag("ZslControlImpl").single().msg.endsWith("closed"))
    }

    @Test
    fun burstItemsAndScaledTimestamps() {
        val host = CaptureBuilderHost()
        // A burst of three gives indices 0 to 2 with offsets taken from the array, each carrying
        // the host and template type 2; a null config throws NullPointerException.
        val items = CallbackHandler(0, host).buildCaptureList(2, BurstConfig(3), intArrayOf(10, 20, 30))
        assertEquals(listOf(0, 1, 2), items.map { it.index })
        assertEquals(listOf(10, 20, 30), items.map { it.offset })
        assertTrue(items.all { it.host === host && it.templateType == 2 })
        assertThrows(NullPointerException::class.java) { CallbackHandler(0, host).buildCaptureList(2, null, null) }

        // With StreamConfig(2_000_000, 5), 1 scales to 2 and 3 to 4, while -3 gives 0, so negative
        // results never appear.
        val scaler = CallbackHandler(0, StreamConfig(2_000_000, 5))
        assertEquals(2L, scaler.scaleTimestamp(1))
        assertEquals(4L, scaler.scaleTimestamp(3))
        assertEquals(0L, scaler.scaleTimestamp(-3))
    }

    @Test
    fun waitsFor3AOnlyWhenAskedAndNotForever() {
        val scheduler = Executors.newSingleThreadScheduledExecutor()
        val session = CaptureSession(direct)
        val waiter = CallbackHandler(0, TimedCaptureController(5_000_000_000, scheduler, session))
        // false and null both give Absent.EMPTY at once without registering a result listener.
        assertSame(Absent.EMPTY, waiter.apply(false))
        assertSame(Absent.EMPTY, waiter.apply(null))
        assertTrue(session.resultListeners.isEmpty())

        // Asking to wait registers one listener; a searching AE state leaves the future pending, a
        // converged state completes it with that result, and the listener is then removed.
        val future = waiter.apply(true)
        val holder = session.resultListeners.single()
        holder.onCaptureResult(mapOf(CaptureResult.CONTROL_AE_STATE to CaptureResult.CONTROL_AE_STATE_SEARCHING))
        assertFalse(future.isDone)
        val converged = mapOf(CaptureResult.CONTROL_AE_STATE to CaptureResult.CONTROL_AE_STATE_CONVERGED)
        holder.onCaptureResult(converged)
        assertEquals(converged, future.get(1, TimeUnit.SECONDS))
        assertTrue(session.resultListeners.isEmpty())

        // With the much shorter limit and no results sent, the future fails with a
        // TimeoutException cause well inside the five-second get.
        val late = CallbackHandler(0, TimedCaptureController(1_000_000, scheduler, session)).apply(true)
        val failure = assertThrows(ExecutionException::class.java) { late.get(5, TimeUnit.SECONDS) }
        assertTrue(failure.cause is TimeoutException)
        // Shuts down the scheduler so its thread does not outlive the test.
        scheduler.shutdown()
    }
}
