/*
 * Shows the user's past rentals as a tab of HomeActivity. Visibility hints load the cached list,
 * make a one-time service call when BoolUtils flags one, and cancel the request when the tab is
 * hidden. Presenter callbacks open rebooking, receipts, sign-up, sign-in or location search. The
 * options menu adds help and a refresh that is shown only to authenticated or recognized users.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.PastRentalsPresenter;
import com.eldetec.avis.views.activities.GetReceiptActivity;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.RentalReceiptActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IPastRentalsView;
import com.lorviren.androidapp.R;

public class PastRentalsFragment extends BaseFragment implements IPastRentalsView {

    private PastRentalsPresenter mPastRentalsPresenter;
    /**
     * Passed to the presenter by value when it is created, so later hint changes update only this
     * field, not the presenter's copy.
     */
    private boolean isFragmentVisible = false;

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mPastRentalsPresenter = new PastRentalsPresenter(this, isFragmentVisible);
        return mPastRentalsPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_past_rentals;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored even when the presenter is not yet created, so its value at creation time reaches
        // the presenter.
        isFragmentVisible = isVisibleToUser;
        if (mPastRentalsPresenter != null) {
            if (isVisibleToUser) {
                mPastRentalsPresenter.loadPastRentalList();
                GATracker.getInstance().trackScreen("Past Rentals");
                // The flag is cleared right after the call, so each request set elsewhere triggers
                // exactly one refresh on the next time the tab is shown.
                if (BoolUtils.isCallPastRentalService()) {
                    mPastRentalsPresenter.callPastRentalsService(false, false);
                    BoolUtils.setCallPastRentalService(false);
                }
            } else {
                mPastRentalsPresenter.onCancelRequest();
            }
        }
    }

    @Override
    public void onRebookClick(Bundle bundle) {
        Intent intent = new Intent(getActivity(), ReservationActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onShowReceipt(Bundle bundle) {
        start(RentalReceiptActivity.class, bundle);
    }

    @Override
    public void onGetReceipt(Bundle bundle) {
        start(GetReceiptActivity.class, bundle);
    }

    @Override
    public void onReserveClick() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).onLocationSearchClick();
        }
    }

    @Override
    public void onSignUpClick() {
        start(SignUpActivity.class);
    }

    @Override
    public void onSignInClick() {
        start(LoginActivity.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Cleared first so items left by another tab's menu do not pile up with this one's.
        menu.clear();
        menuInflater.inflate(R.menu.menu_home_rentals, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_refresh);
        if (menuItem != null) {
            // Re-evaluated each time the menu is prepared, so refresh appears or disappears as the
            // sign-in state changes.
            menuItem.setVisible(AppUtil.isUserAuthOrRecognized());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_mag_icon) {
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "PastRentalsScreen");
            intent.putExtra("SCREEN NAME", "Past Rentals");
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menu_refresh) {
            // Manual refresh passes true as the second argument, unlike the automatic call from
            // setUserVisibleHint.
            mPastRentalsPresenter.callPastRentalsService(false, true);
            return true;
        } else {
            // Any other item hides the soft keyboard before the base class handles it.
            UIUtil.hideSoftKeyboard(getActivity());
            return super.onOptionsItemSelected(item);
        }
    }
}
