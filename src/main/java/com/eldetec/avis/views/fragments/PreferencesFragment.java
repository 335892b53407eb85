/*
 * Shows the user's preferences inside a parent MyAccountFragment and launches the login, sign-up
 * and edit-preferences activities its presenter asks for. Sign-up and edit are started for a
 * result with codes 101 and 155. onActivityResult reacts only to RESULT_OK: a finished sign-up
 * switches the parent's pager to index 3, and a finished edit shows a snackbar with the title and
 * message sent back in the result extras.
 */
package com.eldetec.avis.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.PreferencesPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.EditPrefInfoActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IPreferencesView;
import com.lorviren.androidapp.R;

import java.util.Objects;

/**
 * The Class PreferencesFragment.
 */
public class PreferencesFragment extends BaseFragment implements IPreferencesView {

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new PreferencesPresenter(this);
    }

    @Override
    protected HomeActivity getCurrentActivity() {
        // This narrows the base type, so the host must be a HomeActivity or the cast throws.
        return (HomeActivity) super.getCurrentActivity();
    }


    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_preferences;
    }

    @Override
    public void loadLoginScreen() {
        // Login is started without a result, so nothing here reacts when it closes.
        start(LoginActivity.class);
    }

    @Override
    public void loadSignUpScreen() {
        // 101 must match the case in onActivityResult that moves the parent pager.
        startActivityForResult(new Intent(getActivity(), SignUpActivity.class), 101);
    }

    /**
     * Load Edit Pref Info screen.
     *
     * @param bundle the bundle
     */
    @Override
    public void loadEditPrefsActivity(Bundle bundle) {
        Intent intent = new Intent(getActivity(), EditPrefInfoActivity.class);
        intent.putExtras(bundle);
        // 155 is matched in onActivityResult to show the success snackbar.
        startActivityForResult(intent, 155);
    }

    @Override
    public void start(Class<? extends BaseActivity> activityClass) {
        startActivity(new Intent(getCurrentActivity(), activityClass));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // getParentFragment is cast to MyAccountFragment, so this fragment must be
                    // hosted as that fragment's child. With no parent, nothing happens.
                    MyAccountFragment fragment = (MyAccountFragment) getParentFragment();
                    if (fragment != null) {
                        fragment.setViewPagerView(3);
                    }
                    break;
                case 155: {
                    // data is dereferenced without a null check, so a RESULT_OK return for 155
                    // must carry an intent.
                    if (data.getExtras() != null) {
                        String title = data.getExtras().getString("EDIT_SUCCESS_TITLE");
                        String message = data.getExtras().getString("EDIT_SUCCESS_MESSAGE ");

                        // The snackbar is anchored to the ll_preferred_vehicles view found in the
                        // activity, so that view must exist in the host's layout. requireNonNull
                        // throws when the fragment is detached.
                        UIUtil.showSnackBarWithAction(getActivity(), Objects.requireNonNull(getActivity()).findViewById(R.id.ll_preferred_vehicles), title, message);
                    }
                    break;
                }
            }
        }
    }
}
