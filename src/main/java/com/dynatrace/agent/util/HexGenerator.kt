package com.dynatrace.agent.util

import java.security.SecureRandom

object HexGenerator {
    private val random = SecureRandom()

    /**
     * A random id of `bytes` bytes written as 2 * bytes lower-case hex digits.
     */
    fun generateRandomHex(bytes: Int): String {
        val buffer = ByteArray(bytes)
        random.nextBytes(buffer)
        return buffer.joinToString("") { "%02x".format(it) }
    }
}
