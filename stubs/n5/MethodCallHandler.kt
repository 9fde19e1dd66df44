// Stand-in for the UI engine's method-call handler.
package n5

import com.it_nomads.fluttersecurestorage.ciphers.c_2

interface o_2 {
    fun x(result: O4.c_2, call: c_2)
}
