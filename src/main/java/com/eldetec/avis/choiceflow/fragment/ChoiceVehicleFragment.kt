/*
 * A vehicle-choice screen that hands its business logic to ChoiceVehiclePresenter and feeds it the
 * device location. onStart and onResume create and start LocationUtil when Play Services and
 * location permission are available, and otherwise ask for permission. onPause and onStop stop the
 * location client again. Location fixes and connection failures go to the presenter, and the
 * presenter calls back through the IChoiceVehicleView methods. Request code 123 links
 * askForLocationPermission with onRequestPermissionsResult.
 */
package com.eldetec.avis.choiceflow.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.MenuItem
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.eldetec.avis.choiceflow.activity.ChoiceNotificationActivity
import com.eldetec.avis.choiceflow.interfaces.IChoiceVehicleView
import com.eldetec.avis.choiceflow.presenter.ChoiceVehiclePresenter
import com.eldetec.avis.presenter.BaseFragmentPresenter
import com.eldetec.avis.views.activities.HelpActivity
import com.eldetec.avis.views.activities.HomeActivity
import com.eldetec.avis.views.fragments.BaseFragment
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.models.responses.vehicles.Vehicle
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.LocationUtil
import com.eldetec.main.utils.LogUtil
import com.eldetec.main.utils.PermissionUtil
import com.eldetec.main.views.interfaces.ILocationReceiver
import com.eldetec.main.views.interfaces.OnCancelPermission
import com.lorviren.androidapp.R

class ChoiceVehicleFragment : BaseFragment(),IChoiceVehicleView, OnCancelPermission, ILocationReceiver {
    /**
     * Null until onCreateFragmentPresenter runs, and most calls on it are null-safe.
     */
    private var mChoiceChooseVehiclePresenter:com.eldetec.avis.choiceflow.presenter.ChoiceVehiclePresenter? = null
    /**
     * Created in onStart, in onResume or after a permission grant, and checkGPS reports false
     * while it is null.
     */
    private var mLocationUtil: LocationUtil? = null

    /**
     * Builds a separate fragment with bundle as its arguments and leaves the receiving instance
     * untouched.
     */
    fun newInstance(bundle: Bundle): ChoiceVehicleFragment {
        val fragment = ChoiceVehicleFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreateFragmentPresenter(): BaseFragmentPresenter {
        // The presenter gets this fragment as its view plus the fragment arguments.
        mChoiceChooseVehiclePresenter = ChoiceVehiclePresenter(this, arguments)
        return mChoiceChooseVehiclePresenter as ChoiceVehiclePresenter
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_choice_vehicle_availale_now
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both known menu ids count as handled, and any other id takes super's answer.
        var handled = true
        when (item.itemId) {
            R.id.menu_refresh -> mChoiceChooseVehiclePresenter?.checkForGPSAndRefresh()
            R.id.search_mag_icon -> {
                trackGAForCustomerAssistance()
                startHelpActivity()
            }
            else -> handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    private fun startHelpActivity() {
        val intent = Intent(activity, HelpActivity::class.java)
        intent.putExtra("KeyReferrerScreenName", "SelectVehicleScreen")
        intent.putExtra("SCREEN NAME", "Choose Car")
        startActivity(intent)
    }

    private fun trackGAForCustomerAssistance() {
        val dimensionMap = SparseArray<String>()
        // Slot 1 always holds the membership id. A non-empty confirmation or RA number goes to
        // slot 11 when pick-up is early and to slot 40 otherwise.
        dimensionMap.put(1, AppUtil.getMembershipId())
        if (!TextUtils.isEmpty(mChoiceChooseVehiclePresenter?.getConfirmationOrRANumber()))  {
            if(mChoiceChooseVehiclePresenter?.getIsPickUpEarly()!!){
                dimensionMap.put(11,mChoiceChooseVehiclePresenter?.getConfirmationOrRANumber())
            }else{
                dimensionMap.put(40,mChoiceChooseVehiclePresenter?.getConfirmationOrRANumber())
            }
        }
        GATracker.getInstance().trackEvent(
            "General",
            "Customer Assistance",
            "Choose Car", 1L, dimensionMap
        )
    }

    override fun loadRentalDashBoard(mBundle: Bundle?) {
        // A null bundle does nothing; otherwise HomeActivity opens and the host, assumed to be
        // ChoiceNotificationActivity, finishes.
        if (mBundle != null) {
            start( HomeActivity::class.java, mBundle)
            (activity as ChoiceNotificationActivity).finish()
        }
    }

    /**
     * Cancelling the permission prompt leaves this screen through back navigation.
     */
    override fun OnCancel() {
        activity?.onBackPressed()
    }

    override fun onReceiveUserLocation(location: Location?) {
        // Null fixes are ignored. A non-null fix goes to the presenter, then the client stops, so
        // each start gives at most one handled fix.
        if (location != null) {
            LogUtil.i("", "onReceiveUserLocation $location")
            mChoiceChooseVehiclePresenter?.onReceiveUserLocation(location)
            if (mLocationUtil != null) {
                mLocationUtil?.stopLocationClient()
            }
        }
    }

    override fun onConnectionFailed() {
        mChoiceChooseVehiclePresenter?.onConnectionFailed()
    }

    override fun onConnectionSuspended() {
        mChoiceChooseVehiclePresenter?.onConnectionSuspended()
    }

    override fun onRequestPermissionsResult(requestCode: Int,
        permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //If user allowed location in appSettings than create location instance
        if (requestCode == 123 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && mLocationUtil == null) mLocationUtil =
            LocationUtil(this)
    }

    override fun onStart() {
        super.onStart()
        // Unlike onResume, this both creates and starts the client in one pass.
        if (LocationUtil.checkPlayServices(activity) && LocationUtil.checkLocationPermission(activity)) {
            mLocationUtil = LocationUtil(this)
            mLocationUtil?.startLocationClient()
        }
    }

    override fun onResume() {
        super.onResume()
        setHasOptionsMenu(true)
        if (LocationUtil.checkPlayServices(context) && LocationUtil.checkLocationPermission(
                context
            )
        ) {
            // A newly created util is not started here. The client and the presenter's GPS timer
            // start only when an existing util reports location services on.
            if (mLocationUtil == null)  mLocationUtil = LocationUtil(this)
            else if (mLocationUtil!!.isLocationServicesOn(false)) {
                mLocationUtil?.startLocationClient()
                mChoiceChooseVehiclePresenter?.startTimerForGPS()
                LogUtil.i("", "startLocationClient ")
            }
        } else {
            // Missing Play Services or missing permission both lead to the permission flow.
            val requestPermissionDescription = AppUtil.getAppResources()
                .getString(R.string.txt_location_permission_return)
            askForLocationPermission(requestPermissionDescription)
        }
    }

    override fun onPause() {
        super.onPause()
        if (mLocationUtil != null) {
            if (mLocationUtil != null) mLocationUtil?.stopLocationClient()
        }
        dismissProgress()
        // Open dialogs survive the pause only while the presenter reports a choice dialog.
        if (!mChoiceChooseVehiclePresenter?.isChoiceDialog()!!) dismissAllDialogs(fragmentManager!!)
    }

    override fun onStop() {
        super.onStop()
        if (mLocationUtil != null) {
            if (mLocationUtil != null) mLocationUtil?.stopLocationClient()
        }
        // Pending presenter callbacks are removed once the location client has stopped.
        mChoiceChooseVehiclePresenter?.removeCallbacks()
    }

    /**
     * method to ask for permission .
     */
    fun askForLocationPermission(requestPermissionDescription: String) {
        var description = requestPermissionDescription
        // An empty description falls back to the generic rationale text.
        if (TextUtils.isEmpty(description)) {
            description =
                AppUtil.getAppResources().getString(R.string.permission_rationale_allow)
        }
        // When a rationale should be shown, the request is made with code 123 and this as the
        // cancel listener. Otherwise the user is sent to app settings.
        if (PermissionUtil.shouldShowPermissionRationale(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) PermissionUtil.askPermissionWithRationale(
            context,
            description,
            Manifest.permission.ACCESS_FINE_LOCATION,
            123, this
        ) else PermissionUtil.openSettings(
            activity,
            AppUtil.getAppResources().getString(R.string.permission_rationale_settings),
            this
        )
    }

    override fun  checkGPS(askProvider: Boolean): Boolean? {
        LogUtil.i("", "checkGPS ")
        var gpsStatus = false
        // Without a LocationUtil the answer is false, and the provider is never queried.
        gpsStatus = if (mLocationUtil != null) {
            mLocationUtil!!.isLocationServicesOn(askProvider)
        } else false
        return gpsStatus
    }

    /**
     * Walks fragments depth-first through each child manager. Because it runs from onPause, it
     * uses dismissAllowingStateLoss.
     */
    private fun dismissAllDialogs(manager: FragmentManager) {
        val fragments = manager.fragments
        for (frag in fragments) {
            if (frag is DialogFragment) frag.dismissAllowingStateLoss()
            val childFragmentManager = frag.childFragmentManager
            dismissAllDialogs(childFragmentManager)
        }
    }

    /**
     * Confirming a rental is forwarded to the presenter's early checkout call with the
     * safety-prompt flag.
     */
    override fun callConfirmRentalService(vehicleItem: Vehicle,isShowSafetyPrompt:Boolean) {
        mChoiceChooseVehiclePresenter?.callEarlyCheckoutService(vehicleItem,isShowSafetyPrompt)
    }

    override fun isTaxFeesExcluded(isTaxFeesExcluded: Boolean) {
        mChoiceChooseVehiclePresenter?.isTaxFeesExcluded(isTaxFeesExcluded)
    }
}
