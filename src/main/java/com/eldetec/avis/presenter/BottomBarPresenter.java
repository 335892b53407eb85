/*
 * Drives the home screen's bottom navigation: it decides from intent extras which tab to open and
 * selects that tab by simulating a click on its menu item view. onCreate first maps the
 * "showReadyLine" flag to tab 2 in the intent and hides the toolbar.
 * handleIntentFromReservationComplete then resolves the final tab index, and
 * handleDaysRemainZeroOnPasswordExpire runs after it. mTabOpen is public state that this class
 * reads but never assigns; it supplies the tab for two confirm flows and for error recovery. The
 * error and failure callbacks dismiss the host's progress indicator, and an error from the
 * current-rentals service also clears the cached rental data.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.view.View;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.services.RetrieverCurrentRentalListService;
import com.eldetec.main.views.interfaces.IBottomNavigationView;
import com.lorviren.androidapp.R;

public class BottomBarPresenter extends NavigationBarPresenter {
    /**
     * Tab index on the same 0 to 3 scale as the switch below; it defaults to 0 and is set from
     * outside this class.
     */
    public int mTabOpen;
    private HomeActivity activity;

    public BottomBarPresenter(IBottomNavigationView bottomNavigationView) {
        super(bottomNavigationView);
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState) {
        super.onCreate(baseActivity, savedInstanceState);
        // Only HomeActivity can host this presenter, because the cast fails for any other
        // activity.
        activity = (HomeActivity) baseActivity;
        // Rewriting the "tab" extra here, before handleIntentFromReservationComplete reads it,
        // makes "showReadyLine" open the rentals tab.
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null && activity.getIntent().getExtras()
                .getBoolean("showReadyLine")) {
            // Open the rentals tab
            activity.getIntent().putExtra("tab", 2);
        }
        activity.configureToolbar();
        // The toolbar is configured and then hidden at once, so the screen shows no toolbar.
        baseActivity.hideView(R.id.rl_tool_bar);
        handleIntentFromReservationComplete();
        handleDaysRemainZeroOnPasswordExpire();
    }

    public void performOnReserveClick() {
        // Selecting a tab by clicking it goes through the same listener path as a user tap.
        mBottomNavigation.findViewById(R.id.action_reserve).performClick();
    }

    public void performMyCarFragmentClick() {
        mBottomNavigation.findViewById(R.id.action_my_car).performClick();
    }

    public void performRentalFragmentClick() {
        mBottomNavigation.findViewById(R.id.action_rentals).performClick();
    }

    public void performAccountFragmentClick() {
        mBottomNavigation.findViewById(R.id.action_account).performClick();
    }

    public void handleIntentFromReservationComplete() {

        if (activity.getIntent() != null) {
            // Without a "tab" extra the index is 0, which opens the reserve tab.
            int value = activity.getIntent().getIntExtra("tab", 0);

            if (activity.getIntent().getExtras() != null) {
                boolean gotoNumberScreen = activity.getIntent().getExtras()
                        .getBoolean("AddWizardNumberScreen");
                // This flag overrides the "tab" extra with 2, the rentals tab.
                if (gotoNumberScreen) {
                    value = 2;
                }
            }

            if (activity.getIntent() != null && activity.getIntent().getExtras() != null && activity.getIntent().getExtras()
                    .getBoolean("confirmwalkuprental")) {
                // Later checks win, so a confirm flow overrides both earlier values. For example,
                // tab=3 with AddWizardNumberScreen set and mTabOpen=1 gives 3, then 2, then 1
                // here. Writing mTabOpen back into the intent makes later reads of "tab" see the
                // same value.
                activity.onMyCarClick();
                activity.getIntent().putExtra("tab", mTabOpen);
                value = mTabOpen;
            }

            if (activity.getIntent() != null && activity.getIntent().getExtras() != null && activity.getIntent().getExtras()
                    .getBoolean("confirmchoiceflow")) {
                activity.onMyCarClick();
                activity.getIntent().putExtra("tab", mTabOpen);
                value = mTabOpen;
            }

            // Tab index: 0 reserve, 1 my car, 2 rentals, 3 account
            View view;
            switch (value) {
                case 0:
                    view = mBottomNavigation.findViewById(R.id.action_reserve);
                    break;
                case 1:
                    view = mBottomNavigation.findViewById(R.id.action_my_car);
                    break;
                case 2:
                    view = mBottomNavigation.findViewById(R.id.action_rentals);
                    break;
                case 3:
                    view = mBottomNavigation.findViewById(R.id.action_account);
                    break;
                // Any index outside 0 to 3, such as 7, falls back to the reserve tab.
                default:
                    view = mBottomNavigation.findViewById(R.id.action_reserve);
            }
            view.performClick();
        }
    }

    @Override
    public void onErrorResponse(Object errorObject) {
        if (errorObject != null) {
            // A non-null error object that is not a ResponseInfo fails here with
            // ClassCastException.
            ResponseInfo responseInfo = (ResponseInfo) errorObject;
            if (responseInfo.getServiceName() != null && responseInfo.getServiceName()
                    .equals(RetrieverCurrentRentalListService.class.getSimpleName())) {
                // Only a failed current-rentals request clears both static rental caches; other
                // services leave the caches as they are.
                RetrieveCurrentRentalsResponse.setRentalData(null);
                RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
            }
        }
        // If mTabOpen is 1, the my car tab is selected again by clicking it.
        if (mTabOpen == 1) {
            mBottomNavigation.findViewById(R.id.action_my_car).performClick();
        }
        // The progress indicator is dismissed for every error, including a null one.
        activity.dismissProgress();
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        activity.dismissProgress();
    }

    public void hideBottomBarView() {
        // GONE also removes the bar's space from the layout, unlike INVISIBLE.
        mBottomNavigation.setVisibility(View.GONE);
    }

    public void showBottomBarView() {
        mBottomNavigation.setVisibility(View.VISIBLE);
    }
}
