// Stand-in for a library's mapping function.
package util

interface Mapper {
    fun apply(input: Any?): Any?
}
