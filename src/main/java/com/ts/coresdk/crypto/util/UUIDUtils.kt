package com.ts.coresdk.crypto.util

import android.util.Base64
import java.security.SecureRandom
import java.util.Formatter

/** Utility class for generating random bytes and hex strings, and for hex/ASCII/Base64 conversions */
object UUIDUtils {
    /**
     * Created on the first call to generateRandomBytes. It is public and settable, so another
     * instance can be put in its place.
     */
    var random: SecureRandom? = null

    fun generateRandomHexString(lengthInDigits: Int) = hexStringFromByteArray(generateRandomBytes(lengthInDigits))

    // le 2 viens du fait que 1byte == 2 char en hex
    fun generateRandomBytes(lengthInDigits: Int): ByteArray {
        if (random == null) {
            random = SecureRandom()
        }
        // The byte count is half the digit count, rounded down. For example, 7 digits give 3
        // bytes, which become 6 hex characters.
        return ByteArray(lengthInDigits / 2).apply {
            random?.nextBytes(this)
        }
    }

    fun hexStringFromByteArray(bytes: ByteArray): String {
        val formatter = Formatter()
        for (b in bytes) {
            // Negative bytes still print as two unsigned digits, so -1 prints as "ff".
            formatter.format("%02x", b)
        }
        return formatter.toString().apply { formatter.close() }
    }

    fun byteArrayToBase64(array: ByteArray): String {
        val copy = ByteArray(array.size) { i -> array[i] }
        return Base64.encodeToString(copy, Base64.NO_WRAP)
    }

    fun base64ToByteArray(base64: String): ByteArray = Base64.decode(base64, Base64.NO_WRAP)

    /**
     * Convertit une chaîne ASCII en une représentation hexadécimale.
     *
     * @param ascii La chaîne ASCII à convertir.
     * @return Une chaîne hexadécimale correspondant aux octets de la chaîne ASCII.
     */
    fun asciiToHex(ascii: String): String {
        // Masking with 0xFF stops sign extension, so byte 0xE9 becomes "e9" and not "-17".
        return ascii.toByteArray(Charsets.UTF_8).joinToString("") { byte ->
            byte.toInt().and(0xFF).toString(16).padStart(2, '0')
        }
    }

    /**
     * Convertit une chaîne hexadécimale en une chaîne encodée en Base64.
     *
     * @param hex La chaîne hexadécimale à convertir.
     * @return La chaîne encodée en Base64.
     */
    fun hexToBase64(hex: String): String {
        val base64Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
        val result = StringBuilder()
        var buffer = 0
        var bitsRemaining = 0

        for (char in hex) {
            // A character that is not a hex digit throws NumberFormatException. Each digit adds 4
            // bits.
            buffer = (buffer shl 4) + char.toString().toInt(16)
            bitsRemaining += 4

            if (bitsRemaining >= 6) {
                result.append(base64Chars[(buffer shr (bitsRemaining - 6)) and 0x3F])
                bitsRemaining -= 6
                // Only the bits not yet emitted are kept. For example, "4d" emits 010011 ('T') and
                // keeps 01.
                buffer = buffer and ((1 shl bitsRemaining) - 1)
            }
        }

        // Leftover bits are padded on the right with zeros. The kept 01 becomes 010000 ('Q'), so
        // "4d" gives "TQ==".
        if (bitsRemaining > 0) {
            result.append(base64Chars[buffer shl (6 - bitsRemaining) and 0x3F])
        }

        // Padding
        while (result.length % 4 != 0) {
            result.append("=")
        }

        return result.toString()
    }
}
