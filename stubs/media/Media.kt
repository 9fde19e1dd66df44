// Stand-in for the camera and key-event libraries' small value types and the key-handled callback.
package media

class BurstConfig(@JvmField val length: Int)

/** A node looked up by [name]; a value fits it when it is a [type]. */
class KeyContext(@JvmField val name: String, @JvmField val type: Class<*>)

fun interface KeyHandledCallback {
    fun onKeyHandled(handled: Boolean)
}
