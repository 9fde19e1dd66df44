// Stand-in for the support library's math helpers; Guava does the work.
package mathutil

import com.google.common.primitives.Longs

object MathUtils {
    /**
     * Throws when min exceeds max, unlike the support library's clamp.
     */
    fun clamp(value: Long, min: Long, max: Long) = Longs.constrainToRange(value, min, max)
}
