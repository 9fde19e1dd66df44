// Stand-in for the camera library's capture request bookkeeping (short names kept).
package D

import java.util.concurrent.Executor

typealias r_2 = tasks.FetchTask

/** A capture request: its id [a] and its manager [h]. */
class t_2(@JvmField val a: Int, @JvmField val h: Manager)

/** A pending item: [a] retries left, its executor [c], and the error reported to it. */
class Pending(@JvmField var a: Int, @JvmField val c: Executor) {
    @Volatile
    var error: Throwable? = null
}

/** Manages the pending item [a]; [e] takes errors and [b] resubmissions, both logged in order. */
class Manager(@JvmField val a: Pending) {
    @JvmField var g = false
    @JvmField val log = ArrayList<Any>()
    @JvmField val e = Sink()
    @JvmField val b = e

    fun a() {
        log.add("reset")
    }

    inner class Sink {
        fun c(error: Throwable) {
            log.add(error)
        }

        fun d(pending: Pending) {
            log.add(pending)
        }
    }
}
