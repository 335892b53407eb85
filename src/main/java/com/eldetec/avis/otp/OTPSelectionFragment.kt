/*
 * Screen for choosing an OTP delivery channel; it creates and keeps an OTPSelectionPresenter and
 * inflates fragment_otp_selection.
 */
package com.eldetec.avis.otp

import com.eldetec.avis.presenter.BaseFragmentPresenter
import com.eldetec.avis.views.fragments.BaseFragment
import com.lorviren.androidapp.R

class OTPSelectionFragment : BaseFragment(), IOtpSelectionView {

	private var mOTPSelectionPresenter: OTPSelectionPresenter? = null
	/**
	 * Kept so the fragment holds the same presenter it returns to the base class.
	 */
	public override fun onCreateFragmentPresenter(): BaseFragmentPresenter {
		mOTPSelectionPresenter = OTPSelectionPresenter(this)
		return mOTPSelectionPresenter!!
	}

	public override fun getFragmentLayout(): Int {
		return R.layout.fragment_otp_selection
	}
}
