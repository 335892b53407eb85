/*
 * Shows the sign-in screen by placing a LoginFragment in the layout container and records the
 * screen with the analytics tracker. On back, it either just closes or returns to HomeActivity,
 * depending on a boolean launch extra.
 */
package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.os.Bundle;

import com.eldetec.avis.views.fragments.LoginFragment;
import com.eldetec.main.analytics.GATracker;
import com.lorviren.androidapp.R;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragmentWithoutAnimation(new LoginFragment(), R.id.layout_container);
        GATracker.getInstance().trackScreen("Sign In");
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base back behaviour runs first. When the launching intent carries the flag as true
        // the activity only finishes; otherwise it opens HomeActivity and then finishes.
        if (getIntent() != null && getIntent().getBooleanExtra("isFromAmazon", false)) {
            finish();
        } else {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }

    }
}
