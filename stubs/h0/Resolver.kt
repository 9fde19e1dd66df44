// Stand-in for the futures helper under its short names: the resolver and the completer.
package h0

typealias i_2<T> = completion.ActionResult

interface j_2<T> {
    fun M(completer: i_2<T>): Any?
}
