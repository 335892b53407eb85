package d

object ByteHexFormatter : ((Byte) -> String) {
    // Formats a byte as two lowercase hex digits.
    override fun invoke(value: Byte): String {
        // Negative bytes print unsigned: -1 gives "ff", 10 gives "0a".
        return String.format("%02x", value)
    }
}
