/*
 * Shows the itemized split payment option, reached either from a reservation or with existing
 * rental data. newInstance puts the rental under "rentalData" or, with no rental, a
 * "reservationData" flag for the reservation flow. On each resume it sets the toolbar title, and
 * on create it tracks the screen. On confirmation it either moves a ReservationActivity host on to
 * the confirm-and-pay step, or it returns the split data with result code 101 and finishes.
 */
package com.eldetec.avis.splitbills.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.splitbills.interfaces.ISplitPaymentItemizedView;
import com.eldetec.avis.splitbills.presenter.SplitPaymentItemizedPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.fragments.BaseFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.lorviren.androidapp.R;

import java.util.Objects;

public class SplitPaymentItemizedFragment extends BaseFragment implements ISplitPaymentItemizedView {

    /**
     * Android recreates fragments through a public no-argument constructor, so all inputs must go
     * through the arguments set in newInstance.
     */
    public SplitPaymentItemizedFragment() { // don't remove empty constructor
    }

    public static SplitPaymentItemizedFragment newInstance(boolean isReservationFlow, RentalData rentalData) {

        SplitPaymentItemizedFragment splitPaymentItemizedFragment = new SplitPaymentItemizedFragment();
        Bundle resArgs = new Bundle();
        // When both inputs are given, only rentalData is stored. When rentalData is null and
        // isReservationFlow is false, the bundle stays empty.
        if (rentalData != null) {
            resArgs.putParcelable("rentalData", rentalData);
        } else if (isReservationFlow) {
            resArgs.putBoolean("reservationData", true);
        }
        splitPaymentItemizedFragment.setArguments(resArgs);
        return splitPaymentItemizedFragment;
    }

    @Override
    public void onResume() {
        // After super, the host must be a BaseActivity, and requireNonNull throws if the fragment
        // is detached.
        super.onResume();
        ((BaseActivity) Objects.requireNonNull(getActivity())).setToolbarTitle(getResources().getString(R.string.title_split_payment_option));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GATracker.getInstance().trackScreen("Split Payment Itemized");
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new SplitPaymentItemizedPresenter(this);
    }

    @Override
    public void onConfirmRequest(SplitBillOptionsData data, boolean isSavedSecondCard, boolean isFromLogin) {
        // On this branch data and isSavedSecondCard are not used, and the host must be a
        // ReservationActivity for the cast to succeed.
        if (!isFromLogin) {
            ((ReservationActivity) Objects.requireNonNull(getActivity())).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY, null);
        } else {
            Intent intent = new Intent();
            intent.putExtra("split_data", data);
            intent.putExtra("key_is_saved_secondary_card", isSavedSecondCard);
            // This uses the same result contract as the amount/days screen: code 101 with
            // "split_data" and "key_is_saved_secondary_card".
            Objects.requireNonNull(getActivity()).setResult(101, intent);
            getActivity().finish();
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_split_payment_itemized;
    }
}
