// Stand-in for the media-player library's playback statistics (short names kept).
package Q0

class h_2 {
    @JvmField var x = 0
    @JvmField var y = 0
    @JvmField var n: I0.I_2? = null
    @JvmField var v: Any? = null
}

class a_2
