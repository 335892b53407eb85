/*
 * Shows saved credit cards inside SavedCreditCardActivity. Only a saved-card click does anything:
 * it builds FragmentViewSavedCreditCard with the same bundle as arguments and asks the host to
 * swap it in. The manual-entry and scan-card callbacks have empty bodies here.
 */
package com.eldetec.avis.views.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.SavedCreditCardPresenter;
import com.eldetec.avis.views.activities.SavedCreditCardActivity;
import com.eldetec.main.views.interfaces.IPaymentInfoView;
import com.lorviren.androidapp.R;

public class SavedCardFragment extends BaseFragment implements IPaymentInfoView {

    SavedCreditCardPresenter mSavedCreditCardPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_saved_credit_card;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mSavedCreditCardPresenter = new SavedCreditCardPresenter(this);
        return mSavedCreditCardPresenter;
    }

    @Override
    public void onManualCreditCardClick(Bundle savedAccount) {
    }

    @Override
    public void onSavedCardClick(Bundle savedAccount) {
        // The clicked account's bundle is passed on unchanged as the new fragment's arguments; the
        // cast requires a SavedCreditCardActivity host.
        Fragment savedAccountFragment = new FragmentViewSavedCreditCard();
        savedAccountFragment.setArguments(savedAccount);
        ((SavedCreditCardActivity) getActivity()).replaceFragment(savedAccountFragment);
    }

    @Override
    public void onScanCardClick(Bundle savedAccount) {
    }
}
