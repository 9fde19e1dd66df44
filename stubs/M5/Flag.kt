// Stand-in for a shared boolean flag (short name kept).
package M5

class l_2 {
    @JvmField var o = false
}
