/*
 * Hosts the account sign-up flow in one container view and moves the user between its steps.
 * onCreate reads the launch extras and profile state and picks the first step. Fragments then call
 * back into the public methods to replace, add or rewind steps, update the progress bar, or show
 * abandon dialogs. The trusted traveler and AWD flags and the AWD number are static, so they are
 * shared by every instance and by callers of the static getters. They keep the values from the
 * last onCreate until navigateSignUpFlow or removeTTAwdParams changes them. A back-press listener
 * registered by a fragment takes precedence over the built-in step-by-step rewinding in
 * onBackPressed.
 */
package com.eldetec.avis.views.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.avis.views.fragments.AcctCreationConfirmationFragment;
import com.eldetec.avis.views.fragments.AcctCreationTermsConditionsFragment;
import com.eldetec.avis.views.fragments.CoverageProtectionFragment;
import com.eldetec.avis.views.fragments.CreditCardInfoFragment;
import com.eldetec.avis.views.fragments.DriverLicenseFragment;
import com.eldetec.avis.views.fragments.KIQFragment;
import com.eldetec.avis.views.fragments.ScanSkipDLFragment;
import com.eldetec.avis.views.fragments.SignUpOfflineActivateFragment;
import com.eldetec.avis.views.fragments.SignUpOfflineConsentFragment;
import com.eldetec.avis.views.fragments.SignUpOfflineOneFragment;
import com.eldetec.avis.views.fragments.SignUpOfflineReviewFragment;
import com.eldetec.avis.views.fragments.SignUpOfflineTwoFragment;
import com.eldetec.avis.views.fragments.SignUpWithoutWizardFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.DLScanVerificationResponse;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.ForegroundUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomSignUpDialog;
import com.eldetec.main.views.dialogs.TTCustomDialog;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ProfileData;
import com.lorviren.androidapp.R;

import java.util.List;

/**
 * This class implements the navigation to other fragments in the enrollement flow
 */
public class SignUpActivity extends BaseActivity {

    /**
     * Used as the log tag and also as the fragment tag under which both progress dialogs are
     * shown.
     */
    private static final String TAG = "SignUpActivity";
    private ProgressBar mProgressBar;
    /**
     * Read from the "ActivationScreen" extra; it takes precedence over the offline flag when
     * onCreate and navigateSignUpFlow pick the first fragment.
     */
    private boolean isActivationFlow;
    /**
     * While non-null, this receives every back press and the built-in step handling in
     * onBackPressed is skipped entirely.
     */
    private OnBackPressedListener onBackPressedListener;
    private boolean isOfflineAccount;
    /**
     * Holds the launch intent's extras, which are passed unchanged as arguments to the offline
     * activate and offline step one fragments.
     */
    private Bundle bundle;
    /**
     * Static, so it outlives this activity; every onCreate with an intent overwrites it (missing
     * extra means false), and navigateSignUpFlow may clear it.
     */
    private static boolean isTrustedTravelerFlow;
    private static boolean isTTAwdFlow;
    /**
     * Only overwritten when the AWD flag is set, so a launch without that flag keeps whatever
     * number an earlier instance stored.
     */
    private static String ttAWDNumber;
    /**
     * Stays null unless the launch extra is non-empty; it is only forwarded to ScanSkipDLFragment
     * in the trusted traveler branch.
     */
    private String originScreenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.trans_left_in, R.anim.empty_animation);
        setContentView(R.layout.activity_sign_up);
        // The layout must be set before the toolbar is configured and the progress bar is looked
        // up, or those lookups find nothing.
        configureToolbar();
        mProgressBar = findViewById(R.id.progress_bar);

        if (getIntent() != null) {
            bundle = getIntent().getExtras();
            isActivationFlow = getIntent().getBooleanExtra("ActivationScreen", false);
            isOfflineAccount = getIntent().getBooleanExtra("OfflineAccount", false);
            isTrustedTravelerFlow = getIntent().getBooleanExtra("isTrustedTravelerFlow", false);
            isTTAwdFlow = getIntent().getBooleanExtra("isTTAWDFlow", false);
            if (isTTAwdFlow) {
                // The number may still be null here if the extra is absent, and getTtAwdNumber
                // then returns null.
                ttAWDNumber = getIntent().getStringExtra("TT_NEW_AWD");
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("origin_screen_to_verify_identity_screen"))) {
                originScreenName = getIntent().getStringExtra("origin_screen_to_verify_identity_screen");
            }
        }
        // Outside the trusted traveler flows, anonymous profile data is cleared on entry;
        // onDestroy and the abandon dialog clear it again under the same condition.
        if(!SignUpActivity.checkTTOrNewTTAWDFlow()) {
            AppUtil.removeProfileDataOfAnonymous();
        }
        Fragment fragment;
        // Branch order sets precedence: an activation launch wins over an offline launch, and both
        // skip the profile reset and the profile check.
        if (isActivationFlow) {
            fragment = new SignUpOfflineActivateFragment();
            fragment.setArguments(bundle);
        } else if (isOfflineAccount) {
            // The offline step one screen runs without the step progress bar, as replaceFragment
            // does for ACC_OFFLINE_STEP_1.
            hideProgressBar();
            fragment = new SignUpOfflineOneFragment();
            fragment.setArguments(bundle);
        } else {
            ProfileData.getInstance().reset();
            // Trusted traveler launches start at the licence scan screen with a new bundle that
            // hides the field bundle, so only the origin screen name is passed on.
            if (checkTTOrNewTTAWDFlow()) {
                fragment = new ScanSkipDLFragment();
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(originScreenName)) {
                    bundle.putString("origin_screen_to_verify_identity_screen", originScreenName);
                }
                fragment.setArguments(bundle);
            } else {
                // Authenticated or recognized users resume at the first incomplete part: for a
                // customer with a card and licence but no coverages, checkUserProfile returns 2
                // and CoverageProtectionFragment is shown. Anonymous users get the form without
                // the wizard.
                int profilePart = 0;
                if (AppUtil.isUserAuthOrRecognized()) {
                    profilePart = checkUserProfile();
                    switch (profilePart) {
                        case 0:
                            fragment = new CreditCardInfoFragment();
                            break;
                        case 1:
                            fragment = new DriverLicenseFragment();
                            break;
                        case 2:
                            fragment = new CoverageProtectionFragment();
                            break;
                        case 3:
                            fragment = new AcctCreationTermsConditionsFragment();
                            break;
                        default:
                            fragment = new CreditCardInfoFragment();
                            break;
                    }
                } else {
                    fragment = new SignUpWithoutWizardFragment();
                }
                // This branch is only reached when the trusted traveler check failed, so here the
                // fragment always receives an empty bundle rather than null arguments.
                if (!checkTTOrNewTTAWDFlow()) {
                    fragment.setArguments(new Bundle());
                }
            }
        }
        // The first fragment is added without a back stack entry, so it forms the base that later
        // pops return to.
        addFragment(fragment);
    }

    /**
     * Reads the static flags, so it reflects the most recent onCreate (or a later
     * navigateSignUpFlow), not necessarily the calling instance.
     */
    public static boolean checkTTOrNewTTAWDFlow() {
        return isTrustedTravelerFlow || isTTAwdFlow;
    }

    public static boolean checkIsTrustedTravelerFlow(){
        return isTrustedTravelerFlow;
    }
    public static boolean checkIsTTAWDFlow() {
        return isTTAwdFlow;
    }

    /**
     * Returns null if no AWD launch has stored a number yet, and an empty string after
     * removeTTAwdParams.
     */
    public static String getTtAwdNumber() {
        return ttAWDNumber;
    }

    /**
     * Returns the first incomplete profile part: 0 card, 1 driver license, 2 coverages, 3 terms.
     */
    private int checkUserProfile() {
        // A missing customer also yields 0, as does a customer whose four checks all pass, so a
        // complete preferred profile still maps to the card step.
        int result = 0;
        if (CustomerProfileData.getInstance().getCustomer() != null) {
            // Checks run in wizard order and the first missing part wins: no card gives 0 even
            // when the licence is also missing.
            if (CustomerProfileData.getInstance().getCustomer().getCardDetails() == null) {
                result = 0;
            } else if (CustomerProfileData.getInstance().getCustomer().getDriversLicense() == null) {
                result = 1;
            } else if (CustomerProfileData.getInstance().getCustomer().getCoverages() == null ||
                    CustomerProfileData.getInstance().getCustomer().getCoverages().isEmpty()) {
                result = 2;
            } else if (!CustomerProfileData.getInstance().getCustomer().getMembershipDetails().getPreferredMember()) {
                result = 3;
            }
        }
        return result;
    }

    private void addFragment(Fragment fragment) {
        // The fragment is silently dropped when it is null or when ForegroundUtil reports the app
        // in the background; no back stack entry or animation is used in either case.
        if(fragment != null && ForegroundUtil.isAppInForeground()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_sign_up_container, fragment)
                    .commit();
        }
    }

    /**
     * method to replace user fragments one to another in enrollment
     *
     * @param whichFragment - to identify which fragment to load
     * @param bundle        - bundle containing values, posted from last fragment
     */
    public void replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX whichFragment, Bundle bundle) {
        // The driver, terms and coverage steps are added on top of the current fragment with a
        // back stack entry and return early. Every other step replaces the container content
        // through the private overload. A null bundle is allowed and becomes the fragment's
        // arguments, as the anonymous dialog does for ACC_OFFLINE_ACTIVATE.
        Fragment fragment;
        switch (whichFragment) {
            case ACC_OFFLINE_STEP_1:
                // Offline step one hides the step progress bar, matching the offline branch of
                // onCreate.
                hideProgressBar();
                fragment = new SignUpOfflineOneFragment();
                break;
            case ACC_OFFLINE_STEP_2:
                fragment = new SignUpOfflineTwoFragment();
                break;
            case ACC_OFFLINE_REVIEW:
                fragment = new SignUpOfflineReviewFragment();
                break;
            case ACC_OFFLINE_CONSENT:
                fragment = new SignUpOfflineConsentFragment();
                break;
            case ACC_CRT_CREDIT_CARD:
                fragment = new CreditCardInfoFragment();
                break;
            case ACC_CRT_DRIVER:
                fragment = new DriverLicenseFragment();
                fragment.setArguments(bundle);
                // Adding rather than replacing leaves the previous step's fragment in the
                // container beneath, which onBackPressed relies on when it pops.
                addFragmentWithBackStack(fragment);
                return;
            case ACC_CRT_TERMS_CONDITIONS:
                fragment = new AcctCreationTermsConditionsFragment();
                fragment.setArguments(bundle);
                addFragmentWithBackStack(fragment);
                return;
            case ACC_CRT_PROTECTION_COVERAGES:
                fragment = new CoverageProtectionFragment();
                fragment.setArguments(bundle);
                addFragmentWithBackStack(fragment);
                return;
            case ACC_OFFLINE_ACTIVATE:
                fragment = new SignUpOfflineActivateFragment();
                break;
            case ACC_CRT_WIZARD:
                fragment = new SignUpWithoutWizardFragment();
                break;
            case ACC_CRT_CONFIRMATION:
                fragment = new AcctCreationConfirmationFragment();
                break;
            default:
                fragment = null;
        }

        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }

    /**
     * Every replacement records a back stack entry, so a later pop restores the previous step; the
     * four fade animations cover enter, exit, pop-enter and pop-exit.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in,
                android.R.anim.fade_out,
                android.R.anim.fade_in,
                android.R.anim.fade_out);
        transaction.replace(R.id.frame_sign_up_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * Same animations and back stack entry as replaceFragment, but the earlier fragment stays
     * attached and keeps its view under the new one.
     */
    private void addFragmentWithBackStack(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in,
                android.R.anim.fade_out,
                android.R.anim.fade_in,
                android.R.anim.fade_out);
        transaction.add(R.id.frame_sign_up_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * hooks interface implementation in this activity
     *
     * @param onBackPressedListener - OnBackPressedListener
     */
    public void setOnBackPressedListener(final OnBackPressedListener onBackPressedListener) {
        // Passing null restores the activity's own step-based back handling.
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    protected void onDestroy() {
        // Cleared before teardown so the activity stops holding the registered listener.
        onBackPressedListener = null;
        // Uses the static flags, which reflect the latest onCreate or navigateSignUpFlow of any
        // instance.
        if (!SignUpActivity.checkTTOrNewTTAWDFlow()) {
            AppUtil.removeProfileDataOfAnonymous();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Without a listener, the fragment currently in the container decides the behaviour. Each
        // wizard step pops one entry and, if that pop succeeded, re-shows the previous step with
        // its title and progress. If nothing could be popped, the activity finishes.
        if (onBackPressedListener == null) {
            if (getSupportFragmentManager().findFragmentById(R.id.frame_sign_up_container) instanceof AcctCreationTermsConditionsFragment) {
                AcctCreationTermsConditionsFragment fragment = (AcctCreationTermsConditionsFragment) getSupportFragmentManager().findFragmentById(R.id.frame_sign_up_container);
                if (getSupportFragmentManager().popBackStackImmediate()) {
                    if (checkTTOrNewTTAWDFlow()) {
                        setToolbarTitle(getResources().getString(R.string.title_step_2_of_3));
                    } else {
                        setToolbarTitle(getResources().getString(R.string.title_step_3_of_4));
                    }
                    // Re-showing coverages adds a new back stack entry through replaceFragment;
                    // progress 3 fills the bar to 60 of 100.
                    replaceFragment(new CoverageProtectionFragment());
                    setSignUpProgress(3);
                    isHomeBack(true);
                } else {
                    finish();
                }
            } else if (getSupportFragmentManager().findFragmentById(R.id.frame_sign_up_container) instanceof CoverageProtectionFragment) {
                CoverageProtectionFragment fragment = (CoverageProtectionFragment) getSupportFragmentManager().findFragmentById(R.id.frame_sign_up_container);
                if (getSupportFragmentManager().popBackStackImmediate()) {
                    // In the trusted traveler flows only the title and progress change here and no
                    // fragment is re-shown, so whatever the pop exposed stays visible. The
                    // standard flow re-shows the licence step at 40.
                    if (checkTTOrNewTTAWDFlow()) {
                        setToolbarTitle(getResources().getString(R.string.title_step_1_of_3));
                        setSignUpProgress(1);
                        isHomeBack(false);
                    } else {
                        setToolbarTitle(getResources().getString(R.string.title_step_2_of_4));
                        setSignUpProgress(2);
                        isHomeBack(true);
                        replaceFragment(new DriverLicenseFragment());
                    }
                } else {
                    finish();
                }
            } else if (getSupportFragmentManager().findFragmentById(R.id.frame_sign_up_container) instanceof DriverLicenseFragment) {
                if (getSupportFragmentManager().popBackStackImmediate()) {
                    // Leaving the licence step returns to the card step at progress 1, which is 20
                    // of 100, and isHomeBack is set to false.
                    setToolbarTitle(getResources().getString(R.string.title_step_1_of_4));
                    setSignUpProgress(1);
                    isHomeBack(false);
                    replaceFragment(new CreditCardInfoFragment());
                } else {
                    finish();
                }
            } else if (getSupportFragmentManager().findFragmentById(R.id.frame_sign_up_container) instanceof CreditCardInfoFragment) {
                // Back on the card step is only logged, so the activity stays open on that screen.
                LogUtil.i(TAG, "back pressed on credit card");
            } else {
                // Non-wizard fragments use default back handling, followed by the right-slide
                // transition.
                super.onBackPressed();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        } else {
            onBackPressedListener.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hide soft keyboard if its visible.
        UIUtil.hideSoftKeyboard(this);

        // Assistance opens HelpActivity with the current screen's title from getScreenTitle;
        // getScreenTitle requires a fragment in the container.
        if (item.getItemId() == R.id.menu_assistance) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "SignUpScreen");
            intent.putExtra("SCREEN NAME", getScreenTitle());
            startActivity(intent);
        } else {
            // Other items are handled by the visible fragment. The two offline steps are handled
            // here instead: step two always pops one entry, and step one pops or finishes.
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_sign_up_container);
            if (fragment != null) {
                if (fragment instanceof SignUpOfflineTwoFragment) {
                    getSupportFragmentManager().popBackStack();
                    return true;
                } else if (fragment instanceof SignUpOfflineOneFragment) {
                    // On offline step one, the activity closes if nothing can be popped. Otherwise
                    // up moves back one entry.
                    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                        finish();
                    } else {
                        getSupportFragmentManager().popBackStack();
                    }
                    return true;
                }
                // The fragment's own return value decides whether the item counts as handled.
                return fragment.onOptionsItemSelected(item);
            }

            return super.onOptionsItemSelected(item);
        }
        // Reached only from the assistance branch, which always reports the item as handled.
        return true;
    }

    /**
     * Method to abandon offline sign up flow
     *
     * @param title  to be displayed on the popup
     * @param msg    to be displayed on the popup
     * @param bundle to be used after displayed on the popup
     */
    public void abandonOfflineSignUpFlowDialog(String title, String msg, final Bundle bundle) {
        DialogData data = new DialogData();
        // Not cancelable, so the dialog closes only through one of its two buttons.
        data.setCancelable(false);
        data.setTitle(title);
        data.setMessage(msg);
        data.setNegativeBtnText(getString(R.string.txt_alert_no));
        data.setNegativeBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        data.setPositiveBtnText(getString(R.string.txt_alert_yes));
        data.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(!SignUpActivity.checkTTOrNewTTAWDFlow()) {
                    AppUtil.removeProfileDataOfAnonymous();
                }
                // A null bundle ends the activity. Otherwise the flow continues on the form
                // without the wizard, with that bundle as its arguments and a back stack entry.
                if (bundle == null) {
                    SignUpActivity.this.finish();
                } else {
                    replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_WIZARD, bundle);
                }
            }
        });
        UIUtil.showAlertDialog(SignUpActivity.this, data);
    }

    /**
     * Method to set up the progress bar for sign up
     *
     * @param progressCount progress counter
     */
    public void setSignUpProgress(int progressCount) {
        // The step count is scaled by 20 against a maximum of 100, so step 1 shows 20, step 3
        // shows 60 and step 5 fills the bar. Larger counts go past 100 and are clamped by
        // ProgressBar.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(progressCount * 20);
            mProgressBar.setMax(100);
        }
    }

    /**
     * Method to set up the close sign up flow dialog data for anonymous user
     *
     * @param prgStep of the wizard
     */
    private void setAnonymousUserDialogData(int prgStep) {
        // With no stored create-profile response, the dialog shows empty strings for both the
        // username and the membership id.
        final CreateProfileResponse response = CreateProfileResponse.getCreateProfileResponse();
        String membershipId = response != null ? response.getMembershipId() : "";
        String username = response != null ? response.getUsername() : "";
        DialogData data = new DialogData();
        data.setCancelable(true);
        data.setProgressValue(prgStep);
        data.setShowProgressAnimation(true);
        data.setUserName(username);
        data.setWizardNumber(membershipId);
        // The progress step is also formatted into the title string.
        data.setTitle(getString(R.string.txt_decline_exp_pref_android, prgStep));
        data.setMessage(getString(R.string.txt_finish_sign_up_flow_message));
        data.setPositiveBtnText(getString(R.string.txt_btn_ok));
        data.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // OK moves to the offline activate step with null arguments, through a replace
                // that records a back stack entry.
                replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_ACTIVATE, null);
            }
        });
        CustomSignUpDialog dialogFragment = new CustomSignUpDialog();
        dialogFragment.setCustomAlertDialog(data);
        dialogFragment.show(getSupportFragmentManager(), TAG);

    }

    /**
     * Method to set up custom progress dialog data for Authenticated user
     *
     * @param prgStep of the wizard
     */
    private void setAuthenticatedUserDialogData(int prgStep) {

        DialogData data = new DialogData();
        data.setCancelable(true);
        data.setProgressValue(prgStep);
        data.setShowProgressAnimation(true);
        data.setTitle(getString(R.string.txt_progress_saved_title));
        data.setMessage(getString(R.string.txt_progress_saved_message));
        data.setPositiveBtnText(getString(R.string.txt_btn_ok));
        data.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Authenticated users end the activity on OK instead of moving to another step.
                SignUpActivity.this.finish();
            }
        });
        CustomSignUpDialog dialogFragment = new CustomSignUpDialog();
        dialogFragment.setCustomAlertDialog(data);
        dialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Method to display custom progress alert dialog
     *
     * @param prgStep progress step
     */
    public void closeSignUpFlowDialog(int prgStep) {

        // Authenticated and recognized users share the saved-progress dialog; all other users get
        // the anonymous dialog with their membership details.
        if (AppUtil.isUserAuthOrRecognized()) {
            setAuthenticatedUserDialogData(prgStep);
        } else {
            setAnonymousUserDialogData(prgStep);
        }
    }

    /**
     * Interface for fragments and activities for handling device back press
     */
    public interface OnBackPressedListener {

        /**
         * Handles device back press
         */
        void onBackPressed();
    }


    /**
     * This method hides the progress bar.
     */
    public void hideProgressBar() {
        // Both visibility methods do nothing if the progress bar view was not found in the layout.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * This method shows the progress bar.
     */
    public void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_sign_up;
    }

    /**
     * gaScreenName must not be null, since every button calls equalsIgnoreCase on it. Only Quit
     * finishes the activity; Go back and the cross image only send a tracking event. "Verify
     * Identity" and "Complete Your Profile", in any letter case, are reported under "Enrollment
     * Sign Up", and all other screens under getTTGACategory.
     */
    public void closeTTSignUpFlowDialog(final String gaScreenName) {
        TTCustomDialog ttCustomDialogFragment = new TTCustomDialog(this);

        ttCustomDialogFragment.setRightButton(getString(R.string.quit), new TTCustomDialog.RightButtonClickListener() {
            @Override
            public void rightButtonClicked() {
                if (gaScreenName.equalsIgnoreCase("Verify Identity") || gaScreenName.equalsIgnoreCase("Complete Your Profile")) {
                    GATracker.trustedTravelerGATracking("Enrollment Sign Up", "Click", "Abandon Popup - " + gaScreenName + " - Quit");
                } else {
                    GATracker.trustedTravelerGATracking(getTTGACategory(), "Click", "Abandon Popup - " + gaScreenName + " - Quit");
                }
                finish();
            }
        });

        ttCustomDialogFragment.setLeftButton(getString(R.string.go_back), new TTCustomDialog.LeftButtonClickListener() {
            @Override
            public void leftButtonClicked() {
                if (gaScreenName.equalsIgnoreCase("Verify Identity") || gaScreenName.equalsIgnoreCase("Complete Your Profile")) {
                    GATracker.trustedTravelerGATracking("Enrollment Sign Up", "Click", "Abandon Popup - " + gaScreenName + " - Go back");
                } else {
                    GATracker.trustedTravelerGATracking(getTTGACategory(), "Click", "Abandon Popup - " + gaScreenName + " - Go back");
                }
            }
        });

        ttCustomDialogFragment.setCrossImageListener(new TTCustomDialog.DialogCrossImageListener() {
            @Override
            public void crossImageClicked() {
                if (gaScreenName.equalsIgnoreCase("Verify Identity") || gaScreenName.equalsIgnoreCase("Complete Your Profile")) {
                    GATracker.trustedTravelerGATracking("Enrollment Sign Up", "Click", "Abandon Popup - " + gaScreenName + " -  'X' (Quit)");
                } else {
                    GATracker.trustedTravelerGATracking(getTTGACategory(), "Click", "Abandon Popup - " + gaScreenName + " -  'X' (Quit)");
                }
            }
        });
        ttCustomDialogFragment.show();
    }

    public void loadTermsAndConditions() {
        Intent intent = new Intent(this, TermsConditionsWebViewActivity.class);
        // The terms URL follows the user's country of residence, while loadPrivacyPolicy takes its
        // country from the caller.
        intent.putExtra("EXPRESS_CONSENT_URL", UIUtil.getTermsOfUseURL(AppUtil.getCountryCodeOfResidence()));
        intent.putExtra("toolbarTitle", getString(R.string.txt_dl_scan_skip_avis_terms));
        startActivity(intent);
    }

    public void loadPrivacyPolicy(String contryCodeForPrivacyPolicy) {
        Intent intent = new Intent(this, TermsConditionsWebViewActivity.class);
        intent.putExtra("EXPRESS_CONSENT_URL", UIUtil.getPrivacyTermsURL(contryCodeForPrivacyPolicy));
        intent.putExtra("toolbarTitle", getString(R.string.txt_read_privacy_notice_link_text));
        startActivity(intent);
    }

    public static String getTTGACategory() {
        // The static AWD flag picks the ride hail category; any other state, including plain
        // trusted traveler, gets the enrollment category.
        return checkIsTTAWDFlow() ? "Trusted Traveler Registration - Ride Hail Enrollment" : "Trusted Traveler Registration - Enrollment";
    }

    public static String getUserState() {
        // Authentication is tested first, so a user for whom both checks hold is reported as
        // "Authenticated".
        if (AppUtil.isUserAuthenticated()) {
            return "Authenticated";
        } else if (AppUtil.isUserRecognized()) {
            return "Recognized";
        }
        return "Anonymous";
    }

    public void successScanShowSignUpWithoutWizardFragment(DLScanVerificationResponse verifiedServerResponse) {
        // popBackStack is queued rather than run at once. The form is then added without a back
        // stack entry, carrying the trusted traveler flag, the scan result and the static AWD
        // number.
        getSupportFragmentManager().popBackStack();
        Fragment fragment;
        fragment = new SignUpWithoutWizardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTrustedTravelerFlow", true);
        bundle.putParcelable("verifiedServerResponse", verifiedServerResponse);
        bundle.putString("TT_NEW_AWD", ttAWDNumber);
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    private String getScreenTitle() {
        String screenTitle = "";
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_sign_up_container);
        if (fragment instanceof CreditCardInfoFragment) {
            screenTitle = AppUtil.getScreenName("CreditCardInfoFragment1");
        } else if (fragment instanceof CoverageProtectionFragment) {
            screenTitle = AppUtil.getScreenName("CoverageProtectionFragment1");
        } else {
            // Other fragments are looked up by simple class name; the card and coverage steps use
            // fixed keys.
            screenTitle = AppUtil.getScreenName(fragment.getClass().getSimpleName());
        }
        return screenTitle;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void loadKIQ(DLScanVerificationResponse verifiedServerResponse) {
        // The knowledge check is added over the current fragment without a back stack entry and
        // receives only the scan result.
        KIQFragment kiqFragment = new KIQFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("verifiedServerResponse", verifiedServerResponse);
        kiqFragment.setArguments(bundle);
        addFragment(kiqFragment);
    }

    public void navigateTTAfterKIQ(DLScanVerificationResponse verifiedServerResponse) {
        // Authenticated or recognized users who are not preferred continue on the card step in
        // trusted traveler mode. Everyone else goes to the form through
        // successScanShowSignUpWithoutWizardFragment.
        if (AppUtil.isUserAuthOrRecognized() && !AppUtil.isPreferredUser(this)) {
            getSupportFragmentManager().popBackStack();
            Fragment fragment;
            fragment = new CreditCardInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTrustedTravelerFlow", true);
            bundle.putBoolean("SAVED_CREDIT_CARD", true);
            CardDetailsEP cardDetailsEP = null;
            // With the enhanced profile on, the first primary card in the stored customer's
            // enhanced elements is passed under two keys. If no card is primary, neither key is
            // set, and the fragment only gets the two flags.
            if (AppUtil.showEnhancedProfile()) {
                Customer customer = DBManager.getCustomer();
                if (customer != null) {
                    EnhancedElements enhancedElements = customer.getEnhancedElements();
                    if (enhancedElements != null) {
                        List<CardDetailsEP> cardDetailsEPList = enhancedElements.getCardDetails();
                        if (!UIUtil.isEmptyList(cardDetailsEPList)) {
                            for (int i = 0; i < cardDetailsEPList.size(); i++) {
                                cardDetailsEP = cardDetailsEPList.get(i);
                                if (cardDetailsEP.isPrimary()) {
                                    bundle.putParcelable("EDT_CREDIT_CARD", cardDetailsEP);
                                    bundle.putParcelable("PRIMARY_CC", cardDetailsEP);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            fragment.setArguments(bundle);
            addFragment(fragment);
        } else {
            successScanShowSignUpWithoutWizardFragment(verifiedServerResponse);
        }
    }

    /**
     * This method navigates sign up flow.
     */
    public void navigateSignUpFlow() {
        // One immediate pop is attempted per fragment the manager holds. popBackStackImmediate
        // returns false once the stack is empty, so extra iterations have no effect.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        showToolbar();
        Fragment fragment;
        // Inside this branch the user is already authenticated or recognized, so checkUserProfile
        // decides the step, unless an activation or offline launch takes precedence.
        if (AppUtil.isUserAuthOrRecognized() && !AppUtil.isPreferredUser(this)) {
            if (isActivationFlow) {
                fragment = new SignUpOfflineActivateFragment();
                fragment.setArguments(bundle);
            } else if (isOfflineAccount) {
                hideProgressBar();
                fragment = new SignUpOfflineOneFragment();
                fragment.setArguments(bundle);
            } else {
                ProfileData.getInstance().reset();
                int profilePart = 0;
                if (AppUtil.isUserAuthOrRecognized()) {
                    profilePart = checkUserProfile();
                    switch (profilePart) {
                        case 0:
                            fragment = new CreditCardInfoFragment();
                            break;
                        case 1:
                            fragment = new DriverLicenseFragment();
                            break;
                        case 2:
                            fragment = new CoverageProtectionFragment();
                            break;
                        case 3:
                            fragment = new AcctCreationTermsConditionsFragment();
                            break;
                        default:
                            fragment = new CreditCardInfoFragment();
                            break;
                    }
                } else {
                    fragment = new ScanSkipDLFragment();
                    fragment.setArguments(new Bundle());
                }
            }
            addFragment(fragment);
        } else {
            // Everyone else leaves the AWD flow: the flag and number are dropped before the
            // sign-up form is shown. The form is then filled by hand, with no scanned licence, so
            // the trusted traveler flag is dropped too.
            removeTTAwdParams();
            isTrustedTravelerFlow = false;
            // As in onCreate, the form gets an empty bundle rather than no arguments.
            Fragment form = new SignUpWithoutWizardFragment();
            form.setArguments(new Bundle());
            // Added without a back stack entry, like the first fragment in onCreate.
            addFragment(form);
        }
    }

    /**
     * Clears the shared AWD state; afterwards getTtAwdNumber returns an empty string rather than
     * null, and getTTGACategory reports the plain enrollment category.
     */
    private void removeTTAwdParams() {
        isTTAwdFlow = false;
        ttAWDNumber = "";
    }
}
