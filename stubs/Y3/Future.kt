// Stand-in for the listenable future (short name kept); Guava's does the work.
package Y3

typealias d<T> = com.google.common.util.concurrent.ListenableFuture<T>
