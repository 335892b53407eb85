package co.ixleza.sdk

/**
 * The opt-out state values as the server and the store write them.
 */
enum class ValueEnum(val rawValue: String) {
    OPTED_IN("opted_in"),
    OPTED_OUT("opted_out"),
    UNKNOWN("unknown"),
    ;

    companion object {
        fun rawValueMap(): Map<String, ValueEnum> = values().associateBy { it.rawValue }
    }
}
