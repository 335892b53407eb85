/*
 * Marker view for OTP channel selection; it adds nothing to IBaseView.
 */
package com.eldetec.avis.otp

import com.eldetec.main.views.interfaces.IBaseView

interface IOtpSelectionView : IBaseView
