// Stand-in for the UI engine's messaging: handlers on named channels and the messenger that carries messages to them.
package channel

import com.it_nomads.fluttersecurestorage.ciphers.ResultCallback
import com.it_nomads.fluttersecurestorage.ciphers.c_2
import messaging.MessageHandler

interface CallHandler {
    fun handleCall(call: Any?, result: c_2)
}

interface MessageReceiver {
    fun handleMessage(message: Any?)
}

/**
 * Plays the engine's side of the channels: a message sent on a channel name goes to the handler
 * registered under it, and the handler's reply comes back through [ResultCallback]. A method
 * channel's message is `[method, arguments]`.
 */
class Messenger {
    private val handlers = HashMap<String, Any>()

    fun register(name: String, handler: Any) {
        handlers[name] = handler
    }

    @Suppress("UNCHECKED_CAST")
    fun send(name: String, message: Any?, back: ResultCallback) {
        // An unregistered name throws here; the engine instead sends an empty reply for a channel
        // without a handler.
        when (val handler = handlers.getValue(name)) {
            is n5.o_2 -> {
                val call = message as List<*>
                handler.x(O4.c_2(back), c_2(call[0], call[1], back))
            }
            is CallHandler -> handler.handleCall(message, c_2(null, message, back))
            else -> (handler as MessageHandler<Any?>).onMessage(message, back)
        }
    }
}
