// Stand-in for the camera library's image-capture node (short name kept).
package g4

class q_2 {
    /** The current request. */
    @JvmField var o: Any? = null
    @JvmField val images = ArrayList<Any>()

    fun j(image: Any) {
        images.add(image)
    }
}
