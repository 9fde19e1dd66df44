// Stand-in for the UI engine's method-call result: success, error and not implemented, in the reply envelope.
package O4

import com.it_nomads.fluttersecurestorage.ciphers.ResultCallback

class c_2(private val back: ResultCallback) {
    fun d(value: Any?) = back.reply(listOf(value))

    fun a(code: String, message: String?, details: Any?) = back.reply(listOf(code, message, details))

    fun b() = back.reply(null)
}
