// Stand-in for the immutable list helpers; Guava's do the work.
package collect

import com.google.common.collect.ImmutableList

typealias FrozenList<T> = ImmutableList<T>

object ListBuilders {
    fun <T : Any> create(): ImmutableList.Builder<T> = ImmutableList.builder()
}
