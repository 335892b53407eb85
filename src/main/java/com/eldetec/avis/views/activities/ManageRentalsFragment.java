/*
 * Fragment for the manage-rentals screen: it supplies its layout, creates a ManageRentalPresenter
 * bound to itself as the IManageRentalView, and reports HomeActivity as its host.
 */
package com.eldetec.avis.views.activities;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.ManageRentalPresenter;
import com.eldetec.avis.views.fragments.BaseFragment;
import com.eldetec.main.views.interfaces.IManageRentalView;
import com.lorviren.androidapp.R;

public class ManageRentalsFragment extends BaseFragment implements IManageRentalView {
    @Override
    protected BaseActivity getCurrentActivity() {
        // The cast requires a HomeActivity host; any other host throws ClassCastException.
        return (HomeActivity) getActivity();
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new ManageRentalPresenter(this);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_manage_rentals;
    }
}
