// Stand-in for the media-player library's subtitle extractor and cues (short names kept).
package K1

/** Extractor: every sample in [c], the seek time [j] (unset by default), the emitted samples. */
class h_2 {
    @JvmField val c = ArrayList<g>()
    @JvmField var j = -9223372036854775807L
    @JvmField val emitted = ArrayList<g>()

    fun b(sample: g) {
        emitted.add(sample)
    }
}

/** Cues [a] with their start [b] and duration [c], in microseconds. */
class a_2(@JvmField val a: List<Any>, @JvmField val b: Long, @JvmField val c: Long)

class g(@JvmField val start: Long, @JvmField val data: ByteArray)
