// Stand-in for a library's closeable (obfuscated name kept).
package F4

typealias d = java.io.Closeable
