// Stand-in for the camera library's capture exception (short name kept).
package y

class a0_2(message: String, cause: Throwable?) : Exception(message, cause)
