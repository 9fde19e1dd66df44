/*
 * Pairs an audio source's release executor with a cross-thread released flag.
 */
package camera.callbacks

import java.util.concurrent.Executor

/** The audio source of a recording; it is released on its [executor]. */
class AudioSourceController(@JvmField val executor: Executor) {
    @Volatile
    var released = false
}
