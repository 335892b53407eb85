/*
 * Runs the walk-up "confirm car" step. onCreate restores the chosen vehicle and secure-lot flag
 * from the saved bundle, writes the vehicle onto ReservationData and fills the rate and location
 * views. The continue button copies stored customer details into that ReservationData and sends a
 * reservation options request with captcha. The reply opens the add-ons, coverages or payment
 * fragment, depending on where protection packages are found. The location info icon runs a
 * location search whose reply opens location details, and every tracked event carries the vehicle
 * class plus any error code and message.
 */
package com.eldetec.avis.presenter

import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View

import com.eldetec.avis.views.activities.BaseActivity
import com.eldetec.avis.views.activities.MyCarMoreDetailActivity
import com.eldetec.avis.views.activities.WalkUpRentalActivity
import com.eldetec.avis.views.fragments.WalkUpAddOnFragment
import com.eldetec.avis.views.fragments.WalkUpCoveragesFragment
import com.eldetec.avis.views.fragments.WalkUpRentalPaymentOptionsFragment
import com.eldetec.main.analytics.GAConstants
import com.eldetec.main.constants.AppConstants
import com.eldetec.main.database.DBManager
import com.eldetec.main.database.PreferenceManager
import com.eldetec.main.models.requests.ReservationDetails
import com.eldetec.main.models.requests.ReservationOptionsRequest
import com.eldetec.main.models.responses.Customer
import com.eldetec.main.models.responses.ReservationOptionsResponse
import com.eldetec.main.models.responses.ResponseInfo
import com.eldetec.main.models.responses.locations.LocationDetails
import com.eldetec.main.models.responses.locations.LocationSearchResponse
import com.eldetec.main.models.responses.vehicles.Vehicle
import com.eldetec.main.network.IRequestListener
import com.eldetec.main.network.services.LocationSearchService
import com.eldetec.main.network.services.ReservationOptionsService
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.interfaces.IBaseView
import com.eldetec.main.views.models.LocationData
import com.eldetec.main.views.models.ReservationData
import com.lorviren.androidapp.R

/**
 * Acts as its own click listener and request listener, so both network replies come back through
 * onSuccessResponse and are told apart by response type.
 */
class WalkUpConfirmVehiclePresenter(baseView: IBaseView) : BaseConfirmVehiclePresenter(baseView), View.OnClickListener, IRequestListener {

    private var mWalkUpRentalActivity: WalkUpRentalActivity? = null
    private var mReservationData: ReservationData? = null
    /**
     * Restored from the bundle under "vehicle_data"; supplies the rate code and vehicle class code
     * for the options request and the vehicle for the details dialog.
     */
    private var vehicleSelected: Vehicle? = null
    /**
     * Held only so onCancelRequest can stop the options request; the location search is not
     * stored.
     */
    private var reservationOptionsService: ReservationOptionsService? = null

    override fun onCreate(activity: BaseActivity?, savedInstanceState: Bundle?, mBaseView: View?) {
        super.onCreate(activity, savedInstanceState, mBaseView)
        // The host must be a WalkUpRentalActivity, or this cast throws.
        mWalkUpRentalActivity = activity as WalkUpRentalActivity
        // Everything below runs only when a saved bundle is passed; with a null bundle no vehicle,
        // reservation data or click listener is set here.
        savedInstanceState?.let {
            vehicleSelected = it.getParcelable("vehicle_data")
            isSecureLot = it.getBoolean("secureLoc")
            mReservationData = ReservationData.getInstance()
            mReservationData?.vehicle = vehicleSelected
            setVehicleObject(vehicleSelected)
            setVehicleFields(isSecureLot)
            // Runs last because it reads mVehicle and the ReservationData fetched just above.
            initWalkUpViews()
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume so the title is restored when this screen comes back into view.
        mWalkUpRentalActivity?.setToolbarTitle(AppUtil.getAppResources().getString(R.string.txt_confirm_car_sel))
    }

    private fun initWalkUpViews() {
        rlDailyRate.visibility = View.VISIBLE
        mMoreDetails.visibility = View.VISIBLE

        // When a pickup location exists, its secure-lot flag replaces the one restored from the
        // bundle. If that flag is missing, the restored value is kept.
        mReservationData?.pickUpLocation?.let {
            isSecureLot = it.supportedServices?.isSecureLot ?: isSecureLot
            var lAddress = it.address
            mLocationName.text = UIUtil.getAddressSingleLine(lAddress)
            rlLocationDetails.visibility = View.VISIBLE
            mIVLocationInfo.setOnClickListener { callLocationDetails() }
        } ?: run {
            rlLocationDetails.visibility = View.GONE
        }

        mMoreDetails.setOnClickListener(this)
        mBtnConfirm.setText(R.string.txt_btn_continue)
        mBtnConfirm.setOnClickListener(this)

        // A null amount leaves the daily rate text as it was; otherwise it is formatted with the
        // reservation's currency code.
        mVehicle.basicDetails.amount?.let {
            mDailyAmount.text = UIUtil.setPriceUnit(mReservationData?.currencyCode, it.toString())
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_more_details -> {
                trackGA(GAConstants.ACTION_DATA_WALKUP_SELECT_VEHICLE_DETAILS, null)
                showCarDetailsView()
            }
            R.id.btn_confirm -> {
                trackGA(GAConstants.ACTION_DATA_WALKUP_SELECT_VEHICLE_CONFIRM, null)
                callRateOptionService()
            }
        }
    }

    /**
     * The progress call here passes no cancel listener, unlike the options request, so this search
     * cannot be cancelled through onCancelRequest.
     */
    private fun callLocationDetails() {
        iConfirmVehicleView?.showProgress(true)
        var locationRequest = LocationData()
        locationRequest.code = mReservationData?.pickUpLocation?.code
        locationRequest.vehicleType = null
        startRequest(LocationSearchService(locationRequest, 0, this))
    }

    private fun callRateOptionService() {
        iConfirmVehicleView?.showProgress(true, this)
        // Customer data is read from local storage, and personal and loyalty details are accessed
        // without null checks.
        var currentCustomer: Customer = DBManager.getCustomer()
        setAWD(currentCustomer)
        mReservationData?.age = currentCustomer.personalDetails.age.toString()
        mReservationData?.lastName = currentCustomer.personalDetails.lastName
        // Maps the loyalty eligibility boolean to "Y" or "N", e.g. eligible gives "Y".
        mReservationData?.loyaltyIndicator = if (currentCustomer.loyaltyDetails.eligibleForLoyalty) "Y" else "N"
        mReservationData?.countryCodeOfResidence = currentCustomer.personalDetails.countryCodeOfResidence
        mReservationData?.rateCode = vehicleSelected?.basicDetails?.rateCode
        mReservationData?.isUsingPrepay = false
        // Every reservation field is written before ReservationDetails is built from the object,
        // so the request sees the current customer and vehicle values.
        val walkUpRequestData = ReservationDetails(mReservationData, 0, false).apply {
            isWalkUp = true
            vehicleClassCode = vehicleSelected?.basicDetails?.vehicleClassCode
            isApplyProfilePreferences = true
        }

        val request = ReservationOptionsRequest(walkUpRequestData)
        // The service is stored in the same expression so a cancel from the progress dialog can
        // reach it.
        startRequestWithCaptcha(ReservationOptionsService(request, this).also { reservationOptionsService = it })
    }

    /**
     * Overwrites the discount coupon only with a non-empty code; otherwise any earlier
     * discountCouponCode stays.
     */
    private fun setAWD(currentCustomer: Customer) {
        val awd: String? = getCustomerAwd(currentCustomer)
        if (!TextUtils.isEmpty(awd)) {
            mReservationData?.discountCouponCode = awd
        }
    }

    private fun getCustomerAwd(currentCustomer: Customer): String? {
        var awd: String? = null
        // Only the first discount code is checked: if it is not primary, the stored
        // mobile-exclusive code is used even when a later code is primary.
        if (currentCustomer.enhancedElements != null && !UIUtil.isEmptyList(currentCustomer.enhancedElements.discountCodes)
                && currentCustomer.enhancedElements.discountCodes[0].isPrimary) {
            val discountCode = currentCustomer.enhancedElements.discountCodes[0]
            awd = discountCode?.discountCode
        } else if (!TextUtils.isEmpty(PreferenceManager.getString("mobileexclusiveawd"))) {
            awd = PreferenceManager.getString("mobileexclusiveawd")
        }
        // Null when there is no primary first code and the preference is empty.
        return awd
    }

    private fun showCarDetailsView() {
        val bundle = Bundle()
        bundle.putParcelable("vehicle_data", vehicleSelected)
        bundle.putBoolean(AppConstants.IS_WALK_UP_FLOW, true)
        var carDetails = MyCarMoreDetailActivity.newInstance(bundle)
        // Shown as a dialog tagged with the class's simple name, with the walk-up flag set so the
        // details screen can tell which flow opened it.
        carDetails.show(baseActivity.supportFragmentManager, MyCarMoreDetailActivity::class.java.simpleName)
    }

    override fun onCancelRequest() {
        reservationOptionsService?.cancelService()
    }

    /**
     * Progress is dismissed for both the options reply and the location reply before branching on
     * type.
     */
    override fun onSuccessResponse(successResponse: Any?) {
        iConfirmVehicleView?.dismissProgress()

        if (successResponse is ReservationOptionsResponse) {
            // Stored before any fragment loads so the next screen can read the options from
            // ReservationData.
            mReservationData!!.reservationOptionsResponse = successResponse
            var productsList = mReservationData?.reservationOptionsResponse?.productsList
            val coveragesDetails = mReservationData?.reservationOptionsResponse?.coveragesDetails
            val isProtectionPackageExistInProductsList = UIUtil.isProtectionCoveragesExist(productsList, coveragesDetails, "product_list")
            val isProtectionPackageExistInCoveragesDetailList = UIUtil.isProtectionCoveragesExist(productsList, coveragesDetails, "coverages_details")

            // Priority order: protection in the products list opens add-ons; otherwise protection
            // in coverages details opens coverages; with neither, payment options open directly.
            // Each skipped step is tracked as a failure.
            if (isProtectionPackageExistInProductsList) {
                trackGA(GAConstants.ACTION_SUCCESS_WALKUP_DISPLAY_ADDONS, null)
                mWalkUpRentalActivity?.loadFragment(WalkUpAddOnFragment(), null)
            } else {
                if (isProtectionPackageExistInCoveragesDetailList) {
                    trackGA(GAConstants.ACTION_FAIL_WALKUP_DISPLAY_ADDONS, null)
                    trackGA(GAConstants.ACTION_SUCCESS_WALKUP_DISPLAY_COVERAGES, null)
                    mWalkUpRentalActivity?.loadFragment(WalkUpCoveragesFragment(), null)
                } else {
                    mWalkUpRentalActivity?.loadFragment(WalkUpRentalPaymentOptionsFragment(), null)
                    trackGA(GAConstants.ACTION_FAIL_WALKUP_DISPLAY_ADDONS, null)
                    trackGA(GAConstants.ACTION_FAIL_WALKUP_DISPLAY_COVERAGES, null)
                    trackGA(GAConstants.ACTION_SUCCESS_WALKUP_DISPLAY_PAYMENTMETHOD, null)
                }
            }

            // Both preferences are written only when IMS is reported down; a status that is not
            // down leaves earlier stored values untouched.
            if (mReservationData?.reservationOptionsResponse?.imsStatus != null) {
                if (mReservationData?.reservationOptionsResponse?.imsStatus?.isImsDown!!) {
                    PreferenceManager.putBoolean("isIMSStatus", mReservationData?.reservationOptionsResponse?.imsStatus?.isImsDown!!)
                    PreferenceManager.putObject("imsStatus", mReservationData?.reservationOptionsResponse?.imsStatus!!)
                }
            }
        } else if (successResponse is LocationSearchResponse) {
            // A reply without location details opens nothing, although progress is already
            // dismissed.
            successResponse.locationDetails?.let {
                loadDetailScreen(it)
            }

        }
    }

    override fun onErrorResponse(errorResponse: Any?) {
        super.onErrorResponse(errorResponse)
        // After the base handling, every error is tracked as the add-ons display failure,
        // whichever request failed.
        trackGA(GAConstants.ACTION_FAIL_WALKUP_DISPLAY_ADDONS, errorResponse as ResponseInfo)
    }

    private fun loadDetailScreen(lLocationDetails: LocationDetails) {
        val bundle = Bundle()
        bundle.putParcelable("location_details", lLocationDetails)
        bundle.putBoolean("isFromWalkRentalActivity", true)
        iConfirmVehicleView?.loadLocationDetails(bundle)
    }

    fun trackGA(action: String, errorResponse: ResponseInfo?) {
        // Keys are analytics custom dimension indexes
        var map = SparseArray<String>()
        // The vehicle class comes from the vehicle put on ReservationData in onCreate. With a null
        // errorResponse, the error code and message entries are stored as null.
        map.put(96, mReservationData?.vehicle?.basicDetails?.vehicleClassCode)
        map.put(29, errorResponse?.errorCode?.toString())
        map.put(49, errorResponse?.errorMessage)
        WalkUpRentalActivity.Companion.trackConfirmEventOnGA(action, map)
    }
}
