/*
 * Runs a walk-up rental as a stack of fragments in one container, starting from a date/time step
 * and adding each later step on top through loadFragment. Back and close handling decide, by the
 * fragment on top, whether to pop one step, defer to the default back behaviour, or clear the
 * shared reservation dates and times and leave. A back stack listener calls onResume on whichever
 * fragment is revealed. Its companion helpers fill caller-supplied dimension arrays from app and
 * reservation state before sending events to GATracker.
 */
package com.eldetec.avis.views.activities

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.eldetec.avis.views.fragments.BaseFragment
import com.eldetec.avis.views.fragments.ConfirmVehicleFragment
import com.eldetec.avis.views.fragments.FindGasParkingFragment
import com.eldetec.avis.views.fragments.WalkUpAddOnFragment
import com.eldetec.avis.views.fragments.WalkUpCoveragesFragment
import com.eldetec.avis.views.fragments.WalkUpDateTimeFragment
import com.eldetec.avis.views.fragments.WalkUpRentalConfirmScreenFragment
import com.eldetec.avis.views.fragments.WalkUpRentalPaymentOptionsFragment
import com.eldetec.avis.views.fragments.WalkUpRentalReadyLineFragment
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.models.WalkUpDateTimeModel
import com.eldetec.main.models.responses.locations.LocationSearchResponse
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.models.DialogData
import com.eldetec.main.views.models.ReservationData
import com.lorviren.androidapp.R

class WalkUpRentalActivity : BaseActivity() {
    private var mBundle: Bundle? = null
    private var mReservationData: ReservationData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureToolbar()

        mBundle = Bundle()
        // The launching intent must carry a LocationSearchResponse under this key, since the next
        // line dereferences it with !!.
        val locationSearchResponse = intent?.extras?.getParcelable<LocationSearchResponse?>("locationNearMeWalkUpRental")
        val walkUpLocationsList = locationSearchResponse!!.walkupLocationsList
        // The list is copied into an ArrayList because putParcelableArrayList only accepts that
        // type; the same bundle becomes the first fragment's arguments.
        mBundle!!.putParcelableArrayList("locationNearMeWalkUpRental", ArrayList(walkUpLocationsList))

        loadFragment(WalkUpDateTimeFragment(), mBundle)
        // The listener getter builds a new instance on each access, so this registers the one
        // created here.
        supportFragmentManager.addOnBackStackChangedListener(listener)
    }

    override fun getActivityLayout() = R.layout.activity_walk_up_rental

    fun loadFragment(fragment: Fragment?, bundle: Bundle?) {
        // The flag is written into the caller's bundle before it becomes the arguments; a null
        // bundle leaves the fragment without arguments or flag.
        bundle?.putBoolean("isFromWalkRentalActivity", true)

        fragment?.arguments = bundle
        addFragment(fragment)
    }

    private fun addFragment(fragment: Fragment?) {
        // The fragment must be non-null. Using add rather than replace keeps earlier steps in the
        // container underneath, and each transaction is a back stack entry named by the class
        // name.
        supportFragmentManager.beginTransaction().addToBackStack(fragment!!::class.simpleName)
            .add(
                R.id.frame_walkup_rental_container,
                fragment,
                fragment.javaClass.simpleName
            )
            .commit()
    }

    override fun onBackPressed() {
        // Only the topmost fragment in the container decides the branch below.
        val frag: Fragment? = supportFragmentManager.findFragmentById(R.id.frame_walkup_rental_container)

        if (frag is WalkUpRentalReadyLineFragment || frag is ConfirmVehicleFragment || frag is WalkUpAddOnFragment
            || frag is WalkUpCoveragesFragment || frag is WalkUpRentalPaymentOptionsFragment
            || frag is WalkUpRentalConfirmScreenFragment)
            // Later steps pop exactly one transaction, revealing the previous step.
            supportFragmentManager.popBackStack()
        else if (frag is FindGasParkingFragment)
            // The default handling pops the back stack when it has entries, so this step is left
            // the same way as the listed ones.
            super.onBackPressed()
        else {
            // Any other fragment, such as the first date/time step, closes the whole flow; popping
            // it instead would leave an empty container.
            resetReservationData()
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_confirm_selection, menu)
        menu.findItem(R.id.menu_close).isVisible = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // The toolbar up arrow follows the same per-fragment rules as the system back key.
            onBackPressed()
            true
        }
        R.id.menu_assistance -> {
            val intent = Intent(this@WalkUpRentalActivity, HelpActivity::class.java)
            intent.putExtra("KeyReferrerScreenName", "ReservationScreen")
            startActivity(intent)
            true
        }
        R.id.menu_close -> {
            abandonFromConfirmReservationDialog()
            true
        }
        else -> {
            // Unhandled items hide the keyboard first, then fall through to the default handling.
            UIUtil.hideSoftKeyboard(this@WalkUpRentalActivity)
            super.onOptionsItemSelected(item)
        }
    }

    // Re-runs onResume of the fragment shown after a back stack change
    private val listener: FragmentManager.OnBackStackChangedListener
        get() = FragmentManager.OnBackStackChangedListener {
            val manager = supportFragmentManager
            // A fragment that is not a BaseFragment, or an empty container after the last pop,
            // gives null and nothing is called.
            val currentFragment = manager.findFragmentById(R.id.frame_walkup_rental_container) as? BaseFragment
            currentFragment?.onResume()
        }

    private fun abandonFromConfirmReservationDialog() {
        val dialogData = DialogData()
        dialogData.isCancelable = true
        dialogData.titleIcon = R.drawable.ic_alert
        dialogData.title = getString(R.string.txt_discard_changes)
        dialogData.message = getString(R.string.your_changes_will_lost)
        dialogData.negativeBtnText = getString(R.string.txt_alert_no_return)
        // Choosing no only closes the dialog and keeps the user on the current step.
        dialogData.setNegativeBtnClick { dialog, _ -> dialog.dismiss() }
        dialogData.positiveBtnText = getString(R.string.txt_alert_yes_close)
        dialogData.setPositiveBtnClick { _, _ ->
            resetReservationData()
            loadHomeScreen()
        }
        UIUtil.showAlertDialog(this@WalkUpRentalActivity, dialogData)
    }

    fun loadHomeScreen() {
        // Only whether the extra is present matters, not its value; with it, the activity just
        // finishes and returns to its caller instead of opening HomeActivity.
        if (!intent.hasExtra("isModify"))
            startActivity(Intent(this@WalkUpRentalActivity, HomeActivity::class.java))
        finish()
    }

    fun resetReservationData() {
        // Only dates and times are cleared; pickup location and vehicle on the shared instance
        // stay as they were.
        mReservationData = ReservationData.getInstance()
        mReservationData?.pickUpDate = null
        mReservationData?.pickUpTime = null
        mReservationData?.returnDate = null
        mReservationData?.returnTime = null
        // These fields are read statically, so clearing them here affects any later walk-up flow.
        WalkUpDateTimeModel.presentDate = null
        WalkUpDateTimeModel.returnDate = null
        WalkUpDateTimeModel.returnTime = null
    }

    companion object {
        /**
         * Fetched once when the companion is first used; trackConfirmEventOnGA reads location and
         * vehicle details from it.
         */
        val reservationData: ReservationData = ReservationData.getInstance()

        fun trackWalkUpEventOnGA(eventAction: String, customDimension: SparseArray<String>) {
            // The caller's array is changed in place, and slots 1 and 3 are overwritten even if
            // already set.
            customDimension.put(1, AppUtil.getMembershipId())
            customDimension.put(3, AppUtil.getCountryCodeOfResidence())
            GATracker.getInstance().trackEvent(
                "Avis Now Events", eventAction, AppUtil.getMembershipId(), 1L, customDimension)
        }

        fun trackConfirmEventOnGA(eventAction: String, customDimension: SparseArray<String>) {
            customDimension.put(1, AppUtil.getMembershipId())
            customDimension.put(3, AppUtil.getCountryCodeOfResidence())
            // Each safe-call chain yields null when the location or vehicle is missing, and that
            // null is stored in its slot.
            customDimension.put(6, reservationData.pickUpLocation?.code)
            customDimension.put(65, reservationData.getVehicle()?.basicDetails?.mvaNumber)
            customDimension.put(28, reservationData.getVehicle()?.basicDetails?.name)
            customDimension.put(102, reservationData.getVehicle()?.features?.year)
            GATracker.getInstance().trackEvent(
                "Avis Now Events", eventAction, AppUtil.getMembershipId(), 1L, customDimension)
        }
    }
}
