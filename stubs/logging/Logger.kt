// Stand-in for the camera library's logger.
package logging

import android.util.Log

object Logger {
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
}
