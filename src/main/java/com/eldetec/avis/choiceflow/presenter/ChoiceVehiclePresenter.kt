/*
 * Drives a vehicle-choice screen. It fills a RecyclerView with vehicles taken from the launch
 * arguments or from a ready-line request. The chosen vehicle then goes either to an early-checkout
 * request or to an exchange/upgrade confirmation, and the isPickUpEarly flag picks which. Replies
 * arrive through onSuccessResponse, onErrorResponse and onFailureResponse, which branch on the
 * reply's type or on the failing service's simple class name to update the list, the error panel,
 * the dialogs and the analytics events. Location fixes fill mUserLatLong, which is copied into the
 * request coordinates; a refresh asked for before a fix exists is held in mIsRefreshClicked until
 * onReceiveUserLocation fires. onCreate must run first, because it stores the activity and root
 * view that the other methods dereference and reads the bundle flags that choose request types and
 * tracking labels.
 */
package com.eldetec.avis.choiceflow.presenter

import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.eldetec.avis.choiceflow.adapters.ChoiceVehicleAdapter
import com.eldetec.avis.choiceflow.interfaces.IChoiceVehicleView
import com.eldetec.avis.presenter.BaseFragmentPresenter
import com.eldetec.avis.views.activities.BaseActivity
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.models.ReadyLineResponseInfo
import com.eldetec.main.models.requests.CarRentalDetail
import com.eldetec.main.models.requests.ReadyLineRequest
import com.eldetec.main.models.requests.RentalRequest
import com.eldetec.main.models.requests.RentalRequestData
import com.eldetec.main.models.responses.RentalDetailsResponse
import com.eldetec.main.models.responses.ResponseInfo
import com.eldetec.main.models.responses.rentals.RentalData
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse
import com.eldetec.main.models.responses.vehicles.Vehicle
import com.eldetec.main.network.IRequestListener
import com.eldetec.main.network.services.ConfirmExchangeUpgradeService
import com.eldetec.main.network.services.EarlyCheckoutService
import com.eldetec.main.network.services.ReadyLineService
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.LocationUtil
import com.eldetec.main.utils.LogUtil
import com.eldetec.main.utils.PermissionUtil
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.dialogs.CustomAlertDialog
import com.eldetec.main.views.interfaces.ILocationReceiver
import com.eldetec.main.views.interfaces.OnCancelPermission
import com.eldetec.main.views.models.DialogData
import com.eldetec.main.views.models.ReservationData
import com.eldetec.main.views.widgets.CustomTextView
import com.lorviren.androidapp.R
import com.google.android.gms.maps.model.LatLng

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import javax.net.ssl.SSLProtocolException

/**
 * Presenter that takes three kinds of callback: location callbacks as ILocationReceiver, network
 * replies as IRequestListener, and a declined permission rationale as OnCancelPermission.
 */
class ChoiceVehiclePresenter(baseView: IChoiceVehicleView, arguments: Bundle?) : BaseFragmentPresenter(baseView), ILocationReceiver, IRequestListener, OnCancelPermission {

    /**
     * Launch arguments, read only in checkForIntentData and getVehicleData.
     */
    private var mBundle: Bundle? = arguments

    private var mBaseActivity: BaseActivity? = null

    private var mBaseView: View? = null

    private var viewScroll: NestedScrollView? = null

    /**
     * Vehicle last passed to callEarlyCheckoutService; the success, error and tracking code reads
     * its checkoutFees to choose Upgrade or Exchange labels, so it is null until the user picks a
     * vehicle.
     */
    private var vehicle: Vehicle? = null

    private var mFindVehicleList: RecyclerView? = null

    private var mChoiceVehicleAdapter: ChoiceVehicleAdapter? = null

    private var mReservationData: ReservationData? = null

    private var mUserLatLong: LatLng? = null

    private var tvRefreshCar: TextView? = null

    private var tvRefreshCarList: CustomTextView? = null

    private var tvReadyLineErrorMsg: CustomTextView? = null

    private var llReadyLine: LinearLayout? = null

    /**
     * Set when a refresh could not run for lack of a location fix; the next onReceiveUserLocation
     * clears it and sends the ready-line request.
     */
    private var mIsRefreshClicked: Boolean = false

    private var mRentalData: RentalData? = null

    /**
     * Request details parcelled in the launch arguments; callReadyLineService writes the user's
     * coordinates into it, and it supplies the confirmation, rental agreement and location numbers
     * for the later requests and tracking.
     */
    private var readyLineRequest: CarRentalDetail? = null

    private var readyLineResponseInfo: ReadyLineResponseInfo? = null

    /**
     * On the early-pickup path this comes from the ready-line response; otherwise it comes from
     * the bundle's "currencyCode" and responses never change it.
     */
    private var mCurrencyCode: String? = null

    /**
     * Stored from callEarlyCheckoutService and reported in tracking together with the vehicle's
     * five-star rating check.
     */
    private var isShowSafetyPrompt: Boolean = false

    /**
     * Becomes true on the first downward scroll after an upward scroll or after setAdapter, so the
     * refresh button is shown once per downward run.
     */
    private var mHasReachedBottomOnce = false

    private var mIsSecureLot = false

    private var mIsFromNotification = false

    private var mIChoiceVehicleView: IChoiceVehicleView? = baseView

    /**
     * Created with no Looper argument, so it posts the GPS timeout to the looper of the thread
     * that builds the presenter.
     */
    private val timeOutHandler = Handler()

    private var timeOutRunnable: Runnable? = null

    private var tvUpgradePriceHeading: CustomTextView? = null

    /**
     * Class code from the bundle's "reservationCarClass", sent as a tracking dimension.
     */
    private var mVehicleClassCode = ""

    /**
     * True selects the early-checkout request and "pickUp" ready-line type; false selects the
     * exchange/upgrade request and "changeCar".
     */
    private var mIsPickUpEarly = true

    /**
     * Keeps the last ready-line service started, replaced on every callReadyLineService.
     */
    private var confirmRentalService: ReadyLineService? = null

    /**
     * super.onCreate runs before anything else, and the activity and view are stored before
     * initViews because that method and everything it calls dereference mBaseActivity.
     */
    override fun onCreate(baseActivity: BaseActivity?, savedInstanceState: Bundle?, baseView: View?) {
        super.onCreate(baseActivity, savedInstanceState, baseView)
        mBaseActivity = baseActivity
        mBaseView = baseView
        mReservationData = ReservationData.getInstance()
        GATracker.getInstance().trackScreen("Choose Car")
        initViews(baseView)
    }


    /**
     * Views are looked up and listeners attached before checkForIntentData, because that step may
     * call setAdapter, which needs the RecyclerView and scroll view.
     */
    private fun initViews(view: View?) {
        mBaseActivity!!.setToolbarTitle(AppUtil.getAppResources().getString(R.string.txt_choose_your_vehicle))

        tvRefreshCar = findView(view, R.id.tv_refresh_car) as TextView?
        tvRefreshCarList = findView(view, R.id.tv_refresh_car_list) as CustomTextView?
        mFindVehicleList = findView(view, R.id.available_car_rv) as RecyclerView?
        viewScroll = findView(view, R.id.view_nested_scroll) as NestedScrollView?
        tvReadyLineErrorMsg = findView(view, R.id.tv_ready_line_error_msg) as CustomTextView?
        llReadyLine = findView(view, R.id.ll_ready_line) as LinearLayout?
        tvUpgradePriceHeading = findView(view, R.id.tv_upgrade_price_heading) as CustomTextView?
        initListener()

        checkForIntentData()
    }

    /**
     * Both refresh controls lead to the same location check, so the one in the list and the one in
     * the error panel behave alike.
     */
    private fun initListener() {
        tvRefreshCar?.setOnClickListener {
            checkForGPSAndRefresh()
        }

        tvRefreshCarList?.setOnClickListener{
            checkForGPSAndRefresh()
        }

        // Example: scrolling from 0 to 50 shows tvRefreshCar and sets the flag; 50 to 30 hides it
        // and clears the flag; 30 to 60 shows it again. Equal positions change nothing.
        viewScroll!!.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (scrollY > oldScrollY) {
                if (!mHasReachedBottomOnce) {
                    mHasReachedBottomOnce = true
                    tvRefreshCar?.visibility = View.VISIBLE
                }
            }
            if (scrollY < oldScrollY) {
                mHasReachedBottomOnce = false
                tvRefreshCar?.visibility = View.GONE
            }
        })
    }

    /**
     * Runs only when the network is available; otherwise it returns without showing progress or
     * sending anything.
     */
    fun callReadyLineService() {
        if (mBaseActivity!!.isNetworkAvailable()) {
            mIChoiceVehicleView?.showProgress(true, this)
            val readyLineService = ReadyLineRequest()
            val type = if (mIsPickUpEarly) {
                "pickUp"
            } else
                "changeCar"
            // Coordinates are written only when a fix exists, so without one the request keeps
            // whatever latitude and longitude it carried; if readyLineRequest is null the safe
            // calls skip the writes.
            mUserLatLong?.let {
                readyLineRequest?.latitude = it.latitude
                readyLineRequest?.longitude = it.longitude
            }
            readyLineService.rentalDetails = readyLineRequest

            confirmRentalService = ReadyLineService(this, readyLineService, type)
            startRequest(confirmRentalService)
        }
    }

    /**
     * Chooses the handler by the runtime type of the reply; null or any other type gets nothing
     * beyond super and the dismissed progress.
     */
    override fun onSuccessResponse(successResponse: Any?) {
        super.onSuccessResponse(successResponse)

        mIChoiceVehicleView?.dismissProgress()

        if (successResponse != null) {
            if (successResponse is ReadyLineResponseInfo) {
                handleReadyLineResponse(successResponse)

            } else if (successResponse is RentalDetailsResponse) {
                handleRentalDetailsResponse(successResponse)
            }
        }
    }

    /**
     * Does nothing when the reply carries no rental data. Otherwise it stores the rental, closes
     * the choice dialog, tracks the result, opens the rental dashboard with "confirmchoiceflow"
     * set and reloads the reservation and rental lists.
     */
    private fun handleRentalDetailsResponse(successResponse:RentalDetailsResponse) {
        mRentalData = successResponse.rentalData
        if(mRentalData != null){

            RetrieveCurrentRentalsResponse.setRentalData(mRentalData)

            mChoiceVehicleAdapter?.dismissChoiceDialog()

            // Example: early pickup with checkoutFees.isCarUpgrade true gives
            // "Success_EarlyCheckout_Upgrade"; the exchange path with null checkoutFees gives
            // "Success_Checkout_Exchange".
            val paramValue = if(vehicle?.checkoutFees != null && vehicle?.checkoutFees?.isCarUpgrade!!){
                if(mIsPickUpEarly){
                    "Success_EarlyCheckout_Upgrade"
                }else{
                    "Success_Checkout_Upgrade"
                }
            }else{
                if(mIsPickUpEarly){
                    "Success_EarlyCheckout_Exchange"
                }else{
                    "Success_Checkout_Exchange"
                }
            }

            // The discount-code event is sent only on the early-pickup path and only when the
            // details hold a non-empty discount code.
            if(mIsPickUpEarly && mRentalData?.details != null){
                if(!TextUtils.isEmpty(mRentalData?.details?.discountCode)){
                    mBaseActivity?.trackActiveRentalEvent(mRentalData?.details?.discountCode)
                }
            }

            trackGA(paramValue,null)

            val bundle = Bundle()
            bundle.putBoolean("confirmchoiceflow", true)
            mIChoiceVehicleView?.loadRentalDashBoard(bundle)

            retrieveReservationList()
            retrieveRentalsList()
        }

    }

    /**
     * A reply with a null vehicle list changes nothing on screen. Otherwise it swaps the error
     * panel for the list and rebuilds the adapter.
     */
    private fun handleReadyLineResponse(successResponse:ReadyLineResponseInfo) {
        if (successResponse.readyLineVehiclesList != null) {
            mFindVehicleList?.visibility = View.VISIBLE
            tvRefreshCar?.visibility = View.VISIBLE
            llReadyLine?.visibility = View.GONE
            tvReadyLineErrorMsg?.visibility = View.GONE
            tvRefreshCarList?.visibility = View.GONE

            if (mIsPickUpEarly) {
                // The elvis gives an empty string when the reply has no currency, so the !! below
                // holds on this path; on the exchange path the value from the bundle is kept.
                mCurrencyCode = successResponse.currencyCode ?: ""
            }

            readyLineResponseInfo = successResponse
            setAdapter(successResponse, mCurrencyCode!!)

            trackGAPickUpEarly("Success_EarlyCheckout_ReadylineView", null, null, successResponse)

        }
    }


    /**
     * Each call builds a new adapter and replaces the old one. The flag reset, hidden refresh
     * button and scroll to the top make the next downward scroll show the refresh button again.
     */
    fun setAdapter(readyLineResponseInfo: ReadyLineResponseInfo, mCurrencyCode: String) {
        mHasReachedBottomOnce = false

        mChoiceVehicleAdapter = ChoiceVehicleAdapter(mBaseActivity, readyLineResponseInfo, mIsSecureLot, mIChoiceVehicleView!!, mCurrencyCode, readyLineRequest, mIsFromNotification, mIsPickUpEarly)
        mFindVehicleList?.let {
            it.adapter = mChoiceVehicleAdapter
            it.layoutManager = LinearLayoutManager(context)
        }
        tvRefreshCar?.visibility = View.GONE
        viewScroll?.scrollTo(0,0)
    }

    /**
     * Treats every error reply as a ResponseInfo and picks the branch by comparing serviceName,
     * ignoring case, with each service's simple class name; an empty name goes to super, and any
     * other name only dismisses the progress.
     */
    override fun onErrorResponse(errorResponse: Any?) {
        mIChoiceVehicleView?.dismissProgress()
        val responseInfo = errorResponse as ResponseInfo
        val serviceName = responseInfo.serviceName
        if (!TextUtils.isEmpty(serviceName)) {
            // Ready-line failure: hides the list and shows the error panel with its refresh link;
            // the message is picked by exact errorType match, and any other type shows the server
            // message with the customer-care number.
            if (serviceName.equals(ReadyLineService::class.java.simpleName, true)) {
                mFindVehicleList?.visibility = View.GONE
                tvUpgradePriceHeading?.visibility = View.GONE
                tvRefreshCar?.visibility = View.GONE
                llReadyLine?.visibility = View.VISIBLE
                tvReadyLineErrorMsg?.visibility = View.VISIBLE
                tvRefreshCarList?.visibility = View.VISIBLE

                if(responseInfo.errorType == "NO_CARS_AVAILABLE"){
                    tvReadyLineErrorMsg?.text = mBaseActivity?.resources?.getString(R.string.txt_no_car_available)
                } else if(responseInfo.errorType == "NOT_ELIGIBLE_FOR_EXCHANGE"){
                    tvReadyLineErrorMsg?.text = mBaseActivity?.resources?.getString(R.string.txt_exchange_notavailable)
                } else if(responseInfo.errorType == "CHANGE_VEHICLE_ATTEMPTS_EXCEEDED"){
                    tvReadyLineErrorMsg?.text = mBaseActivity?.resources?.getString(R.string.txt_exchange_attempt_exceeded)
                } else{
                    tvReadyLineErrorMsg?.text = mBaseActivity?.getMessageWithCustomerCareNumber(responseInfo.errorMessage)
                }

                // This label check ignores case, unlike the message choice above it; the event
                // carries the error code and message but no response data.
                if(responseInfo.errorType != null && responseInfo.errorType.equals("NO_CARS_AVAILABLE", true)){
                    trackGAPickUpEarly("Fail_EarlyCheckout_ReadylineView_NoCarsAvailable", "${responseInfo.errorCode}", responseInfo.errorMessage, null)
                }else{
                    trackGAPickUpEarly("Fail_EarlyCheckout_ReadylineView", "${responseInfo.errorCode}", responseInfo.errorMessage, null)
                }

            }
            else if (serviceName.equals(EarlyCheckoutService::class.java.simpleName, true) ) {
                llReadyLine?.visibility = View.GONE
                tvReadyLineErrorMsg?.visibility = View.GONE
                tvRefreshCarList?.visibility = View.GONE
                showConfirmErrorDialog(responseInfo)

                // Without checkout fees the failure is tracked as an upgrade
                if(vehicle?.checkoutFees != null && !vehicle?.checkoutFees?.isCarUpgrade!!){
                    trackGA("Fail_EarlyCheckout_Exchange", responseInfo)
                }else{
                    trackGA("Fail_EarlyCheckout_Upgrade", responseInfo)
                }


            }
            else if (serviceName.equals(ConfirmExchangeUpgradeService::class.java.simpleName, true) ) {
                llReadyLine?.visibility = View.GONE
                tvReadyLineErrorMsg?.visibility = View.GONE
                tvRefreshCarList?.visibility = View.GONE
                showConfirmErrorDialog(responseInfo)

                // Here null checkoutFees gives the Exchange label, the reverse of the
                // early-checkout branch above.
                val paramValue = if(vehicle?.checkoutFees != null && vehicle?.checkoutFees?.isCarUpgrade!!){
                    "Fail_Checkout_Upgrade"
                }else{
                    "Fail_Checkout_Exchange"
                }

                trackGA(paramValue, responseInfo)
            }
        } else {
            super.onErrorResponse(errorResponse)
        }
    }

    /**
     * When the choice dialog is open, the failure goes to super and the list stays. Otherwise the
     * error panel replaces the list. The checks run in order: timeouts first, then SSL or unknown
     * host, then AppUtil.checkConnectionException, and anything else shows the server-failure
     * text.
     */
    override fun onFailureResponse(failure: Throwable?) {
        mIChoiceVehicleView?.dismissProgress()
        if (!isChoiceDialog()) {

            mFindVehicleList?.visibility = View.GONE
            tvUpgradePriceHeading?.visibility = View.GONE
            tvRefreshCar?.visibility = View.GONE
            llReadyLine?.visibility = View.VISIBLE
            tvReadyLineErrorMsg?.visibility = View.VISIBLE
            tvRefreshCarList?.visibility = View.VISIBLE


            if (failure is SocketTimeoutException || failure is TimeoutException) {
                tvReadyLineErrorMsg?.text = mBaseActivity?.getMessageWithCustomerCareNumber(AppUtil.getAppResources().getString(R.string.msg_generic_issue))

            } else if (failure is SSLProtocolException || failure is UnknownHostException) {
                tvReadyLineErrorMsg?.text = mBaseActivity?.getMessageWithCustomerCareNumber(AppUtil.getAppResources().getString(R.string.msg_network_issue))

            } else if (AppUtil.checkConnectionException(failure)) {
                tvReadyLineErrorMsg?.text = mBaseActivity?.getMessageWithCustomerCareNumber(AppUtil.getAppResources().getString(R.string.msg_connection_exception_issue))
            } else {
                tvReadyLineErrorMsg?.text = mBaseActivity?.getMessageWithCustomerCareNumber(AppUtil.getAppResources().getString(R.string.msg_failure_from_server))
            }

        } else {
            super.onFailureResponse(failure)
        }

    }

    /**
     * Dialog that cannot be cancelled, with one OK button. For errorType "CAR_NOT_AVAILABLE" (any
     * case), pressing OK while the choice dialog is still open closes it and asks for a fresh
     * ready-line list, so the user picks from current vehicles.
     */
    private fun showConfirmErrorDialog(responseInfo: ResponseInfo) {
        val dialogData = DialogData()
        dialogData.isCancelable = false
        dialogData.message = mBaseActivity?.getMessageWithCustomerCareNumber(responseInfo.errorMessage)
        dialogData.positiveBtnText = AppUtil.getAppResources().getString(R.string.txt_btn_ok)
        dialogData.positiveBtnClick = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            if (responseInfo.errorType != null && responseInfo.errorType.equals("CAR_NOT_AVAILABLE", true)) {
                if (isChoiceDialog()) {
                    mChoiceVehicleAdapter?.dismissChoiceDialog()
                    callReadyLineService()
                }
            }
        }
        UIUtil.showAlertDialog(mBaseActivity, dialogData)
    }

    /**
     * Needs onCreate to have run, since it dereferences the stored activity.
     */
    override fun getContext(): Context {
        return mBaseActivity!!
    }

    /**
     * The check runs when the 15000 ms delay ends, not when the timer starts, so a fix that
     * arrives within 15 seconds only produces the log line. onReceiveUserLocation dismisses the
     * progress in that case.
     */
    fun startTimerForGPS() {
        mIChoiceVehicleView?.showProgress(true)
        // Shows the location error if no location arrives within the timeout
        timeOutRunnable = Runnable {
            LogUtil.d("TAG", "GPS Time out")
            if (mUserLatLong == null) {
                showGpsErrorDialog()
                mIChoiceVehicleView?.dismissProgress()
            }
        }

        timeOutHandler.postDelayed(timeOutRunnable!!, 15000L)
    }

    /**
     * Cancels the pending GPS timeout; it needs startTimerForGPS to have set the runnable first.
     */
    fun removeCallbacks() {
        timeOutHandler.removeCallbacks(timeOutRunnable!!)
    }

    /**
     * Dialog that can be cancelled, showing only a title and an OK button that closes it.
     */
    private fun showGpsErrorDialog() {
        val dialogData = DialogData()
        dialogData.isCancelable = true
        dialogData.title = AppUtil.getAppResources().getString(R.string.txt_customer_loc_error)
        dialogData.positiveBtnText = AppUtil.getAppResources().getString(R.string.txt_btn_ok)
        dialogData.positiveBtnClick = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
        }

        val dialog = CustomAlertDialog()
        dialog.setCustomAlertDialog(dialogData)
        dialog.show(mBaseActivity?.supportFragmentManager!!, "TAG")
    }

    /**
     * Reads the launch flags, with defaults false, false, "" and true. When opened from a
     * notification no list is loaded from the bundle: the ready-line panel is shown without
     * message or refresh link, and the list is fetched once onReceiveUserLocation delivers a fix.
     */
    private fun checkForIntentData() {
        mIsFromNotification = mBundle?.getBoolean("isFromNotification", false)!!
        readyLineRequest = mBundle?.getParcelable("readyLineServiceRequest")
        mIsSecureLot = mBundle?.getBoolean("isSecureLot", false)!!
        mVehicleClassCode = mBundle?.getString("reservationCarClass", "")!!
        mIsPickUpEarly = mBundle?.getBoolean("isPickUpEarly", true)!!

        if (!mIsPickUpEarly) {
            mCurrencyCode = mBundle?.getString("currencyCode", "")!!
        }

        if (!mIsFromNotification) {
            getVehicleData()
        } else {
            llReadyLine?.visibility = View.VISIBLE
            tvReadyLineErrorMsg?.visibility = View.GONE
            tvRefreshCarList?.visibility = View.GONE
        }
    }

    /**
     * Needs a "vehicleList" parcel in the bundle; its currency is used only on the early-pickup
     * path, and a null currency becomes an empty string for the adapter.
     */
    private fun getVehicleData() {
        readyLineResponseInfo = mBundle?.getParcelable<ReadyLineResponseInfo>("vehicleList")!!

        if (mIsPickUpEarly){
            mCurrencyCode = readyLineResponseInfo?.currencyCode
        }
        setAdapter(readyLineResponseInfo!!, mCurrencyCode ?: "")
    }

    /**
     * Every fix replaces the stored coordinates. A request goes out only from a notification
     * launch or after a held refresh; the refresh flag is cleared, so one tap gives one request,
     * while a notification launch requests on every fix.
     */
    override fun onReceiveUserLocation(location: Location) {
        mIChoiceVehicleView?.dismissProgress()

        mUserLatLong = LatLng(location.latitude, location.longitude)

        if (mIsFromNotification || mIsRefreshClicked) {
            mIsRefreshClicked = false
            callReadyLineService()
        }
    }

    /**
     * Removes the pending timeout first, so the timer cannot show a second location error dialog
     * after this one.
     */
    override fun onConnectionFailed() {
        timeOutRunnable?.let { timeOutHandler.removeCallbacks(it) }
        mIChoiceVehicleView?.dismissProgress()
        showGpsErrorDialog()
    }

    override fun onConnectionSuspended() {
        LogUtil.e("", "gps onConnectionSuspended")
    }

    /**
     * Cancellation callback for the progress shown with this presenter as listener; it cancels the
     * request in flight through the base presenter.
     */
    override fun onCancelRequest() {
        cancelRequest()
    }

    /**
     * Declining the permission rationale leaves the screen through the activity's back handling.
     */
    override fun OnCancel() {
        mBaseActivity?.onBackPressed()
    }


    /**
     * With Play Services and permission present: GPS on and a fix known sends the request at once;
     * GPS on and no fix does nothing; GPS off sets mIsRefreshClicked so the next fix sends it.
     * Without permission the activity asks for it and nothing is held.
     */
    fun checkForGPSAndRefresh() {
        if (LocationUtil.checkPlayServices(mBaseActivity) && LocationUtil.checkLocationPermission(mBaseActivity)) {
            val isLocationEnabled = mIChoiceVehicleView?.checkGPS(isShowDialog = true)
            if (isLocationEnabled!!) {
                if (mUserLatLong != null) {
                    callReadyLineService()
                }
            } else {
                if (!LocationUtil.checkLocationPermission(mBaseActivity)) {
                    mIsRefreshClicked = true
                    showSettings()
                } else {
                    mIsRefreshClicked = true
                }
            }
        } else {
            mBaseActivity?.askForLocationPermission(null)
        }
    }

    /**
     * Shows the rationale prompt when the system says a rationale is due; otherwise it sends the
     * user to the app settings with its own message.
     */
    private fun showSettings() {
        if (LocationUtil.shouldShowPermissionRationale(mBaseActivity)) {
            PermissionUtil.askPermissionWithRationale(mBaseActivity, AppUtil.getAppResources().getString(R.string.permission_rationale_allow), "android.permission.ACCESS_FINE_LOCATION", 123, this)
        } else {
            PermissionUtil.openSettings(mBaseActivity, AppUtil.getAppResources().getString(R.string.permission_rationale_settings), null)
        }
    }

    /**
     * Stores the vehicle and prompt flag before anything else, because the success, error and
     * tracking code reads them later. The fee event fires only for a non-upgrade with a non-empty
     * early-pickup charge, and only on the early-pickup path.
     */
    fun callEarlyCheckoutService(mVehicle: Vehicle, mIsShowSafetyPrompt: Boolean) {
        this.vehicle = mVehicle
        this.isShowSafetyPrompt = mIsShowSafetyPrompt
        if (mIsPickUpEarly) {
            if (mVehicle.checkoutFees != null && !mVehicle.checkoutFees.isCarUpgrade && !TextUtils.isEmpty(mVehicle.checkoutFees.earlyPickupCharge)) {
                trackGA("Data_Confirm_PickUpEarlyFee", null)
            }

            // No network means no request and no progress; the fee event above may still have been
            // sent.
            if (mBaseActivity!!.isNetworkAvailable()) {
                val requestData = RentalRequestData()
                requestData.confirmationNumber = readyLineRequest?.confirmationNumber

                if( mVehicle.basicDetails != null){
                    requestData.parkingSpace = mVehicle.basicDetails.parkingSpace
                }

                if(mVehicle.checkoutFees != null && mVehicle.checkoutFees.isCarUpgrade && mVehicle.checkoutFees.upgradeCharge != null){
                    // The upgrade charge goes into the request as a string and only when the
                    // vehicle is an upgrade with a charge.
                    requestData.upsellPrice = "${mVehicle.checkoutFees.upgradeCharge}"
                }

                val rentalRequest = RentalRequest(requestData)
                val service = EarlyCheckoutService(this, rentalRequest)
                mIChoiceVehicleView?.showProgress(true, this)
                startRequest(service)
            }
        } else {
            callExchangeUpgradeService(mVehicle)
        }
    }

    /**
     * Builds the confirmation from the rental agreement and pickup location of the launch request
     * and from the chosen vehicle's details; each block is skipped when that part of the vehicle
     * is null.
     */
    private fun callExchangeUpgradeService(vehicle: Vehicle) {

        if (mBaseActivity!!.isNetworkAvailable()) {
            val requestData = RentalRequestData()

            requestData.rentalAgreementNumber = readyLineRequest?.rentalAgreementNumber
            requestData.pickupLocationCode = readyLineRequest?.pickUpLocationCode

            if(vehicle.basicDetails != null){
                requestData.mva = vehicle.basicDetails.mvaNumber
                requestData.parkingSpace = vehicle.basicDetails.parkingSpace
            }

            if(vehicle.odometer != null){
                requestData.mileage = vehicle.odometer.startingMileage
            }

            if(vehicle.fuel != null){
                requestData.fuelAtPickup = vehicle.fuel.fuelReadingAtPickup
            }

            // additionalPerDay is set only for upgrades with a charge; exchanges leave it unset.
            if(vehicle.checkoutFees != null && vehicle.checkoutFees.isCarUpgrade && vehicle.checkoutFees.upgradeCharge != null){
                requestData.additionalPerDay = vehicle.checkoutFees.upgradeCharge
            }

            val rentalRequest = RentalRequest(requestData)
            val service = ConfirmExchangeUpgradeService(this, rentalRequest)

            mIChoiceVehicleView?.showProgress(true, this)
            startRequest(service)
        }
    }

    /**
     * Error dimensions are added only when a ResponseInfo is given; the string template turns a
     * null error code into "null".
     */
    private fun trackGA(eventAction: String, responseInfo: ResponseInfo?) {
        val customDimen: SparseArray<String> = SparseArray<String>()
        if (responseInfo != null) {
            customDimen.put(29, "${responseInfo.errorCode}")
            customDimen.put(49, responseInfo.errorMessage)
        }
        this.track(eventAction, customDimen)
    }

    /**
     * The reference number depends on the mode: early pickup sends the confirmation number in one
     * dimension slot, the exchange path sends the rental agreement number in another. The same
     * number is the event label.
     */
    private fun track(action: String, customDimen: SparseArray<String>) {
        val confirmationNumber =  if(mIsPickUpEarly) readyLineRequest?.confirmationNumber else readyLineRequest?.rentalAgreementNumber
        if(mIsPickUpEarly){
            customDimen.put(11, confirmationNumber)
        }else{
            customDimen.put(40, confirmationNumber)
        }
        customDimen.put(1, AppUtil.getMembershipId())
        customDimen.put(65, if (vehicle != null && vehicle!!.basicDetails != null) vehicle?.basicDetails?.mvaNumber else null)
        customDimen.put(6, readyLineRequest?.pickUpLocationCode)
        if(mIsPickUpEarly){
            customDimen.put(106, if(mIsFromNotification) "Push" else "UpcomingRes")
        }else{
            customDimen.put(106, "CarAssignment")
        }
        customDimen.put(70, "Choice")
        customDimen.put(104, mVehicleClassCode)

        // The upgrade charge wins over the early-pickup charge; example: upgradeCharge null and
        // earlyPickupCharge "15" stores "15".
        if ( vehicle?.checkoutFees != null &&  ( vehicle?.checkoutFees?.upgradeCharge != null ||  vehicle?.checkoutFees?.earlyPickupCharge != null)) {
            if (vehicle?.checkoutFees?.upgradeCharge != null)
                customDimen.put(39, "${vehicle?.checkoutFees?.upgradeCharge}")
            else
                customDimen.put(39, "${vehicle?.checkoutFees?.earlyPickupCharge}")
        }

        // Null checkoutFees counts as Exchange with price "0"; an upgrade reports its charge, as
        // "null" if it has none.
        if ( vehicle?.checkoutFees !=null &&  vehicle?.checkoutFees?.isCarUpgrade!!) {
            customDimen.put(81, "Upgrade")
            customDimen.put(103, "${vehicle?.checkoutFees?.upgradeCharge}")
        } else {
            customDimen.put(81, "Exchange")
            customDimen.put(103, "0")
        }
        customDimen.put(96,  vehicle?.basicDetails?.vehicleClassCode)
        customDimen.put(102,  vehicle?.features?.year)
        customDimen.put(28, if(vehicle != null && vehicle?.basicDetails != null) AppUtil.getGAFormattedString(vehicle?.basicDetails?.name) else null)
        customDimen.put(130, AppUtil.getSafetyRating(vehicle))
        // String templates turn a null flag into the text "null" rather than leaving the slot out.
        customDimen.put(131, "${(readyLineResponseInfo?.isSafetyEligible)}")
        customDimen.put(132, "${!AppUtil.isFiveStarRating(vehicle) && isShowSafetyPrompt}")

        GATracker.getInstance().trackEvent("Avis Now Events",
                action, confirmationNumber, 1, customDimen)

    }

    /**
     * Always reports the confirmation number, whatever the mode. The count slot is set whenever
     * the list is non-null, so an empty list reports "0", while the vehicle detail slots are
     * filled only for a non-empty list.
     */
    private fun trackGAPickUpEarly(action: String, errorCode: String?, errorMessage: String?, mResponse: ReadyLineResponseInfo?) {
        val customDimen: SparseArray<String> = SparseArray<String>()

        val confirmationNumber =  readyLineRequest?.confirmationNumber
        customDimen.put(1, AppUtil.getMembershipId())
        customDimen.put(11, confirmationNumber)
        customDimen.put(6, readyLineRequest?.pickUpLocationCode)

        if(mResponse != null && mResponse.readyLineVehiclesList != null){
            customDimen.put(77, "${mResponse.readyLineVehiclesList.size}")
        }

        if(mResponse != null && !AppUtil.isEmpty(mResponse.readyLineVehiclesList)){
            customDimen.put(28, AppUtil.getMakeModel(mResponse.readyLineVehiclesList))
            customDimen.put(96, AppUtil.getCarClass(mResponse.readyLineVehiclesList))
            customDimen.put(102, AppUtil.getVehicleYear(mResponse.readyLineVehiclesList))
            customDimen.put(81, AppUtil.getUpSellType(mResponse.readyLineVehiclesList))
            customDimen.put(103, AppUtil.getUpgradePrice(mResponse.readyLineVehiclesList))
            customDimen.put(130, AppUtil.getSafetyRating(mResponse.readyLineVehiclesList))
            customDimen.put(131, "${mResponse.isSafetyEligible}")
        }

        customDimen.put(104, mVehicleClassCode)

        if (mIsPickUpEarly) {
            customDimen.put(106, if (mIsFromNotification) "Push" else "UpcomingRes")
        } else {
            customDimen.put(106, "CarAssignment")
        }

        customDimen.put(70, "Choice")
        // Coordinates are added only once a location fix has been received.
        if (mUserLatLong != null) {
            customDimen.put(124, "${mUserLatLong!!.latitude}")
            customDimen.put(125, "${mUserLatLong!!.longitude}")
        }

        // Error slots are left out when the code or message is null or empty.
        if (!TextUtils.isEmpty(errorCode)) {
            customDimen.put(29, errorCode)
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            customDimen.put(49, errorMessage)
        }

        GATracker.getInstance().trackEvent("Avis Now Events",
                action, confirmationNumber, 1, customDimen)
    }

    /**
     * Gives the same number that track uses as its event label for the current mode.
     */
    fun getConfirmationOrRANumber() : String? {
        return if(mIsPickUpEarly){
            readyLineRequest?.confirmationNumber
        }else{
            readyLineRequest?.rentalAgreementNumber
        }
    }

    fun getIsPickUpEarly() : Boolean{
        return mIsPickUpEarly
    }

    /**
     * False until an adapter exists; after that it follows the adapter's own flag.
     */
    fun isChoiceDialog(): Boolean {
        return mChoiceVehicleAdapter != null && mChoiceVehicleAdapter!!.isChoiceDialog
    }

    /**
     * Only ever shows the heading; false leaves it as it is, and only the error and failure paths
     * hide it.
     */
    fun isTaxFeesExcluded(taxFeesExcluded: Boolean) {
        if(taxFeesExcluded){
            tvUpgradePriceHeading?.visibility = View.VISIBLE
        }
    }

}
