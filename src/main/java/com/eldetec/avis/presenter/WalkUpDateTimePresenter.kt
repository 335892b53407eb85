/*
 * Runs a walk-up rental screen in which pickup is fixed to the present date and the "now" text,
 * and the user picks a return date on a calendar and a return time on a wheel picker. onCreate
 * stores the activity and bundle, then calls initView, which binds the views and attaches every
 * listener. Those listeners write the choices into WalkUpDateTimeModel's class-level returnDate
 * and returnTime, and the continue button copies them into reservation data via
 * setReservationData. With several nearby locations the bundle goes to the location screen; with
 * exactly one, ReadyLineService is called, and its success adds the vehicle list to the bundle
 * before the ready-line screen opens, while its errors raise dialogs. The saved-instance Bundle
 * from onCreate is the same object that is enriched and passed forward, so data builds up in it
 * across these steps.
 */
package com.eldetec.avis.presenter

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import com.eldetec.avis.views.activities.BaseActivity
import com.eldetec.avis.views.activities.WalkUpRentalActivity
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog
import com.eldetec.main.analytics.GAConstants
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.database.PreferenceManager
import com.eldetec.main.models.ReadyLineResponseInfo
import com.eldetec.main.models.WalkUpDateTimeModel
import com.eldetec.main.models.requests.ReservationDetails
import com.eldetec.main.models.requests.ReservationRequest
import com.eldetec.main.models.responses.ResponseInfo
import com.eldetec.main.models.responses.locations.LocationDetails
import com.eldetec.main.network.services.ReadyLineService
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.CalenderUtils
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.interfaces.IWalkUpDateTimeView
import com.eldetec.main.views.models.DialogData
import com.eldetec.main.views.models.ReservationData
import com.eldetec.main.views.widgets.CustomButton
import com.eldetec.main.views.widgets.CustomTextView
import com.eldetec.main.views.widgets.CustomWheelPicker
import com.eldetec.main.views.widgets.PopupWindowBuilder
import com.eldetec.main.views.widgets.TextViewWithInfoIcon
import com.lorviren.androidapp.R
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.util.Locale

/**
 * Holds the view twice: the base presenter gets it, and mWalkUpDateTimeView keeps it for the
 * navigation, progress and dialog callbacks used below.
 */
class WalkUpDateTimePresenter(baseView: IWalkUpDateTimeView) : BaseFragmentPresenter(baseView) {
    private var mWalkUpRentalActivity: WalkUpRentalActivity? = null
    private var mBaseView: View? = null
    /**
     * Starts as the savedInstanceState from onCreate and may be null; it is replaced by
     * addDataIntoBundle's result and later receives "vehicleList" before being handed to the view.
     */
    private var mBundle: Bundle? = null
    /**
     * Only the instance methods live here; presentDate, returnDate and returnTime are read through
     * the class name, so every presenter shares those values.
     */
    private val walkUpDateTimeModel = WalkUpDateTimeModel()
    /**
     * Singleton from ReservationData.getInstance(); the continue handler checks its dates, and
     * callReadyLineService reads its dates and location codes.
     */
    private var mReservationData: ReservationData? = null
    private var mCalenderView: MaterialCalendarView? = null
    private var mInflatedPickUpDate: View? = null
    private var mInflatedPickUpTime: View? = null
    private var mInflatedReturnDate: View? = null
    private var mInflatedReturnTime: View? = null
    private var mTvPickUpDateTitle: TextViewWithInfoIcon? = null
    private var mTvPickUpDateBody: CustomTextView? = null
    private var mTvReturnDateTitle: TextViewWithInfoIcon? = null
    private var mTvReturnDateBody: CustomTextView? = null
    private var mTvPickUpTimeTitle: TextViewWithInfoIcon? = null
    private var mTvPickUpTimeBody: CustomTextView? = null
    private var mTvReturnTimeTitle: TextViewWithInfoIcon? = null
    private var mTvReturnTimeBody: CustomTextView? = null
    private var mBtnContinue: CustomButton? = null
    private var mTimePickerView: CustomWheelPicker? = null
    private var mWalkUpDateTimeView: IWalkUpDateTimeView? = null
    private var reservationRequest: ReservationRequest? = null

    init {
        mWalkUpDateTimeView = baseView
    }

    override fun onCreate(activity: BaseActivity?, savedInstanceState: Bundle?, mBaseView: View?) {
        super.onCreate(activity, savedInstanceState, mBaseView)
        // An unchecked cast: any other BaseActivity, or null, throws here, so this presenter only
        // works inside WalkUpRentalActivity.
        mWalkUpRentalActivity = activity as WalkUpRentalActivity
        this.mBaseView = mBaseView
        mReservationData = ReservationData.getInstance()
        mBundle = savedInstanceState
        // Must come after the fields above are set, because initView's listeners and initCalender
        // read mWalkUpRentalActivity and mBundle.
        initView(mBaseView)
    }

    private fun initView(view: View?) {
        mCalenderView = findView(view, R.id.calendar_view) as MaterialCalendarView?
        walkUpDateTimeModel.initCalender(mCalenderView, mWalkUpRentalActivity)
        mInflatedPickUpDate = findView(view, R.id.inflated_view_pickup_date)
        mTvPickUpDateTitle =
            findView(mInflatedPickUpDate, R.id.tv_item_title) as TextViewWithInfoIcon?
        mTvPickUpDateBody = findView(mInflatedPickUpDate, R.id.tv_item_body) as CustomTextView?
        mInflatedReturnDate = findView(view, R.id.inflated_view_return_date)
        mTvReturnDateTitle =
            findView(mInflatedReturnDate, R.id.tv_item_title) as TextViewWithInfoIcon?
        mTvReturnDateBody = findView(mInflatedReturnDate, R.id.tv_item_body) as CustomTextView?
        mInflatedPickUpTime = findView(view, R.id.inflated_view_pickup_time)
        mTvPickUpTimeTitle =
            findView(mInflatedPickUpTime, R.id.tv_item_title) as TextViewWithInfoIcon?
        mTvPickUpTimeBody = findView(mInflatedPickUpTime, R.id.tv_item_body) as CustomTextView?
        mInflatedReturnTime = findView(view, R.id.inflated_view_return_time)
        mTvReturnTimeTitle =
            findView(mInflatedReturnTime, R.id.tv_item_title) as TextViewWithInfoIcon?
        mTvReturnTimeBody = findView(mInflatedReturnTime, R.id.tv_item_body) as CustomTextView?
        mBtnContinue = findView(view, R.id.btn_continue) as CustomButton?
        mBtnContinue?.isClickable = false
        mBtnContinue?.setBackgroundColor(
            AppUtil.getAppResources().getColor(R.color.color_light_gray, null)
        )
        mTimePickerView = findView(view, R.id.time_picker_view) as CustomWheelPicker?
        initTImePicker()

        mTvPickUpDateTitle?.setText(
            mWalkUpRentalActivity?.getString(R.string.txt_pick_up_date) + "[img src=ic_info/]",
            R.style.HeadingSmall_WarmGray
        )
        mTvPickUpDateTitle?.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
        // Pickup date is display-only, the model's presentDate shown as abbreviated weekday,
        // abbreviated month, two-digit day and four-digit year.
        mTvPickUpDateBody?.setText(
            CalenderUtils.covertDateToString(
                "EEE MMM dd, yyyy",
                WalkUpDateTimeModel.presentDate
            )
        )
        mTvPickUpDateBody?.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
        mTvPickUpDateTitle?.setonInfoIconClickListener { _, _, _, _ -> showMoreInfoDialog() }

        mTvPickUpTimeTitle?.setText(
            mWalkUpRentalActivity?.getResources()?.getString(R.string.txt_pickup_time)
                + AppUtil.getAppResources().getString(R.string.txt_single_space) + "[img src=ic_info/]",
            R.style.HeadingSmall_WarmGray
        )
        mTvPickUpTimeTitle?.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
        mTvPickUpTimeBody?.setText(
            mWalkUpRentalActivity?.getResources()?.getString(R.string.txt_now)
        )
        mTvPickUpTimeBody?.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
        mTvPickUpTimeTitle?.setonInfoIconClickListener { _, _, _, _ -> showMoreInfoDialog() }

        // The return fields start with placeholder strings; the return-time tap handler compares
        // the date body with the txt_select_date string to tell whether a date was chosen, so both
        // must use the same resource.
        mTvReturnDateTitle?.setText(
            mWalkUpRentalActivity?.getResources()?.getString(R.string.txt_return_date)
        )
        mTvReturnDateTitle?.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END)
        mTvReturnDateBody?.setText(
            mWalkUpRentalActivity?.getResources()?.getString(R.string.txt_select_date)
        )
        mTvReturnDateBody?.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END)
        mTvReturnDateBody?.setTextColor(
            AppUtil.getAppResources().getColor(R.color.text_color_primary, null)
        )

        mTvReturnTimeTitle?.setText(
            mWalkUpRentalActivity?.getResources()?.getString(R.string.txt_return_time)
        )
        mTvReturnTimeTitle?.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END)
        mTvReturnTimeBody?.setText(
            mWalkUpRentalActivity?.getResources()?.getString(R.string.txt_select_time)
        )
        mTvReturnTimeBody?.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END)
        mTvReturnTimeBody?.setTextColor(
            AppUtil.getAppResources().getColor(R.color.text_color_primary, null)
        )
        // Order matters: returnDate is stored and shown first, then initTimePickerSelections runs,
        // and only afterwards is returnTime read, so the body shows whatever that call left in
        // returnTime.
        mCalenderView?.setOnDateChangedListener { widget, _, _ ->
            WalkUpDateTimeModel.returnDate = widget.selectedDate.date
            mTvReturnDateBody?.setText(
                CalenderUtils.covertDateToString(
                    "EEE MMM dd, yyyy",
                    WalkUpDateTimeModel.returnDate
                )
            )
            walkUpDateTimeModel.initTimePickerSelections(mTimePickerView)
            mTvReturnTimeBody?.setText(WalkUpDateTimeModel.returnTime)
            walkUpDateTimeModel.applyDecorators(widget, mWalkUpRentalActivity!!.context)
            mBtnContinue?.setBackgroundColor(
                AppUtil.getAppResources().getColor(R.color.text_color_primary, null)
            )
            mBtnContinue?.isClickable = true
        }
        // Cases after setReservationData: both dates present and fourHourCheck true leads to
        // location handling; both present and the check false shows the error popup; a missing
        // date shows the popup only when the check fails and otherwise does nothing.
        mBtnContinue?.setOnClickListener(View.OnClickListener {
            walkUpDateTimeModel.setReservationData(mBundle, WalkUpRentalActivity.reservationData)
            if (mReservationData?.pickUpDate != null && mReservationData?.returnDate != null) {
                if (walkUpDateTimeModel.fourHourCheck()) {
                    val mLocationList =
                        mBundle?.getParcelableArrayList<LocationDetails>("locationNearMeWalkUpRental")
                    if (mLocationList != null) {
                        // More than one location sends the user to choose one; exactly one skips
                        // that screen and requests vehicles directly.
                        if (mLocationList.size > 1) {
                            WalkUpRentalActivity.trackWalkUpEventOnGA(
                                "Data_WalkUp_MultipleLocations",
                                getLocationCodeList(mLocationList)
                            )
                            mBundle = walkUpDateTimeModel.addDataIntoBundle(mBundle)
                            mWalkUpDateTimeView?.openLocationFragment(mBundle!!)
                        } else if (mLocationList.size == 1) {
                            WalkUpRentalActivity.trackWalkUpEventOnGA(
                                "Data_WalkUp_OneLocation",
                                getLocationCodeList(mLocationList)
                            )
                            mBundle = walkUpDateTimeModel.addDataIntoBundle(mBundle)
                            callReadyLineService()
                        }
                    }
                } else {
                    priorTimeSelectedErrorPopUp()
                }
            } else {
                if (!walkUpDateTimeModel.fourHourCheck()) {
                    priorTimeSelectedErrorPopUp()
                }
            }
        })
        // Setting the listener makes the button clickable again; it stays off until a return date
        // is chosen.
        mBtnContinue?.isClickable = false
        mInflatedReturnTime?.setOnClickListener {
            // This compares against the string resource used to fill the body. Tapping while the
            // picker is open, or before a date is chosen, collapses back to month view.
            if (mTimePickerView!!.isShown
                || mTvReturnDateBody?.text?.toString().equals(
                    mWalkUpRentalActivity?.getResources()?.getString(R.string.txt_select_date)))
            {
                mTimePickerView?.visibility = View.GONE
                mCalenderView?.state()?.edit()?.setCalendarDisplayMode(CalendarMode.MONTHS)?.commit()
            } else {
                mCalenderView?.state()?.edit()?.setCalendarDisplayMode(CalendarMode.WEEKS)?.commit()
                mTimePickerView?.visibility = View.VISIBLE
                // Selections are rebuilt each time the picker opens, and the body then shows the
                // returnTime that call leaves.
                walkUpDateTimeModel.initTimePickerSelections(mTimePickerView)
                mTvReturnTimeBody?.setText(WalkUpDateTimeModel.returnTime)
            }
        }
    }

    /**
     * Requests the Ready Line vehicles for the current reservation.
     */
    fun callReadyLineService() {
        // The progress indicator shown here is dismissed in both onSuccessResponse and
        // onErrorResponse.
        mWalkUpDateTimeView?.showProgress(true)
        val reservationDetails = ReservationDetails()
        // Both dates use a pattern with no zone or millisecond part, for example an afternoon time
        // appears as "...T14:30:00".
        reservationDetails.pickupDateTime = CalenderUtils.covertDateToString(
            "yyyy-MM-dd'T'HH:mm:ss",
            mReservationData?.pickUpDate
        )
        reservationDetails.returnDateTime = CalenderUtils.covertDateToString(
            "yyyy-MM-dd'T'HH:mm:ss",
            mReservationData?.returnDate
        )
        // Safe calls mean a missing pickup or return location sends a null code rather than
        // failing here.
        reservationDetails.pickupLocationCode = mReservationData?.pickUpLocation?.code
        reservationDetails.returnLocationCode = mReservationData?.returnLocation?.code
        reservationRequest = ReservationRequest(reservationDetails)
        // The presenter passes itself to the service; the overrides below handle the responses,
        // and onErrorResponse recognises this service by its simple class name.
        startRequest(ReadyLineService(this, reservationRequest))
    }

    /**
     * Getting the list of location codes separated by comma
     */
    private fun getLocationCodeList(mLocationList: List<LocationDetails>?): SparseArray<String> {
        // Joins the codes with the txt_comma string, adding a separator only between items: codes
        // A, B, C give "A" + sep + "B" + sep + "C". An empty list stores "" under key 6, and a
        // null list throws at the !!.
        val mEventTrackingMap = SparseArray<String>()
        var mLocationCode = ""
        for (mLocation in mLocationList!!) {
            // The test looks at the accumulated text, so an empty first code means no separator is
            // added before the second.
            if (!TextUtils.isEmpty(mLocationCode)) {
                mLocationCode += AppUtil.getAppResources().getString(R.string.txt_comma)
            }
            mLocationCode += mLocation.code
        }
        mEventTrackingMap.put(6, mLocationCode)
        return mEventTrackingMap
    }

    private fun initTImePicker() {
        // 20 dp converted to pixels with the activity's display metrics and truncated, for example
        // 40 px at density 2.0 or 30 px at density 1.5.
        mTimePickerView?.setItemTextSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20.0f, mWalkUpRentalActivity?.getResources()
                    ?.getDisplayMetrics()
            ).toInt()
        )
        mTimePickerView?.setData(walkUpDateTimeModel.getTimeList())
        mTimePickerView?.setOnItemSelectedListener { _, data, _ ->
            WalkUpDateTimeModel.returnTime = data.toString()
            if (walkUpDateTimeModel.fourHourCheck()) {
                mTvReturnTimeBody?.setText(WalkUpDateTimeModel.returnTime)
            } else {
                priorTimeSelectedErrorPopUp()
            }
        }
    }

    /**
     * Shown from the time picker and the continue button whenever fourHourCheck returns false; its
     * only button just dismisses it.
     */
    private fun priorTimeSelectedErrorPopUp() {
        val priorTimeSelectedErrorData = DialogData()
        priorTimeSelectedErrorData.isCancelable = true
        priorTimeSelectedErrorData.message =
            mWalkUpRentalActivity?.getResources()?.getString(R.string.txt_walkup_time_selection_error_dialog)
        priorTimeSelectedErrorData.icon = R.drawable.ic_alert_dark
        priorTimeSelectedErrorData.positiveBtnText =
            mWalkUpRentalActivity?.getResources()?.getString(R.string.txt_btn_ok)
        priorTimeSelectedErrorData.setPositiveBtnClick(DialogInterface.OnClickListener { arg0, arg1 ->
            arg0.dismiss()
        })
        UIUtil.showAlertDialog(mWalkUpRentalActivity, priorTimeSelectedErrorData)
    }

    /**
     * Opened from either pickup info icon; the positive button dismisses and leaves for the
     * reservation flow through the view, and the negative only dismisses.
     */
    private fun showMoreInfoDialog() {
        val moreInfoDialogData = DialogData()
        moreInfoDialogData.isCancelable = true
        moreInfoDialogData.title =
            mWalkUpRentalActivity?.getResources()?.getString(R.string.txt_walkup_more_info_date_time_title)
        moreInfoDialogData.titleIcon = R.drawable.ic_icon_days_of_reservation
        moreInfoDialogData.message =
            mWalkUpRentalActivity?.getResources()?.getString(R.string.txt_walkup_more_info_date_time_msg)
        moreInfoDialogData.positiveBtnText =
            mWalkUpRentalActivity?.getResources()?.getString(R.string.txt_btn_walkup_more_info_date_time_positive)
        moreInfoDialogData.setPositiveBtnClick(DialogInterface.OnClickListener { arg0, arg1 ->
            arg0.dismiss()
            mWalkUpDateTimeView?.openReservationFlow()
        })
        moreInfoDialogData.negativeBtnText =
            mWalkUpRentalActivity?.getResources()?.getString(R.string.close)?.uppercase(Locale.ROOT)
        moreInfoDialogData.setNegativeBtnClick(DialogInterface.OnClickListener { arg0, arg1 ->
            arg0.dismiss()
        })
        UIUtil.showAlertDialog(mWalkUpRentalActivity, moreInfoDialogData)
        // The tracking event carries an empty parameter map and fires right after the dialog is
        // requested.
        WalkUpRentalActivity.trackWalkUpEventOnGA(
            "Data_WalkUp_PickUpDateTimeInfo",
            SparseArray<String>()
        )
    }

    private fun showPopupMessage() {
        // The flag defaults to true, so the popup appears on the first resume only; it is cleared
        // before posting, so it is not shown again even if the delayed popup never appears.
        if (PreferenceManager.getBoolean("CALENDAR_POPUP_SHOWN", true)) {
            PreferenceManager.putBoolean("CALENDAR_POPUP_SHOWN", false)
            // The no-argument Handler posts to the calling thread's Looper; the popup is built 500
            // ms later and anchored to the view_not_visible view.
            Handler().postDelayed(Runnable {
                PopupWindowBuilder(mWalkUpRentalActivity)
                    .setTitleText(mWalkUpRentalActivity?.getString(R.string.txt_choose_return_date_title))
                    .setMessageText(mWalkUpRentalActivity?.getString(R.string.txt_choose_return_date_message))
                    .setButtonText(mWalkUpRentalActivity?.getString(R.string.txt_got_it))
                    .setAnimationStyle(R.style.PopupAnimationTop)
                    .build()
                    .show(findView(mBaseView, R.id.view_not_visible))
            }, 500)
        }
    }

    override fun onSuccessResponse(successResponse: Any?) {
        super.onSuccessResponse(successResponse)
        mWalkUpDateTimeView?.dismissProgress()
        // Only ReadyLineResponseInfo is handled; other success types just get the base handling
        // and a dismissed progress indicator.
        if (successResponse is ReadyLineResponseInfo) {
            // The safe call means a null mBundle gets no vehicle list, and openReadyLineFragment
            // then receives null.
            mBundle?.putParcelable(
                "vehicleList",
                successResponse as ReadyLineResponseInfo?
            )
            mWalkUpDateTimeView?.openReadyLineFragment(mBundle)
            sendGATrackingSuccess(successResponse)
        }
    }

    override fun onErrorResponse(errorResponse: Any?) {
        mWalkUpDateTimeView?.dismissProgress()
        // Any error object that is not a ResponseInfo throws here, after progress has already been
        // dismissed.
        val responseInfo = errorResponse as ResponseInfo
        val mServiceName = responseInfo.serviceName
        // A non-empty service name is handled here only when it matches ReadyLineService ignoring
        // case; an empty or null name falls through to the base handler.
        if (!TextUtils.isEmpty(mServiceName)) {
            if (mServiceName.equals(ReadyLineService::class.java.simpleName, ignoreCase = true)) {
                showReadyLineErrorDialog(responseInfo)
                sendGATrackingError(responseInfo)
            }
        } else {
            super.onErrorResponse(errorResponse)
        }
    }

    /**
     * Each value goes under a numeric key; the vehicle count string is "3" for three vehicles and
     * "null" when the list is null, because the safe call yields a null Int before toString.
     */
    private fun sendGATrackingSuccess(successResponse: ReadyLineResponseInfo) {
        val gaTrackingMap = SparseArray<String?>()
        gaTrackingMap.put(
            6,
            mReservationData?.pickUpLocation?.code
        )
        gaTrackingMap.put(
            28,
            AppUtil.getMakeModel(successResponse.readyLineVehiclesList)
        )
        gaTrackingMap.put(
            96,
            AppUtil.getCarClass(successResponse.readyLineVehiclesList)
        )
        gaTrackingMap.put(
            102,
            AppUtil.getVehicleYear(successResponse.readyLineVehiclesList)
        )
        gaTrackingMap.put(
            77,
            successResponse.readyLineVehiclesList?.size.toString()
        )
        gaTrackingMap.put(
            1,
            AppUtil.getMembershipId()
        )
        gaTrackingMap.put(
            3,
            AppUtil.getCountryCodeOfResidence()
        )
        // The membership id is sent both as the event label and under key 1, with a fixed event
        // value of 1.
        GATracker.getInstance().trackEvent(
            "Avis Now Events",
            GAConstants.ACTION_SUCCESS_WALKUP_READYLINEVIEW,
            AppUtil.getMembershipId(),
            1.toLong(), gaTrackingMap
        )
    }

    private fun sendGATrackingError(errorResponse: ResponseInfo?) {
        val gaTrackingMap = SparseArray<String>()
        // If errorResponse is null both entries store null.
        gaTrackingMap.put(
            29,
            errorResponse?.getErrorCode()?.toString()
        )
        gaTrackingMap.put(
            49,
            errorResponse?.getErrorMessage()
        )
        WalkUpRentalActivity.trackConfirmEventOnGA(GAConstants.ACTION_FAIL_WALKUP_READYLINEVIEW, gaTrackingMap)
    }

    /**
     * An expired-card error offers UPDATE and CLOSE buttons; any other error shows the server
     * message passed through getMessageWithCustomerCareNumber with a single OK button.
     */
    private fun showReadyLineErrorDialog(responseInfo: ResponseInfo) {
        val readyLineErrorData = DialogData()
        readyLineErrorData.isCancelable = true
        if ("CREDIT_CARD_EXPIRED" == responseInfo.errorType) {
            readyLineErrorData.message =
                mWalkUpRentalActivity?.resources?.getString(R.string.txt_credit_card_error_walkup)
            readyLineErrorData.positiveBtnText =
                mWalkUpRentalActivity?.resources?.getString(R.string.update)
                    ?.uppercase(Locale.ROOT)
            readyLineErrorData.icon = R.drawable.ic_alert
            readyLineErrorData.negativeBtnText =
                mWalkUpRentalActivity?.resources?.getString(R.string.close)?.uppercase(Locale.ROOT)
            readyLineErrorData.setNegativeBtnClick(DialogInterface.OnClickListener { arg0, arg1 ->
                arg0.dismiss()
            })
            // A recognised user must pass two-factor authentication first; otherwise the view goes
            // straight to the card profile update. The dialog is dismissed after either path
            // starts.
            readyLineErrorData.setPositiveBtnClick(DialogInterface.OnClickListener { arg0, arg1 ->
                if (AppUtil.isUserRecognized()) {
                    showTwoFactorAuthentication(responseInfo)
                } else {
                    mWalkUpDateTimeView?.loadCreditCardProfileUpdate()
                }
                arg0.dismiss()
            })
        } else {
            readyLineErrorData.message =
                mWalkUpRentalActivity?.getMessageWithCustomerCareNumber(responseInfo.errorMessage)
            readyLineErrorData.positiveBtnText =
                mWalkUpRentalActivity?.resources?.getString(R.string.txt_btn_ok)
            readyLineErrorData.icon = R.drawable.ic_alert
            readyLineErrorData.setPositiveBtnClick(DialogInterface.OnClickListener { arg0, arg1 ->
                arg0.dismiss()
            })
        }
        UIUtil.showAlertDialog(mWalkUpRentalActivity, readyLineErrorData)
    }

    /**
     * The local mBundle shadows the field, so the presenter's forwarding bundle is not changed;
     * both "fpDesc" and "pwdDesc" get the same txt_enter_your_pwd text.
     */
    private fun showTwoFactorAuthentication(responseInfo: ResponseInfo) {
        val mTwoFactorAuthDialog = TwoFactorAuthDialog()
        mTwoFactorAuthDialog.setPresenter(this)
        val mBundle = Bundle()
        mBundle.putString(
            "fpDesc", mWalkUpRentalActivity?.getString(
                R.string.txt_enter_your_pwd
            )
        )
        mBundle.putString(
            "pwdDesc", mWalkUpRentalActivity?.getString(
                R.string.txt_enter_your_pwd
            )
        )
        mTwoFactorAuthDialog.setArguments(mBundle)
        mTwoFactorAuthDialog.setView(mWalkUpDateTimeView)
        mTwoFactorAuthDialog.setTwoFactorAuthListener(object : TwoFactorAuthDialog.ITwoFactorAuth {
            // On success the same error dialog is shown again with the original responseInfo;
            // failure and cancel do nothing here.
            override fun onTwoFactorAuthSuccess(successResponse: Any) {
                showReadyLineErrorDialog(responseInfo)
            }

            override fun onTwoFactorAuthFail(errorResponse: Any) {}
        })
        mTwoFactorAuthDialog.setTwoFactorCancelListener(TwoFactorAuthDialog.ITwoFactorCancel { })
        // Uses the activity's support fragment manager with this class's name as the tag; a null
        // activity throws at the !!.
        mTwoFactorAuthDialog.show(
            mWalkUpRentalActivity!!.getSupportFragmentManager(),
            WalkUpDateTimePresenter::class.java.name
        )
    }

    /**
     * Resets the toolbar title on every resume and calls showPopupMessage each time, relying on
     * its preference flag to limit the popup to one showing.
     */
    override fun onResume() {
        mWalkUpRentalActivity?.setToolbarTitle(
            mWalkUpRentalActivity?.getResources()?.getString(R.string.txt_walkup_toolbar_date_time_title)
        )
        showPopupMessage()
    }
}
