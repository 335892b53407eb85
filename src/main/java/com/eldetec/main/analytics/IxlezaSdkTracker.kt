/*
 * Sends rental search, login and purchase events to the Ixleza SDK and reports each outcome as a
 * GATracker event with a success or fail label. A single process-wide instance lives in the
 * companion object: ixlezaSdkInitialize creates it and configures the SDK, and instance throws
 * until then, so initialize must run first and only once. The track methods pull names, totals and
 * contact details out of response models, defaulting missing values to empty strings or zero. They
 * skip the Ixleza call when no vehicle name or usable customer exists. getUserStateType classifies
 * the user for the purchase GA event.
 */
package com.eldetec.main.analytics

import android.annotation.SuppressLint
import android.content.Context
import android.util.SparseArray
import co.ixleza.sdk.Currency
import co.ixleza.sdk.Customer
import co.ixleza.sdk.Invoice
import co.ixleza.sdk.Order
import co.ixleza.sdk.Product
import co.ixleza.sdk.ProductCategory
import co.ixleza.sdk.Ixleza
import com.eldetec.main.models.responses.ReservationResponseDetails
import com.eldetec.main.models.responses.WKDetails
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.LogUtil
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.models.ReservationData
import java.net.MalformedURLException
import java.net.URL
import java.util.Arrays

/**
 * Process-wide wrapper around the Ixleza SDK that also mirrors each tracking outcome to GA.
 * ixlezaSdkInitialize must run once before instance is read.
 */
class IxlezaSdkTracker(private val mContext: Context) {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var trackerInstance: IxlezaSdkTracker? = null

        /**
         * Throws instead of returning null, so any read before ixlezaSdkInitialize surfaces as
         * IllegalStateException.
         */
        val instance: IxlezaSdkTracker
            get() {
                if(trackerInstance==null) throw IllegalStateException("Call to IxlezaSdkTracker.initialize() pending")
                return trackerInstance!!
            }

        /**
         * Creates the tracker instance and initializes the Ixleza SDK
         * @param context the context passed to the SDK
         */
        fun ixlezaSdkInitialize(context: Context) {
            // A second call throws rather than replacing the instance, keeping one tracker per
            // process.
            if(trackerInstance !=null) throw IllegalStateException("Redundant call to IxlezaSdkTracker Tracker initialize()")
            trackerInstance = IxlezaSdkTracker(context)

            Ixleza.getInstance().initialize(context, 2252, false)

            // Location, advertising ID and context info collection are switched off right after
            // initialization, before any event is tracked.
            Ixleza.getInstance().setIsLocationTrackingEnabled(false)
            Ixleza.getInstance().setIsAAIDTrackingEnabled(false)
            Ixleza.getInstance().setIsContextInfoTrackingEnabled(false)
            // The success GA event is sent once the SDK calls above return without throwing.
            GATracker.getInstance().trackIxlezaSdkEvent("Home", "Data_Ixleza_Initialize",
                    "Success_WK_Initialize", null)
        }
    }

    fun trackViewSearchEvent(findVehiclesToBookResponse: FindVehiclesToBookResponse) {
        var url: URL? = null
        // The GA label only reflects whether the URL could be built, and it is sent before the
        // vehicle list is examined, even if no Ixleza event follows.
        try {
            url = URL("https://www.carrental.example")
            sendGAIxlezaViewSearchTracker(findVehiclesToBookResponse, "Success_WK_ViewSearch" )
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            sendGAIxlezaViewSearchTracker(findVehiclesToBookResponse, "Fail_WK_ViewSearch" )
        }

        val tmpListVehicles : ArrayList<String> = ArrayList()
        // Within each group regular vehicles take precedence: coupon vehicle names are collected
        // only when the regular list is empty, so a group with 2 regular and 3 coupon vehicles
        // adds 2 names.
        for(data in findVehiclesToBookResponse.vehicleList){
            if(!UIUtil.isEmptyList(data.getRegularVehicles())){
                var i = 0
                val size = data.getRegularVehicles()!!.size
                while (i < size) {
                    tmpListVehicles.add(data.getRegularVehicles()[i].basicDetails.name)
                    i++
                }
            }else if (!UIUtil.isEmptyList(data.getCouponVehicles())){
                var i = 0
                val size = data.getCouponVehicles()!!.size
                while (i < size) {
                    tmpListVehicles.add(data.getCouponVehicles()[i].basicDetails.name)
                    i++
                }
            }
        }

        // No Ixleza search event is sent when no group contributed a name.
        if(tmpListVehicles.size!=0) {
            val productCategory = ProductCategory("Car", url!! , tmpListVehicles)
            Ixleza.getInstance().trackViewSearch(productCategory)
            val listvehicles = productCategory.itemIds
            val listViews: String = Arrays.toString(listvehicles.toTypedArray())
            LogUtil.d("IxlezaViewSearch", listViews)
        }
    }

    fun trackLoginEmail(email : String, phone : String){
        Ixleza.getInstance().trackLoggedIn(email, phone)
        LogUtil.d("IxlezaLogin", "$email,$phone")
    }

    fun trackAlreadyLoggedIn(wkDetails: WKDetails) {

        // Picks the login call from the contact fields present; a missing email always takes the
        // fail branch, even when a phone number exists.
        when {
            wkDetails.wkEmail != null && wkDetails.wkPhoneNumber != null -> {
                wkDetails.wkEmail?.let { Ixleza.getInstance().trackLoggedIn(it, wkDetails.wkPhoneNumber) }
                GATracker.getInstance().trackIxlezaSdkEvent("Home", "Ixleza_Track_AlreadyLoggedIn",
                        "Success_WK_AlreadyLoggedIn", null)
                LogUtil.d("IxlezaAlreadyLogin", "${wkDetails.wkEmail},${wkDetails.wkPhoneNumber}")
            }
            wkDetails.wkEmail != null && wkDetails.wkPhoneNumber == null -> {
                // The literal No phone stands in for the phone, so an email-only user is still
                // tracked.
                wkDetails.wkEmail?.let { Ixleza.getInstance().trackLoggedIn(it, "No phone") }
                GATracker.getInstance().trackIxlezaSdkEvent("Home", "Ixleza_Track_AlreadyLoggedIn",
                        "Success_WK_AlreadyLoggedIn_NoPhone", null)
                LogUtil.d("IxlezaAlreadyLogin", "${wkDetails.wkEmail},No phone")
            }
            else -> {
                GATracker.getInstance().trackIxlezaSdkEvent("Home", "Ixleza_Track_AlreadyLoggedIn",
                        "Fail_WK_AlreadyLoggedIn_NoEmail", null)
            }
        }
    }

    /**
     * Builds a one-product order whose product price and invoice subtotal are both the reservation
     * total; for example, a total of 250 with taxes of 20 gives Product(name, class, 250.0, 1) and
     * Invoice(250.0, 20.0, fees, discount, USD).
     */
    fun trackPurchaseEvent(reservationResponseDetails: ReservationResponseDetails, mReservationData: ReservationData){
        val listProducts : MutableList<Product> = mutableListOf()
        var customer : Customer? = null
        listProducts.add(Product(reservationResponseDetails.vehicle?.basicDetails?.name ?: "", reservationResponseDetails.vehicle?.basicDetails?.vehicleClassCode
                ?: "", reservationResponseDetails.rates?.totals?.reservationTotal?.toDouble() ?: 0.toDouble() ,1))
        val orderId = reservationResponseDetails.basicDetails?.confirmationNumber ?: ""
        // Prepay info alone decides the payment type; sendGAPurchaseTracker repeats the same rule.
        val paymentType = if (reservationResponseDetails.prepayInfo != null) "Pay Now" else "Pay Later"
        val subtotal = reservationResponseDetails.rates?.totals?.reservationTotal?.toDouble() ?: 0.toDouble()
        val taxes = reservationResponseDetails.rates?.totals?.taxesTotal?.toDouble() ?: 0.toDouble()
        val mFees = reservationResponseDetails.rates?.totals?.feesAndTaxesTotal?.toDouble() ?: 0.toDouble()
        val discountTotal = reservationResponseDetails.rates?.totals?.discountTotal?.toDouble() ?: 0.toDouble()
        val currency = Currency.valueOf("USD")
        val coupons: MutableList<String> = mutableListOf()
        // At most one coupon is recorded: the reservation's discount code, if any.
        reservationResponseDetails.discounts?.discountCode?.let { coupons.add(it) }
        val invoice : Invoice = Invoice(subtotal, taxes, mFees, discountTotal, currency)
        val wkEmail = reservationResponseDetails.customerInfo?.wkDetails?.wkEmail
        val wkPhone = reservationResponseDetails.customerInfo?.wkDetails?.wkPhoneNumber

        // Branch order matters: contact details from the reservation win over anonymous status,
        // and an anonymous user whose reservation has a membership id gets no customer, only a
        // fail label.
        when {
            wkEmail != null && wkPhone != null -> {
                customer = Customer(wkEmail , wkPhone)
                sendGAPurchaseTracker("Success_WK_Purchase", reservationResponseDetails)
            }
            wkPhone == null && wkEmail != null -> {
                customer = Customer(wkEmail , "No phone")
                sendGAPurchaseTracker("Success_WK_Purchase_NoPhone ", reservationResponseDetails)
            }
            // Anonymous bookings without a membership id fall back to the email and phone held in
            // ReservationData.
            AppUtil.isUserAnonymous() -> {
                if (reservationResponseDetails.customerInfo?.membershipId==null){
                    customer = Customer(mReservationData.email , mReservationData.phoneNumber)
                    sendGAPurchaseTracker("Success_WK_Purchase_Anonymous", reservationResponseDetails)
                }else{
                    sendGAPurchaseTracker("Fail_WK_Purchase_NoEmail", reservationResponseDetails)
                }
            }
            else -> {
                sendGAPurchaseTracker("Fail_WK_Purchase_NoEmail", reservationResponseDetails)
            }
        }
        // Without a customer the Ixleza order is not sent; the GA label chosen above already
        // records the outcome.
        if (customer != null){
            val order : Order = Order(orderId, invoice, paymentType, listProducts, customer, coupons, "app_purchase")
            Ixleza.getInstance().trackPurchase(order)
            LogUtil.d("IxlezaPurchaseEvent", "${order.orderId},${order.customer.email},${order.customer.phone}")
        }
    }

    private fun sendGAIxlezaViewSearchTracker(findVehiclesToBookResponse: FindVehiclesToBookResponse, label: String) {
        // Values go into fixed numeric slots passed to trackIxlezaSdkEvent; a null membership id
        // or discount code is stored as null.
        val params = SparseArray<String>()
        params.put(1, AppUtil.getMembershipId())
        params.put(2, findVehiclesToBookResponse.discountInfo?.discountCode)
        GATracker.getInstance().trackIxlezaSdkEvent("Add Rental Details", "Ixleza_Track_ViewSearch", label, params)
    }

    /**
     * Same slot scheme: the confirmation number defaults to an empty string, while the membership
     * id, discount code, location code and total may be null.
     */
    private fun sendGAPurchaseTracker(label: String, reservationResponseDetails: ReservationResponseDetails) {
        val params = SparseArray<String>()
        params.put(1, reservationResponseDetails.customerInfo?.membershipId)
        params.put(2, reservationResponseDetails.discounts?.discountCode)
        params.put(6, reservationResponseDetails.pickupLocation?.code)
        params.put(11, reservationResponseDetails.basicDetails?.confirmationNumber ?: "")
        val paymentType = if (reservationResponseDetails.prepayInfo != null) "Pay Now" else "Pay Later"
        params.put(5, paymentType)
        params.put(47, reservationResponseDetails.rates?.totals?.reservationTotal)
        val stateType = getUserStateType(reservationResponseDetails)
        params.put(4, stateType)
        GATracker.getInstance().trackIxlezaSdkEvent("Review & Reserve", "Ixleza_Track_Purchase", label, params)
    }

    /**
     * Checks authenticated, then recognized, then anonymous, so the first true AppUtil flag wins.
     * An anonymous user whose reservation carries a membership id is reported as Recognized. With
     * no membership id, or when no flag is set, the result is Anonymous.
     */
    fun getUserStateType(reservationResponseDetails: ReservationResponseDetails): String {
        return when {
            AppUtil.isUserAuthenticated() -> {
                "Authenticated"
            }
            AppUtil.isUserRecognized() -> {
                "Recognized"
            }
            AppUtil.isUserAnonymous() -> {
                if (reservationResponseDetails.customerInfo?.membershipId!=null) {
                    "Recognized"
                }else{
                    "Anonymous"
                }
            }
            else -> {
                "Anonymous"
            }
        }
    }
}
