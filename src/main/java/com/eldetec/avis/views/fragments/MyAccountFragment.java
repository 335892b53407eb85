/*
 * Account screen shown inside HomeActivity, backed by MyAccountPresenter, which gets this fragment
 * for both constructor arguments. The options menu holds assistance and FAQ items; their
 * visibility and icon depend on whether the user is authenticated or recognized. Choosing either
 * item sends an analytics event through trackGA and then opens SettingsActivity or HelpActivity.
 * setViewPagerView lets other code switch the page shown through the presenter.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.MyAccountPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.SettingsActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IMyAccountView;
import com.lorviren.androidapp.R;

/**
 * <h1>My Account Fragment</h1>
 */

public class MyAccountFragment extends BaseFragment implements IMyAccountView {

    /**
     * Null until onCreateFragmentPresenter runs; setViewPagerView checks for that.
     */
    MyAccountPresenter myAccountPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_my_account;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        myAccountPresenter = new MyAccountPresenter(this, this);
        return myAccountPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected BaseActivity getCurrentActivity() {
        // The cast throws if this method is called while another activity hosts the fragment.
        return (HomeActivity) getActivity();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops host items so only the account menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_accounts_selection, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem assistanceMenuItem = menu.findItem(R.id.menu_assistance);
        MenuItem faqMenuItem = menu.findItem(R.id.menu_faq);

        // If either item is missing, the menu is left as inflated.
        if (assistanceMenuItem != null && faqMenuItem != null) {
            // A signed-in or recognized user sees the assistance item and a help icon on FAQ;
            // anyone else has assistance hidden and a menu icon on FAQ.
            if (AppUtil.isUserAuthOrRecognized()) {
                assistanceMenuItem.setVisible(true);
                faqMenuItem.setIcon(R.drawable.ic_help_gray);
            } else {
                assistanceMenuItem.setVisible(false);
                faqMenuItem.setIcon(R.drawable.ic_icon_menu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int key = item.getItemId();
        if (key == R.id.menu_assistance) {
            // The assistance item is tracked as Settings and opens SettingsActivity.
            trackGA("Settings");
            start(SettingsActivity.class);
            return true;
        } else if (key == R.id.menu_faq) {
            trackGA("General");
            Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
            helpIntent.putExtra("SCREEN NAME", "My Account");
            startActivity(helpIntent);
            return true;
        }
        // Only reached for items other than the two handled above, since both of those branches
        // return first.
        UIUtil.hideSoftKeyboard(getActivity());
        return super.onOptionsItemSelected(item);
    }

    void trackGA(String screenName) {
        // The integer keys are passed as they are to GATracker along with their values.
        SparseArray<String> ecommerceArray = new SparseArray<>();
        // The match ignores case; any name other than General takes the settings branch.
        if (screenName.equalsIgnoreCase("General")) {
            ecommerceArray.put(1, AppUtil.getMembershipId());
            // The rental agreement number is added only when current rental data exists.
            if (null != RetrieveCurrentRentalsResponse.getRentalData()) {
                ecommerceArray.put(40, RetrieveCurrentRentalsResponse.getRentalData().getDetails().getRentalAgreementNumber());
            }
            GATracker.getInstance().trackEvent("General", "Customer Assistance", "My Account", 1L, ecommerceArray);
        } else {
            if (AppUtil.isUserAuthOrRecognized()) {
                MembershipDetails membershipDetails = DBManager.getInstance(getActivity()).getMembershipDetails();
                // A signed-in user with no stored membership details sends no event.
                if (membershipDetails != null) {
                    // A preferred member is labelled Preferred; every other member is labelled My
                    // Avis.
                    String membershipType = membershipDetails.getPreferredMember() ? "Preferred" : "My Avis";
                    ecommerceArray.put(75, membershipType);
                    GATracker.getInstance().trackEvent("Settings", "Click_Logged In", "Settings", 1L, ecommerceArray);
                }
            } else {
                ecommerceArray.put(75, "Anonymous");
                GATracker.getInstance().trackEvent("Settings", "Click_Anonymous", "", 1L, ecommerceArray);
            }
        }
    }

    public void setViewPagerView(int position) {
        // Calls made before the presenter exists are ignored.
        if (myAccountPresenter != null) {
            myAccountPresenter.setViewPagerItem(position);
        }
    }
}
