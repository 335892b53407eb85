/*
 * Shows the credit card entry fragment in its own activity and records a screen view each time the
 * activity is created. Every exit path, whether back, up, close or any unrecognised menu item,
 * finishes the activity directly, so the fragment's back stack entry is never popped one step at a
 * time. Only the assistance item leaves it open, starting a help screen on top.
 */
package com.eldetec.avis.views.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.eldetec.avis.views.fragments.CreditCardInfoFragment
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.utils.UIUtil
import com.lorviren.androidapp.R

class WalkUpRentalAddCreditCardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureToolbar()
        // The card form is the only content and is added only when there is no saved state.
        if (savedInstanceState == null) addFragment()
        // This also runs after a configuration change, so a recreated activity records the screen
        // again.
        GATracker.getInstance().trackScreen("Walk Up New Card")
    }

    override fun getActivityLayout() = R.layout.activity_walk_up_rental_add_credit_card

    private fun addFragment() {
        supportFragmentManager.beginTransaction()
            .addToBackStack(CreditCardInfoFragment::class.simpleName)
            .add(R.id.frame_walkup_rental_add_credit_card_container, CreditCardInfoFragment(),
                CreditCardInfoFragment::class.java.simpleName)
            .commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_confirm_selection, menu)
        menu.findItem(R.id.menu_close).isVisible = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        R.id.menu_assistance -> {
            val intent = Intent(this@WalkUpRentalAddCreditCardActivity, HelpActivity::class.java)
            intent.putExtra("KeyReferrerScreenName", "WalkUpRentalAddNewCard")
            startActivity(intent)
            true
        }
        R.id.menu_close -> {
            finish()
            true
        }
        else -> {
            UIUtil.hideSoftKeyboard(this@WalkUpRentalAddCreditCardActivity)
            finish()
            true
        }
    }

    override fun onBackPressed() {
        // Skipping super means a single back press closes the activity instead of first removing
        // the card fragment and leaving an empty container.
        finish()
    }
}
