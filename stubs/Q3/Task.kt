// Stand-in for the task library's listeners and task (short names kept); Guava's future is the task.
package Q3

typealias k_2<T> = com.google.common.util.concurrent.ListenableFuture<T>

interface d {
    fun B(e: Exception)
}

interface c_2<T> {
    fun a(o: T)
}

interface b_2<T> {
    fun g(task: k_2<T>)
}
