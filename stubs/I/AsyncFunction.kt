// Stand-in for the futures library's async function (short name kept).
package I

interface a_2<I, O> {
    fun apply(o: I): Y3.d<O>
}
