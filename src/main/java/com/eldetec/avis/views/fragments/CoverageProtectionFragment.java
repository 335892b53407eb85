/*
 * Runs the coverage and protection screen in three hosts: sign-up, preference editing and the
 * reservation flow. Each host gets its own presenter and analytics screen name. When the presenter
 * reports continue through onContinueClick, sign-up moves on to the terms step. Outside sign-up,
 * the screen either pops back or advances to confirm-and-pay, depending on the
 * "shouldKeepBackStack" flag in the bundle. The same flag in the fragment arguments centres the
 * toolbar title when the screen resumes in a ReservationActivity. Close and home items act only in
 * sign-up; in other hosts they are consumed without action.
 */
package com.eldetec.avis.views.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.CoverageProtectionPresenter;
import com.eldetec.avis.presenter.PrefsCoveragePresenter;
import com.eldetec.avis.presenter.SignUpCoveragePresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.EditPrefInfoActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICoverageProtectionView;
import com.lorviren.androidapp.R;

public class CoverageProtectionFragment extends BaseFragment implements ICoverageProtectionView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In sign-up, the trusted-traveler or new TT AWD check picks "Protection & Coverages",
        // otherwise "Activation SignIn"; every other host reports the same selection screen name.
        if (getCurrentActivity() instanceof SignUpActivity) {
            if (SignUpActivity.checkTTOrNewTTAWDFlow()) {
                GATracker.getInstance().trackScreen("Protection & Coverages");
            } else {
                GATracker.getInstance().trackScreen("Activation SignIn");
            }
            ((SignUpActivity) getActivity()).isHomeBack(true);
        } else {
            GATracker.getInstance().trackScreen("Selection - Coverages and Protections");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_coverage_protection;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        // Any host that is neither sign-up nor preference editing, including the reservation flow,
        // falls back to CoverageProtectionPresenter.
        if (getCurrentActivity() instanceof SignUpActivity) {
            return new SignUpCoveragePresenter(this);
        } else if (getCurrentActivity() instanceof EditPrefInfoActivity) {
            return new PrefsCoveragePresenter(this);
        } else {
            return new CoverageProtectionPresenter(this);
        }
    }

    @Override
    public void onContinueClick(Bundle addCoveragesData) {
        if (getCurrentActivity() instanceof SignUpActivity) {
            //Accessibility
            if (null != mBaseView) {
                // Hides this view and all its descendants from accessibility services while the
                // next sign-up fragment replaces it.
                mBaseView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
            //End Accessibility
            if (null == addCoveragesData) {
                // Sign-up always forwards a non-null bundle; the branch below reads
                // addCoveragesData directly, so it expects a bundle from the presenter.
                addCoveragesData = new Bundle();
            }
            ((SignUpActivity) getActivity()).replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_TERMS_CONDITIONS, addCoveragesData);
        } else {
            // With the flag true, the flag is cleared in the bundle and the back stack is popped
            // at once, returning to the screen beneath instead of pushing confirm-and-pay.
            if (addCoveragesData.getBoolean("shouldKeepBackStack")) {
                addCoveragesData.putBoolean("shouldKeepBackStack", false);
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            } else {
                ((ReservationActivity) getActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY, addCoveragesData);
            }
        }
    }

    @Override
    public void onResumeListener() {
        // Reservation only: the title is centred when the arguments carry shouldKeepBackStack and
        // start-aligned otherwise, and progress is set to step 8; getArguments must be non-null
        // here.
        if ((getCurrentActivity() instanceof ReservationActivity)) {
            ((BaseActivity) getActivity()).setToolbarTitleGravity(getArguments().getBoolean("shouldKeepBackStack") ? Gravity.CENTER : Gravity.START);
            ((BaseActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.title_coverage_and_protection));
            ((ReservationActivity) getActivity()).setReservationProgress(8);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Relies on the host's menu containing a menu_assistance item.
        menu.findItem(R.id.menu_assistance).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }
    /**
     * Returns true in every host so the close item always counts as handled. In sign-up it shows
     * the trusted-traveler close dialog only when the user is in the TT flow, is authenticated or
     * recognised, and is not a preferred user; otherwise it shows the generic dialog with the
     * profile completion status.
     */
    private boolean onOprionCloseClick() {
        if (getCurrentActivity() instanceof SignUpActivity) {
            if (SignUpActivity.checkIsTrustedTravelerFlow()
                    && AppUtil.isUserAuthOrRecognized()
                    && !AppUtil.isPreferredUser(getCurrentActivity())) {
                ((SignUpActivity) getCurrentActivity()).closeTTSignUpFlowDialog("Protection & Coverages");
            } else {
                ((SignUpActivity) getActivity()).closeSignUpFlowDialog(UIUtil.getUserProfileCompletionStatus(getActivity()));
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Unknown items return false so other handlers can process them; home is consumed in every
        // host but only navigates back in sign-up.
        if (itemId == R.id.menu_close) {
            return onOprionCloseClick();
        } else if (itemId == android.R.id.home) {
            if (getCurrentActivity() instanceof SignUpActivity)
                getActivity().onBackPressed();
            return true;
        } else {
            return false;
        }
    }
}
