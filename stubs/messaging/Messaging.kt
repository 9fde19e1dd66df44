// Stand-in for the UI engine's message handler and reply listener types.
package messaging

import com.it_nomads.fluttersecurestorage.ciphers.ResultCallback

interface MessageHandler<T> {
    fun onMessage(message: T, callback: ResultCallback?)
}

interface ResponseListener<T> {
    fun onResponse(response: T)
}
