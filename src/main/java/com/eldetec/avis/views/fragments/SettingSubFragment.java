/*
 * Supplies the settings sub-screen layout and a SettingSubPresenter; unlike SettingFragment, it
 * implements no view interface.
 */
package com.eldetec.avis.views.fragments;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.SettingSubPresenter;
import com.lorviren.androidapp.R;

public class SettingSubFragment extends BaseFragment {
    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_setting_sub;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new SettingSubPresenter(this);
    }
}
