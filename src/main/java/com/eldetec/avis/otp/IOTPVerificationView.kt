/*
 * View callbacks for OTP verification, leading either to the home screen or to activation.
 */
package com.eldetec.avis.otp

import android.os.Bundle

import com.eldetec.main.views.interfaces.IBaseView

interface IOTPVerificationView : IBaseView {
	fun loadHomeScreen(isAmazonLoginScreen: Boolean, isLogin: Boolean)
	fun loadActivationScreen(mBundle: Bundle?)
}
