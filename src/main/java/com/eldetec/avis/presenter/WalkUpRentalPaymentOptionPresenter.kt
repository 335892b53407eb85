/*
 * Runs the payment-method step of a walk-up rental: it lists the customer's saved cards whose type
 * code passes CardUtil.isSavedCardSupported, and lets the user add a scanned or manually entered
 * card. onCreate must run before anything else, because it creates the bundle, views, card list
 * and adapter that later callbacks dereference with !!. The adapter reports selection through
 * onItemClick, which sets both mCardDetails and the shared ReservationData card. Continue may
 * first ask for a CVV, then requests a rental estimate; a successful response stores rateTotals in
 * the bundle and opens the confirmation screen. Each step also reports an analytics event through
 * trackGA.
 */
package com.eldetec.avis.presenter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldetec.avis.views.activities.BaseActivity
import com.eldetec.avis.views.activities.CreditCardCVVDialog
import com.eldetec.avis.views.activities.WalkUpRentalActivity
import com.eldetec.avis.views.adapters.WalkUpRentalPaymentOptionAdapter
import com.eldetec.main.analytics.GAConstants
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.constants.AppConstants
import com.eldetec.main.models.getRentalEstimatesRequestModel
import com.eldetec.main.models.isSavedCard
import com.eldetec.main.models.requests.WalkUpRentalEstimationRequest
import com.eldetec.main.models.responses.CardDetails
import com.eldetec.main.models.responses.CardDetailsEP
import com.eldetec.main.models.responses.Customer
import com.eldetec.main.models.responses.CustomerProfileData
import com.eldetec.main.models.responses.ResponseInfo
import com.eldetec.main.models.responses.WalkUpRentalEstimatesResponse
import com.eldetec.main.network.IRequestListener
import com.eldetec.main.network.services.WalkUpRentalEstimateService
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.CardUtil
import com.eldetec.main.utils.LogUtil
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.interfaces.IWalkUpRentalPaymentOptionView
import com.eldetec.main.views.models.ReservationData
import com.eldetec.main.views.widgets.CustomDividerItemDecoration
import com.eldetec.main.views.widgets.CustomTextView
import com.lorviren.androidapp.R
import io.card.payment.CreditCard

/**
 * Acts as its own click listener and request listener, so the views, the adapter and the estimate
 * service all call back into this one object.
 */
class WalkUpRentalPaymentOptionPresenter(private val mPaymentInfoView: IWalkUpRentalPaymentOptionView) :
    BaseFragmentPresenter(mPaymentInfoView), View.OnClickListener, IRequestListener {

    /**
     * Assigned by casting the host activity in onCreate; any other host activity makes that cast
     * throw ClassCastException.
     */
    private var mWalkUpRentalActivity: WalkUpRentalActivity? = null
    /**
     * The card currently selected; while it is null, Continue shows a snackbar instead of
     * requesting an estimate.
     */
    private var mCardDetails: CardDetails? = null
    private var mPaymentOptionAdapter: WalkUpRentalPaymentOptionAdapter? = null
    /**
     * The same list instance is handed to the adapter, so cards appended in updateAdapter appear
     * after notifyDataSetChanged without rebuilding the adapter.
     */
    private var mCreCardList: MutableList<CardDetailsEP>? = null
    private var mRLPaymentOptionList: RecyclerView? = null
    private var mScanCardDivider: View? = null
    private var mBtnContinue: Button? = null
    /**
     * Label sent as analytics dimension 63 when Continue is pressed.
     */
    private var cardSelected: String? = null
    /**
     * One bundle is reused for the scan, manual-entry and confirm navigations, so a
     * MANUAL_CREDIT_CARD flag, once put, stays in it for the later calls.
     */
    private var mBundle: Bundle? = null
    private var mContext: Context = mPaymentInfoView.context
    private var mReservationData: ReservationData? = null

    /**
     * Order matters: initView must find the divider before getCardList sets its visibility, and
     * getCardList must build mCreCardList before setAdapter dereferences it.
     */
    override fun onCreate(activity: BaseActivity, savedInstanceState: Bundle?, mBaseView: View) {
        super.onCreate(activity, savedInstanceState, mBaseView)
        mWalkUpRentalActivity = activity as WalkUpRentalActivity
        GATracker.getInstance().trackScreen("Walk Up Payment Method")
        mBundle = Bundle()
        mReservationData = ReservationData.getInstance()
        initView(mBaseView)
        getCardList()
        setAdapter()
    }

    private fun initView(mBaseView: View) {
        mRLPaymentOptionList = findView(mBaseView, R.id.rv_payment_option_list) as RecyclerView?
        mScanCardDivider = findView(mBaseView, R.id.scan_card_divider)
        (findView(mBaseView, R.id.ll_scan_card) as LinearLayout).setOnClickListener(this)
        (findView(mBaseView, R.id.tv_enter_manual_credit_card) as CustomTextView).setOnClickListener(this)
        mBtnContinue = findView(mBaseView, R.id.btn_continue) as Button?
        mBtnContinue?.setOnClickListener(this)
    }

    private fun setAdapter() {
        val mPaymentHeightDecoration =
            CustomDividerItemDecoration(mWalkUpRentalActivity)
        mPaymentOptionAdapter = WalkUpRentalPaymentOptionAdapter(
            mWalkUpRentalActivity!!, mCreCardList!!, this
        )
        mRLPaymentOptionList!!.layoutManager = LinearLayoutManager(mWalkUpRentalActivity)
        mRLPaymentOptionList!!.addItemDecoration(mPaymentHeightDecoration)
        mRLPaymentOptionList!!.adapter = mPaymentOptionAdapter
    }

    private fun getCardList() {
        // Rebuilt from scratch on each call, keeping only profile cards that have a non-empty type
        // code which CardUtil reports as supported for saved use.
        mCreCardList = ArrayList()
        val mCustomer: Customer? = CustomerProfileData.getInstance().customer
        val mCreditCardList: List<CardDetailsEP>? = mCustomer?.getEnhancedElements()?.cardDetails
        // For example, three profile cards where one has a blank type code and one has an
        // unsupported code leave one card in the list, so the divider becomes visible.
        if (mCreditCardList != null && !UIUtil.isEmptyList(mCreditCardList)) {
            for (creditCard in mCreditCardList) {
                if (!TextUtils.isEmpty(creditCard.cardTypeCode)) {
                    if (CardUtil.isSavedCardSupported(creditCard.cardTypeCode)) {
                        mCreCardList?.add(creditCard)
                    }
                }
            }
        }
        mScanCardDivider?.visibility = if (UIUtil.isEmptyList(mCreCardList)) View.GONE else View.VISIBLE
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_scan_card -> {
                // Both new-card paths mark the payment method as NEW_CARD and the payment type as
                // CREDITCARD; only the view callback differs.
                mReservationData!!.selectedPaymentMethod =
                    AppConstants.PAYMENT_METHODS.NEW_CARD
                mPaymentInfoView.onScanCardClick(mBundle!!)
                mReservationData!!.paymentType = "CREDITCARD"
                trackGA(GAConstants.ACTION_DATA_WALKUP_ADDNEWCARD, null, null, null)
            }
            R.id.tv_enter_manual_credit_card -> {
                mReservationData!!.selectedPaymentMethod =
                    AppConstants.PAYMENT_METHODS.NEW_CARD
                // Put into the shared bundle; nothing in this class removes it afterwards.
                mBundle!!.putBoolean("MANUAL_CREDIT_CARD", true)
                mPaymentInfoView.onManualCreditCardClick(mBundle!!)
                mReservationData!!.paymentType = "CREDITCARD"
                trackGA(GAConstants.ACTION_DATA_WALKUP_ADDNEWCARD, null, null, null)
            }
            // Continue requests an estimate only when a card is selected.
            R.id.btn_continue -> if (mCardDetails != null) {
                if (isSavedCard(mCardDetails)) {
                    // A saved card with an empty security code needs a CVV prompt before the
                    // estimate request; otherwise the request starts at once.
                    cardSelected = mWalkUpRentalActivity?.getString(R.string.txt_saved_card).toString()
                    if (TextUtils.isEmpty(mCardDetails?.securityCode)) {
                        openCVVDialog()
                    } else {
                        callService()
                    }
                } else {
                    cardSelected = mWalkUpRentalActivity?.getString(R.string.txt_new_card).toString()
                    callService()
                }
                // Sent right after the dialog or request starts, so it records the choice, not
                // whether the estimate succeeded.
                trackGA(
                    GAConstants.ACTION_DATA_WALKUP_SELECT_PAYMENT_METHOD,
                    mCardDetails?.cardType,
                    cardSelected,
                    null
                )
            } else {
                setContinueButtonSnack()
            }
        }
    }

    private fun setContinueButtonSnack() {
        // The snackbar is anchored to the Continue button and tells the user a payment method is
        // required.
        UIUtil.showSnackBar(
            mWalkUpRentalActivity?.findViewById(R.id.btn_continue),
            mWalkUpRentalActivity?.resources?.getString(R.string.txt_payment_method_required),
            mWalkUpRentalActivity?.resources?.getString(R.string.txt_select_card_add)
        )
    }

    private fun openConfirmScreen() {
        // Navigates with the bundle holding rateTotals, then stores the selected card in the
        // ReservationData singleton.
        mPaymentInfoView.openConfirmFragment(mBundle!!)
        ReservationData.getInstance().cardDetails = mCardDetails
    }


    override fun onSuccessResponse(successResponse: Any?) {
        super.onSuccessResponse(successResponse)
        mPaymentInfoView.dismissProgress()
        // Progress is dismissed for every response, but only an estimate response leads on to the
        // confirmation screen.
        if (successResponse is WalkUpRentalEstimatesResponse) {
            mBundle!!.putParcelable("rateTotals", successResponse.rateTotals)
            openConfirmScreen()
            trackGA(
                GAConstants.ACTION_SUCCESS_WALKUP_DISPLAY_CONFIRMATION,
                mCardDetails?.cardType,
                null,
                null
            )
        }
    }

    private fun callService() {
        // Without a network connection the method returns without showing progress or starting a
        // request.
        if (mWalkUpRentalActivity!!.isNetworkAvailable) {
            // The request is built from the shared ReservationData, which carries the card that
            // onItemClick stored there.
            val mRentalEstimatesRequestModel =
                getRentalEstimatesRequestModel(mReservationData, mWalkUpRentalActivity?.context)
            mPaymentInfoView.showProgress(true, this)
            val walkUpRentalEstimationRequest = WalkUpRentalEstimationRequest()
            walkUpRentalEstimationRequest.rentalEstimatesReservationDetails =
                mRentalEstimatesRequestModel
            val mServiceHelper = WalkUpRentalEstimateService(
                this, walkUpRentalEstimationRequest
            )
            startRequest(mServiceHelper)
        }
    }

    override fun onErrorResponse(errorResponse: Any) {
        super.onErrorResponse(errorResponse)
        mPaymentInfoView.dismissProgress()
        // The cast throws if the error is not a ResponseInfo.
        val mResponseInfo = errorResponse as ResponseInfo
        trackGA(
            GAConstants.ACTION_FAIL_WALKUP_DISPLAY_CONFIRMATION,
            mCardDetails?.cardType,
            null,
            mResponseInfo
        )
    }

    private fun openCVVDialog() {
        GATracker.getInstance().trackScreen("Walk Up Security Number")
        trackGA(
            GAConstants.ACTION_SUCCESS_WALKUP_DISPLAY_CVV_PROMPT,
            mCardDetails?.cardType,
            null,
            null
        )
        val maskedCardNumber = mCardDetails?.maskedCreditCardNo
        val creditCardCVVDialog = CreditCardCVVDialog.newInstance(
            maskedCardNumber,
            mCardDetails?.cardType
        )
        // Not cancelable, so the dialog closes only through its buttons; Cancel just logs and
        // leaves the selection as it is, with no request.
        creditCardCVVDialog.isCancelable = false
        creditCardCVVDialog.setListener(object : CreditCardCVVDialog.ICreditCardCVVDialogListener {
            override fun onCancelButtonClick() {
                LogUtil.e("WalkUpRentalPaymentOptionPresenter ", "CreditCardCVVDialog -> onCancelButtonClick")
            }

            override fun onContinueButtonClick(securityCode: String?) {
                // mCardDetails is the same object that onItemClick stored in ReservationData, so
                // the CVV also reaches the request model built in callService.
                mCardDetails?.securityCode = securityCode
                callService()
            }
        })
        creditCardCVVDialog.show(mWalkUpRentalActivity!!.supportFragmentManager, "CreditCardCVVDialog")
    }

    /**
     * Maps a card.io scan result to a CardDetailsEP; the masked number is the txt_cc_mask_start
     * string followed by the last four digits, so a number ending in 4321 ends in "4321".
     */
    fun addScanCardDetails(scanCreditCardResult: CreditCard) {
        val mCardDetailsEP = CardDetailsEP()
        // The card type's string form serves as both the type and the nickname, and is also used
        // to look up the type code.
        mCardDetailsEP.cardType = scanCreditCardResult.cardType.toString()
        mCardDetailsEP.nickName = scanCreditCardResult.cardType.toString()
        mCardDetailsEP.cardTypeCode = CardUtil.getCreditCardCode(scanCreditCardResult.cardType.toString())
        mCardDetailsEP.cardNumber = scanCreditCardResult.cardNumber
        mCardDetailsEP.maskedCreditCardNo = mWalkUpRentalActivity?.getString(R.string.txt_cc_mask_start) +
                CardUtil.getLast4(scanCreditCardResult.cardNumber)
        // The expiry fields are plain integer strings, so month 7 becomes "7".
        mCardDetailsEP.expMonth = scanCreditCardResult.expiryMonth.toString()
        mCardDetailsEP.expYear = scanCreditCardResult.expiryYear.toString()
        mCardDetailsEP.securityCode = scanCreditCardResult.cvv
        updateAdapter(mCardDetailsEP)
    }

    fun addManualCardDetails(cardDetails: CardDetailsEP) {
        trackGA(
            GAConstants.ACTION_SUCCESS_WALKUP_ADDNEWCARD,
            cardDetails.cardType,
            null,
            null
        )
        updateAdapter(cardDetails)
    }

    private fun updateAdapter(cardDetailsEP: CardDetailsEP) {
        // New cards are appended after the saved ones; once the list holds a card, the divider is
        // shown.
        mCreCardList!!.add(cardDetailsEP)
        if (!UIUtil.isEmptyList(mCreCardList)) {
            mScanCardDivider?.visibility = View.VISIBLE
        }
        // Refreshes the whole list rather than inserting one row.
        mPaymentOptionAdapter!!.notifyDataSetChanged()
    }

    /**
     * Called by the adapter; deselecting clears both the local field and the shared reservation
     * card, so Continue then shows the snackbar.
     */
    fun onItemClick(selected: Boolean, cardDetails: CardDetailsEP?) {
        if (selected) {
            mCardDetails = cardDetails
            mReservationData?.cardDetails = mCardDetails
        } else {
            mCardDetails = null
            mReservationData?.cardDetails = null
        }
    }

    /**
     * Builds a SparseArray keyed by analytics dimension index: card type at 60 and selection label
     * at 63 only when non-empty, pickup location code at 6 always, and error code at 29 and
     * message at 49, which are null when there is no error.
     */
    fun trackGA(
        action: String,
        creditCardType: String?,
        cardSelected: String?,
        errorResponse: ResponseInfo?
    ) {
        // Keys are the analytics custom dimension indices
        val dimensionList = SparseArray<String>()
        if (!TextUtils.isEmpty(creditCardType)) {
            dimensionList.put(60, creditCardType)
        }
        if (!TextUtils.isEmpty(cardSelected)) {
            dimensionList.put(63, cardSelected)
        }
        dimensionList.put(
            6,
            mReservationData?.getPickUpLocation()?.code
        )
        dimensionList.put(29, errorResponse?.errorCode?.toString())
        dimensionList.put(49, errorResponse?.errorMessage)
        WalkUpRentalActivity.trackWalkUpEventOnGA(action, dimensionList)
    }

    /**
     * Hides the progress indicator, then cancels the running estimate request.
     */
    override fun onCancelRequest() {
        mPaymentInfoView.dismissProgress()
        cancelRequest()
    }

    override fun onResume() {
        super.onResume()
        // Sets the toolbar title on each resume, so it is restored when this step comes back to
        // the front.
        mWalkUpRentalActivity?.setToolbarTitle(AppUtil.getAppResources().getString(R.string.title_payment_info))
    }

}
