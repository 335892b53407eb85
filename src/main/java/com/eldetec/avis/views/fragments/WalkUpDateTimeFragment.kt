/*
 * View for the walk-up date and time step inside WalkUpRentalActivity. The presenter drives
 * navigation by calling the open and load methods, which either swap fragments in the host
 * activity or start other activities. Request code 151 links loadCreditCardProfileUpdate to
 * onActivityResult. When the card editor returns, the stored presenter is asked to call the ready
 * line service again.
 */
package com.eldetec.avis.views.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.eldetec.avis.presenter.BaseFragmentPresenter
import com.eldetec.avis.presenter.WalkUpDateTimePresenter
import com.eldetec.avis.views.activities.EditAccountInfoActivity
import com.eldetec.avis.views.activities.LocationSearchActivity
import com.eldetec.avis.views.activities.WalkUpRentalActivity
import com.eldetec.main.constants.BoolUtils
import com.eldetec.main.views.interfaces.IWalkUpDateTimeView
import com.eldetec.main.views.models.ReservationData
import com.lorviren.androidapp.R

class WalkUpDateTimeFragment : BaseFragment(), IWalkUpDateTimeView {
    /**
     * Kept because onActivityResult must reach the presenter after the card editor closes.
     */
    private var mWalkupDateTimePresenter: WalkUpDateTimePresenter? = null
    override fun getFragmentLayout(): Int {
        return R.layout.fragment_walk_up_date_time
    }

    override fun openLocationFragment(mBundle: Bundle) {
        (activity as WalkUpRentalActivity).loadFragment(FindGasParkingFragment(), mBundle)
    }

    override fun openReadyLineFragment(mBundle: Bundle?) {
        (activity as WalkUpRentalActivity).loadFragment(WalkUpRentalReadyLineFragment(), mBundle)
    }

    /**
     * Clears the shared reservation data before starting location search, and finishes the walk-up
     * activity so that Back does not return to it.
     */
    override fun openReservationFlow() {
        ReservationData.getInstance().reset()
        ReservationData.getInstance().reset()
        startActivity(Intent(activity as WalkUpRentalActivity, LocationSearchActivity::class.java))
        (activity as WalkUpRentalActivity).finish()
    }

    override fun loadCreditCardProfileUpdate() {
        if (activity != null) {
            val intentAddCard = Intent(activity, EditAccountInfoActivity::class.java)
            val bundle = Bundle()
            bundle.putString("KEY_EDIT_CC", "SAVED_CREDIT_CARD")
            intentAddCard.putExtras(bundle)
            // The request code 151 must match the check in onActivityResult.
            startActivityForResult(intentAddCard, 151)
        }
    }

    override fun onCreateFragmentPresenter(): BaseFragmentPresenter {
        mWalkupDateTimePresenter = WalkUpDateTimePresenter(this)
        return mWalkupDateTimePresenter as WalkUpDateTimePresenter
    }

    override fun onResume() {
        super.onResume()
        setHasOptionsMenu(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK or a cancel result both reload the ready line, unless BoolUtils says the user came
        // back through the edit-account back path. In that case the flag is only reset, so it
        // suppresses a single reload. The else branch also runs for other request codes while the
        // flag is set.
        if(requestCode == 151 && (resultCode == Activity.RESULT_OK
                        || resultCode == Activity.RESULT_CANCELED) && !BoolUtils.isFromEditAccountBack()) {
            mWalkupDateTimePresenter?.callReadyLineService()
        } else if (BoolUtils.isFromEditAccountBack()) {
            BoolUtils.setIsFromEditAccountBack(false)
        }
    }
}
