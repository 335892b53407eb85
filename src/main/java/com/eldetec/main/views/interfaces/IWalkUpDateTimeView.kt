/*
 * View callbacks that move on to the location, ready-line, reservation or card-profile update
 * screens.
 */
package com.eldetec.main.views.interfaces

import android.os.Bundle

interface IWalkUpDateTimeView : IBaseView {
    fun openLocationFragment(mBundle: Bundle)
    fun openReadyLineFragment(mBundle: Bundle?)
    fun openReservationFlow()
    fun loadCreditCardProfileUpdate()
}
