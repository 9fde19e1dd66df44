// Stand-in for a library's closeable (short name kept).
package F4

typealias d = java.io.Closeable
