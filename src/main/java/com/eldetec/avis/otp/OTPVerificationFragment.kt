/*
 * Acts as the OTP verification screen: it builds its presenter from the fragment arguments and
 * supplies the two navigation actions declared by IOTPVerificationView. One action opens
 * HomeActivity in a fresh task. The other opens SignUpActivity in the trusted-traveler flow. Each
 * action also finishes the current activity.
 */
package com.eldetec.avis.otp

import android.content.Intent
import android.os.Bundle

import com.eldetec.avis.presenter.BaseFragmentPresenter
import com.eldetec.avis.views.activities.HomeActivity
import com.eldetec.avis.views.activities.SignUpActivity
import com.eldetec.avis.views.fragments.BaseFragment
import com.lorviren.androidapp.R

/**
 * This class acts as view for the OTP verification module
 */
class OTPVerificationFragment : BaseFragment(), IOTPVerificationView {

    private var mOTPVerificationPresenter: OTPVerificationPresenter? = null

    /**
     * Attaches the bundle as the fragment's arguments, which onCreateFragmentPresenter later hands
     * to the presenter.
     */
    fun newInstance(bundle: Bundle): OTPVerificationFragment {
        val fragment = OTPVerificationFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreateFragmentPresenter(): BaseFragmentPresenter {
        // The presenter is kept in a field as well as returned, so the fragment holds its own
        // typed reference.
        mOTPVerificationPresenter = OTPVerificationPresenter(this, arguments)
        return mOTPVerificationPresenter as OTPVerificationPresenter
    }

    override fun getFragmentLayout(): Int = R.layout.fragment_otp_verification

    override fun loadHomeScreen(isFromAmazon: Boolean, isFromLogin: Boolean) {
        if (activity != null) {
            val mIntent = Intent(activity, HomeActivity::class.java)
            mIntent.putExtra("isFromAmazon", isFromAmazon)
            mIntent.putExtra("isFromLogin", isFromLogin)
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from home cannot return to
            // this verification flow.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(mIntent)
            currentActivity.finish()
        }
    }

    override fun loadActivationScreen(mBundle: Bundle?) {
        // Navigation happens only while the fragment is visible; the passed bundle is ignored and
        // a new one is built.
        if (isVisible) {
            val bundle = Bundle()
            bundle.putBoolean("isTrustedTravelerFlow", true)
            bundle.putString(
                "origin_screen_to_verify_identity_screen",
                "From SignIn Screen"
            )
            start(SignUpActivity::class.java, bundle)
            currentActivity.finish()
        }
    }

}
