/*
 * Confirms a newly created account. The presenter built for this view calls back either to
 * continue to the login screen or to open the terms of use in a browser; the fragment keeps no
 * state of its own.
 */
package com.eldetec.avis.views.fragments;

import com.eldetec.avis.presenter.AcctCreationConfirmationPresenter;
import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAcctCreationConfirmationView;
import com.lorviren.androidapp.R;

public class AcctCreationConfirmationFragment extends BaseFragment implements IAcctCreationConfirmationView {

    @Override
    public void onContinueClick() {
        start(LoginActivity.class);
    }

    @Override
    public void loadTermsAndConditions() {
        // Opens a fixed terms-of-use page in a browser through UIUtil rather than in an in-app
        // screen.
        UIUtil.openBrowserScreen(getContext(), "https://www.rental.example/car-rental/html/mobile/terms-of-use.html");
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new AcctCreationConfirmationPresenter(this);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_account_creation_confirmation;
    }
}
