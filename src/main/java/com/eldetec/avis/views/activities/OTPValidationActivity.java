/*
 * Hosts OTPValidationFragment, passing it the launch intent's extras as arguments, under a toolbar
 * without home-back and a window drawn behind the status bar. The assistance menu item opens the
 * help screen, and any other menu item closes the activity.
 */
package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.eldetec.avis.views.fragments.OTPValidationFragment;
import com.eldetec.main.utils.AppUtil;
import com.lorviren.androidapp.R;

public class OTPValidationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called at the start of onCreate so the left slide animations apply as this activity
        // enters.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        setContentView(R.layout.activity_otp_validation);
        configureToolbar();
        isHomeBack(false);
        AppUtil.drawBehindStatusBar(getWindow(), this);
        Fragment fragment = new OTPValidationFragment();
        if (getIntent() != null) {
            // The fragment gets whatever extras the caller sent; with no extras its arguments are
            // null.
            fragment.setArguments(getIntent().getExtras());
        }
        addFragment(fragment);
    }

    private void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_otp_container, fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_assistance) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "SignUpScreen");
            startActivity(intent);
        } else {
            // Every other item, including the toolbar's home item, finishes the activity, and true
            // is returned for all items.
            finish();
        }

        return true;
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_otp_validation;
    }
}
