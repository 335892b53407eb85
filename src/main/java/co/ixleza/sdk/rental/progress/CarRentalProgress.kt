/*
 * Describes a car rental booking in the four parts ParamMapBuilder maps to "cart:" parameters,
 * plus whether the rental is one way.
 */
package co.ixleza.sdk.rental.progress

data class RentalOptions(val extras: List<String>, val protection: String?)

data class RentalAccount(val memberId: String?, val loggedIn: Boolean)

data class RentalRequest(
    val pickupLocation: String,
    val returnLocation: String,
    val pickupDate: String,
    val returnDate: String,
)

/**
 * A null total leaves "cart:total" out of the details map.
 */
data class RentalDetails(val vehicleClass: String, val total: Double?, val currency: String)

/**
 * Where a rental booking stands, reported as a "view progress" event.
 */
data class CarRentalProgress(
    val options: RentalOptions,
    val account: RentalAccount,
    val request: RentalRequest,
    val details: RentalDetails,
    val isRentalOneWay: Boolean,
)
