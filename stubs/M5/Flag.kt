// Stand-in for a shared boolean flag (obfuscated name kept).
package M5

class l_2 {
    @JvmField var o = false
}
