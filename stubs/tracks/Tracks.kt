// Stand-in for the camera library's burst capture items and stream mapping.
package tracks

import media.BurstConfig
import pending.ResultFuture

interface StreamMapper {
    fun apply(timedOut: Any?): ResultFuture
}

class CaptureBuilderHost

class CaptureItem(val templateType: Int, val config: BurstConfig, val index: Int, val host: CaptureBuilderHost, val offset: Int)
