/*
 * Pay-later part of a split payment inside ReservationActivity. It sets the toolbar title and
 * sends the presenter's card choices to the manual or saved credit-card screens, and it also opens
 * the itemized split view. On completion it marks the shared ReservationData as split, notifies a
 * listener and pops itself off the back stack. The listener is set from outside through
 * setOnPayLaterSplitCompleteListener; without it, completion does nothing.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.SplitBillPayLaterPresenter;
import com.eldetec.avis.splitbills.interfaces.OnPayLaterSplitCompleteListener;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.views.interfaces.ISplitBillPayLaterView;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;

public class SplitBillPayLaterFragment extends BaseFragment implements ISplitBillPayLaterView {
    private OnPayLaterSplitCompleteListener mOnPayLaterSplitCompletedListener;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_split_bill_pay_later;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new SplitBillPayLaterPresenter(this);
    }

    /**
     * Reapplied on every resume, so returning from a screen pushed on top restores this title and
     * start gravity.
     */
    @Override public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setToolbarTitleGravity(Gravity.START);
        ((BaseActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.txt_split_payment));
    }

    @Override public void onManualCreditCardClick(Bundle bundle) {
        if (ReservationData.getInstance().isSplit()) {
            // The flag is added only when the reservation is already marked split, and the bundle
            // passed in must not be null.
            bundle.putBoolean("shouldKeepBackStack", true);
        }
        ((ReservationActivity) getActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.MANUAL_CREDIT_CARD, bundle);
    }

    @Override public void onSavedCardClick(Bundle bundle) {
        if (ReservationData.getInstance().isSplit()) {
            bundle.putBoolean("shouldKeepBackStack", true);
        }
        ((ReservationActivity) getActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.VIEW_SAVED_CREDIT_CARD, bundle);
    }

    @Override public void onScanCardClick(Bundle bundle) {

    }

    @Override public void onPayLaterCompleted(Bundle bundle) {
        if (mOnPayLaterSplitCompletedListener != null) {
            // The split flag is set before the listener runs, so the listener already sees
            // ReservationData as split.
            ReservationData.getInstance().setSplit(true);
            mOnPayLaterSplitCompletedListener.onPayLaterSplitComplete();
            // Popping returns to the screen below this one; none of these steps happen if no
            // listener was registered.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override public void openSplitBillItemized(ReservationData reservationData, SplitBillOptionsData splitBillOptionsData) {
        Bundle bundle = new Bundle();
        // The itemized screen is pushed with shouldKeepBackStack set whatever the split state, and
        // it gets only this bundle as its arguments.
        bundle.putBoolean("shouldKeepBackStack", true);
        ((ReservationActivity) getActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.SPLITBILL_ITEMIZED_VIEW, bundle);
    }

    public void setOnPayLaterSplitCompleteListener(OnPayLaterSplitCompleteListener listener) {
        mOnPayLaterSplitCompletedListener = listener;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
