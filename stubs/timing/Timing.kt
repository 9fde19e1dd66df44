// Stand-in for the camera library's stream timing.
package timing

interface TimestampScaler {
    fun scaleTimestamp(timestamp: Long): Long
}

class StreamConfig(val frameDurationNanos: Long, val frameCount: Long)
