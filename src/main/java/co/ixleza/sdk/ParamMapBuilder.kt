/*
 * Turns each part of a CarRentalProgress into a map of "cart:" parameters, with one build overload
 * each for options, account, request and details, plus one for the one-way extras that needs three
 * of them. Every value is converted to a string, and nullable fields add their key only when set.
 */
package co.ixleza.sdk

import co.ixleza.sdk.rental.progress.RentalAccount
import co.ixleza.sdk.rental.progress.RentalDetails
import co.ixleza.sdk.rental.progress.RentalOptions
import co.ixleza.sdk.rental.progress.RentalRequest

/**
 * The "cart:" parameters of each part of a rental progress. Absent values leave their key out.
 */
internal class ParamMapBuilder {
    fun build(options: RentalOptions): Map<String, String> {
        // Extras join with ", ", so ["GPS", "Child seat"] gives "GPS, Child seat"; no extras still
        // send the key, with an empty string.
        val map = hashMapOf("cart:extras" to options.extras.joinToString())
        options.protection?.let { map["cart:protection"] = it }
        return map
    }

    fun build(account: RentalAccount): Map<String, String> {
        // The login flag is sent as "1" or "0", not as true or false.
        val map = hashMapOf("cart:logged_in" to if (account.loggedIn) "1" else "0")
        account.memberId?.let { map["cart:member_id"] = it }
        return map
    }

    fun build(request: RentalRequest): Map<String, String> =
        hashMapOf(
            "cart:pickup_location" to request.pickupLocation,
            "cart:return_location" to request.returnLocation,
            "cart:pickup_date" to request.pickupDate,
            "cart:return_date" to request.returnDate,
        )

    fun build(details: RentalDetails): Map<String, String> {
        val map = hashMapOf("cart:vehicle_class" to details.vehicleClass, "cart:currency" to details.currency)
        details.total?.let { map["cart:total"] = it.toString() }
        return map
    }

    /**
     * A one-way rental names both ends of the trip and the vehicle; a round trip adds nothing.
     */
    fun build(
        isOneWay: Boolean,
        details: RentalDetails,
        account: RentalAccount,
        request: RentalRequest,
    ): Map<String, String> {
        // A round trip gives an empty map, so merging it adds no key.
        if (!isOneWay) return emptyMap()
        val map =
            hashMapOf(
                "cart:rental_oneway" to "true",
                "cart:oneway_route" to "${request.pickupLocation}>${request.returnLocation}",
                "cart:oneway_vehicle_class" to details.vehicleClass,
            )
        account.memberId?.let { map["cart:oneway_member_id"] = it }
        return map
    }
}
