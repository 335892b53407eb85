/*
 * Serves as the settings screen view for SettingPresenter inside SettingsActivity. Each time it
 * resumes, it asks the host to show the logout and fingerprint options. When told to load home, it
 * starts HomeActivity and finishes the settings activity.
 */
package com.eldetec.avis.views.fragments;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.SettingPresenter;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.SettingsActivity;
import com.eldetec.main.views.interfaces.ISettingsView;
import com.lorviren.androidapp.R;

public class SettingFragment extends BaseFragment implements ISettingsView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_setting;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new SettingPresenter(this);
    }

    @Override
    public void loadHomeScreen() {
        if (getActivity() != null) {
            // Finishing after the start removes settings from the back stack, so back does not
            // return here.
            start(HomeActivity.class);
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The casts require a SettingsActivity host; any other host throws ClassCastException.
        if (getActivity() != null) {
            ((SettingsActivity) getActivity()).showLogout();
            ((SettingsActivity) getActivity()).showFingerPrint();
        }
    }
}
