/*
 * Builds the rental estimates request from ReservationData. getRentalEstimatesRequestModel copies
 * the rate code, prepay flag and vehicle. It then replaces the card, coverages and general
 * products with slim copies: selected coverages and products are matched by code against the
 * reservation options response and sent with only their code (products also with type and a
 * quantity of one). The card copy cuts a saved profile card's number to its last four digits and
 * pads the expiry month to two digits, and isSavedCard makes that decision by looking the card up
 * in the customer profile.
 */
package com.eldetec.main.models

import android.content.Context
import android.text.TextUtils
import com.eldetec.main.models.responses.CardDetails
import com.eldetec.main.models.responses.CardDetailsEP
import com.eldetec.main.models.responses.CoveragesDetails
import com.eldetec.main.models.responses.CustomerProfileData
import com.eldetec.main.models.responses.ProductsDetails
import com.eldetec.main.models.responses.rentals.WalkUpRentalEstimatesReservationDetails
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.models.ReservationData
import com.lorviren.androidapp.R

fun getRentalEstimatesRequestModel(mReservationData: ReservationData?, context: Context?): WalkUpRentalEstimatesReservationDetails {
    val details = WalkUpRentalEstimatesReservationDetails(mReservationData)
    details.setApplyProfilePreferences(true)
    details.setPrepayIndicator(mReservationData?.getPrepayInfo()?.isPrepayIndicator
            ?: false)
    details.setRateCode(mReservationData?.getRateCode())
    // ReservationData and its card are required here, because the !! throws when either is null,
    // and the later calls rely on that smart cast.
    details.setCardDetails(getCardDetails(mReservationData?.getCardDetails()!!, context))
    details.setVehicle(mReservationData.getVehicle())
    details.setSelectedCoverages(getSelectedCoverages(mReservationData, mReservationData.getSelectedCoverages()))
    // Products are attached only when the reservation lists general products and at least one of
    // them matches the options response; the matching runs again to fill the request.
    if (!UIUtil.isEmptyList<ProductsDetails>(mReservationData.getGeneralProducts())
            && !getSelectedGeneralProducts(mReservationData, mReservationData.getGeneralProducts()).isEmpty()) {
        val selectedProduct = ProductsDetails()
        selectedProduct.setGeneralProducts(getSelectedGeneralProducts(mReservationData, mReservationData.getGeneralProducts()))
        details.setSelectedProducts(selectedProduct)
    }
    return details
}


/**
 * Follows the options-response order and adds one copy per matching selected entry, so a code
 * selected twice yields two entries. The options response's general product list must be non-null.
 */
fun getSelectedGeneralProducts(mReservationData: ReservationData?, selectedProducts: List<ProductsDetails>): ArrayList<ProductsDetails> {
    val generalProductsLists = mReservationData!!.getReservationOptionsResponse().getProductsList().getGeneralProducts()
    val tempGeneralProductDetails = ArrayList<ProductsDetails>()
    for (product in generalProductsLists!!) {
        for (selectProduct in selectedProducts) {
            if (product.productCode.equals(selectProduct.productCode)) {
                val productsDetails = ProductsDetails()
                productsDetails.productCode = product.productCode
                productsDetails.productType = product.productType
                productsDetails.setQuantity("1")
                tempGeneralProductDetails.add(productsDetails)
            }
        }
    }
    return tempGeneralProductDetails
}


/**
 * Same code matching as for products; the result keeps the options-response order and holds only
 * each match's code.
 */
fun getSelectedCoverages(mReservationData: ReservationData?, coveragesDetails: List<CoveragesDetails>): List<CoveragesDetails> {
    val coverages = mReservationData!!.getReservationOptionsResponse().getCoveragesDetails()
    val coveragesDetailsList = ArrayList<CoveragesDetails>()
    for (coveragesDetail in coverages!!) {
        for (coveragesDetailCall in coveragesDetails) {
            if (coveragesDetail.coveragesCode == coveragesDetailCall.coveragesCode) {
                val tempCoveragesDetails = CoveragesDetails()
                tempCoveragesDetails.setCoveragesCode(coveragesDetail.coveragesCode)
                coveragesDetailsList.add(tempCoveragesDetails)
            }
        }
    }
    return coveragesDetailsList
}


private fun getCardDetails(mSavedCard: CardDetails, context: Context?): CardDetails {
    val cardDetails = CardDetails()

    cardDetails.setBillingAddress(mSavedCard.getBillingAddress())
    // Saved profile cards are sent with their last four digits only.
    val cardNumber = if (isSavedCard(mSavedCard) &&
        !TextUtils.isEmpty(mSavedCard.getCardNumber()) &&
        mSavedCard.getCardNumber()!!.length > 4
    ) {
        // Keeps the last four characters, so a 16-digit number keeps characters 13 to 16.
        mSavedCard.getCardNumber()!!.substring(mSavedCard.getCardNumber()!!.length - 4)
    } else {
        mSavedCard.getCardNumber()
    }
    cardDetails.setCardNumber(cardNumber)
    // A one-digit month such as "3" becomes "03". The expiry is the month, then the
    // txt_single_slash string, then the year.
    var month = if (mSavedCard.getExpMonth() != null &&
        mSavedCard.getExpMonth()!!.length == 1
    ) "0" + mSavedCard.getExpMonth() else mSavedCard.getExpMonth()
    cardDetails.setExpirationDate(month + context?.getString(R.string.txt_single_slash) + mSavedCard.getExpYear())
    cardDetails.setCardTypeCode(mSavedCard.getCardTypeCode())
    cardDetails.setSecurityCode(mSavedCard.getSecurityCode())
    cardDetails.setAmount(mSavedCard.getAmount())
    cardDetails.setCreditCardToken(mSavedCard.getCreditCardToken())

    return cardDetails
}

/**
 * Returns true when any card in the profile's enhanced elements matches both number and type, and
 * false when there is no profile, no card list or no match.
 */
fun isSavedCard(cardDetail: CardDetails?): Boolean {
    val details = CustomerProfileData.getInstance().getCustomer()
    if (details?.enhancedElements != null && !UIUtil.isEmptyList<CardDetailsEP>(details.enhancedElements?.cardDetails)) {
        val cardDetailsList = details.enhancedElements?.cardDetails
        for (cardDetails in cardDetailsList!!) {
            if (cardDetails.cardNumber == cardDetail?.cardNumber &&
                cardDetails.cardType == cardDetail?.cardType) {
                return true
            }
        }
    }
    return false
}
