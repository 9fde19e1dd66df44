// Stand-in for the key lookup library: entries, the names a node is known by, and the filter.
package codec

import java.util.Locale
import media.KeyContext

class KeyEntry(@JvmField val key: String, private val value: Any?) {
    /** The value fits the node's type; null fits only where [nullable]. */
    fun matches(node: KeyContext, nullable: Boolean) = if (value == null) nullable else node.type.isInstance(value)
}

object KeyNames {
    fun keyFor(node: KeyContext) = node.name.lowercase(Locale.ROOT)
}

interface MatchFilter {
    fun matchesKey(key: Any?): Int
}
