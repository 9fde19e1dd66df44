// Stand-in for the camera library's thread checks and executors (short names kept).
package K3

import android.os.Handler
import android.os.Looper
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.Executor

object t0_2 {
    fun a() = check(Looper.myLooper() == Looper.getMainLooper()) { "Not in application's main thread" }
}

object v0_2 {
    fun a(): Executor = MoreExecutors.directExecutor()

    fun d(): Executor = Executor { Handler(Looper.getMainLooper()).post(it) }
}
