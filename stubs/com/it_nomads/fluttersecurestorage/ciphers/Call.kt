// Stand-in for the UI engine's incoming call (short names kept): the method, its arguments and the way back.
package com.it_nomads.fluttersecurestorage.ciphers

fun interface ResultCallback {
    fun reply(result: Any?)
}

class c_2(@JvmField val p: Any?, private val arguments: Any?, private val back: ResultCallback) {
    /** The named argument of a call whose arguments are a map. */
    @Suppress("UNCHECKED_CAST")
    fun <T> w(key: String): T? = (arguments as Map<*, *>?)?.get(key) as T?

    fun r(reply: Any?) = back.reply(reply)
}
