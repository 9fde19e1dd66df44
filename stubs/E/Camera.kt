// Stand-in for the camera library's image reader listener, camera repository and session builder (short names kept).
package E

typealias v0_2 = core.ImageReaderProxy

interface u0_2 {
    fun d(imageReader: v0_2)
}

/** Camera repository: its lock [a] and the completer [e] of its deinit. */
class U_2 {
    @JvmField val a = Any()
    @JvmField var e: h0.i_2<Any?>? = null
}

/** Tag bundle. */
class E0_2 {
    @JvmField val a = HashMap<String, Any?>()
}

/** Session builder; [b] holds its tag bundle and capture callbacks. */
class R0_2 {
    @JvmField val b = Builder()

    class Builder {
        @JvmField val g = E0_2()
        @JvmField val callbacks = ArrayList<Any>()

        fun b(callback: Any) {
            callbacks.add(callback)
        }
    }
}
