// Stand-in for the media-player library's analytics listener and events (short names kept).
package I0

interface L_2 {
    fun b(event: C_2)
    fun p(event: d)
    fun e(event: K0.c_2)
    fun f(event: E_2)
    fun m(events: List<*>)
}

class C_2

class d

class E_2

class I_2
