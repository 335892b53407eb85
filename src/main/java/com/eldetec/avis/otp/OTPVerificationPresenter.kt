/*
 * Runs a one-time-passcode verification screen: it reads the chosen channel and security details
 * from a bundle, wires the code field and the submit and resend controls, and routes every result.
 * Submit sends the typed code through EnterpriseToken.verifyOTP, and onEnterpriseTokenSuccess
 * parses the returned string to flag a wrong code, show a limit dialog or call
 * OtpAssessmentService. Service replies reach onSuccessResponse or onErrorResponse. An
 * AuthenticationResponse carrying security details is a resend result; one without them is a login
 * result, which stores preferences, writes the customer to the local database and opens the next
 * screen. onCreate must run first, because later callbacks dereference the activity and views with
 * !!, and isAlertResend is shared state marking a resend started from the retry dialog.
 */
package com.eldetec.avis.otp

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.SparseArray
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.eldetec.avis.AvisApp
import com.eldetec.avis.presenter.BaseFragmentPresenter
import com.eldetec.avis.views.activities.BaseActivity
import com.eldetec.main.analytics.FireBaseTracker
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.analytics.LocalyticsTracker
import com.eldetec.main.analytics.IxlezaSdkTracker
import com.eldetec.main.constants.AppConstants
import com.eldetec.main.database.DBManager
import com.eldetec.main.database.DBUser
import com.eldetec.main.database.PreferenceManager
import com.eldetec.main.models.requests.ResendOTPRequest
import com.eldetec.main.models.responses.AuthenticationResponse
import com.eldetec.main.models.responses.Customer
import com.eldetec.main.models.responses.ResponseInfo
import com.eldetec.main.models.responses.RetrieveReservationResponse
import com.eldetec.main.models.responses.SecurityDetails
import com.eldetec.main.models.responses.Verifier
import com.eldetec.main.models.responses.VerifierOption
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse
import com.eldetec.main.network.EnterpriseToken
import com.eldetec.main.network.IEnterpriseTokenListener
import com.eldetec.main.network.services.OtpAssessmentService
import com.eldetec.main.network.services.ResendOTPService
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.ForegroundUtil
import com.eldetec.main.utils.LogUtil
import com.eldetec.main.utils.RegExUtil
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.utils.UserPreferences
import com.eldetec.main.views.models.DialogData
import com.eldetec.main.views.widgets.CustomButton
import com.eldetec.main.views.widgets.CustomEditText
import com.eldetec.main.views.widgets.CustomTextView
import com.lorviren.androidapp.R
import com.google.android.gms.common.api.ApiException

/**
 * Acts as both fragment presenter and token listener, so EnterpriseToken calls back into this
 * instance. mBundle is the fragment's argument bundle: onCreate reads it, and
 * handleAuthSecurityDetailsResponse writes to it and passes it on to OTPSelectionFragment.
 */
class OTPVerificationPresenter(baseView: IOTPVerificationView, private var mBundle: Bundle?) : BaseFragmentPresenter(baseView), IEnterpriseTokenListener {


    private var mIOTPVerificationView: IOTPVerificationView? = baseView

    /**
     * The true default is always overwritten in onCreate, which falls back to false (the email
     * path) when there is no bundle.
     */
    private var isPhoneSelected: Boolean = true
    /**
     * Set to true only by the retry dialog in showError, and cleared on submit and after each
     * resend outcome. It decides whether a resend success sends a new code in place or reloads the
     * selection fragment, and which analytics event names are used.
     */
    private var isAlertResend: Boolean = false
    private var mOtpActivity: OTPActivity? = null
    private var btnSendCode: CustomButton? = null
    private var txtIncorrectOTP: CustomTextView? = null
    private var edtOTPCode: CustomEditText? = null
    private var txtResendOTP: CustomButton? = null
    /**
     * Starts from the bundle and is replaced by each resend response. onErrorResponse and
     * onEnterpriseTokenSuccess unwrap it with !!, so it must be present by then.
     */
    private var securityDetails: SecurityDetails? = null
    private var mBaseView: View? = null
    private var txtSubTitle: CustomTextView? = null
    private var isTouchIdEnabled: Boolean? = null
    /**
     * Bundle.getBoolean returns false for a missing key, so these flags are null only when mBundle
     * itself is null. isKeepMeLoggedIn is unwrapped with !! when login completes.
     */
    private var isKeepMeLoggedIn: Boolean? = null
    /**
     * Display values for the subtitle, reused as verifier values in callOtpAssessmentService.
     */
    private var phone: String? = null
    private var email: String? = null
    private var isFirstTimeLogin: Boolean? = null
    /**
     * Container whose background switches between a gray border and a red error border.
     */
    private var rootMainView: View? = null

    override fun onCreate(activity: BaseActivity, savedInstanceState: Bundle?, view: View?) {
        super.onCreate(activity, savedInstanceState, view)
        mOtpActivity = activity as OTPActivity
        mBaseView = view
        // With no bundle, ?: false selects the email channel.
        isPhoneSelected = mBundle?.getBoolean("isPhoneSelected") ?: false
        securityDetails = mBundle?.getParcelable("securityDetails")
        isTouchIdEnabled = mBundle?.getBoolean("touchIdEnabled")
        isKeepMeLoggedIn = mBundle?.getBoolean("keepMeLoggedIn")
        isFirstTimeLogin = mBundle?.getBoolean("firstTimeLogin")
        LogUtil.d("Auth Details:", "$isTouchIdEnabled,$isKeepMeLoggedIn,$isFirstTimeLogin")
        // initViews depends on mOtpActivity, so the assignment above has to come first.
        initViews(view)
    }

    private fun initViews(view: View?) {
        mOtpActivity!!.setToolbarTitle(
            AppUtil.getAppResources().getString(R.string.tb_otp_code_validation)
        )
        mOtpActivity!!.isHomeBack(false)
        rootMainView = findView(view, R.id.ll_security_code)
        edtOTPCode = findView(view, R.id.edt_tex_msg) as CustomEditText?
        btnSendCode = findView(view, R.id.btn_submit_otp) as CustomButton?
        btnSendCode?.isEnabled = false
        txtIncorrectOTP = findView(view, R.id.tv_incorrect_otp) as CustomTextView?
        txtSubTitle = findView(view, R.id.txt_otp_selection_subtitle) as CustomTextView?
        txtResendOTP = findView(view, R.id.txt_resend_code) as CustomButton?
        email = securityDetails?.verifier?.emailAddress?.value
        phone = securityDetails?.verifier?.phoneNumber?.value
        // The subtitle changes only when the selected channel has a value; otherwise the layout's
        // own text stays.
        if (isPhoneSelected) {
            if(!TextUtils.isEmpty(phone)){
                txtSubTitle?.text = mOtpActivity?.getString(R.string.txt_passcode_subtitle) + " " + mOtpActivity?.getString(R.string.txt_phone_number_opt, phone!!)
            }

        } else {
            if(!TextUtils.isEmpty(email)){
                txtSubTitle?.text = mOtpActivity?.getString(R.string.txt_passcode_subtitle) + " " + mOtpActivity?.getString(R.string.txt_email_opt, email!!)
            }

        }
        // Starts with the neutral border; setErrorField switches it later.
        rootMainView?.background = ContextCompat.getDrawable(mOtpActivity!!, R.drawable.gray_border)
        // Listeners are attached only after the views are found, because checkOTPValidation
        // unwraps edtOTPCode with !!.
        checkOTPValidation()
        btnSendCode?.setOnClickListener {
            // When there is no network, the click does nothing.
            if (mOtpActivity?.isNetworkAvailable()!!) {
                // Clearing the flag means a token success from this submit runs the assessment
                // instead of only resetting the field.
                isAlertResend = false
                mIOTPVerificationView?.showProgress(true)
                // The presenter is the listener, so the result arrives in onEnterpriseTokenSuccess
                // or onEnterpriseTokenFailure.
                EnterpriseToken.verifyOTP(edtOTPCode?.text.toString(), this)
                mOtpActivity?.sendGATracking(
                    "Verification Code",
                    "OTP_Code_Submit",
                    "OTP_Code", null
                )
            }
        }
        txtResendOTP?.setOnClickListener {
            // In every analytics property array here, key 1 holds the membership id; other keys
            // are 29 for a status or error code, 49 for a message and 30 for the tier.
            val props = SparseArray<String>()
            props.put(1, securityDetails?.membershipId)
            mOtpActivity?.sendGATracking(
                "Verification Code",
                "Click_Resend_Verification_Code", null, props
            )
            callResendOTPService()
        }
    }

    /**
     * A non-cancelable dialog whose OK button closes the activity, so the user cannot stay on the
     * screen after a lock.
     */
    private fun showOTPAccountLockedDialog() {
        val dialogData = DialogData()
        dialogData.icon = R.drawable.ic_alert_filled
        dialogData.isCancelable = false
        dialogData.subTitleCentered = mOtpActivity?.getString(R.string.title_account_locked)
        dialogData.message = mOtpActivity?.getString(R.string.txt_error_act_locked)
        dialogData.positiveBtnText = mOtpActivity?.getString(R.string.txt_btn_ok)
        dialogData.positiveBtnClick = DialogInterface.OnClickListener { dialog, _ ->
            mOtpActivity?.finish()
            dialog.dismiss()
            mOtpActivity?.finish()
        }
        UIUtil.showAlertDialog(mOtpActivity, dialogData)
    }

    /**
     * Clears any typed code, then sends the request through startRequestWithCaptcha. Its reply
     * comes back through onSuccessResponse (with security details, so it is handled as a resend)
     * or through onErrorResponse.
     */
    private fun callResendOTPService() {
        edtOTPCode?.setText("")
        mIOTPVerificationView?.showProgress(true)
        startRequestWithCaptcha(ResendOTPService(this, securityDetails?.membershipId))
    }

    /**
     * Takes the fresh security details from a resend. If the resend came from the retry dialog, it
     * picks the selected channel's token and asks EnterpriseToken to send a new code while staying
     * on this screen. Otherwise it stores the channel and new details in the bundle and replaces
     * this screen with OTPSelectionFragment. verifier!! throws if that channel has no token.
     */
    private fun handleAuthSecurityDetailsResponse(successResponse: AuthenticationResponse) {
        successResponse.securityDetails?.let {
            securityDetails =it
            val event = if (isAlertResend) {
                val verifier: String? = if (isPhoneSelected) {
                    it.verifier?.phoneNumber?.token
                } else {
                    it.verifier?.emailAddress?.token
                }
                EnterpriseToken.sendVerificationCode(verifier!!, this)
                "Resend_Code_Prompt_Success"
            } else {
                mBundle?.putBoolean("isPhoneSelected", isPhoneSelected)
                mBundle?.putParcelable("securityDetails", securityDetails)
                mOtpActivity!!.loadFragment(OTPSelectionFragment(), mBundle)
                "Resend_Code_Success"
            }
            // Reset here so that the next outcome is not tagged as a prompt resend.
            isAlertResend = false
            val props = SparseArray<String>()
            props.put(1, securityDetails?.membershipId)
            mOtpActivity?.sendGATracking(
                "Verification Code",
                "Submit_Resend_code", event, props
            )
        }

    }


    /**
     * Routes by whether security details are present; any other response type is ignored once
     * progress is dismissed.
     */
    override fun onSuccessResponse(successResponse: Any?) {
        mIOTPVerificationView?.dismissProgress()
        if (successResponse is AuthenticationResponse) {
            if (successResponse.securityDetails != null) {
                handleAuthSecurityDetailsResponse(successResponse)
            } else {
                handleAuthLoginResponse(successResponse)
            }
        }
    }

    /**
     * Preferences are written first, so the navigation that follows sees them.
     */
    private fun handleAuthLoginResponse(authenticationResponse: AuthenticationResponse) {
        handleProfileRetrieveResponse(authenticationResponse)
        handleCustomerDataNavigation(authenticationResponse)
    }

    /**
     * Copies server feature flags into preferences. The IMS status is written only when it reports
     * down, so a saved down state is not cleared here.
     */
    override fun handleProfileRetrieveResponse(authenticationResponse: AuthenticationResponse) {
        if (authenticationResponse.isAllowQuantum)
            AvisApp.startQuantumMetric()
        else
            AvisApp.stopQuantumMetric()
        PreferenceManager.putBoolean("showEnhancedProfile", authenticationResponse.isShowEnhancedProfile)
        PreferenceManager.putBoolean("showEnhancedModal", authenticationResponse.isShowEnhancedModal)
        PreferenceManager.putBoolean("enableTrustedFlow", authenticationResponse.isEnableTrustedFlow)
        PreferenceManager.putBoolean("enableTrustedFlowForAwd", authenticationResponse.isEnableTrustedFlowForAwd)
        PreferenceManager.putBoolean("allowProfileDeletion", authenticationResponse.isAllowProfileDeletion)
        if (authenticationResponse.imsStatus != null && authenticationResponse.imsStatus.isImsDown) {
            PreferenceManager.putBoolean("isIMSStatus", authenticationResponse.imsStatus.isImsDown)
            PreferenceManager.putObject("imsStatus", authenticationResponse.imsStatus)
        }
    }

    /**
     * The when picks the first matching branch in order: a customer failing the partner-link check
     * goes to the linking home screen, an unactivated profile goes to activation, and anyone else
     * gets the full login path.
     */
    private fun handleCustomerDataNavigation(authenticationResponse: AuthenticationResponse?) {
        authenticationResponse?.let { authenticationResponse ->
            authenticationResponse.customer?.let { customer ->
                val props = SparseArray<String>()
                props.put(1, customer.membershipDetails?.membershipId)
                props.put(30, customer.membershipDetails?.membershipTier)

                mOtpActivity?.sendGATracking(
                    "Verification Code",
                    "OTP_Code_Submit", if (isPhoneSelected) "OTP_Code_Success_Text" else "OTP_Code_Success_Email", props
                )
                when {
                    isProfileNotLinkedWithAmazon(customer.partnerInfoList) -> {
                        setAmazonLoginData(customer, authenticationResponse)
                        mIOTPVerificationView?.loadHomeScreen(isAmazonLoginScreen = true, isLogin = true)
                    }
                    AppUtil.isProfileNotActivated(customer.membershipDetails) -> {
                        loadActivateScreen(customer)
                    }
                    else -> {
                        // Only a fully usable profile saves login state, clears any stored
                        // confirmation number and records keep-me-signed-in; isKeepMeLoggedIn!!
                        // throws if there was no bundle.
                        AppUtil.setUserLoginPrefData(customer, authenticationResponse.responseInfo)
                        PreferenceManager.putString(
                            "membershipIdKey",
                            AppUtil.getMembershipId()
                        )
                        PreferenceManager.putString(
                            "confirmationNumber",
                            null
                        )
                        PreferenceManager.putBoolean(
                            "KEEP_ME_SIGNED_IN",
                            isKeepMeLoggedIn!!
                        )
                        handleCustomerDataResponse(authenticationResponse)
                    }
                }
            }

        }
    }


    /**
     * Completes the login side effects. It marks the first login as done, clears cached
     * reservations so earlier data is not shown, and writes the customer to the database, whose
     * listener opens home. It also starts background services and sends tracker events.
     */
    fun handleCustomerDataResponse(authenticationResponse: AuthenticationResponse) {
        authenticationResponse.customer?.let {
            AppConstants.IS_AMAZON_LOGIN = false
            val customer = authenticationResponse.customer
            PreferenceManager.putBoolean("isFirstTimeLogin", false)
            PreferenceManager.putBoolean("isfingerprint", true)

            // The cached reservation response and the recent-reservations key are both cleared,
            // since either could hold an earlier session's data.
            RetrieveReservationResponse.setRetrieveReservationResponse(null)
            PreferenceManager.removeValue("recentReservations")

            // The database write is asynchronous; background services start before its listener
            // loads the home screen.
            callDBUpdate(customer)

            callOtherBackgroundService(customer)


            // Three cases: email and phone are tracked with the phone; email only is tracked with
            // "No phone"; no email sends just a failure event. For example, an email with a null
            // phone takes the second branch and logs Success_WK_Login_NoPhone.
            if (customer.personalDetails?.wkDetails != null) {
                val wkDetails = customer.personalDetails?.wkDetails
                if (customer.personalDetails.wkDetails.wkEmail != null &&
                    customer.personalDetails.wkDetails.wkPhoneNumber != null) {
                    IxlezaSdkTracker.instance
                        ?.trackLoginEmail(customer.personalDetails.wkDetails.wkEmail, wkDetails?.wkPhoneNumber ?: "No phone")

                    GATracker.getInstance().trackIxlezaSdkEvent(
                        "Verification Code", "Ixleza_Track_Login",
                        "Success_WK_Login", null
                    )

                } else if (customer.personalDetails.wkDetails.wkEmail != null &&
                    customer.personalDetails.wkDetails.wkPhoneNumber == null) {
                    IxlezaSdkTracker.instance
                        ?.trackLoginEmail(customer.personalDetails.wkDetails.wkEmail, "No phone")

                    GATracker.getInstance().trackIxlezaSdkEvent(
                        "Verification Code", "Ixleza_Track_Login",
                        "Success_WK_Login_NoPhone", null
                    )
                } else {
                    GATracker.getInstance().trackIxlezaSdkEvent(
                        "Verification Code", "Ixleza_Track_Login",
                        "Fail_WK_Login_NoEmail", null
                    )
                }
            }
            FireBaseTracker.getInstance().trackLoginEvent(customer)
            FireBaseTracker.getInstance().trackFAUserProperty(customer)
        }
    }

    /**
     * Sets the consent-dialog flag, replaces the cached customer, and then updates the existing
     * stored user or inserts a new one. Both listeners reset the DBManager singleton with this
     * customer before navigating. Only the insert path also calls callConfigAndContentService.
     */
    private fun callDBUpdate(customer: Customer) {
        val mDBUser = DBUser(mOtpActivity)
        PreferenceManager.putBoolean("expressConsentDialogShow", true)
        UserPreferences.clearCustomerInfo()
        UserPreferences.getInstance().customer = customer

        /*If the user is already recognized update the stored data, else insert it*/
        if (AppUtil.isUserRecognized()) {
            // Runs after the database write finishes, so home opens only once the stored customer
            // is current.
            mDBUser.updateData(customer, DBUser.DBListener {
                DBManager.clearInstance()
                DBManager.setCustomer(customer)
                DBManager.getInstance(mOtpActivity)
                mIOTPVerificationView?.loadHomeScreen(isAmazonLoginScreen = false, isLogin = true)
                //Register Localytics with membershipId
                LocalyticsTracker.registerLocalytics(customer.membershipDetails.membershipId)
            })
        } else {
            mDBUser.insertData(customer, DBUser.DBListener {
                DBManager.clearInstance()
                DBManager.setCustomer(customer)
                DBManager.getInstance(mOtpActivity)
                callConfigAndContentService()
                mIOTPVerificationView?.loadHomeScreen(isAmazonLoginScreen = false, isLogin = true)
                //Register Localytics with membershipId
                LocalyticsTracker.registerLocalytics(customer.membershipDetails.membershipId)
            })
        }
    }

    /**
     * This local Bundle shadows the field, so the activation screen receives only the customer,
     * not the OTP arguments.
     */
    private fun loadActivateScreen(customer: Customer) {
        val mBundle = Bundle()
        mBundle.putParcelable("customer", customer)
        mIOTPVerificationView?.loadActivationScreen(mBundle)
    }

    /**
     * The cast assumes a ResponseInfo; a different type would throw ClassCastException.
     * securityDetails!! requires details to be loaded.
     */
    override fun onErrorResponse(errorResponse: Any?) {
        mIOTPVerificationView?.dismissProgress()
        val errorInfo = errorResponse as ResponseInfo?
        if (errorInfo != null) {
            val props = SparseArray<String>()
            props.put(1, securityDetails!!.membershipId)
            props.put(49, errorInfo.errorMessage)
            props.put(29, errorInfo.errorCode?.toString())
            // && binds tighter than ||, so this reads as (non-empty and PRF_LCK_OTP) or PRF_LCK.
            // Kotlin's equals with ignoreCase returns false for a null type.
            if (!TextUtils.isEmpty(errorInfo.errorType)
                && errorInfo.errorType.equals("PRF_LCK_OTP", true) || errorInfo.errorType.equals("PRF_LCK", true))
            {
                showOTPAccountLockedDialog()
                mOtpActivity?.sendGATracking(
                    "Verification Code",
                    "OTP_Code_Submit",
                    "OTP_Code_Account_Locked", props
                )
            } else {
                // The maintenance dialog needs a message, a matching type, the app in the
                // foreground and a live activity. Otherwise a biometric failure leads to data
                // removal, and everything else gets a generic dialog with no resend.
                if (!TextUtils.isEmpty(errorInfo.errorMessage) && !TextUtils.isEmpty(errorInfo.errorType)
                    && errorInfo.errorType.equals("MAINTENANCE_ERROR", ignoreCase = true)
                    && ForegroundUtil.isAppInForeground() && mOtpActivity != null
                ) {
                    UIUtil.hideSoftKeyboard(mOtpActivity!!)
                    showMaintenanceDialog(errorInfo.errorMessage)
                }else if(!TextUtils.isEmpty(errorInfo.errorType) && errorInfo.errorType.equals("BIOMETRIC_VALIDATION_FAILED", ignoreCase = true)){
                    showRemoveMyInfoDialog(errorInfo.errorMessage)
                } else {
                    val mErrorMsg = AppUtil.getAppContext().getString(R.string.txt_please_try)
                    val mErrorBtn = AppUtil.getAppContext().getString(R.string.txt_btn_ok)
                    showError(mErrorMsg, mErrorBtn, false)
                }
            }

            // Analytics are sent only when the service is named. An OtpAssessmentService error
            // counts as a code failure, and any other service counts as a resend failure.
            if (!TextUtils.isEmpty(errorInfo.serviceName)) {
                val mScreenName: String
                val mEvent: String
                if (errorInfo.serviceName.equals(
                        OtpAssessmentService::class.java.simpleName,
                        ignoreCase = true
                    )
                ) {

                    mEvent = "OTP_Code_Failure"
                    mScreenName = "OTP_Code_Submit"
                } else {

                    mEvent = if (isAlertResend) "Resend_Code_Prompt_Failure" else "Resend_Code_Failure"
                    mScreenName = "Submit_Resend_code"
                }
                isAlertResend = false
                mOtpActivity?.sendGATracking("Verification Code", mScreenName, mEvent, props)
            }
        }
    }

    /**
     * Cancelable; OK wipes the stored user and closes the activity.
     */
    private fun showRemoveMyInfoDialog(dialogTitle: String) {
        val dialogData = DialogData()
        dialogData.isCancelable = true
        dialogData.title = dialogTitle
        dialogData.positiveBtnText = mOtpActivity?.getString(R.string.txt_btn_ok)
        dialogData.positiveBtnClick = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            removeUserData()
            mOtpActivity?.finish()
        }
        UIUtil.showAlertDialog(mOtpActivity, dialogData)
    }

    /**
     * Clears keys, touch ID, profile data, cached rental and reservation responses and customer
     * preferences, then deletes the database user. The delete listener clears the caches again
     * after deletion, unregisters Localytics and opens home logged out.
     */
    private fun removeUserData() {
        PreferenceManager.removeValue("bioMetricKey")
        PreferenceManager.removeValue("membershipIdKey")
        AppUtil.removeUserTouchID()
        AppUtil.removeProfileData()
        PreferenceManager.putBoolean("viewmycar", true)
        RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null)
        RetrievePastRentalsResponse.setRetrievePastRentalsResponse(null)
        RetrieveReservationResponse.setRetrieveReservationResponse(null)
        UserPreferences.clearCustomerInfo()
        val mDBUser = DBUser(mOtpActivity)
        mDBUser.deleteData(DBUser.DBListener {
            DBManager.clearInstance()
            RetrievePastRentalsResponse.setRetrievePastRentalsResponse(null)
            RetrieveReservationResponse.setRetrieveReservationResponse(null)
            RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null)
            RetrieveCurrentRentalsResponse.setRentalData(null)
            PreferenceManager.removeValue("recentReservations")
            PreferenceManager.removeValue("KEEP_ME_SIGNED_IN")
            PreferenceManager.putBoolean("viewmycar",true)
            LocalyticsTracker.unRegisterLocalytics()
            mIOTPVerificationView?.loadHomeScreen(isAmazonLoginScreen = false, isLogin = false)
        })

    }
    /**
     * When isResend is true, OK starts a prompt resend with isAlertResend set; otherwise OK only
     * closes the dialog.
     */
    private fun showError(mErrorMsg: String, mErrorBtn: String, isResend: Boolean) {
        val dialogData = DialogData()
        dialogData.icon = R.drawable.ic_alert
        dialogData.message = mErrorMsg
        dialogData.positiveBtnText = mErrorBtn
        dialogData.setCapsDisable(true)
        dialogData.positiveBtnClick = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            if (isResend) {
                isAlertResend = true
                callResendOTPService()
                val props = SparseArray<String>()
                props.put(1, securityDetails?.membershipId)
                mOtpActivity?.sendGATracking("Verification Code", "Click_Resend_Prompt", "", props)
            }
        }
        UIUtil.showAlertDialog(mOtpActivity, dialogData)
    }

    override fun onFailureResponse(failure: Throwable?) {
        super.onFailureResponse(failure)
        // Progress is dismissed after the base class has handled the failure.
        mIOTPVerificationView?.dismissProgress()
    }

    /**
     * Handles failures from verifyOTP and sendVerificationCode. A null exception sends analytics
     * with empty properties and shows no dialog.
     */
    override fun onEnterpriseTokenFailure(apiException: ApiException?) {
        mIOTPVerificationView?.dismissProgress()
        LogUtil.d("TAg", "TAG onEnterpriseTokenFailure")
        val props = SparseArray<String>()
        apiException?.let {
            props.put(1, securityDetails?.membershipId)
            props.put(49, apiException.message)
            props.put(29, apiException.statusCode.toString())
            // Status 36010 with "exhausted" in the message goes straight to assessment with an
            // empty token; any other failure offers a resend through the retry dialog.
            if (apiException.statusCode == 36010 && apiException.message!!.contains("exhausted")) {
                callOtpAssessmentService("")
            } else {
                val msg = AppUtil.getAppContext().getString(R.string.txt_please_try_resend)
                val btnMsg = AppUtil.getAppContext().getString(R.string.txt_resend)
                showError(msg, btnMsg, true)
            }
        }
        mOtpActivity?.sendGATracking(
            "Verification Code",
            "OTP_Code_Submit", "OTP_Verification_Failure", props
        )


    }


    /**
     * Parses the token string. An empty string is a challenge success after sendVerificationCode,
     * and a status-message string is split on ';' into a message and a code. For example,
     * "challengeStatusMessage x;409" gives message "challengeStatusMessage x" and code "409"; a
     * string without ';' has no index 1. Order matters: "challengeStatusMessage" also matches the
     * case-insensitive "statusMessage" test, so it must be checked first.
     */
    override fun onEnterpriseTokenSuccess(token: String) {
        mIOTPVerificationView?.dismissProgress()
        val props = SparseArray<String>()
        props.put(1, securityDetails!!.membershipId)

        if (token.isEmpty()) {
            mOtpActivity?.sendGATracking(
                "Verification Code",
                "Submit_Resend_code", "OTP_Challenge_Success", props
            )
        } else {
            if (token.contains("challengeStatusMessage")) {
                val tokenMsgs = token.split(";".toRegex()).toTypedArray()
                val message = tokenMsgs[0]
                val statusCode = tokenMsgs[1]
                props.put(49, message)
                props.put(29, statusCode)
                mOtpActivity?.sendGATracking(
                    "Verification Code",
                    "Login Verification", "OTP_Challenge_Failure", props
                )
                val mErrorMsg = AppUtil.getAppContext().getString(R.string.txt_error_reached_max)
                val mErrorBtn = AppUtil.getAppContext().getString(R.string.txt_btn_ok)
                // A challenge failure shows the max-reached dialog with no resend option.
                showError(mErrorMsg, mErrorBtn, false)
            } else if (token.contains("statusMessage", true)) {
                val tokenMsgs = token.split(";".toRegex()).toTypedArray()
                val message = tokenMsgs[0]
                val statusCode = tokenMsgs[1]
                props.put(29, statusCode)
                props.put(49, message)
                mOtpActivity?.sendGATracking(
                    "Verification Code",
                    "OTP_Code_Submit", "OTP_Verification_Failure", props
                )
                // A status message means the code was rejected, so the field is marked wrong.
                setErrorField(true, txtIncorrectOTP!!, rootMainView!!)
            } else {
                mOtpActivity?.sendGATracking(
                    "Verification Code",
                    "OTP_Code_Submit", "OTP_Verification_Success", null
                )

                // During a prompt resend, the token only resets the field and hides the error;
                // otherwise it is sent for assessment.
                if (isAlertResend) {
                    edtOTPCode?.setText("")
                    setErrorField(false, txtIncorrectOTP!!, rootMainView!!)
                } else {
                    callOtpAssessmentService(token)
                }
            }
        }
        LogUtil.d("TAg", "TAG token received")
    }


    /**
     * Builds a request whose security details carry only the selected channel's verifier: the
     * known value, if any, plus the token, which is empty on the exhausted path. It goes through
     * startRequest without captcha. A login reply reaches onSuccessResponse, and an error reaches
     * onErrorResponse named after OtpAssessmentService.
     */
    private fun callOtpAssessmentService(token: String) {
        mIOTPVerificationView?.showProgress(true)
        val resendOTP = ResendOTPRequest()
        val verifierOption = VerifierOption()
        val verifier = Verifier()
        if (isPhoneSelected) {
            if(!TextUtils.isEmpty(phone))
                verifierOption.value = phone
            verifierOption.token = token
            verifier.phoneNumber = verifierOption
        } else {
            if(!TextUtils.isEmpty(email))
                verifierOption.value = email
            verifierOption.token = token
            verifier.emailAddress = verifierOption
        }
        val details = SecurityDetails()
        details.verifier = verifier
        resendOTP.securityDetails = details
        startRequest(OtpAssessmentService(resendOTP, this, securityDetails?.membershipId))
    }

    /**
     * Losing focus with an invalid code shows the error, and typing hides it again. The editor
     * action clears focus, which triggers that focus check.
     */
    private fun checkOTPValidation() {
        //On focus changed listener
        edtOTPCode!!.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (TextUtils.isEmpty(edtOTPCode!!.text) && hasFocus) {
                edtOTPCode!!.requestFocus()
            }
            if (!hasFocus) {
                if (!RegExUtil.isValidOTP(edtOTPCode!!.text.toString())) {
                    setErrorField(true, txtIncorrectOTP!!, rootMainView!!)
                }
            }
        }

        // Text change listener
        edtOTPCode?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                setErrorField(false, txtIncorrectOTP!!, rootMainView!!)
                // For example, "123456 " trims to six characters and enables submit, while "12345"
                // leaves it disabled.
                btnSendCode?.isEnabled = s.toString().trim().length ==6
            }

        })
        edtOTPCode!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == 6) {
                edtOTPCode!!.clearFocus()
            }
            // Returning false lets the keyboard's default action handling still run.
            false
        }
    }

    /**
     * Error on shows the message and a red border; error off hides the message with GONE and
     * restores the gray border.
     */
    private fun setErrorField(showError: Boolean, txtErrorView: TextView, parentView: View) {
        if (showError) {
            txtErrorView.visibility = View.VISIBLE
        }else
            txtErrorView.visibility = View.GONE
        if (showError) {
            parentView.setBackgroundResource(R.drawable.border_red)
        } else {
            parentView.background =
                ContextCompat.getDrawable(mOtpActivity!!, R.drawable.gray_border)
        }
    }
}
