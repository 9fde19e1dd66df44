// Stand-in for the camera library's function type.
package functions

interface Transformer<I, O> {
    fun transform(input: I): O
}
