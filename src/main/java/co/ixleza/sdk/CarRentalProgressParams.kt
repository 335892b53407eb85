/*
 * Flattens a car rental progress snapshot into a string map for a "view progress" event that is
 * not a conversion. The section maps for options, account, request, details and one-way data are
 * built once, when the object is constructed. toMap starts from the cart flags and then merges
 * each section in turn, so a key found in several maps keeps the value from the last one merged,
 * with the one-way map winning.
 */
package co.ixleza.sdk

import co.ixleza.sdk.rental.progress.CarRentalProgress

import java.util.HashMap

internal class CarRentalProgressParams(
    val progress: CarRentalProgress
) : ParamsProvider {

    private val optionsParams = ParamMapBuilder().build(progress.options)
    private val accountParams = ParamMapBuilder().build(progress.account)
    private val requestParams = ParamMapBuilder().build(progress.request)
    private val detailsParams = ParamMapBuilder().build(progress.details)
    private val oneWayParams = ParamMapBuilder().build(
        progress.isRentalOneWay,
        progress.details,
        progress.account,
        progress.request
    )

    private fun buildCartParams(): HashMap<String, String> {
        // The one-way flag is written as the literal "true" or "false", while cart:hasconverted is
        // fixed at "0" because this event is never a conversion.
        val params = hashMapOf("cart:rental_oneway" to if (progress.isRentalOneWay) "true" else "false")
        params["cart:hasconverted"] = "0"
        return params
    }

    override fun toMap(): HashMap<String, String> {
        val params = buildCartParams()
        params.putAll(optionsParams)
        params.putAll(accountParams)
        params.putAll(requestParams)
        params.putAll(detailsParams)
        params.putAll(oneWayParams)
        return params
    }

    override fun isConversion(): Boolean {
        return false
    }

    override fun name(): String {
        return "view progress"
    }
}
