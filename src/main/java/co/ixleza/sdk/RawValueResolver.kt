/*
 * Looks up the ValueEnum constant for a raw string in ValueEnum's raw value map, and throws
 * IllegalArgumentException naming the value when there is no match.
 */
package co.ixleza.sdk

internal object RawValueResolver {
    fun fromRawValue(rawValue: String): ValueEnum {
        return ValueEnum.rawValueMap().getOrElse(
            rawValue
        ) { throw IllegalArgumentException("No enum constant for rawValue: $rawValue") }
    }
}
