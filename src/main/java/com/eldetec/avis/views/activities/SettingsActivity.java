/*
 * Hosts SettingFragment and lets later fragments swap themselves in through replaceFragment.
 * showLogout and showFingerPrint show or hide this layout's logout button and fingerprint switch
 * according to the sign-in state.
 */
package com.eldetec.avis.views.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.eldetec.avis.views.fragments.SettingFragment;
import com.eldetec.main.utils.AppUtil;
import com.lorviren.androidapp.R;

/**
 * Settings: SettingFragment in layout_container; the logout button and the fingerprint switch of
 * this layout are shown only to a signed-in user.
 * Layout activity_settings: the toolbar block, layout_container (FrameLayout), sw_details (Switch)
 * and btn_logout (Button).
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureToolbar();
        setToolbarTitle(getString(R.string.txt_settings));
        // On recreation the FragmentManager restores the fragment itself; adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_container, new SettingFragment(), SettingFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    public void replaceFragment(Fragment fragment) {
        // Each replacement goes on the back stack, so back pops to the previous fragment; the tag
        // is the class's simple name. commitAllowingStateLoss still commits after state is saved,
        // but the change can be lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public void showLogout() {
        // Both toggles test the same AppUtil check. Nothing here re-runs them, so they must be
        // called again after the sign-in state changes.
        if (AppUtil.isUserAuthOrRecognized()) {
            showView(R.id.btn_logout);
        } else {
            hideView(R.id.btn_logout);
        }
    }

    public void showFingerPrint() {
        if (AppUtil.isUserAuthOrRecognized()) {
            showView(R.id.sw_details);
        } else {
            hideView(R.id.sw_details);
        }
    }
}
