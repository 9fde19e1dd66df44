// Stand-in for the media-player library's sample consumers and byte buffer (short names kept).
package L0

interface d {
    fun c(l: Long, data: u_2)
}

typealias i_2<T> = java.util.function.Consumer<T>

class u_2(@JvmField val data: ByteArray)
