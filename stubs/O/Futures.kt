// Stand-in for the camera library's futures that keep their completer (short names kept).
package O

class o_2 {
    @JvmField var p: h0.i_2<Any?>? = null
}

class q_2 {
    @JvmField var y: h0.i_2<Any?>? = null
}
