/*
 * Payment-option view callbacks, each taking a Bundle: confirm, scan a card, or enter one
 * manually.
 */
package com.eldetec.main.views.interfaces

import android.os.Bundle

interface IWalkUpRentalPaymentOptionView : IBaseView {
    fun openConfirmFragment(mBundle: Bundle)
    fun onScanCardClick(mBundle: Bundle)
    fun onManualCreditCardClick(mBundle: Bundle)
}
