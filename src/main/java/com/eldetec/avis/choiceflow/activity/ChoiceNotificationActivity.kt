/*
 * Shows a single vehicle-choice fragment built from the launching intent's extras, and decides
 * where back navigation leads. onCreate reads the extras, passes them to ChoiceVehicleFragment as
 * arguments and adds the fragment to the container on the back stack. The "isFromNotification"
 * flag read there makes back go to loadHomeScreen; otherwise back just finishes. The toolbar up
 * button goes through the same back handling.
 */
package com.eldetec.avis.choiceflow.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.eldetec.avis.choiceflow.fragment.ChoiceVehicleFragment
import com.eldetec.avis.views.activities.BaseActivity
import com.eldetec.avis.views.activities.HomeActivity
import com.lorviren.androidapp.R

class ChoiceNotificationActivity : BaseActivity() {
    private var mBundle: Bundle? = null
    private var mIsFromNotification: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        configureToolbar()
        mBundle = Bundle()
        mBundle = if (intent != null) intent.extras else null

        // The intent must carry extras. With none, mBundle is null and the !! throws, so a missing
        // flag defaults to false only when some extras exist.
        mIsFromNotification = mBundle?.getBoolean("isFromNotification", false)!!

        val fragment = ChoiceVehicleFragment().newInstance(mBundle!!)

        loadFragment(fragment, mBundle)
    }

    fun loadFragment(fragment: Fragment, bundle: Bundle?) {
        fragment.arguments = bundle
        addFragment(fragment)
    }

    private fun addFragment(fragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The class simple name serves as both the back stack entry name and the fragment tag.
        fragmentTransaction.addToBackStack(fragment::class.simpleName)
        fragmentTransaction.add(
            R.id.frame_choice_container,
            fragment,
            fragment::class.simpleName
        ).commit()
    }

    override fun onBackPressed() {
        if (mIsFromNotification) {
            loadHomeScreen()
        } else {
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_home_rentals, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The safe call tolerates a menu without a refresh item; when it is present, it is always
        // made visible.
        val menuItem = menu!!.findItem(R.id.menu_refresh)

        menuItem?.isVisible = true

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow is treated as a back press, so it follows the same
        // notification-dependent path.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    fun loadHomeScreen() {
        // Skip the home screen when opened from a modify flow
        if (!intent.hasExtra("isModify")) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        // The activity finishes in both cases, so it never stays under HomeActivity.
        finish()
    }

    override fun getActivityLayout(): Int {
        return R.layout.activity_choice_notification
    }

}
