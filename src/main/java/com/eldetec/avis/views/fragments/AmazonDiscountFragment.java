/*
 * Shows a discount offer screen inside HomeActivity and opens the screens its presenter asks for:
 * sign-up (normal, trusted-traveler or offline), login and anonymous help. Each screen is started
 * with extras telling it where it came from, and none is started for a result. When the fragment
 * detaches, it shows the home toolbar and bottom view again.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.eldetec.avis.presenter.AmazonDiscountPresenter;
import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.views.interfaces.IAmazonDiscountView;
import com.lorviren.androidapp.R;

public class AmazonDiscountFragment extends BaseFragment implements IAmazonDiscountView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_amazon_discount;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new AmazonDiscountPresenter(this);
    }

    @Override
    public void loadSignUpScreen() {
        start(SignUpActivity.class);
    }

    @Override
    public void loadSignUpTTScreen() {
        // Skipped while the fragment is not visible; otherwise opens sign-up in the
        // trusted-traveler flow and names this screen as the origin.
        if (isVisible()) {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("isTrustedTravelerFlow", true);
            bundle.putString("origin_screen_to_verify_identity_screen", "From Amazon Benefits Screen");
            start(SignUpActivity.class, bundle);
        }
    }

    @Override
    public void loadHelpScreen() {
        if (getActivity() != null) {
            Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
            // Marks the help session as anonymous and reports the login screen as the referrer.
            helpIntent.putExtra("IS_ANONYMOUS_HELP_CLICKED", true);
            helpIntent.putExtra("KeyReferrerScreenName", "LoginScreen");
            helpIntent.putExtra("SCREEN NAME", "Login");
            startActivity(helpIntent);
        }
    }

    @Override
    public void loadLoginScreen() {
        Intent logInIntent = new Intent(getActivity(), LoginActivity.class);
        // The extra tells the login screen it was opened from this offer.
        logInIntent.putExtra("isFromAmazon", true);
        startActivity(logInIntent);
    }

    @Override
    public void loadOfflineScreen() {
        Intent offlineIntent = new Intent(getActivity(), SignUpActivity.class);
        // Opens the same sign-up activity, with the OfflineAccount flag set.
        offlineIntent.putExtra("OfflineAccount", true);
        startActivity(offlineIntent);
    }

    @Override
    protected HomeActivity getCurrentActivity() {
        return (HomeActivity) super.getCurrentActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the home activity's toolbar and bottom view when this screen goes away.
        getCurrentActivity().showToolbar();
        getCurrentActivity().showBottomView();
    }
}
