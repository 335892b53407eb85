/*
 * Runs the last sign-up step, where the user must accept the terms and a connected-car agreement
 * before the profile is updated on the server. onCreate binds the views and tracks the screen. It
 * then builds underlined regional links and two texts with tappable spans, and loads the
 * membership id, username and country of residence. Those values come from the local database for
 * an authenticated or recognized user, or from the stored CreateProfileResponse otherwise.
 * Accepting with both boxes checked starts a ProfileUpdateService request with this presenter as
 * listener. onSuccessResponse or onErrorResponse then chooses a dialog, a back-stack change or
 * finishing the activity. The fields set by getProfileData are read later by span taps, the
 * request and the success dialog.
 */
package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.avis.views.fragments.DriverLicenseFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.TTCustomDialog;
import com.eldetec.main.views.interfaces.IAcctCreationTermsConditionsView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.lorviren.androidapp.R;

import java.util.HashMap;

/**
 * One instance serves as listener for the link taps, the accept/decline widget, the network
 * request and both checkboxes, so every callback shares the fields below.
 */
public class AcctCreationTermsConditionsPresenter extends BaseFragmentPresenter implements View.OnClickListener, CompoundButtonView.ICompoundButtonListener, IRequestListener, CompoundButton.OnCheckedChangeListener {
    private TextView mTxtUSCALink;
    private TextView mTxtAULink;
    private TextView mTxtNZLink;
    private TextView mTxtEMEALink;
    private TextView mTxtConnectedCarTitle;
    private TextView mTxtConnectedCarMessage;
    private SignUpActivity mSignUpActivity;
    private CheckBox mCBxTermsConditions;
    private CheckBox mCBxConnectedCar;
    /**
     * Membership id sent with the update request and shown in the success dialog; the membership
     * details in the response can replace it.
     */
    private String mWizardNumber;
    private String mUsername;
    private IAcctCreationTermsConditionsView iAcctCreationTermsConditionsView;
    /**
     * Country code that picks the connected-car terms URL and the privacy URL; it is "US" when no
     * create-profile response exists for an anonymous user.
     */
    private String mUserCountryResidence;

    public AcctCreationTermsConditionsPresenter(IAcctCreationTermsConditionsView iAcctCreationTermsConditionsView) {
        super(iAcctCreationTermsConditionsView);
        this.iAcctCreationTermsConditionsView = iAcctCreationTermsConditionsView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        super.onCreate(activity, bundle, view);
        // The presenter assumes a SignUpActivity host; any other activity makes this cast throw
        // ClassCastException.
        mSignUpActivity = (SignUpActivity) activity;
        // Must run before setClickListener, setData and setConnectedCarData, because those
        // dereference the view fields assigned here.
        initializeLayout(view);
        if (!SignUpActivity.checkIsTrustedTravelerFlow()) {
            GATracker.getInstance().trackScreen("Terms & Conditions - Offline");
        } else {
            GATracker.getInstance().trackScreen("Terms & Conditions - Online");
        }
        setClickListener();
        setData();
        setConnectedCarData();
        // Running this after setConnectedCarData is fine, because the spans read
        // mUserCountryResidence only when they are tapped.
        getProfileData();
    }

    private void getProfileData() {
        // Authenticated or recognized users get their identifiers from the membership helper and
        // the local database copy of their profile.
        if (AppUtil.isUserAuthOrRecognized()) {
            mWizardNumber = AppUtil.getMembershipId();
            mUsername = DBManager.getInstance(mSignUpActivity).getUserName();
            mUserCountryResidence = DBManager.getInstance(mSignUpActivity).getPersonalDetails().getCountryCodeOfResidence();
        } else {
            // Anonymous users get them from the response kept from account creation. When it is
            // absent, id and username become empty strings, which stops showConditionalDialog from
            // showing anything unless the response's membership details supply both values.
            CreateProfileResponse createProfileResponse = CreateProfileResponse.getCreateProfileResponse();
            mWizardNumber = createProfileResponse != null ? createProfileResponse.getMembershipId() : "";
            mUsername = createProfileResponse != null ? createProfileResponse.getUsername() : "";
            mUserCountryResidence = createProfileResponse != null ? createProfileResponse.getUserCOR() : "US";

        }
    }

    private void initializeLayout(View mView) {
        mTxtUSCALink = findView(mView, R.id.txt_united_state_and_canada_link);
        mTxtAULink = findView(mView, R.id.txt_australia_link);
        mTxtNZLink = findView(mView, R.id.txt_new_zealand_link);
        mTxtEMEALink = findView(mView, R.id.txt_europe_middle_east_africa_and_asia);
        // Holds the accept and decline buttons; its listener calls come back as
        // onPrimaryButtonClick and onSecondaryButtonClick.
        CompoundButtonView mCompoundButtonView = findView(mView, R.id.ll_compound_buttons);
        mCBxTermsConditions = findView(mView, R.id.cbx_terms_condition);
        mCBxConnectedCar = findView(mView, R.id.cbx_connected_car);
        // The primary button carries the accept label and the secondary button the decline label,
        // with cancel-enrollment sub text under decline.
        mCompoundButtonView.setButtonText(R.string.txt_accept_account, R.string.txt_decline_terms);
        mCompoundButtonView.setSecondaryButtonSubText(mSignUpActivity.getResources().getString(R.string.txt_cancel_enrollment));
        mCompoundButtonView.setListener(this);
        mTxtConnectedCarTitle = findView(mView, R.id.txt_connected_car_sub_title);
        mTxtConnectedCarMessage = findView(mView, R.id.txt_connected_car_message);
    }

    private void setClickListener() {
        mTxtUSCALink.setOnClickListener(this);
        mTxtAULink.setOnClickListener(this);
        mTxtNZLink.setOnClickListener(this);
        mTxtEMEALink.setOnClickListener(this);
        // The checkbox listener only updates accessibility text; onPrimaryButtonClick reads the
        // acceptance state directly when tapped.
        mCBxTermsConditions.setOnCheckedChangeListener(this);
        mCBxConnectedCar.setOnCheckedChangeListener(this);
    }

    /**
     * The suppression silences the lint warning about using R.id values as switch case labels.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View mView) {
        // Each regional link opens its configured URL through the view with the terms-page flag
        // set; any other view id is ignored.
        switch (mView.getId()) {
            case R.id.txt_united_state_and_canada_link:
                launchWebView(UIUtil.getUrlConfig("signUpUSCAURL"), true);
                break;

            case R.id.txt_australia_link:
                launchWebView(UIUtil.getUrlConfig("signUpAUURL"), true);
                break;

            case R.id.txt_new_zealand_link:
                launchWebView(UIUtil.getUrlConfig("signUpNZURL"), true);
                break;

            case R.id.txt_europe_middle_east_africa_and_asia:
                launchWebView(UIUtil.getUrlConfig("signUpEMEAURL"), true);
                break;
            default:
                break;
        }
    }

    private void setConnectedCarData() {
        ClickableSpan connectedTerms = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // The URL is chosen at tap time from the stored country, so it reflects whatever
                // getProfileData loaded.
                checkCountryCode(mUserCountryResidence);
            }

            // Because super is not called, the default ClickableSpan styling (link colour and
            // underline) is skipped entirely, not just the underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);            // remove underline effect
            }

        };

        ClickableSpan privacyLink = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // The privacy notice opens with isTncPage false, unlike every terms link in this
                // presenter.
                launchWebView(UIUtil.getPrivacyTermsURL(mUserCountryResidence), false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);            // remove underline effect
            }
        };

        // UIUtil.getSpannableText receives the full text resource, the phrase to link, the span to
        // attach and a colour resource.
        SpannableStringBuilder SS_termsOfUse = UIUtil.getSpannableText(mSignUpActivity, R.string.txt_connected_car_sub_title, R.string.terms_android, connectedTerms, R.color.colorPrimary);

        SpannableStringBuilder SS_privacyNotice = UIUtil.getSpannableText(mSignUpActivity, R.string.txt_connected_car_message, R.string.privacy_notice, privacyLink, R.color.colorPrimary);

        mTxtConnectedCarTitle.setText(SS_termsOfUse);
        // LinkMovementMethod is what dispatches taps to ClickableSpans; without it the spans would
        // show but never respond.
        mTxtConnectedCarTitle.setMovementMethod(LinkMovementMethod.getInstance());
        mTxtConnectedCarMessage.setText(SS_privacyNotice);
        mTxtConnectedCarMessage.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Maps a country code to a terms URL. A null or empty country opens nothing. Example: "CA"
     * with client language "fr" gives signUpFRCAURL; "CA" with "en", or an unlisted code such as
     * "GB", falls through to signUpUSCAURL; "AU" and "NZ" get their own keys.
     */
    private void checkCountryCode(String country) {
        if (!TextUtils.isEmpty(country)) {
            String url = "";
            switch (country) {
                case "CA":
                    if (AppUtil.getClientLanguageCode().equals("fr")) {
                        url = UIUtil.getUrlConfig("signUpFRCAURL");
                    } else {
                        url = UIUtil.getUrlConfig("signUpUSCAURL");
                    }
                    break;

                case "AU":
                    url = UIUtil.getUrlConfig("signUpAUURL");
                    break;

                case "NZ":
                    url = UIUtil.getUrlConfig("signUpNZURL");
                    break;

                default:
                    url = UIUtil.getUrlConfig("signUpUSCAURL");
                    break;
            }
            launchWebView(url, true);
        }
    }

    /**
     * Every page goes through the view interface; isTncPage separates terms pages from the privacy
     * notice.
     */
    private void launchWebView(String url, boolean isTncPage) {
        iAcctCreationTermsConditionsView.loadWebView(url, isTncPage);
    }

    private void setData() {
        SpannableString spannableString_Us_C = new SpannableString(mSignUpActivity.getString(R.string.txt_united_state_and_canada_link_title));
        // The UnderlineSpan covers the whole title, from index 0 to its length, so the full link
        // text is underlined.
        spannableString_Us_C.setSpan(new UnderlineSpan(), 0, spannableString_Us_C.length(), 0);
        mTxtUSCALink.setText(spannableString_Us_C);

        SpannableString spannableString_AU = new SpannableString(mSignUpActivity.getString(R.string.txt_australia_link_title));
        spannableString_AU.setSpan(new UnderlineSpan(), 0, spannableString_AU.length(), 0);
        mTxtAULink.setText(spannableString_AU);

        SpannableString spannableString_NZ = new SpannableString(mSignUpActivity.getString(R.string.txt_new_zealand_link_title));
        spannableString_NZ.setSpan(new UnderlineSpan(), 0, spannableString_NZ.length(), 0);
        mTxtNZLink.setText(spannableString_NZ);

        SpannableString spannableString_EMEA = new SpannableString(mSignUpActivity.getString(R.string.txt_europe_africa_middle_east_and_asia_link_title));
        spannableString_EMEA.setSpan(new UnderlineSpan(), 0, spannableString_EMEA.length(), 0);
        mTxtEMEALink.setText(spannableString_EMEA);

    }

    @Override
    public void onResume() {

        if (SignUpActivity.checkTTOrNewTTAWDFlow()) {
            // Trusted Traveler flows, including new TT AWD, show three steps and the others show
            // four, but progress is set to 4 in both branches.
            mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.title_step_3_of_3));

        } else {
            mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.title_step_4_of_4));
        }
        mSignUpActivity.setSignUpProgress(4);
        // Passing null clears any back-press listener held by the activity while this step is
        // shown.
        mSignUpActivity.setOnBackPressedListener(null);
    }

    @Override
    public void onPrimaryButtonClick() {
        // Both boxes must be checked. Otherwise an explanation dialog whose OK button only
        // dismisses it is shown, and no request is sent.
        if (mCBxTermsConditions.isChecked() && mCBxConnectedCar.isChecked()) {
            callExpressPreferredService();
        } else {
            DialogData dialogData = new DialogData();
            dialogData.setTitle(mSignUpActivity.getString(R.string.txt_accept_terms));
            dialogData.setMessage(mSignUpActivity.getString(R.string.read_agree));
            dialogData.setPositiveBtnText(mSignUpActivity.getString(R.string.txt_btn_ok));
            dialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
            UIUtil.showAlertDialog(mSignUpActivity, dialogData);
        }
    }

    private void callExpressPreferredService() {
        // With no network this method does nothing, so no request starts and no progress is shown.
        if (mSignUpActivity.isNetworkAvailable()) {
            ProfileRequest profileRequest = new ProfileRequest(null);
            // The transaction type is "Added_TT" for TT or new TT AWD flows and "Added" for every
            // other flow.
            profileRequest.setTransactionType(SignUpActivity.checkTTOrNewTTAWDFlow() ? "Added_TT" : "Added");
            // Sends an ACCEPT_TERMS update keyed by membership id and last name; this presenter
            // receives the success, error and cancel calls.
            BaseService service = new ProfileUpdateService(profileRequest, mWizardNumber, AppUtil.getLastName(), this, ProfileUpdateService.UpdateType.ACCEPT_TERMS);
            // For users who are neither authenticated nor recognized, the service is told not to
            // save user state.
            service.setDoNotSaveUserState(!AppUtil.isUserAuthOrRecognized());
            // Progress is shown with this presenter as its cancel listener, leading to
            // onCancelRequest; both response callbacks dismiss it first.
            iAcctCreationTermsConditionsView.showProgress(true, this);
            startRequest(service);
        }
    }

    @Override
    public void onSecondaryButtonClick() {
        if (SignUpActivity.checkIsTrustedTravelerFlow() && AppUtil.isUserAuthOrRecognized() && !AppUtil.isPreferredUser(mSignUpActivity)) {
            /*Track Trusted Traveler sign-up cancel tap only for authenticated and non preferred user*/
            mSignUpActivity.closeTTSignUpFlowDialog("Terms & Conditions - Online");
        } else {
            // Any user not covered by the Trusted Traveler case gets the general close dialog,
            // built with the current profile completion status.
            mSignUpActivity.closeSignUpFlowDialog(UIUtil.getUserProfileCompletionStatus(mSignUpActivity));
        }
        // A decline is tracked whichever close dialog was chosen.
        trackGA("Declined");
        /*Logging data to Localytics*/
        if (CreateProfileResponse.getCreateProfileResponse() != null && !TextUtils.isEmpty(CreateProfileResponse.getCreateProfileResponse().getMembershipId())) {
            sendSignUpDataToLocalytics(CreateProfileResponse.getCreateProfileResponse().getMembershipId());
        }
    }

    private void gotoDriverLicenseScreen() {
        // Pops two back-stack entries. The first pop's result is ignored; the second pop's result
        // decides whether the screen state is reset.
        mSignUpActivity.getSupportFragmentManager().popBackStackImmediate();
        if (mSignUpActivity.getSupportFragmentManager().popBackStackImmediate()) {

            // After the pops, if the container holds a DriverLicenseFragment it is told to show
            // its phone number error.
            if (mSignUpActivity.getSupportFragmentManager().findFragmentById(R.id.frame_sign_up_container) instanceof DriverLicenseFragment) {
                DriverLicenseFragment mDriverLicenseFragment = ((DriverLicenseFragment) mSignUpActivity.getSupportFragmentManager().findFragmentById(R.id.frame_sign_up_container));
                if (mDriverLicenseFragment != null) {
                    mDriverLicenseFragment.showPhoneNumberError();
                }
            }
            // The title and progress are moved back to step 2 of 4 with progress 3, and the
            // activity is told home navigation is a back step.
            mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.title_step_2_of_4));
            mSignUpActivity.setSignUpProgress(3);
            mSignUpActivity.isHomeBack(true);
        }
    }

    /**
     * A value of -1 for both button ids selects the single OK layout; any other pair gives two
     * buttons that finish the activity.
     */
    private void showConditionalDialog(int titleId, int message, int buttonNegativeId, int buttonPositiveId, MembershipDetails membershipDetails) {

        // Membership details from the response replace the stored username and id only when both
        // of their values are non-empty.
        if (membershipDetails != null && !TextUtils.isEmpty(membershipDetails.getUserName()) && !TextUtils.isEmpty(membershipDetails.getMembershipId())) {
            mUsername = membershipDetails.getUserName();
            mWizardNumber = membershipDetails.getMembershipId();
        }

        // Nothing is shown unless both values are non-empty at this point, so an anonymous user
        // without a create-profile response and without usable details sees no dialog.
        if (!TextUtils.isEmpty(mUsername) && !TextUtils.isEmpty(mWizardNumber)) {
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(false);

            // The star icon is used for the two success titles and for every Trusted Traveler
            // flow, whatever the title.
            if (titleId == R.string.txt_online_success_title || titleId == R.string.txt_avis_joined_header || SignUpActivity.checkIsTrustedTravelerFlow()) {
                dialogData.setTitleIcon(R.drawable.ic_icon_star);
            }
            dialogData.setGravity(true);
            // The title is formatted with 25 as its single argument; Java formatting ignores extra
            // arguments, so titles without a placeholder are unaffected.
            dialogData.setTitle(mSignUpActivity.getString(titleId, 25));
            // The message is formatted with the username first and the membership id second, then
            // parsed as HTML.
            dialogData.setMessage(UIUtil.fromHtml(mSignUpActivity.getResources().getString(message, mUsername, mWizardNumber)));
            if (buttonNegativeId != -1 && buttonPositiveId != -1) {
                dialogData.setPositiveBtnText(mSignUpActivity.getString(buttonPositiveId));
                // Positive finishes the activity with RESULT_OK; negative finishes it without
                // setting a result here.
                dialogData.setPositiveBtnClick((dialog, which) -> {
                    mSignUpActivity.setResult(Activity.RESULT_OK);
                    mSignUpActivity.finish();
                });
                dialogData.setNegativeBtnText(mSignUpActivity.getString(buttonNegativeId));
                dialogData.setNegativeBtnClick((dialog, which) -> mSignUpActivity.finish());
            } else {
                dialogData.setPositiveBtnText(mSignUpActivity.getString(R.string.txt_btn_ok));
                // The single OK button dismisses the dialog and asks the view to show the
                // account-active screen.
                dialogData.setPositiveBtnClick((dialog, which) -> {
                    dialog.dismiss();
                    iAcctCreationTermsConditionsView.loadAccountActive();
                });
            }
            UIUtil.showAlertDialog(mSignUpActivity, dialogData);
        }
    }

    @Override
    public void onSuccessResponse(Object data) {
        iAcctCreationTermsConditionsView.dismissProgress();
        AuthenticationResponse authResponse = (AuthenticationResponse) data;
        if (authResponse != null) {
            // Kept for trackSuccessGA, which receives null when the response has no customer.
            Customer customerResponse = authResponse.getCustomer() != null ? authResponse.getCustomer() : null;
            if (AppUtil.isUserAuthOrRecognized()) {
                handleSucResForAuthRecogUser(authResponse);
            } else {

                // Anonymous users have the profile completion from the response copied into the
                // stored create-profile response, when all three objects exist.
                if (authResponse.getCustomer() != null && authResponse.getCustomer().getMembershipDetails() != null && CreateProfileResponse.getCreateProfileResponse() != null) {
                    CreateProfileResponse.getCreateProfileResponse().setProfileCompletion(authResponse.getCustomer().getMembershipDetails().getProfileCompletion());
                }

                if (authResponse.getCustomer() != null) {
                    MembershipDetails membershipDetails = authResponse.getCustomer().getMembershipDetails();
                    // A null profileTrusted counts as not trusted, so the general online success
                    // dialog is shown instead of the TT one.
                    if (SignUpActivity.checkIsTrustedTravelerFlow() && membershipDetails != null && membershipDetails.getProfileTrusted() != null && membershipDetails.getProfileTrusted()) {
                        showConditionalDialog(R.string.txt_tt_anonymous_user_signup_title, R.string.txt_tt_anonymous_user_signup_message, -1, -1, membershipDetails);
                    } else {
                        showConditionalDialog(R.string.txt_online_success_title, R.string.txt_online_success_msg_android, -1, -1, membershipDetails);
                    }

                    // Send details of Avis Enrolled User to localytics
                    if (membershipDetails != null) {
                        // The enrolled event is sent only when membership details exist,
                        // independently of whether a dialog was shown.
                        sendAvisEnrolledDataToLocalytics(membershipDetails);
                    }
                }
            }
            // Accepted and success events are tracked for both user kinds, but only when the
            // response itself is non-null.
            trackGA("Accepted");
            trackSuccessGA(customerResponse);
        }
    }

    /**
     * Does nothing unless the response has both a customer and membership details. These details
     * are written into the in-memory profile customer and into the database customer.
     */
    private void handleSucResForAuthRecogUser(AuthenticationResponse authResponse) {
        if (authResponse.getCustomer() != null && authResponse.getCustomer().getMembershipDetails() != null) {
            Customer customer = CustomerProfileData.getInstance().getCustomer();

            MembershipDetails membershipDetails = authResponse.getCustomer().getMembershipDetails();
            customer.setMembershipDetails(membershipDetails);
            CustomerProfileData.getInstance().setCustomer(customer);
            if (SignUpActivity.checkIsTrustedTravelerFlow() && membershipDetails.getProfileTrusted() != null && membershipDetails.getProfileTrusted()) {
                // A trusted profile in a Trusted Traveler flow gets the TT dialog; every other
                // case gets the two-button joined dialog with Not now and Yes.
                showTTDialogForMyAvisUser();
            } else {
                showConditionalDialog(R.string.txt_avis_joined_header, R.string.txt_pref_msg, R.string.txt_not_now, R.string.txt_yes, membershipDetails);
            }

            final Customer custo = DBManager.getCustomer();
            if (custo != null) {
                custo.setMembershipDetails(membershipDetails);
                // When DBUser reports the update done, the cached DBManager is cleared, given the
                // updated customer, and then obtained again.
                new DBUser(mSignUpActivity).updateData(custo, () -> {
                    DBManager.clearInstance();
                    DBManager.setCustomer(custo);
                    DBManager.getInstance(mSignUpActivity);
                });
            }
        }
    }

    @Override
    public void onErrorResponse(Object error) {
        // Progress is dismissed first; a null error does nothing more.
        iAcctCreationTermsConditionsView.dismissProgress();
        if (error != null) {
            ResponseInfo responseInfo = (ResponseInfo) error;

            // PHONE_NUMBER_ALREADY_EXISTS is matched ignoring case. Authenticated or recognized
            // users leave the activity, while anonymous users are sent back toward the driver
            // licence step.
            if (!TextUtils.isEmpty(responseInfo.getErrorType()) && responseInfo.getErrorType().equalsIgnoreCase("PHONE_NUMBER_ALREADY_EXISTS")) {
                if (AppUtil.isUserAuthOrRecognized()) {
                    mSignUpActivity.finish();
                } else {
                    gotoDriverLicenseScreen();
                }

            } else {
                // Every other error goes to the base presenter's default handling.
                super.onErrorResponse(error);
            }
        }
    }

    @Override
    public void onCancelRequest() {
        // Called from the progress dialog's cancel to stop the running request.
        cancelRequest();
    }


    /**
     * Dimension 83 gets the completion status as text and metric 7 the same value as a float.
     * Example: status 50 gives "50" and 50.0f. The label ends with the action, for example "Avis
     * Preferred Terms and Conditions - Accepted" outside TT flows or "Terms & Conditions - Online
     * - Declined" inside them.
     */
    private void trackGA(String action) {
        SparseArray<String> dimensions = new SparseArray<>();
        dimensions.put(83, String.valueOf(UIUtil.getUserProfileCompletionStatus(mSignUpActivity)));

        SparseArray<Float> metrics = new SparseArray<>();
        metrics.put(7, (float) UIUtil.getUserProfileCompletionStatus(mSignUpActivity));

        if (!SignUpActivity.checkIsTrustedTravelerFlow()) {
            GATracker.getInstance().trackEvent("Simplified Registration - Enrollment", "Click",
                    "Avis Preferred Terms and Conditions".concat(" - ").concat(action), dimensions, metrics);
        } else {
            GATracker.getInstance().trackEvent(SignUpActivity.getTTGACategory(), "Form Submit",
                    "Terms & Conditions - Online".concat(" - ").concat(action), dimensions, metrics);
        }
    }

    /**
     * GA Tracking on success
     **/
    private void trackSuccessGA(Customer customer) {
        SparseArray<String> dimension = new SparseArray<>();

        // Dimension 121 is "My Avis" only for authenticated or recognized users who are not
        // preferred, and "None" for everyone else.
        if (AppUtil.isUserAuthOrRecognized() && !AppUtil.isPreferredUser(mSignUpActivity)) {

            /*Track method of sign up(through my avis) only for existing my avis user*/
            dimension.put(121, "My Avis");
        } else {
            /*No sign up method for other users*/
            dimension.put(121, "None");

        }

        /*Track sign up type for all users*/
        dimension.put(79, "Basic Sign-up");

        SparseArray<Float> metrics = new SparseArray<>();
        int userProfileCompletionStatus = UIUtil.getUserProfileCompletionStatus(mSignUpActivity);
        metrics.put(7, (float) userProfileCompletionStatus);
        String profileTrustedText;

        /*For tracking TT AWD sign up customers*/
        if (SignUpActivity.checkIsTTAWDFlow()) {
            /*Track membership id only for TT AWD sign up*/
            Boolean isProfileTrusted = false;
            // Membership id and trusted flag are read only when the customer has membership
            // details; the flag otherwise stays false.
            if (customer != null && customer.getMembershipDetails() != null) {
                if (!TextUtils.isEmpty(customer.getMembershipDetails().getMembershipId())) {
                    dimension.put(1, customer.getMembershipDetails().getMembershipId());
                }
                if (customer.getMembershipDetails().getProfileTrusted() != null) {
                    isProfileTrusted = customer.getMembershipDetails().getProfileTrusted();
                }
            }
            /*Passing user state*/
            dimension.put(4, SignUpActivity.getUserState());

            /*Tracking user as Trusted Traveler*/
            dimension.put(80, "Trusted Traveler");
            profileTrustedText = mSignUpActivity.getString(R.string.profileTrusted).concat(" - ").concat(String.valueOf(isProfileTrusted));

            // The label is built as AWD number, "-", trusted text, " - ", flag. Example: number N,
            // trusted text S and flag true give "Account Successfully Created-N-S - true".
            profileTrustedText = SignUpActivity.getTtAwdNumber().concat("-")
                    .concat(profileTrustedText);
            GATracker.getInstance().trackEvent("Trusted Traveler Registration - Ride Hail Enrollment", "Service Response - Success",
                    "Account Successfully Created"
                            .concat("-").concat(profileTrustedText), dimension, metrics);
        } else if (SignUpActivity.checkIsTrustedTravelerFlow()) {

            /*Tracking user as Trusted Traveler*/
            dimension.put(80, "Trusted Traveler");
            GATracker.getInstance().trackEvent("Trusted Traveler Registration - Enrollment", "Service Response - Success", "Account Successfully Created", dimension, metrics);
        } else {

            /*Tracking user as Preferred customer*/
            dimension.put(80, "Preferred");
            GATracker.getInstance().trackEvent("Simplified Registration - Enrollment",
                    "Service Response - Success",
                    "Account Successfully Created",
                    dimension, metrics);
        }
    }

    /**
     * Shown to an authenticated user whose profile came back trusted; the cross image is hidden,
     * and the OK button finishes the activity.
     */
    private void showTTDialogForMyAvisUser() {
        TTCustomDialog ttCustomDialog = new TTCustomDialog(mSignUpActivity);
        ttCustomDialog.setAlertImage(R.drawable.ic_accept_disabled);
        ttCustomDialog.setDialogTitle(mSignUpActivity.getString(R.string.scanning_success_title));
        ttCustomDialog.setDialogMessage(mSignUpActivity.getString(R.string.txt_tt_my_avis_signup_success_message));
        ttCustomDialog.hideCrossImage();
        ttCustomDialog.setSingleButton(mSignUpActivity.getString(R.string.txt_btn_ok), () -> mSignUpActivity.finish());
        ttCustomDialog.show();
    }

    private void sendSignUpDataToLocalytics(String memberShipId) {
        // Local Analytics
        HashMap<String, String> map = new HashMap<>();
        // The membership id is sent under the "customerId" attribute.
        map.put("customerId", memberShipId);
        LocalyticsTracker.getInstance().trackEvent("Customer Registered", map);
    }

    private void sendAvisEnrolledDataToLocalytics(MembershipDetails membershipDetails) {
        // Local Analytics
        HashMap<String, String> map = new HashMap<>();
        // Only the self-service status is sent, under the "Avis Now T&C" attribute.
        map.put("Avis Now T&C", membershipDetails.getSelfServiceStatus());
        LocalyticsTracker.getInstance().trackEvent("Avis Now Enrolled", map);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Both checkboxes share this handler; it sets the yes or no string as content description
        // so accessibility services announce the checked state.
        if (b) {
            compoundButton.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_yes));
        } else {
            compoundButton.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_no));
        }
    }
}
