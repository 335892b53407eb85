/*
 * Shows the ready-line screen with a toolbar search icon that opens help. Tapping the icon first
 * sends a Customer Assistance event to GATracker. The event carries the membership id and, when
 * the static rental data holds a current agreement number, that number as an extra dimension.
 * HelpActivity then starts with referrer and screen-name extras. getPresenter exposes the
 * presenter created by the base fragment.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.ReadyLinePresenter;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.lorviren.androidapp.R;

/**
 * The Class ReadyLineFragment.
 */
public class ReadyLineFragment extends BaseFragment {

    /**
     * The Ready line presenter.
     */
    private ReadyLinePresenter readyLinePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call is needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        readyLinePresenter = new ReadyLinePresenter(this);
        return readyLinePresenter;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or other fragments, so only the search
        // icon remains.
        menu.clear();
        inflater.inflate(R.menu.menu_search_icon, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The event is sent before help opens. Any other item hides the keyboard and still falls
        // through to the default handling.
        if (item.getItemId() == R.id.search_mag_icon) {
            trackGAForCustomerAssistance();
            startHelpActivity();
            return true;
        } else {
            UIUtil.hideSoftKeyboard(getActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    //Start Help activity
    private void startHelpActivity() {
        Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
        helpIntent.putExtra("KeyReferrerScreenName", "SelectVehicleScreen");
        helpIntent.putExtra("SCREEN NAME", "Select a Vehicle");
        startActivity(helpIntent);
    }

    //Track Customer Assitance GA
    private void trackGAForCustomerAssistance() {
        SparseArray<String> customDimensions = new SparseArray<>();
        // Dimension 1 always holds the membership id. Dimension 40 is added only when the static
        // rental data has a non-empty agreement number, checked one link at a time so no step
        // dereferences null.
        customDimensions.put(1, AppUtil.getMembershipId());
        if (RetrieveCurrentRentalsResponse.getRentalData() != null
                && RetrieveCurrentRentalsResponse.getRentalData().getDetails() != null && !TextUtils.isEmpty(RetrieveCurrentRentalsResponse.getRentalData().getDetails().getRentalAgreementNumber())) {
            customDimensions.put(40, RetrieveCurrentRentalsResponse.getRentalData().getDetails().getRentalAgreementNumber());
        }
        // The label matches the help intent's "Select a Vehicle" screen name, and the event value
        // is 1.
        GATracker.getInstance().trackEvent("General", "Customer Assistance", "Select a Vehicle", 1L, customDimensions);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_ready_line;
    }

    public ReadyLinePresenter getPresenter() {
        return readyLinePresenter;
    }
}
