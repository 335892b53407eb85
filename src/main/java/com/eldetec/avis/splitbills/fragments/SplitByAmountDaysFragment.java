/*
 * Shows the split-by-amount-or-days option for a rental. newInstance stores the split type under
 * "split_by_type" and the rental under "rentalData" as fragment arguments. The presenter is kept
 * in a field so that visibility changes can be forwarded to it. On confirmation the host finishes
 * with result code 101, carrying the options under "split_data" and the saved-secondary-card flag.
 */
package com.eldetec.avis.splitbills.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.splitbills.interfaces.ISplitAmountDayView;
import com.eldetec.avis.splitbills.presenter.SplitByAmountDaysPresenter;
import com.eldetec.avis.views.fragments.BaseFragment;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.lorviren.androidapp.R;

public class SplitByAmountDaysFragment extends BaseFragment implements ISplitAmountDayView {

    /**
     * Assigned only in onCreateFragmentPresenter and null until then.
     */
    private SplitByAmountDaysPresenter mPresenter;

    public static SplitByAmountDaysFragment newInstance(String splitBy, RentalData rentalData) {
        SplitByAmountDaysFragment fragment = new SplitByAmountDaysFragment();
        Bundle rentalArgs = new Bundle();
        rentalArgs.putString("split_by_type", splitBy);
        rentalArgs.putParcelable("rentalData", rentalData);
        fragment.setArguments(rentalArgs);
        return fragment;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mPresenter = new SplitByAmountDaysPresenter(this);
        return mPresenter;
    }

    @Override
    public void onConfirmRequest(SplitBillOptionsData data, boolean isSavedSecondCard) {
        Intent intent = new Intent();
        intent.putExtra("split_data", data);
        intent.putExtra("key_is_saved_secondary_card", isSavedSecondCard);
        // When the fragment is detached, getActivity returns null, and the confirmation is then
        // dropped without any result.
        if (getActivity() != null) {
            // The custom code 101 is used instead of RESULT_OK, so the caller must test for 101.
            getActivity().setResult(101, intent);
            getActivity().finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before the presenter exists, so a call that early is not
        // forwarded.
        if (mPresenter != null) {
            mPresenter.setUserVisibility(isVisibleToUser);
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_split_by_amount_days;
    }
}
