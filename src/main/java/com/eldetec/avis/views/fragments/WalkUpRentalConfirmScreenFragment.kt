/*
 * Final confirmation screen of the walk-up rental. When the presenter calls loadRentalDashBoard,
 * the reservation data is reset, HomeActivity opens with the bundle's extras, and the walk-up
 * activity finishes so that Back cannot return to it.
 */
package com.eldetec.avis.views.fragments

import android.content.Intent
import android.os.Bundle

import com.eldetec.avis.presenter.BaseFragmentPresenter
import com.eldetec.avis.presenter.WalkUpRentalFinalScreenPresenter
import com.eldetec.avis.views.activities.HomeActivity
import com.eldetec.avis.views.activities.WalkUpRentalActivity
import com.eldetec.main.views.interfaces.IWalkupRentalConfirmView
import com.lorviren.androidapp.R

class WalkUpRentalConfirmScreenFragment : BaseFragment(), IWalkupRentalConfirmView {
    private var mWalkUpRentalActivity: WalkUpRentalActivity? = null
    override fun getFragmentLayout(): Int {
        return R.layout.fragment_confirm_walkup_rental
    }

    override fun onCreateFragmentPresenter(): BaseFragmentPresenter {
        // The host is captured when the presenter is created, and the cast assumes it is a
        // WalkUpRentalActivity.
        mWalkUpRentalActivity = activity as WalkUpRentalActivity
        return WalkUpRentalFinalScreenPresenter(this)
    }

    override fun loadRentalDashBoard(mBundle: Bundle) {
        if (mBundle != null) {
            mWalkUpRentalActivity?.resetReservationData()
            val intent = Intent(activity as WalkUpRentalActivity, HomeActivity::class.java)
            intent.putExtras(mBundle)
            startActivity(intent)
            (activity as WalkUpRentalActivity).finish()
        }
    }
}
