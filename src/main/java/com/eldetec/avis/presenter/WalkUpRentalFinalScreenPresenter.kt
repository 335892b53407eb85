/*
 * Runs the walk-up rental confirmation screen. It fills a summary of the chosen vehicle, return
 * location, return date, pickup time and price breakdown, and the continue button sends a
 * confirmation request. onCreate must run first: it reads the rate totals from the bundle and the
 * shared ReservationData, then initView binds the widgets and setListener fills them and wires the
 * button. The presenter is its own IRequestListener, so the network reply comes back to
 * onSuccessResponse or onErrorResponse. Each of these closes the progress indicator, records an
 * analytics event and, on success, stores the new rental and opens the rental dashboard.
 */
package com.eldetec.avis.presenter

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.ImageView

import com.eldetec.avis.views.activities.BaseActivity
import com.eldetec.avis.views.activities.WalkUpRentalActivity
import com.eldetec.avis.views.fragments.WalkUpRentalConfirmScreenFragment
import com.eldetec.main.analytics.GAConstants
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.models.getRentalEstimatesRequestModel
import com.eldetec.main.models.requests.WalkUpRentalEstimationRequest
import com.eldetec.main.models.responses.RateTotals
import com.eldetec.main.models.responses.RentalDetailsResponse
import com.eldetec.main.models.responses.ResponseInfo
import com.eldetec.main.models.responses.rentals.RentalData
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse
import com.eldetec.main.models.responses.vehicles.Vehicle
import com.eldetec.main.network.IRequestListener
import com.eldetec.main.network.services.WalkUpRentalConfirmationService
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.CalenderUtils
import com.eldetec.main.utils.PicassoUtil
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.interfaces.IWalkupRentalConfirmView
import com.eldetec.main.views.models.ReservationData
import com.eldetec.main.views.widgets.CustomButton
import com.eldetec.main.views.widgets.CustomTextView
import com.lorviren.androidapp.R

import java.util.ArrayList

/**
 * Confirm selection screen for Walk up Rental.
 */
class WalkUpRentalFinalScreenPresenter(baseView: WalkUpRentalConfirmScreenFragment) :
    BaseFragmentPresenter(baseView), IRequestListener {

    private var mBaseView: View? = null
    private var mBundle: Bundle? = null
    private var mWalkUpRentalActivity: WalkUpRentalActivity? = null
    /**
     * The fragment passed to the constructor is also the IWalkupRentalConfirmView, so progress
     * display and dashboard navigation are sent back to the same fragment that owns this
     * presenter.
     */
    private var mWalkUpRentalConfirmView: IWalkupRentalConfirmView? = baseView

    /**
     * Initializes the component and sets default values to UI.
     *
     * @param baseActivity activity to provide context for the elements.
     * @param bundle       Bundle object.
     * @param view         Root View.
     */
    override fun onCreate(baseActivity: BaseActivity?, bundle: Bundle?, view: View?) {
        super.onCreate(baseActivity, bundle, view)
        // The host must be a WalkUpRentalActivity. The unchecked cast throws ClassCastException
        // for any other activity, and a null activity fails the cast too.
        mWalkUpRentalActivity = baseActivity as WalkUpRentalActivity
        mBaseView = view
        mBundle = bundle
        // The value is null when the bundle is null or has no "rateTotals" entry. Every price row
        // in setEstimateData then receives a null amount.
        mRateTotals = bundle?.get("rateTotals") as RateTotals?
        mReservationData = ReservationData.getInstance()
        // The currency code and vehicle are copied out once here. Later changes to ReservationData
        // are not reflected in the price rows or the vehicle image.
        currencyCode = mReservationData?.currencyCode
        mVehicle = mReservationData?.vehicle
        // initView must come before setListener, because setListener writes into the widgets that
        // initView looks up. Before that, the widget fields are still null and every write would
        // be skipped by the safe calls.
        initView(view)
        setListener()
        mWalkUpRentalActivity?.let {
            it.setToolbarTitle(it.resources?.getString(R.string.txt_confirm_selection))
        }
    }

    /**
     * Initialize view objects.
     *
     * @param view root view.
     */
    private fun initView(view: View?) {
        mTVCarName = findView(view, R.id.tv_car_name) as CustomTextView?
        mTVReturnLocation = findView(view, R.id.tv_location_details) as CustomTextView?
        mTVReturnDate = findView(view, R.id.tv_date_format) as CustomTextView?
        mRentalTime = findView(view, R.id.tv_time_format) as CustomTextView?
        mVehicleAmt = findView(view, R.id.tv_vehicle_amt) as CustomTextView?
        mAddOnsProCover = findView(view, R.id.tv_add_ons_amt) as CustomTextView?
        mDiscountsAmt = findView(view, R.id.tv_discounts_amt) as CustomTextView?
        mFeesTaxes = findView(view, R.id.tv_fees_taxes_value) as CustomTextView?
        mEstimatedTotal = findView(view, R.id.tv_estimated_total_value) as CustomTextView?
        mIvVehicleImage = findView(view, R.id.iv_vehicle_image) as ImageView?
        mBtnRateNow = findView(view, R.id.btn_continue) as CustomButton?
    }

    /**
     * Set car image in image view.
     */
    private fun setCarImage() {
        // The image loader gets two candidate URLs, the vehicle image and the global image, with
        // ic_no_photo as the placeholder. When the vehicle has no basic details, the image view is
        // hidden instead.
        if (mVehicle?.basicDetails != null) {
            val imageList = ArrayList<String>()
            imageList.add(mVehicle?.basicDetails?.imageURL.toString())
            imageList.add(mVehicle?.basicDetails?.globalImagesUrl.toString())

            PicassoUtil.getInstance().showImage(
                imageList,
                mIvVehicleImage,
                false,
                R.drawable.ic_no_photo
            )
        } else {
            mIvVehicleImage?.visibility = View.GONE
        }
    }

    /**
     * Set Listeners on view and update it from values.
     */
    @SuppressLint("SetTextI18n")
    private fun setListener() {
        if (mTVCarName != null) {
            mTVCarName?.text =
                "${mReservationData?.vehicle?.basicDetails?.name}${mWalkUpRentalActivity?.resources?.getString(
                    R.string.txt_single_space
                )}"
        }
        // The image is set between the text rows. It depends only on mVehicle, which onCreate has
        // already read.
        setCarImage()
        if (mTVReturnLocation != null) {
            mTVReturnLocation?.text = mReservationData?.returnLocation?.name
        }
        if (mTVReturnDate != null) {
            // The return date is formatted with the pattern "EEE, MMM dd", for example "Tue, Mar
            // 05", through CalenderUtils.
            mTVReturnDate?.text = CalenderUtils.covertDateToString(
                "EEE, MMM dd",
                mReservationData?.getReturnDate()
            )
        }
        if (mRentalTime != null) {
            // The time row joins the "now" label, a single space and the pickup time from
            // ReservationData.
            mRentalTime?.text = mWalkUpRentalActivity?.resources?.getString(R.string.txt_now_time) +
                    mWalkUpRentalActivity?.resources?.getString(R.string.txt_single_space) +
                    mReservationData?.getPickUpTime()
        }

        setEstimateData()
        // The request is only built when the button is pressed, so it uses the ReservationData
        // contents at click time rather than at screen creation.
        mBtnRateNow?.setOnClickListener { callConfirmRentalService() }
    }

    /**
     * get the values from ReservationData and build request model and dispatch it
     * to Network layer to call service.
     */
    private fun callConfirmRentalService() {
        // With no network, nothing happens here: no progress is shown and no request is sent.
        if (mWalkUpRentalActivity!!.isNetworkAvailable) {
            val rentalEstimatesRequest =
                getRentalEstimatesRequestModel(mReservationData, mWalkUpRentalActivity?.context)
            // Progress is shown before the request starts. The presenter is passed in so that
            // onCancelRequest can stop the request.
            mWalkUpRentalConfirmView?.showProgress(true, this)
            val request = WalkUpRentalEstimationRequest()
            request.rentalEstimatesReservationDetails = rentalEstimatesRequest
            // Because this presenter is passed as the listener, the reply arrives in
            // onSuccessResponse or onErrorResponse.
            startRequest(WalkUpRentalConfirmationService(this, request))
        }
    }

    /**
     * Set values in estimate views.
     */
    private fun setEstimateData() {

        // Every row is formatted with the same currencyCode through UIUtil.setPriceUnit. Base
        // rate, options total and total charges are shown as given, with no fallback when they are
        // empty.
        mVehicleAmt?.let { it.text = UIUtil.setPriceUnit(currencyCode, mRateTotals?.baseRate) }

        mAddOnsProCover?.let { it.text = UIUtil.setPriceUnit(currencyCode, mRateTotals?.optionsTotal) }

        // TextUtils.isEmpty is true for both null and "". Either case shows the zero-amount string
        // from resources instead of a blank discount.
        if (TextUtils.isEmpty(mRateTotals?.discountTotal)) {
            mDiscountsAmt?.let {
                it.text = UIUtil.setPriceUnit(
                    currencyCode,
                    mWalkUpRentalActivity?.getString(R.string.txt_zeros)
                )
            }
        } else {
            mDiscountsAmt?.let { it.text = UIUtil.setPriceUnit(currencyCode, mRateTotals?.discountTotal) }
        }

        // Fees and taxes use the same empty-to-zero fallback as discounts.
        if (TextUtils.isEmpty(mRateTotals?.taxAndFeesTotal)) {
            mFeesTaxes?.let {
                it.text = UIUtil.setPriceUnit(
                    currencyCode,
                    mWalkUpRentalActivity?.getString(R.string.txt_zeros)
                )
            }
        } else {
            mFeesTaxes?.let { it.text = UIUtil.setPriceUnit(currencyCode, mRateTotals?.taxAndFeesTotal) }
        }


        mEstimatedTotal?.let { it.text = UIUtil.setPriceUnit(currencyCode, mRateTotals?.totalCharges) }
    }

    /**
     * this method will receive the success call back from network layer
     *
     * @param response Generic object.
     */
    override fun onSuccessResponse(response: Any?) {
        super.onSuccessResponse(response)
        // The progress indicator is dismissed before the type check, so it closes even when the
        // response is not a RentalDetailsResponse.
        mWalkUpRentalConfirmView?.dismissProgress()
        if (response != null && response is RentalDetailsResponse) {
            // mRentalData must be assigned before sendGATrackingSuccess runs, because every
            // tracked value is read from it.
            mRentalData = response.getRentalData()
            RetrieveCurrentRentalsResponse.setRentalData(mRentalData)
            val bundle = Bundle()
            // The "confirmwalkuprental" flag is set to true so the dashboard can tell it was
            // opened from a completed walk-up confirmation.
            bundle.putBoolean("confirmwalkuprental", true)
            mWalkUpRentalConfirmView?.loadRentalDashBoard(bundle)
            retrieveRentalsList()
            sendGATrackingSuccess()
        }
    }

    /**
     * this method will receive the error call back from network layer.
     *
     * @param response error code info.
     */
    override fun onErrorResponse(response: Any?) {
        super.onErrorResponse(response)
        // Only a ResponseInfo error is tracked. Any other error object just closes the progress
        // indicator.
        mWalkUpRentalConfirmView?.dismissProgress()
        if (response != null && response is ResponseInfo) {
            sendGATrackingError(response)
        }
    }

    /**
     * The widget and data fields are all null until onCreate and initView assign them. Every use
     * goes through a safe call, so a missing view or value leaves that row unchanged.
     */
    private var mBtnRateNow: CustomButton? = null
    private var mTVCarName: CustomTextView? = null
    private var mTVReturnLocation: CustomTextView? = null
    private var mTVReturnDate: CustomTextView? = null
    private var mRentalTime: CustomTextView? = null
    private var mVehicleAmt: CustomTextView? = null
    private var mAddOnsProCover: CustomTextView? = null
    private var mDiscountsAmt: CustomTextView? = null
    private var mFeesTaxes: CustomTextView? = null
    private var mEstimatedTotal: CustomTextView? = null
    private var mIvVehicleImage: ImageView? = null
    private var currencyCode: String? = null
    private var mVehicle: Vehicle? = null
    private var mReservationData: ReservationData? = null
    private var mRateTotals: RateTotals? = null
    private var mRentalData: RentalData? = null

    /**
     * tracking success conditions for GA
     */
    private fun sendGATrackingSuccess() {
        // Tracking values are stored by integer key in a SparseArray. Any value may be null when
        // part of the rental data is absent.
        val trackingData = SparseArray<String?>()
        // Pass agreement number
        trackingData.put(
            40,
            mRentalData?.getDetails()?.getRentalAgreementNumber()
        )
        // Pass rental location.
        trackingData.put(
            33,
            mRentalData?.getPickupLocation()?.getAddress()?.getCountryCode()
        )
        // Rental car class.
        trackingData.put(
            96,
            mRentalData?.getVehicle()?.basicDetails?.vehicleClassCode
        )
        // pass rental value.
        trackingData.put(
            47,
            mRentalData?.getRateTotals()?.getEstimatedSubtotal()
        )
        // Pass coupon.
        trackingData.put(
            20,
            mRentalData?.getCoupon()?.getCouponCode()
        )

        // The entries under keys 1 and 3 come from AppUtil, not from the rental, so they are
        // filled even when mRentalData is null.
        trackingData.put(
            1,
            AppUtil.getMembershipId()
        )
        trackingData.put(
            3,
            AppUtil.getCountryCodeOfResidence()
        )

        trackingData.put(
            6,
            mRentalData?.getPickupLocation()?.getCode()
        )
        trackingData.put(
            65,
            mRentalData?.vehicle?.basicDetails?.mvaNumber
        )
        trackingData.put(
            28,
            mRentalData?.vehicle?.basicDetails?.name
        )

        // The event label is the rental agreement number, with a fixed value of 1L. The same
        // agreement number is also stored under key 40.
        GATracker.getInstance().trackEvent(
            "Avis Now Events",
            GAConstants.ACTION_SUCCESS_WALKUP_CREATE_RENTAL,
            mRentalData?.details?.rentalAgreementNumber,
            1L,
            trackingData
        )
    }

    /**
     * On failure no rental exists, so every rental-specific value is taken from the pending
     * ReservationData instead of a RentalData.
     */
    private fun sendGATrackingError(response: ResponseInfo?) {
        val trackingData = SparseArray<String>()
        // Pass rental location
        trackingData.put(
            33,
            mReservationData?.pickUpLocation?.address?.countryCode
        )
        // Pass error code
        trackingData.put(
            29,
            response?.errorCode?.toString()
        )
        // Pass error message
        trackingData.put(
            49,
            response?.errorMessage
        )
        // Pass Coupon code
        trackingData.put(
            20,
            mReservationData?.getCouponCode()
        )
        // Pass value of request.
        trackingData.put(
            47,
            mReservationData?.estimatedTotal
        )
        //Pass rate code
        trackingData.put(
            23,
            mReservationData?.vehicle?.payLaterRateInfo?.rateCode
        )

        // The add-on and coverage entries are built by AppUtil from the reservation options
        // response. They need the activity to be passed in.
        trackingData.put(
            34,
            AppUtil.getGAAddOnsValueString(
                mWalkUpRentalActivity,
                mReservationData?.reservationOptionsResponse?.getProductsList()?.getGeneralProducts()
            )
        )
        trackingData.put(
            58,
            AppUtil.getGACoverageValueString(
                mWalkUpRentalActivity,
                mReservationData?.reservationOptionsResponse?.coveragesDetails
            )
        )

        // Failures are reported through the static WalkUpRentalActivity.trackConfirmEventOnGA, not
        // through GATracker directly as the success path does.
        WalkUpRentalActivity.trackConfirmEventOnGA(
            GAConstants.ACTION_FAIL_WALKUP_CREATE_RENTAL,
            trackingData
        )
    }

    /**
     * Cancelling from the progress indicator closes it first, then stops the pending confirmation
     * request, so neither response callback should update the screen afterward.
     */
    override fun onCancelRequest() {
        mWalkUpRentalConfirmView?.dismissProgress()
        cancelRequest()
    }
}
