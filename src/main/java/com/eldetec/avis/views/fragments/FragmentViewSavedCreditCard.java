/*
 * Shows a saved credit card and routes its two actions by host activity. Inside
 * ReservationActivity, both actions switch the reservation flow to another step by index. Inside
 * SavedCreditCardActivity, changing the card swaps in CreditCardInfoFragment, and continuing
 * returns the card data to the caller as an OK result and closes the host. Under any other host
 * the actions do nothing.
 */
package com.eldetec.avis.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.ViewSavedCreditCardPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.SavedCreditCardActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.views.interfaces.ISavedCreditCardView;
import com.lorviren.androidapp.R;

import java.util.Objects;

public class FragmentViewSavedCreditCard extends BaseFragment implements ISavedCreditCardView {

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new ViewSavedCreditCardPresenter(this);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_view_saved_credit_card;
    }

    @Override
    public void onResume() {
		super.onResume();
        ((BaseActivity) Objects.requireNonNull(getActivity())).setToolbarTitle(getResources().getString(R.string.title_saved_credit_card));
    }

    @Override
    public void onChangeCreditCardClick(Bundle bundle) {
        // The flag is added before routing, so both the manual card step and
        // CreditCardInfoFragment receive it in the same bundle.
        bundle.putBoolean("CHANGE_SAVED_CREDIT_CARD_INFO", true);
        if (getActivity() != null && getActivity() instanceof ReservationActivity) {
            AppConstants.RES_FRAGMENT_INDEX currentFragmentIndex = AppConstants.RES_FRAGMENT_INDEX.MANUAL_CREDIT_CARD;
            ((ReservationActivity) Objects.requireNonNull(getActivity())).replaceFragment(currentFragmentIndex, bundle);
        } else if (getActivity() != null && getActivity() instanceof SavedCreditCardActivity) {
            CreditCardInfoFragment fragment = new CreditCardInfoFragment();
            fragment.setArguments(bundle);
            ((SavedCreditCardActivity)getActivity()).replaceFragment(fragment);
        }
    }

    @Override
    public void onContinueClick(Bundle bundle) {
        if (getActivity() != null && getActivity() instanceof ReservationActivity) {
            AppConstants.RES_FRAGMENT_INDEX currentFragmentIndex = AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY;
            ((ReservationActivity) Objects.requireNonNull(getActivity())).replaceFragment(currentFragmentIndex, bundle);
        } else if (getActivity() != null && getActivity() instanceof SavedCreditCardActivity) {
            Intent intent = new Intent();
            // The whole bundle travels as one extra under SAVED_CREDIT_CARD_DATA, so the caller
            // reads it back as a Bundle.
            intent.putExtra("SAVED_CREDIT_CARD_DATA", bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
