// Stand-in for the media-player library's cue encoder (short name kept).
package x4

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

object a_2 {
    /** The duration, the count of cues and each cue's text. */
    fun z(durationUs: Long, cues: List<Any>): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeLong(durationUs)
            out.writeInt(cues.size)
            cues.forEach { out.writeUTF(it.toString()) }
        }
        return bytes.toByteArray()
    }
}
