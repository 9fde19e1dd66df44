// Stand-in for the media-player library's event holders (short names kept).
package P0

class C_2(@JvmField val o: Holder) {
    class Holder(@JvmField val Y: I0.C_2)
}

/** Counts of one report. */
class g(@JvmField val g: Int, @JvmField val e: Int)
