// Stand-in for the generated channel code's error builder (short name kept).
package com.google.crypto.tink.shaded.protobuf

import camerax.handlers.PigeonError

object W_2 {
    fun k(code: String, message: String, details: Any?) = PigeonError(code, message, details)
}
