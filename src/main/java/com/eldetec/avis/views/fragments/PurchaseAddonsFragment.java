/*
 * Hosts the add-on purchase step. When the presenter reports a finished reservation, it opens
 * ReservationCompleteActivity and closes the current activity. The presenter is kept so
 * getReservationResponse can expose its reservation details to callers outside the fragment.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.PurchaseAddonPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.views.interfaces.IPurchaseAddonsView;
import com.lorviren.androidapp.R;

/**
 * The Class PurchaseAddonsFragment.
 */
public class PurchaseAddonsFragment extends BaseFragment implements IPurchaseAddonsView {

    private PurchaseAddonPresenter mPurchaseAddonPresenter;

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mPurchaseAddonPresenter = new PurchaseAddonPresenter(this);
        return mPurchaseAddonPresenter;
    }

    @Override
    public void onResume() {
        // The toolbar title is refreshed on each resume, and the host must be a BaseActivity.
        super.onResume();
        ((BaseActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.title_purchase_add_ons));

    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_purchase_addons;
    }

    @Override
    public void loadReservationConfirmation(Bundle bundle, ReservationResponseDetails reservationResponse) {
        Intent intent = new Intent(getCurrentActivity(), ReservationCompleteActivity.class);
        // The flag and the response go into the intent before the caller's bundle, so bundle keys
        // with the same names replace them.
        intent.putExtra("is_show_add_ons", true);
        intent.putExtra("reservationresponse", reservationResponse);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing the host takes the purchase flow off the back stack, so Back from the
        // confirmation does not return here.
        getActivity().finish();
    }

    /**
     * Gets the reservation response.
     *
     * @return the reservation response
     */
    public ReservationResponseDetails getReservationResponse() {
        // This is valid only after onCreateFragmentPresenter has set the presenter.
        return mPurchaseAddonPresenter.getReservationResponseDetails();
    }
}
