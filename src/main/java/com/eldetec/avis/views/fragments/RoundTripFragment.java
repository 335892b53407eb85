/*
 * Serves as the round-trip search step inside ReservationActivity, driven by a RoundTripPresenter
 * built with a true flag. A vehicle search result is stored in the ReservationData singleton
 * before the host switches to the vehicle-class step. Location search starts through the host
 * activity with code 101, so that result goes to the activity. Becoming visible re-checks saved
 * data and clears the one-way flag, and destruction calls the presenter's onBackPressed.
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

public class RoundTripFragment extends BaseFragment implements IConfirmSelectionView {

    private RoundTripPresenter roundTripPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_round_trip;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        roundTripPresenter = new RoundTripPresenter(this, true);
        return roundTripPresenter;
    }

    @Override
    public void onVehicleResponseReceive(final Bundle bundle, FindVehiclesToBookResponse findVehiclesToBookResponse, boolean isOnDemand) {
        // Stored in the shared singleton before the switch, so it is already in place when the
        // vehicle-class step is created.
        ReservationData.getInstance().setFindVehiclesToBookResponse(findVehiclesToBookResponse);
        ((ReservationActivity) Objects.requireNonNull(getActivity())).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.VEHICLE_CLASS, bundle);
    }

    @Override
    public void onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX index, Bundle bundle) {
        ((ReservationActivity) Objects.requireNonNull(getActivity())).replaceFragment(index, bundle);
    }

    @Override
    public void onSwitchActivity(String expectedActivity, boolean isDropOff) {
        Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
        intent.putExtra("from_confirm_screen", true);
        // The caller's string is used as the extra key, with isDropOff as its value.
        intent.putExtra(expectedActivity, isDropOff);
        // Launched from the host activity with code 101, so this fragment's onActivityResult does
        // not receive the result.
        Objects.requireNonNull(getActivity()).startActivityForResult(intent, 101);
    }

    /**
     * The bundle argument is not used; continuing is delegated entirely to the presenter.
     */
    public void onContinueClick(Bundle bundle) {
        roundTripPresenter.onContinue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null if onCreateFragmentPresenter never ran, so the call is guarded.
        if (roundTripPresenter != null) {
            roundTripPresenter.onBackPressed();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the presenter exists, so the saved-data check and
        // the one-way reset happen only once it is created.
        if (isVisibleToUser && roundTripPresenter != null) {
            roundTripPresenter.checkForSavedData();
            BoolUtils.setIsFromOneWay(false);
        }
    }
}
