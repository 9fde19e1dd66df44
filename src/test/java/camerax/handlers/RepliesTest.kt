/*
 * Checks how reply handlers decode what the script side sends back. PigeonMessageHandler of every
 * kind from 0 to 19 accepts empty, one-element, error-triple and null replies; the key-event reply
 * handler reports a handled flag; the remove-reference reply handler logs only failures; and kind
 * 23 also checks focus and supplies interceptors.
 */
package camerax.handlers

import android.app.Activity
import android.view.View
import camera.callbacks.CallbackHandler
import media.KeyHandledCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog
import stages.DefaultInterceptor

@RunWith(RobolectricTestRunner::class)
class RepliesTest {
    @Test
    fun everyKindDecodesTheReplyEnvelope() {
        for (kind in 0..19) {
            val handler = PigeonMessageHandler(kind)
            handler.handleMessage(listOf<Any?>())
            handler.handleMessage(listOf("ignored"))
            handler.handleMessage(listOf("code", "message", null))
            handler.handleMessage(null)
            // A Long in the code position fails with ClassCastException, so the first element of
            // an error reply must be a String.
            assertThrows(ClassCastException::class.java) { handler.handleMessage(listOf(1L, "message", null)) }
        }
    }

    @Test
    fun keyEventRepliesTellWhetherTheKeyWasHandled() {
        val told = ArrayList<Boolean>()
        // Handler 9 wraps handler 0, which wraps the callback that receives the handled flag.
        val handler = CallbackHandler(9, CallbackHandler(0, KeyHandledCallback { told.add(it) }))
        handler.onResponse(JSONObject("{\"handled\": true}"))
        handler.onResponse(JSONObject("{\"handled\": false}"))
        // A null reply and a non-boolean handled value both report false, but only the malformed
        // value logs "Unable to unpack JSON message" under KeyEventChannel.
        handler.onResponse(null)
        assertTrue(ShadowLog.getLogsForTag("KeyEventChannel").isEmpty())
        handler.onResponse(JSONObject("{\"handled\": \"yes\"}"))
        assertEquals(listOf(true, false, false, false), told)
        assertTrue(ShadowLog.getLogsForTag("KeyEventChannel").single().msg.startsWith("Unable to unpack JSON message"))
    }

    @Test
    fun removeReferenceRepliesLogOnlyFailures() {
        val handler = CallbackHandler(1, InstanceRef(42))
        // An empty list and [null] count as success; an error triple and a non-list reply each log
        // one failure naming identifier 42.
        handler.onResponse(listOf<Any?>())
        handler.onResponse(listOf(null))
        assertTrue(ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").isEmpty())
        handler.onResponse(listOf("code", "message", null))
        handler.onResponse("no list")
        val logs = ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").map { it.msg }
        assertEquals(List(2) { "Failed to remove Dart strong reference with identifier: 42" }, logs)
    }

    @Test
    fun focusMappingAndInterceptors() {
        val handler = PigeonMessageHandler(23)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity)
        view.isFocusableInTouchMode = true
        activity.setContentView(view)
        assertFalse(handler.isFocused(view))
        view.requestFocus()
        assertTrue(handler.isFocused(view))

        // apply returns null for any list and throws ClassCastException for anything else.
        assertNull(handler.apply(listOf(1)))
        assertThrows(ClassCastException::class.java) { handler.apply("no list") }

        val first = handler.getInterceptors().single()
        assertTrue(first is DefaultInterceptor)
        // Each call builds a fresh DefaultInterceptor rather than handing back a shared one.
        assertNotSame(first, handler.getInterceptors().single())
    }
}
