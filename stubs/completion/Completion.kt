// Stand-in for the futures helper: the completer of a future and the resolver that is handed one.
package completion

import com.google.common.util.concurrent.SettableFuture
import java.util.concurrent.Executor

class ActionResult {
    val future: SettableFuture<Any?> = SettableFuture.create()

    fun complete(value: Any?) {
        future.set(value)
    }

    /** Runs [listener] on [executor] once the future is done. */
    fun a(listener: Runnable, executor: Executor) = future.addListener(listener, executor)
}

interface ActionRunner {
    fun runAction(job: ActionResult?): String?
}
