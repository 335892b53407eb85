/*
 * Hosts the OTP flow in one container, starting with OTPVerificationFragment built from the
 * launching intent's extras. Fragments enter through loadFragment, which sets their arguments and
 * replaces the container while pushing a back-stack entry. The back button and the close menu item
 * share one path: it records an abandon event, then either pops the selection screen or ends the
 * flow. A back-stack listener re-runs onResume on whichever BaseFragment becomes visible.
 */
package com.eldetec.avis.otp

import android.os.Bundle
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.eldetec.avis.views.activities.BaseActivity
import com.eldetec.avis.views.fragments.BaseFragment
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.models.responses.SecurityDetails
import com.eldetec.main.utils.AppUtil
import com.lorviren.androidapp.R

class OTPActivity : BaseActivity() {
	private var mBundle: Bundle? = null
	private var securityDetails: SecurityDetails? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		configureToolbar()
		if (intent != null) {
			mBundle = intent.extras
			// The intent must carry SecurityDetails under "securityDetails"; it is kept for the
			// membership-id dimension in onBackPressed.
			securityDetails = mBundle?.getParcelable<SecurityDetails>("securityDetails")!!
			val otpVerificationFragment = OTPVerificationFragment()
			loadFragment(otpVerificationFragment.newInstance(mBundle!!), mBundle)
			supportFragmentManager.addOnBackStackChangedListener(listener)
		}
	}

	/**
	 * Sets bundle as the fragment's arguments, replacing any set earlier, then shows the fragment.
	 */
	fun loadFragment(fragment: Fragment, bundle: Bundle?) {
		fragment.arguments = bundle
		addFragment(fragment)
	}

	private fun addFragment(fragment: Fragment) {
		val fragMan = supportFragmentManager
		val fragmentTransaction = fragMan.beginTransaction()
		// Every fragment, the first one included, gets a back-stack entry named by its class
		// simple name, which is also its tag.
		fragmentTransaction.addToBackStack(fragment::class.simpleName)
		fragmentTransaction.replace(R.id.frame_otp_container, fragment, fragment::class.simpleName).commit()
	}

	public override fun onBackPressed() {
		val dimensionGAList = SparseArray<String>()
		// 1: membership id dimension
		dimensionGAList.put(1, securityDetails?.membershipId)
		val currentFragmentFromBackStack = supportFragmentManager.findFragmentById(R.id.frame_otp_container)
		if (currentFragmentFromBackStack is OTPSelectionFragment) {
			sendGATracking("Verification Code Option", "Abandon_Verification_Code", null, dimensionGAList)
			supportFragmentManager.popBackStack()
		} else {
			sendGATracking("Verification Code", "Abandon_Verification_Code", null, dimensionGAList)
			AppUtil.removeAuthTokenId()
			finish()
		}
	}

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_only_cancel, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.menu_close)
        item?.isVisible = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Close takes the same path as the back button, so it is tracked and handled the same way.
        return if (item.itemId == R.id.menu_close) {
            onBackPressed()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    override fun getActivityLayout(): Int {
        return R.layout.activity_otp
    }

	fun sendGATracking(screeName: String, action: String, label: String?, customDimen: SparseArray<String>?) {
		GATracker.getInstance().trackEventWithScreen(screeName, "Account Login"
				, action, label, customDimen)
	}

	private val listener: FragmentManager.OnBackStackChangedListener
		private get() = FragmentManager.OnBackStackChangedListener {
			val fragmentManager = supportFragmentManager
			val currentFragment = fragmentManager.findFragmentById(R.id.frame_otp_container)
			(currentFragment as? BaseFragment)?.onResume()
		}
}
