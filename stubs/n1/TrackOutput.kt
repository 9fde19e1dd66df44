// Stand-in for the media-player library's track outputs (short names kept).
package n1

class E_2 {
    @JvmField val samples = ArrayList<Pair<Long, L0.u_2>>()
}

object b_2 {
    fun f(time: Long, data: L0.u_2, outputs: Array<E_2>) {
        outputs.forEach { it.samples.add(time to data) }
    }
}
