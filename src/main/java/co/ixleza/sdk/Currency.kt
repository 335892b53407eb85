package co.ixleza.sdk

/**
 * symbol is the ISO 4217 code sent with a conversion.
 */
enum class Currency(val symbol: String) {
    USD("USD"),
    EUR("EUR"),
    GBP("GBP"),
    CAD("CAD"),
    AUD("AUD"),
}
