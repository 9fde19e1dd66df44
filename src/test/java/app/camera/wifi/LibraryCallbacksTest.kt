/*
 * Exercises MultiDispatchCallback, whose constructor arguments select what it does with its
 * target, through each of the interfaces it implements. Each test builds a target, makes one call,
 * then reads back the target's fields or the got list, in which every delivered value is collected
 * in order. The tests cover error text, completers that are stored or tagged, values handed on,
 * analytics and statistics, data sent to outputs and closing, and image acquisition with its
 * failure path. They run under Robolectric, and one idles the main looper so that a fetch can
 * finish.
 */
package app.camera.wifi

import android.os.Looper
import availability.CameraAvailabilityFetcher
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.MoreExecutors
import completion.ActionResult
import core.ImageReaderProxy
import java.io.Closeable
import java.io.IOException
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import y.a0_2

@RunWith(RobolectricTestRunner::class)
class LibraryCallbacksTest {
    private val got = ArrayList<Any?>()
    /**
     * sink is a B5.a_2 function interface whose single method b records its argument in got.
     */
    private val sink = B5.a_2<Any?, Any?> { got.add(it) }

    /**
     * reader returns an image reader whose acquireLatestImage runs the given lambda, so a test can
     * supply an image, null or a thrown exception.
     */
    private fun reader(image: () -> Any?) = object : ImageReaderProxy {
        override fun acquireLatestImage() = image()
    }

    @Test
    fun failuresReachTheErrorSinkAsText() {
        // A message is passed on as it is; an exception without a message arrives as its toString,
        // which here is just the class name.
        MultiDispatchCallback(26, X4.l_2 { got.add(it) }).B(Exception("busy"))
        MultiDispatchCallback(0, X4.m_2 { got.add(it) }).B(IllegalStateException())
        assertEquals(listOf("busy", "java.lang.IllegalStateException"), got)
    }

    @Test
    fun completersAreKeptOrFetchedOrTagged() {
        val completer = ActionResult()
        val repository = E.U_2()
        // Kinds 1, 6 and 7 each keep the completer in a field of their target and return a tag
        // that is either fixed or, for the future, built from its hashCode.
        assertEquals("CameraRepository-deinit", MultiDispatchCallback(1, repository).M(completer))
        assertSame(completer, repository.e)
        val future = O.o_2()
        assertEquals("SettableFuture hashCode: " + future.hashCode(), MultiDispatchCallback(6, future).M(completer))
        assertSame(completer, future.p)
        val output = O.q_2()
        assertEquals("SurfaceOutputImpl close future complete", MultiDispatchCallback(7, output).M(completer))
        assertSame(completer, output.y)

        val fetcher = CameraAvailabilityFetcher(MoreExecutors.directExecutor())
        fetcher.value = 2
        // The returned name starts with the fetcher's own toString followed by " [fetch@", and the
        // value 2 is read only after the main looper is idled, which lets work posted there run.
        assertTrue((MultiDispatchCallback(2, fetcher).M(completer) as String).startsWith("$fetcher [fetch@"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, completer.future.get())

        val builder = E.R0_2()
        val update = ActionResult()
        val tag = "androidx.camera.video.VideoCapture.streamUpdate"
        // The tag is formatted as "%s[0x%x]", so a completer hash of 255 would give
        // "androidx.camera.video.VideoCapture.streamUpdate[0xff]"; the builder also records the
        // tag with that hash and holds a callback carrying the completer.
        assertEquals(String.format("%s[0x%x]", tag, update.hashCode()), MultiDispatchCallback(0, builder).M(update))
        assertEquals(update.hashCode(), builder.b.g.a[tag])
        assertSame(update, (builder.b.callbacks.single() as V.K_2).completer)
        // Cancelling the future before it completes must remove the builder's callback again.
        update.future.cancel(false)
        assertTrue(builder.b.callbacks.isEmpty())
    }

    @Test
    fun valuesAndFuturesAreHandedOn() {
        // Values sent through a, a and accept arrive in call order, and apply hands back the very
        // future the function returned, not a copy.
        MultiDispatchCallback(25, X4.f_2 { got.add(it) }).a(1)
        MultiDispatchCallback(0, sink).a(2)
        val cues = K1.a_2(listOf("cue"), 0, 10)
        MultiDispatchCallback(0, U3.C_2 { got.add(it) }).accept(cues)
        assertEquals(listOf(1, 2, cues), got)
        val future = Futures.immediateFuture<Any?>(3)
        assertSame(future, MultiDispatchCallback(0, B5.a_2<Any?, Any?> { future }).apply(3))
    }

    @Test
    fun cueSamplesAreKeptAndEmittedFromTheSeekTime() {
        val extractor = K1.h_2()
        // The extractor keeps every cue in c but emits only some: after j is set to 100, a cue
        // starting at 60 is kept and not emitted, while one starting at 100 is both.
        val callback = MultiDispatchCallback(3, extractor)
        callback.accept(K1.a_2(listOf("a"), 50, 10))
        extractor.j = 100
        callback.accept(K1.a_2(listOf("b"), 60, 10))
        callback.accept(K1.a_2(listOf("c"), 100, 10))
        assertEquals(listOf(50L, 60L, 100L), extractor.c.map { it.start })
        assertEquals(listOf(50L, 100L), extractor.emitted.map { it.start })
    }

    @Test
    fun analyticsEventsAndStatistics() {
        val listener = object : I0.L_2 {
            override fun b(event: I0.C_2) { got.add(event) }
            override fun p(event: I0.d) { got.add(event) }
            override fun e(event: K0.c_2) { got.add(event) }
            override fun f(event: I0.E_2) { got.add(event) }
            override fun m(events: List<*>) { got.add(events) }
        }
        val events = listOf(I0.C_2(), I0.d(), K0.c_2(), I0.C_2(), I0.E_2(), listOf(1))
        val targets = listOf(events[0], events[1], events[2], P0.C_2(P0.C_2.Holder(events[3] as I0.C_2)), events[4], events[5])
        // Kinds 8 to 13 each deliver one event type to the matching listener method; kind 11 is
        // given a P0.C_2 holder and must deliver the event wrapped inside it.
        targets.forEachIndexed { i, target -> MultiDispatchCallback(8 + i, target).b(listener) }
        assertEquals(events, got)

        val stats = Q0.h_2()
        // Applying the counts (2, 3) twice yields x = 4 and y = 6, so each call adds its pair; the
        // three-argument form with (5, 5) must leave both totals unchanged.
        val counts = MultiDispatchCallback(15, P0.g(2, 3))
        counts.b(stats)
        counts.b(stats)
        val format = I0.I_2()
        MultiDispatchCallback(16, format).b(stats)
        // The five-argument form records the load name "load" in v.
        MultiDispatchCallback(Q0.a_2(), f1.t_2(), c1.g("load"), IOException(), false).b(stats)
        MultiDispatchCallback(Q0.a_2(), P0.g(5, 5), 0L).b(stats)
        assertEquals(listOf(4, 6, format, "load"), listOf(stats.x, stats.y, stats.n, stats.v))
    }

    @Test
    fun dataGoesToEveryOutputAndTheTargetCloses() {
        val outputs = arrayOf(n1.E_2(), n1.E_2())
        val data = L0.u_2(byteArrayOf(1))
        // Each output gets the same (7, data) pair, so the data must reach every output, not just
        // the first.
        MultiDispatchCallback(0, C0.v_2(outputs)).c(7, data)
        outputs.forEach { assertEquals(listOf(7L to data), it.samples) }

        var closed = false
        // The target is closed once the given future is complete; an immediate future closes it
        // before g returns.
        MultiDispatchCallback(0, Closeable { closed = true }).g(Futures.immediateFuture(null))
        assertTrue(closed)
    }

    @Test
    fun imagesGoToTheNodeAndFailuresToTheCurrentRequest() {
        val node = g4.q_2()
        val callback = MultiDispatchCallback(0, node)
        // A null image delivers nothing, so only "image" reaches the node.
        callback.d(reader { "image" })
        callback.d(reader { null })
        assertEquals(listOf("image"), node.images)

        val queued = ArrayList<Runnable>()
        val pending = D.Pending(1, Executor { queued.add(it) })
        val manager = D.Manager(pending)
        // With a current request set, a null image drops the pending retries from 1 to 0 and logs,
        // in order, a reset, an error with the message "Failed to acquire latest image" and the
        // pending item itself, while nothing is queued on its executor.
        node.o = D.t_2(7, manager)
        callback.d(reader { null })
        assertEquals(0, pending.a)
        assertEquals(listOf("reset", "Failed to acquire latest image", pending), manager.log.map { (it as? a0_2)?.message ?: it })
        assertTrue(queued.isEmpty())

        manager.log.clear()
        // A throwing reader logs a reset and an error whose cause is the thrown exception, with no
        // pending entry, and the error reaches pending.error only once the queued task runs.
        callback.d(reader { throw IllegalStateException("closed") })
        assertEquals("reset", manager.log[0])
        val error = manager.log[1] as a0_2
        assertTrue(error.cause is IllegalStateException)
        assertEquals(2, manager.log.size)
        queued.single().run()
        assertSame(error, pending.error)

        // With manager.g set, a null image leaves the log empty and the retry count untouched.
        manager.g = true
        manager.log.clear()
        callback.d(reader { null })
        assertFalse(manager.log.isNotEmpty() || pending.a != 0)
    }
}
