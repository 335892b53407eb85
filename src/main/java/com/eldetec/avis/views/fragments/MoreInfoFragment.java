/*
 * Shows the more-information screen: it inflates its layout and creates a MoreInfoPresenter with
 * this fragment as its view, keeping no reference to the presenter.
 */
package com.eldetec.avis.views.fragments;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.MoreInfoPresenter;
import com.eldetec.main.views.interfaces.IMoreInfoFragmentView;
import com.lorviren.androidapp.R;

/**
 * More Information Fragment
 */
public class MoreInfoFragment extends BaseFragment implements IMoreInfoFragmentView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_more_info;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new MoreInfoPresenter(this);
    }
}
