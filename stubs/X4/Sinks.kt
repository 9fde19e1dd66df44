// Stand-in for a library's error and value sinks (short names kept).
package X4

class l_2(@JvmField val d: m_2)

fun interface m_2 {
    fun b(message: String)
}

fun interface f_2 {
    fun b(o: Any?)
}
