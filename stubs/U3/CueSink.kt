// Stand-in for the media-player library's cue consumer (short name kept).
package U3

fun interface C_2 {
    fun a(cues: K1.a_2)
}
