/*
 * Fragment for the rental details step of a reservation. It supplies its layout and builds a
 * LocationDateTimePresenter that gets this fragment for both constructor arguments. It forwards
 * continue clicks to whichever trip-type child fragment is passed in. On resume it sets the host's
 * toolbar and reservation progress. On destroy it calls the presenter's onBackPressed and resets
 * two static flags on BaseLocationDateTimePresenter.
 */
package com.eldetec.avis.views.fragments;

import android.os.Bundle;
import android.view.Gravity;

import androidx.fragment.app.Fragment;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.BaseLocationDateTimePresenter;
import com.eldetec.avis.presenter.LocationDateTimePresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.views.interfaces.ILocationDateTimeView;
import com.lorviren.androidapp.R;

import java.util.Objects;

/**
 * <h1>LocationDateTimeFragment</h1>
 * <p>
 * The class is responsible for the displaying view of the rental details screen
 */
public class LocationDateTimeFragment extends BaseFragment implements ILocationDateTimeView {

    /**
     * Set in onCreateFragmentPresenter and kept so onDestroy can reach the presenter; it stays
     * null if the presenter was never created.
     */
    private LocationDateTimePresenter locationDateTimePresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_trip_type_selection;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked in onCreate, so the screen is reported once per fragment creation rather than on
        // every return to it.
        GATracker.getInstance().trackScreen("Add Rental Details");
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        locationDateTimePresenter = new LocationDateTimePresenter(this, this);
        return locationDateTimePresenter;
    }

    @Override
    public void onContinueClick(final Fragment tripTypeFragment) {
        // Each click hands a new empty Bundle to the child; a fragment that is neither a one-way
        // nor a round-trip fragment is ignored.
        Bundle bundle = new Bundle();
        if (tripTypeFragment instanceof OneWayTripFragment) {
            ((OneWayTripFragment) tripTypeFragment).onContinueClick(bundle);
        } else if (tripTypeFragment instanceof RoundTripFragment)
            ((RoundTripFragment) tripTypeFragment).onContinueClick(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // requireNonNull throws if the fragment is detached; the later cast to ReservationActivity
        // throws unless that activity hosts this fragment.
        Objects.requireNonNull(getActivity());
        ((BaseActivity) getActivity()).setToolbarTitleGravity(Gravity.START);
        Objects.requireNonNull(getActivity());
        ((BaseActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.title_confirm_selection_details));
        ((ReservationActivity) getActivity()).setReservationProgress(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both flags are static, so they outlive this fragment; clearing them here means the next
        // screen to read them sees false, but only when a presenter was created.
        if (locationDateTimePresenter != null) {
            locationDateTimePresenter.onBackPressed();
            BaseLocationDateTimePresenter.isAWDShown = false;
            BaseLocationDateTimePresenter.isDiscountShow = false;
        }
    }
}
