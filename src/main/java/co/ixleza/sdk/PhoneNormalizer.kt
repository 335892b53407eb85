package co.ixleza.sdk

internal object PhoneNormalizer {
    /**
     * Keeps the digits and a leading "+": "+1 (555) 010-9999" gives "+15550109999"; text
     * without digits gives "".
     */
    fun normalize(phone: String): String {
        val digits = phone.filter { it.isDigit() }
        if (digits.isEmpty()) return ""
        return if (phone.trim().startsWith("+")) "+$digits" else digits
    }
}
