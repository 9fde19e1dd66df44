// Stand-in for the camera library's stream-update capture callback (short name kept).
package V

import java.util.concurrent.atomic.AtomicBoolean

class K_2(@JvmField val completed: AtomicBoolean, @JvmField val completer: h0.i_2<Any?>, @JvmField val builder: E.R0_2)
