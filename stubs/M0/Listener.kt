// Stand-in for the media-player library's listener event (short name kept).
package M0

interface r_2<T> {
    fun b(o: T)
}
