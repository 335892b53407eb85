/*
 * Shows the one-way booking form inside ReservationActivity, reusing the round-trip layout and
 * RoundTripPresenter with its flag set to false. Presenter callbacks switch the activity's
 * fragment or open location search. The vehicle-search response is placed in the shared
 * ReservationData singleton for the next fragment to read.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.RoundTripPresenter;
import com.eldetec.avis.views.activities.LocationSearchActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.views.interfaces.IConfirmSelectionView;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;

import java.util.Objects;

public class OneWayTripFragment extends BaseFragment implements IConfirmSelectionView {

    private RoundTripPresenter roundTripPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_round_trip;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        roundTripPresenter = new RoundTripPresenter(this, false);
        return roundTripPresenter;
    }

    @Override
    public void onVehicleResponseReceive(Bundle bundle, FindVehiclesToBookResponse findVehiclesToBookResponse,
                                         boolean getPrepaidRates) {
        // Stored before the fragment switch so the vehicle-class fragment finds the response
        // already in place; requireNonNull and the cast fail if the fragment is detached or hosted
        // elsewhere.
        ReservationData.getInstance().setFindVehiclesToBookResponse(findVehiclesToBookResponse);
        ((ReservationActivity) Objects.requireNonNull(getActivity())).replaceFragment(
                AppConstants.RES_FRAGMENT_INDEX.VEHICLE_CLASS, bundle);
    }

    @Override
    public void onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX currentFragment, Bundle bundle) {
        ((ReservationActivity) Objects.requireNonNull(getActivity())).replaceFragment(currentFragment, bundle);
    }

    /**
     * The search is started from the activity, not the fragment, so request 101's result arrives
     * in the activity's onActivityResult; screenName is used as the extra's key, with isFromPickUp
     * as its value.
     */
    @Override
    public void onSwitchActivity(String screenName, boolean isFromPickUp) {
        Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
        intent.putExtra("from_confirm_screen", true);
        intent.putExtra(screenName, isFromPickUp);
        Objects.requireNonNull(getActivity()).startActivityForResult(intent, 101);
    }

    /**
     * The bundle is not used; the presenter works from its own state.
     */
    public void onContinueClick(Bundle bundle) {
        roundTripPresenter.onContinue();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The presenter is null before onCreateFragmentPresenter runs, so a visibility hint that
        // arrives earlier neither restores saved data nor sets the one-way flag.
        if (isVisibleToUser) {
            if (roundTripPresenter != null) {
                roundTripPresenter.checkForSavedData();
                BoolUtils.setIsFromOneWay(true);
            }
        }
    }
}
