/*
 * Drives the OTP channel selection screen: it reads SecurityDetails from the bundle given to
 * onCreate, shows the email and phone cards that have values, and lets the user tick one. Sending
 * asks EnterpriseToken for a verification code with the chosen channel's token. The result arrives
 * in onEnterpriseTokenSuccess or onEnterpriseTokenFailure, and both close the progress indicator.
 * Success moves on to OTPVerificationFragment with the same bundle, which now holds the details
 * and the chosen channel. Failures show an alert, and each outcome is reported to analytics
 * through OTPActivity.
 */
package com.eldetec.avis.otp

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.Button

import androidx.cardview.widget.CardView

import com.eldetec.avis.presenter.BaseFragmentPresenter
import com.eldetec.avis.views.activities.BaseActivity
import com.eldetec.main.models.responses.SecurityDetails
import com.eldetec.main.network.EnterpriseToken
import com.eldetec.main.network.IEnterpriseTokenListener
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.LogUtil
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.models.DialogData
import com.eldetec.main.views.widgets.CustomTextView
import com.lorviren.androidapp.R
import com.google.android.gms.common.api.ApiException
import com.google.android.material.checkbox.MaterialCheckBox

class OTPSelectionPresenter(baseView: IOtpSelectionView) : BaseFragmentPresenter(baseView), View.OnClickListener, IEnterpriseTokenListener {
	private var mOtpActivity: OTPActivity? = null
	private var mIOtpSelectionView: IOtpSelectionView? = null
	private var mBaseView: View? = null
	/**
	 * The bundle from onCreate; sendButtonClick writes into it, and on success it becomes the
	 * verification screen's arguments.
	 */
	private var bundle: Bundle? = null
	private var cvPhoneNumberView: CardView? = null
	private var cvEmailIDView: CardView? = null
	private var edtEmailView: CustomTextView? = null
	private var edtPhoneView: CustomTextView? = null
	private var chkEmail: MaterialCheckBox? = null
	private var chkPhoneNumber: MaterialCheckBox? = null
	private var btnSendCode: Button? = null
	private var securityDetails: SecurityDetails? = null

	init {
		mIOtpSelectionView = baseView
	}

	/**
	 * A token containing "challengeStatusMessage" is handled as a failed challenge rather than a
	 * success.
	 */
	override fun onEnterpriseTokenSuccess(token: String) {
		mIOtpSelectionView?.dismissProgress()
		LogUtil.d("TAg", "TAG token:$token")
		val dimensionGAList = SparseArray<String>()
		// 1: membership id, 49: login error message, 29: login error code
		dimensionGAList.put(1, securityDetails!!.membershipId)
		if (token.contains("challengeStatusMessage")) {
			// Splits on semicolons: for "A;B", "A" goes to dimension 49 and "B" to dimension 29.
			val verificationStatusMessage = Regex(";").split(token).toTypedArray()
			val challenge = verificationStatusMessage[0]
			val challengeStatusMessage = verificationStatusMessage[1]
			dimensionGAList.put(49, challenge)
			dimensionGAList.put(29, challengeStatusMessage)
			mOtpActivity?.sendGATracking("Verification Code Option", "Login Verification",
					"OTP_Challenge_Failure", dimensionGAList)
			val reachedMaxError = AppUtil.getAppContext().getString(R.string.txt_error_reached_max)
			val btnPositive = AppUtil.getAppContext().getString(R.string.txt_btn_ok)
			showError(reachedMaxError, btnPositive)
		} else {
			mOtpActivity?.sendGATracking("Verification Code Option", "Submit_Resend_code",
					"OTP_Challenge_Success", dimensionGAList)
			// The bundle here carries securityDetails and isPhoneSelected as set in
			// sendButtonClick.
			mOtpActivity?.loadFragment(OTPVerificationFragment(), bundle)
		}
	}

	override fun onCreate(activity: BaseActivity, savedInstanceState: Bundle?, mBaseView: View) {
		super.onCreate(activity, savedInstanceState, mBaseView)
		// The host must be OTPActivity; the cast throws otherwise.
		mOtpActivity = activity as OTPActivity
		this.mBaseView = mBaseView
		bundle = savedInstanceState
		// Null when no bundle is given, which leaves both cards hidden.
		securityDetails = savedInstanceState?.getParcelable("securityDetails")
		initViews(mBaseView)
	}

	private fun initViews(mBaseView: View) {
		mOtpActivity!!.setToolbarTitle(AppUtil.getAppResources().getString(R.string.tb_otp_verification_code))
		mOtpActivity!!.isHomeBack(false)
		edtEmailView = findView(mBaseView, R.id.et_email_id) as CustomTextView?
		edtPhoneView = findView(mBaseView, R.id.et_text_phone) as CustomTextView?
		chkEmail = findView(mBaseView, R.id.radio_btn_email) as MaterialCheckBox?
		chkPhoneNumber = findView(mBaseView, R.id.radio_btn_phone) as MaterialCheckBox?
		btnSendCode = findView(mBaseView, R.id.btn_send) as Button?
		cvPhoneNumberView = findView(mBaseView, R.id.cv_phone_view) as CardView?
		cvEmailIDView = findView(mBaseView, R.id.cv_email_view) as CardView?
		chkEmail?.setOnClickListener(this)
		chkPhoneNumber?.setOnClickListener(this)
		btnSendCode?.setOnClickListener(this)
		val emailID = securityDetails?.verifier?.emailAddress?.value
		val phoneNumber = securityDetails?.verifier?.phoneNumber?.value
		// A card is shown, with its text set, only when its value is non-empty; either card or
		// both may be hidden.
		if (!TextUtils.isEmpty(emailID)) {
			cvEmailIDView?.visibility = View.VISIBLE
			edtEmailView?.text = emailID
		} else {
			cvEmailIDView?.visibility = View.GONE
		}
		if (!TextUtils.isEmpty(phoneNumber)) {
			cvPhoneNumberView?.visibility = View.VISIBLE
			edtPhoneView?.text = phoneNumber
		} else {
			cvPhoneNumberView?.visibility = View.GONE
		}
	}

	/**
	 * The two check boxes behave as a radio pair: ticking one clears the other.
	 */
	override fun onClick(v: View) {
		if (v.id == R.id.radio_btn_email) {
			chkEmail!!.isChecked = true
			chkPhoneNumber!!.isChecked = false
		} else if (v.id == R.id.radio_btn_phone) {
			chkEmail!!.isChecked = false
			chkPhoneNumber!!.isChecked = true
		} else if (v.id == R.id.btn_send) {
			val isNetworkAvailable = mOtpActivity?.isNetworkAvailable()
			// With no network the click does nothing beyond the button-state update below.
			if (isNetworkAvailable!!) sendButtonClick()
		}
		// Runs after every click, so the send button is enabled only while one channel is ticked.
		btnSendCode!!.isEnabled = chkEmail!!.isChecked || chkPhoneNumber!!.isChecked
	}

	private fun sendButtonClick() {
		// The progress shown here is dismissed by the token callbacks, or directly below when no
		// request is made.
		mIOtpSelectionView?.showProgress(false)
		bundle?.putParcelable("securityDetails", securityDetails)
		val dimensionGAList = SparseArray<String>()
		dimensionGAList.put(1, securityDetails!!.membershipId)
		// Phone wins when it is ticked and has a non-empty token; email is tried only otherwise.
		if (chkPhoneNumber!!.isChecked && securityDetails?.verifier?.phoneNumber != null
				&& !TextUtils.isEmpty(securityDetails?.verifier?.phoneNumber?.token)) {
			// Tells the next screen which channel the code went to.
			bundle?.putBoolean("isPhoneSelected", true)
			EnterpriseToken.sendVerificationCode(securityDetails?.verifier?.phoneNumber?.token!!, this)
			mOtpActivity?.sendGATracking("Verification Code Option", "Submit_Resend_code"
					, "Resend_Code_Text", dimensionGAList)
		} else {
			if (chkEmail!!.isChecked && securityDetails?.verifier?.emailAddress != null
					&& !TextUtils.isEmpty(securityDetails?.verifier?.emailAddress?.token)) {
				bundle?.putBoolean("isPhoneSelected", false)
				EnterpriseToken.sendVerificationCode(securityDetails?.verifier?.emailAddress?.token!!, this)
				mOtpActivity?.sendGATracking("Verification Code Option", "Submit_Resend_code"
						, "Resend_Code_Email", dimensionGAList)
			} else {
				// Nothing is ticked, or the ticked channel has no token, so no request is sent and
				// nothing is tracked.
				mIOtpSelectionView?.dismissProgress()
			}
		}
	}

	/**
	 * Any request failure shows a generic retry message, unlike the reached-max message used for a
	 * failed challenge on the success path.
	 */
	override fun onEnterpriseTokenFailure(apiException: ApiException?) {
		mIOtpSelectionView?.dismissProgress()
		LogUtil.d("TAg", "TAG onEnterpriseTokenFailure")
		val reachedMaxError = AppUtil.getAppContext().getString(R.string.txt_please_try)
		val btnPositive = AppUtil.getAppContext().getString(R.string.txt_btn_ok)
		showError(reachedMaxError, btnPositive)
		val dimensionGAList = SparseArray<String>()
		// Here dimension 29 gets the status code and 49 the message; both are null when no
		// exception is passed.
		dimensionGAList.put(29, apiException?.statusCode?.toString())
		dimensionGAList.put(49, apiException?.message)
		mOtpActivity?.sendGATracking("Verification Code Option", "Submit_Resend_code",
				"OTP_Challenge_Failure", dimensionGAList)
	}

	private fun showError(message: String, positiveBtn: String) {
		val dialogData = DialogData()
		dialogData.icon = R.drawable.ic_alert
		dialogData.message = message
		dialogData.positiveBtnText = positiveBtn
		// OK only dismisses the dialog, so the user stays on this screen.
		dialogData.setPositiveBtnClick(DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
		UIUtil.showAlertDialog(mOtpActivity, dialogData)
	}
}
