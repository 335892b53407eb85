/*
 * Confirmation view contract whose one callback opens the rental dashboard with a Bundle.
 */
package com.eldetec.main.views.interfaces

import android.os.Bundle

interface IWalkupRentalConfirmView : IBaseView {
    fun loadRentalDashBoard(mBundle: Bundle)
}
