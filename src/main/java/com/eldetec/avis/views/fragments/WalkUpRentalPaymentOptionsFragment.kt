/*
 * Shows the walk-up rental payment screen and turns the two ways of supplying a card into
 * presenter calls. The presenter drives the clicks: onManualCreditCardClick starts the add-card
 * activity and onScanCardClick starts the card.io scanner. Each result comes back through
 * onActivityResult, which routes by request code to processScanCardResults or
 * processAddCardResults. Both pass the card to the presenter held in
 * mWalkUpRentalPaymentOptionPresenter, and the presenter later calls openConfirmFragment to move
 * on.
 */
package com.eldetec.avis.views.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.eldetec.avis.presenter.WalkUpRentalPaymentOptionPresenter
import com.eldetec.avis.views.activities.BaseActivity
import com.eldetec.avis.views.activities.WalkUpRentalActivity
import com.eldetec.avis.views.activities.WalkUpRentalAddCreditCardActivity
import com.eldetec.main.models.responses.CardDetailsEP
import com.eldetec.main.utils.CardUtil
import com.eldetec.main.utils.LogUtil
import com.eldetec.main.utils.ToastUtil
import com.eldetec.main.views.interfaces.IWalkUpRentalPaymentOptionView
import com.lorviren.androidapp.R
import io.card.payment.CardIOActivity
import io.card.payment.CreditCard

class WalkUpRentalPaymentOptionsFragment : BaseFragment(), IWalkUpRentalPaymentOptionView {

    /**
     * Set as a side effect of onCreateFragmentPresenter, so the result handlers below rely on that
     * having run first.
     */
    private var mWalkUpRentalPaymentOptionPresenter: WalkUpRentalPaymentOptionPresenter? = null

    companion object {

    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_walkup_rental_payment_option
    }

    override fun onCreateFragmentPresenter() = WalkUpRentalPaymentOptionPresenter(this).apply {
        mWalkUpRentalPaymentOptionPresenter = this
    }

    override fun onResume() {
        super.onResume()
        (activity as BaseActivity).setToolbarTitle(resources.getString(R.string.title_payment_info))
    }

    override fun onManualCreditCardClick(mBundle: Bundle) {
        val intent = Intent(activity, WalkUpRentalAddCreditCardActivity::class.java)
        intent.putExtras(mBundle!!)
        // Request code 156 routes this activity's result to processAddCardResults.
        startActivityForResult(intent, 156)
    }

    override fun onScanCardClick(mBundle: Bundle) {
        val scanIntent = Intent(activity, CardIOActivity::class.java)
        // With expiry and CVV required and manual entry suppressed, the scanner asks for those
        // fields itself and offers no typing path.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true)
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true)
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true)
        scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, Color.GREEN)
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true)
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true)
        startActivityForResult(scanIntent, 100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Scan results are handled whatever the result code, so a cancelled scan still arrives
        // here and is only logged; add-card results need RESULT_OK.
        if (requestCode == 100) {
            processScanCardResults(resultCode, data)
        } else if (resultCode == Activity.RESULT_OK && requestCode == 156) {
            processAddCardResults(data)
        }
    }

    private fun processScanCardResults(resultCode: Int, data: Intent?) {
        if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            val scanResult = data.getParcelableExtra<CreditCard>(CardIOActivity.EXTRA_SCAN_RESULT)
            if (scanResult != null) {
                // Card types that CardUtil rejects never reach the presenter; the user gets a long
                // toast instead.
                if (CardUtil.isScannedCardSupported(scanResult.cardType)) {
                    mWalkUpRentalPaymentOptionPresenter!!.addScanCardDetails(scanResult)
                } else {
                    ToastUtil.showLongToast(activity, resources.getString(R.string.card_not_supported))
                }
            }
        } else {
            LogUtil.e("SCAN_REQUEST_CODE Error", "SCAN_REQUEST_CODE Error Result code" + resultCode)
        }
    }

    private fun processAddCardResults(data: Intent?) {
        // Only a CardDetailsEP stored under this key is used; a missing extra or a null value is
        // ignored.
        if (data != null && data.hasExtra("CREDIT_CARD_DETAILS")) {
            val result = data.getParcelableExtra<CardDetailsEP?>("CREDIT_CARD_DETAILS")
            if (result != null) {
                mWalkUpRentalPaymentOptionPresenter?.addManualCardDetails(result)
            }
        }
    }

    override fun openConfirmFragment(mBundle: Bundle) {
        (activity as WalkUpRentalActivity).loadFragment(WalkUpRentalConfirmScreenFragment(), mBundle)
    }

}
