/*
 * Drives the help screen. On creation it fetches a remote status once, caches its flags in
 * PreferenceManager, and then builds a menu of assistance entries. The entries come from a bundled
 * JSON file chosen by country and are adjusted by whether the user has a current rental. Each menu
 * tap is tracked in analytics and then routed to the dialer, a web view, another activity, or a
 * dialog that checks a number through TTAWDVerificationService and opens SignUpActivity on
 * success. loadMainScreen depends on the activity and base view that onCreate stores. The rental,
 * referrer and confirmation fields are filled once on load and then reused by analytics and the
 * feedback URL.
 */
package com.eldetec.avis.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.eldetec.avis.AvisApp;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.LocationSearchActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.avis.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.avis.views.adapters.AssistanceMenuAdapter;
import com.eldetec.avis.views.fragments.SettingSubFragment;
import com.eldetec.main.analytics.FireBaseConstants;
import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.IMSStatus;
import com.eldetec.main.models.responses.IMSStatusResponse;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.IMSStatusService;
import com.eldetec.main.network.services.TTAWDVerificationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.MockUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.interfaces.IHelpFragmentView;
import com.eldetec.main.views.models.AssistanceData;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Presenter for the customer assistance (help) screen.
 */

public class HelpPresenter extends BaseFragmentPresenter implements AssistanceMenuAdapter.HelpMenuClickListener, View.OnClickListener {

    /**
     * Comes from the view in the constructor and is used for inflating layouts, looking up strings
     * and starting the location search.
     */
    private final Context mContext;
    /**
     * Set in onCreate by casting the activity. All later intent reads and navigation go through
     * it.
     */
    private HelpActivity mHelpActivity;
    private View mBaseView;
    /**
     * Taken from the intent's "rentalData" extra or, if that is absent, from the first current
     * rental. Null means the user is not on rent.
     */
    private RentalData rentalData;
    /**
     * The agreement number comes from the rental, and the confirmation number only from the
     * "KeyConfirmationNumber" extra. Either may be null, and each is added to analytics or the
     * feedback URL only when present.
     */
    private String mRentalAgreementNumber, mConfirmationNumber;
    /**
     * Read by prepareDataList to choose between replacing the roadside number and moving the
     * reservation entry.
     */
    private boolean isOnRent;
    /**
     * True only when the intent path contains "/ridehail" and the user is not authenticated or
     * recognized. It makes initViews open the enrollment dialog and makes the help button go home
     * instead of finishing.
     */
    private boolean isRideHailDeeplink;
    private IHelpFragmentView iHelpView;
    /**
     * Filled from the "SCREEN NAME" extra and used as the label prefix for the business enrollment
     * event in track.
     */
    private String mGAScreenName;
    private String mReferrerScreenName;
    /**
     * The pickup country of the rental. It selects the file that supplies the roadside number and
     * fills analytics index 66.
     */
    private String mRentalCountryCode;
    /**
     * The first partner entry of the cached customer. It is only used to decide whether the logout
     * button appears.
     */
    private PartnerInfo mPartnerInfo;
    /**
     * Kept in a field so the verification success callback can dismiss the dialog after the
     * request returns.
     */
    private CustomAlertDialog trustedAwdDialog;

    /**
     * Public constructor
     *
     * @param iView - interface
     */
    public HelpPresenter(IHelpFragmentView iView) {
        super(iView);
        iHelpView = iView;
        // The context is read from the view, so the view must be able to supply it by the time the
        // presenter is built.
        mContext = iHelpView.getContext();
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle extras, View view) {
        super.onCreate(activity, extras, view);
        // Stored for initViews and setLogoutOption, which may run later, inside the status-service
        // callback.
        mBaseView = view;
        mHelpActivity = (HelpActivity) activity;
        findView(mBaseView, R.id.btn_help).setOnClickListener(this);

        //IMS status is fetched only once; afterwards the screen is loaded directly.
        if (!PreferenceManager.getBoolean("isImsCalled", false))
            callIMSStatusService();
        else
            loadMainScreen();
    }

    private void loadMainScreen() {
        // The parcel is read only when extras exist. A missing key leaves rentalData null, and
        // setOnRentData then falls back to the current rentals.
        if (mHelpActivity.getIntent().getExtras() != null)
            rentalData = mHelpActivity.getIntent().getExtras().getParcelable("rentalData");

        if (mHelpActivity.getIntent().hasExtra("KeyConfirmationNumber"))
            mConfirmationNumber = mHelpActivity.getIntent().getStringExtra("KeyConfirmationNumber");

        if (mHelpActivity.getIntent().hasExtra("KeyReferrerScreenName"))
            mReferrerScreenName = mHelpActivity.getIntent().getStringExtra("KeyReferrerScreenName");

        // For a recognized user arriving by the ride-hail link this navigates home straight away.
        // The rest of loading still runs afterwards.
        isFromDeepLink();

        GATracker.getInstance().trackScreen("Customer Assistance");

        // Must run before initViews, because prepareDataList reads isOnRent and
        // mRentalCountryCode.
        setOnRentData();

        // Must run before setLogoutOption, which reads mPartnerInfo.
        getPartnerInfo();

        setLogoutOption();

        initViews(mBaseView);

        // The screen-name event is sent only when the launching intent names a screen. It is sent
        // after setOnRentData, so index 40 carries the agreement number when on rent.
        if (mHelpActivity.getIntent().hasExtra("SCREEN NAME")) {
            mGAScreenName = mHelpActivity.getIntent().getStringExtra("SCREEN NAME");
            trackGAEvent(mGAScreenName);
        }
    }

    private void isFromDeepLink() {
        // getData().getPath() is dereferenced only after AppUtil.isPathNotEmpty passes. That check
        // is what protects this line.
        if (AppUtil.isPathNotEmpty(mHelpActivity) &&
                mHelpActivity.getIntent().getData().getPath().contains("/ridehail")) {
            if (!AppUtil.isUserAuthOrRecognized()) {
                isRideHailDeeplink = true;
            } else {
                trackGAEventWithScreen();
                mHelpActivity.callHomeScreen();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the translucent flag and setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required
        // for setStatusBarColor to take effect. This is reapplied on every resume.
        Window window = mHelpActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(ContextCompat.
                getColor(mContext, R.color.color_black_20));
    }

    /**
     * Signs out through amazon.
     */
    private void logoutThroughAmazon() {
        // Success and error run the same reset: the login flag is cleared and the cached customer
        // is dropped, so local state is cleared even when the remote sign-out fails. Both
        // callbacks post the reset to the UI thread.
        AuthorizationManager.signOut(mHelpActivity, new Listener<Void, AuthError>() {

            @Override
            public void onSuccess(Void payload) {
                mHelpActivity.runOnUiThread(() -> {
                    AppConstants.IS_AMAZON_LOGIN = false;
                    CustomerProfileData.getInstance().setCustomer(null);
                });

            }

            @Override
            public void onError(final AuthError error) {
                mHelpActivity.runOnUiThread(() -> {
                    AppConstants.IS_AMAZON_LOGIN = false;
                    CustomerProfileData.getInstance().setCustomer(null);
                });
            }
        });
    }

    /**
     * this is used to fetch the partner information
     */
    private void getPartnerInfo() {
        // Only the first partner entry is kept. A null customer or an empty list leaves
        // mPartnerInfo unchanged.
        Customer anonymousCustomer = CustomerProfileData.getInstance().getCustomer();
        if (anonymousCustomer != null) {
            List<PartnerInfo> partnerInfoList = anonymousCustomer.getPartnerInfoList();
            if (!AppUtil.isEmpty(partnerInfoList)) {
                mPartnerInfo = partnerInfoList.get(0);
            }
        }
    }

    private void trackGAEvent(String mGAScreenName) {
        String rewardsNumber = AppUtil.getMembershipId();
        // Sparse custom dimensions. Index 1 holds the membership id and index 40 the agreement
        // number, which is null when not on rent.
        SparseArray<String> rewardsNumberData = new SparseArray<>();
        rewardsNumberData.put(1, rewardsNumber);
        rewardsNumberData.put(40, mRentalAgreementNumber);
        GATracker.getInstance().trackEvent("General",
                "Customer Assistance", mGAScreenName, 1L, rewardsNumberData);
    }

    /**
     * Inits UI components through view
     *
     * @param view
     */
    private void initViews(View view) {

        findView(view, R.id.btn_help).setOnClickListener(this);

        RecyclerView cardRecyclerView = (RecyclerView) findView(view, R.id.card_recycler_view);
        // The list is declared fixed-size, so item changes do not re-measure the RecyclerView.
        cardRecyclerView.setHasFixedSize(true);
        LinearLayoutManager cardLinearLayoutManager = new LinearLayoutManager(mContext);
        cardRecyclerView.setLayoutManager(cardLinearLayoutManager);

        List<AssistanceData> customAssistanceList = prepareDataList();

        boolean isLoggedInUser = AppUtil.isUserAuthOrRecognized();
        // Written by the status call. It defaults to false when the status was never fetched,
        // which hides the ride-hail entry.
        boolean shouldShowRideHailOption = PreferenceManager.getBoolean("enableTrustedFlowForAwd", false);

        // The "TT_PARTNERS_AWD" entry stays only for an anonymous user with the flag on. Examples:
        // signed in with flag true removes it, anonymous with flag false removes it, anonymous
        // with flag true keeps it.
        if (isLoggedInUser || !shouldShowRideHailOption) {
            removeRideHailOption(customAssistanceList);
        }

        AssistanceMenuAdapter cardAdapter = new AssistanceMenuAdapter(mContext, customAssistanceList, this);
        cardRecyclerView.setAdapter(cardAdapter);

        ((TextView) findView(view, R.id.tv_app_version)).
                setText(mHelpActivity.getString(R.string.txt_app_version, AppUtil.getAppVersion()));

        // The current year is read at runtime and formatted into the footer string.
        String footerText = mHelpActivity.getString(R.string.txt_avis_budget_group,
                String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        ((TextView) findView(view, R.id.tv_app_legal)).setText(footerText);

        // An anonymous ride-hail deep-link visitor gets the enrollment dialog without tapping the
        // menu entry.
        if (isRideHailDeeplink) {
            trackGAEventWithScreen();
            showTTEnrollDialog();
        }

    }

    private void trackGAEventWithScreen() {
        SparseArray<String> serviceResponseData = new SparseArray<>();
        String userState = PreferenceManager.getString("userState");
        // Index 75 carries the stored "userState". The screen name is "Home" for a recognized
        // user, whom isFromDeepLink sends home, and "Customer Assistance" otherwise.
        serviceResponseData.put(75, userState);
        String screenName = AppUtil.isUserAuthOrRecognized() ? "Home" : "Customer Assistance";

        GATracker.getInstance().trackEventWithScreen(screenName,
                "Trusted Traveler Registration - Ride Hail Enrollment",
                "Data_AccountCreation_RideHail_Deeplink",
                AppUtil.getMembershipId(),
                serviceResponseData);
    }

    private void removeRideHailOption(List<AssistanceData> customAssistanceList) {
        // Removes every matching entry, ignoring case. Removal goes through the iterator so the
        // loop does not hit a ConcurrentModificationException.
        Iterator<AssistanceData> data = customAssistanceList.iterator();
        while (data.hasNext()) {
            AssistanceData assistanceData = data.next();
            if ("TT_PARTNERS_AWD".equalsIgnoreCase(assistanceData.getCallKey()))
                data.remove();
        }
    }

    /**
     * Sets the on rent state and rental details.
     * Uses the rental passed from the previous screen, otherwise
     * the first rental of the current rentals response.
     */
    private void setOnRentData() {
        if (rentalData == null) {
            RetrieveCurrentRentalsResponse retrieveCurrentRentalsResponse =
                    RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse();
            // Requires a non-null response with a non-empty rentals list, so an empty list counts
            // as not on rent.
            if (retrieveCurrentRentalsResponse != null &&
                    retrieveCurrentRentalsResponse.getRentals() != null && !retrieveCurrentRentalsResponse.getRentals().isEmpty())
                //Only the first current rental is used
                rentalData = retrieveCurrentRentalsResponse.getRentals().get(0);
        }
        if (rentalData != null) {
            isOnRent = true;
            // These call chains expect details, pickup location and address to be present on
            // whichever rental was chosen.
            mRentalAgreementNumber = rentalData.getDetails().getRentalAgreementNumber();
            mRentalCountryCode = rentalData.getPickupLocation().getAddress().getCountryCode();
        } else {
            isOnRent = false;
        }

    }

    @Override
    public void onHelpMenuItemClick(AssistanceData assistanceData) {
        String callNumber;
        String callKey = assistanceData.getCallKey();
        // Tracking runs before routing, so every tap is recorded, including keys that match no
        // case below and do nothing.
        track(assistanceData);
        switch (callKey) {
            case "RubyCarByAvis":
                mHelpActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.carshare.example/")));
                break;

            case "RoadsideAssistance":
            case "BillingInquiry":
            case "MakeReservation":
            case "GeneralInquiry":
                // All four keys open the dialer. For roadside assistance, the number may already
                // have been replaced by prepareDataList with the rental country's number.
                callNumber = assistanceData.getCallNumber();
                UIUtil.openDialerScreen(mContext, callNumber);
                break;

            case "PrivacyNotice":
                openUrl(UIUtil.getPrivacyTermsURL(AppUtil.getCountryCodeOfResidence()));
                GATracker.getInstance().trackScreen("Privacy Notice");
                break;

            case "CCPA":
                openUrl("https://www.rentals.example/en/legal-documents/privacy-notice##pyourcaliforniaprivacyrightsp");
                break;

            case "Legal":
                // Stays inside this activity. Unlike the web-view entries, it does not finish the
                // screen.
                mHelpActivity.replaceFragment(new SettingSubFragment());
                break;

            case "RateTheAvisApp":
                mHelpActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorviren.androidapp")));
                break;

            case "SearchAvisLocations":
                Intent locIntent = new Intent(mContext, LocationSearchActivity.class);
                // The extra marks the search as opened from help. Help then finishes, so back from
                // the search skips this screen.
                locIntent.putExtra("isFromHelpSearch", true);
                mContext.startActivity(locIntent);
                mHelpActivity.finish();
                FireBaseTracker.getInstance().trackFirebaseStartReservation(
                        FireBaseConstants.FAPageType.HELP.getValue());
                break;

            case "EnrollInAvisForBusiness":
                openEnrollForSmallBusinessUrl(assistanceData.getUrl());
                break;

            case "LeaveFeedback":
                // The URL is built from the entry's feedback and referrer URLs plus session
                // details; see getOpinionLabURL.
                String opinionLabURL = getOpinionLabURL(assistanceData);
                openUrl(opinionLabURL);
                break;

            case "TT_PARTNERS_AWD":
                showTTEnrollDialog();
                break;
        }
    }

    private void showTTEnrollDialog() {
        DialogData dialogData = new DialogData();
        // The dialog reuses the push-notification layout and replaces its label, error text and
        // hint with the number-entry strings.
        dialogData.setTitle(UIUtil.getSpannableText(mContext,
                R.string.txt_tt_awd_title, R.string.txt_tt_awd_title, null, R.color.color_black));
        dialogData.setPositiveBtnText(mContext.getString(R.string.txt_btn_submit));
        dialogData.setNegativeBtnText(mContext.getString(R.string.txt_btn_cancel));
        dialogData.setShowCustomView(true);
        LayoutInflater inflaterService = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Throws NullPointerException straight away if the inflater service is unavailable.
        LayoutInflater inflater = Objects.requireNonNull(inflaterService);
        View view = inflater.inflate(R.layout.dialog_push_notification, null);
        EditText edtPhoneNumber = view.findViewById(R.id.edt_phone_number);
        CustomTextView tvPhoneError = view.findViewById(R.id.tv_phone_error);

        CustomTextView textWithoutAwd = view.findViewById(R.id.tv_phone_number);
        textWithoutAwd.setText(
                mContext.getString(R.string.enter_awd_number_ios));

        tvPhoneError.setText(mContext.getString(R.string.txt_incorrect_awd));
        edtPhoneNumber.setHint(mContext.getText(R.string.txt_awd_label));

        // An empty field shows the error and leaves the dialog open. A non-empty value starts
        // verification and hides the error. The dialog is dismissed only by the verification
        // success callback.
        dialogData.setAcceptClick(v -> {
            if (!edtPhoneNumber.getText().toString().isEmpty()) {
                String ttAWDNumber = edtPhoneNumber.getText().toString();
                callAWDValidationService(ttAWDNumber);
                tvPhoneError.setVisibility(View.GONE);
            } else tvPhoneError.setVisibility(View.VISIBLE);
        });

        dialogData.setCustomView(view);
        trustedAwdDialog = UIUtil.getAlertDialog(mHelpActivity, dialogData);
        // The same DialogData is passed to both the factory and the dialog so the custom view and
        // click handlers are attached.
        trustedAwdDialog.setCustomAlertDialog(dialogData);

        SparseArray<String> data = new SparseArray<>();
        // The tracked label is the flag rendered as "true" or "false", giving for example "Ride
        // Hail - true".
        String isTTFlowEnabled = String.valueOf(PreferenceManager.getBoolean("enableTrustedFlowForAwd", false));
        trackServiceResponse(data, isTTFlowEnabled, "Data_Ride_Hail_Click");

    }

    private void callAWDValidationService(String ttAWDNumber) {
        // When offline the method does nothing: no progress is shown and the dialog stays open.
        if (mHelpActivity.isNetworkAvailable()) {
            iHelpView.showProgress(false);
            TTAWDVerificationService ttAWDVerification =
                    new TTAWDVerificationService(ttAWDNumber, new IResponseListener() {
                        @Override
                        public void onSuccessResponse(Object responseData) {
                            iHelpView.dismissProgress();
                            // The dialog closes before sign-up starts, so returning from sign-up
                            // does not show it again.
                            trustedAwdDialog.dismiss();
                            loadTTSignUpFlow(ttAWDNumber);

                            SparseArray<String> data = new SparseArray<>();
                            // Index 2 carries the entered number, which is also the label suffix,
                            // for example "Ride Hail - 123".
                            data.put(2, ttAWDNumber);
                            trackServiceResponse(data, ttAWDNumber,
                                    "Success_AWD_Verification");

                        }

                        @Override
                        public void onErrorResponse(Object responseData) {
                            // The base error handling runs first. The response is then cast to
                            // ResponseInfo, and indices 49 and 29 are added only when it carries a
                            // non-empty message.
                            HelpPresenter.super.onErrorResponse(responseData);
                            iHelpView.dismissProgress();
                            SparseArray<String> data = new SparseArray<>();
                            if (responseData != null) {
                                ResponseInfo responseInfo = (ResponseInfo) responseData;
                                if (!TextUtils.isEmpty(responseInfo.getErrorMessage())) {
                                    data.put(49, responseInfo.getErrorMessage());
                                    data.put(29, String.valueOf(responseInfo.getErrorCode()));
                                }
                            }
                            data.put(2, ttAWDNumber);
                            trackServiceResponse(data, ttAWDNumber,
                                    "Fail_AWD_Verification");
                        }

                        @Override
                        public void onFailureResponse(Throwable t) {
                            // A failure only clears progress. Nothing is tracked, and the dialog
                            // stays open for another try.
                            iHelpView.dismissProgress();
                        }
                    });
            ttAWDVerification.startService();
        }
    }

    private void loadTTSignUpFlow(String ttAwdNumber) {
        Bundle data = new Bundle();
        // These extras tell SignUpActivity to run the number flow, where it was opened from, and
        // which number was verified.
        data.putBoolean("isTTAWDFlow", true);
        data.putString("origin_screen_to_verify_identity_screen",
                "From Help Screen");
        data.putString("TT_NEW_AWD", ttAwdNumber);
        mHelpActivity.start(SignUpActivity.class, data);

    }

    /**
     * @param assistanceData - list checks for opinion lab referrer URL
     * @return - Appends Opinion lab URL + referer + referrer URL + custom var +
     * Ver(app version)+ Wiz Number + Device Id + QM replay url
     */
    private String getOpinionLabURL(AssistanceData assistanceData) {
        // The result has the form: feedback URL, "&referer=", referrer URL plus encoded screen
        // name, "&custom_var=Ver=" plus encoded version, then optional "|key=value" pairs. For
        // example, version 5.1, membership A1 and no rental end in
        // "&custom_var=Ver=5.1|WizNum=A1".
        String opinionLabURL = assistanceData.getOpinionLabURL();
        String opinionLabRefURL = assistanceData.getOpinionLabReferrerURL();

        //first we will append opinon lab url + referer
        StringBuilder opinionURL = new StringBuilder().append(opinionLabURL);
        opinionURL.append("&referer=");

        //then append opinion lab ref url
        opinionURL.append(opinionLabRefURL);
        // The screen name is appended with no separator, so the referrer URL must already end
        // where that value belongs.
        if (!TextUtils.isEmpty(mReferrerScreenName)) {
            opinionURL.append(Uri.encode(mReferrerScreenName));
        }

        //then append custom var
        opinionURL.append("&custom_var=");

        //then append app version
        opinionURL.append("Ver=")
                .append(Uri.encode(AppUtil.getAppVersion()));

        //then append user info
        String wiznumber = AppUtil.getMembershipId();
        // The membership, agreement, confirmation and device values are appended without
        // Uri.encode. Only the version, screen name and replay URL are encoded.
        if (!TextUtils.isEmpty(wiznumber))
            opinionURL.append('|').append("WizNum=").append(wiznumber);

        //then rental Agreement number if available
        if (!TextUtils.isEmpty(mRentalAgreementNumber))
            opinionURL.append('|').append("raNum=").append(mRentalAgreementNumber);

        //Reservation confirmation number, if available
        if (!TextUtils.isEmpty(mConfirmationNumber))
            opinionURL.append('|').append("confNum=").append(mConfirmationNumber);

        //device id, if available
        if (!TextUtils.isEmpty(AppUtil.getDeviceId()))
            opinionURL.append('|').append("deviceId=").append(AppUtil.getDeviceId());

        //QM replay URL related info
        if (!TextUtils.isEmpty(AvisApp.getQuantumUrl()))
            opinionURL.append('|').append("QMReplayURL= ")
                    .append(Uri.encode(AvisApp.getQuantumUrl()));

        LogUtil.e("Avis QM Replay URL", "" + opinionURL);
        return opinionURL.toString();
    }

    /**
     * this is used to move on Terms and Conditions screen
     *
     * @param url will be open in webview.
     */
    private void openUrl(String url) {
        // Every web entry finishes this activity after starting the web view, so back from the web
        // view does not return to help.
        Intent expressTermsWVIntent = new Intent(mHelpActivity, TermsConditionsWebViewActivity.class);
        expressTermsWVIntent.putExtra("EXPRESS_CONSENT_URL", url);
        mHelpActivity.startActivity(expressTermsWVIntent);
        mHelpActivity.finish();
    }

    /**
     * Load EnrollForAvisForBusiness url.
     *
     * @param url string value
     */
    private void openEnrollForSmallBusinessUrl(String url) {
        Intent enrollForAvisBusinessWVIntent = new Intent(mHelpActivity, TermsConditionsWebViewActivity.class);
        LogUtil.d(HelpPresenter.class.getSimpleName(), "EnrollForSmallBusiness : " + url);
        enrollForAvisBusinessWVIntent.putExtra("toolbarTitle", mHelpActivity.getString(R.string.txt_enroll_for_avis_business));
        enrollForAvisBusinessWVIntent.putExtra("EXPRESS_CONSENT_URL", url);
        // The activity starts only if the intent resolves. Otherwise nothing happens and help
        // stays open.
        if (enrollForAvisBusinessWVIntent.resolveActivity(mHelpActivity.getPackageManager()) != null) {
            mHelpActivity.startActivity(enrollForAvisBusinessWVIntent);
            mHelpActivity.finish();
        }
    }

    @Override
    public void onClick(View view) {
        // For an anonymous deep-link visit the button opens the home screen. In every other case
        // it only finishes.
        if (isRideHailDeeplink) {
            mHelpActivity.callHomeScreen();
        } else {
            mHelpActivity.finish();
        }
    }

    /**
     * @return A list containing the containing information assistance services for different purpose
     */
    private List<AssistanceData> prepareDataList() {
        // The menu file follows the client locale country, not the rental country.
        String clientLocationCountryCode = AppUtil.getClientLocaleCountryCode();
        List<AssistanceData> assistanceList = getCustomerAssistanceData(clientLocationCountryCode);

        Iterator<AssistanceData> assistanceItr = assistanceList.iterator();
        while (assistanceItr.hasNext()) {
            AssistanceData assistanceData = assistanceItr.next();
            // On rent, the first roadside entry gets the rental country's number; for example, a
            // US locale with a rental in NZ shows NZ's roadside number. Off rent, the first
            // "MakeReservation" entry moves to index 2. The break is needed because the list is
            // modified during iteration.
            if (isOnRent) {
                if ("RoadsideAssistance".equalsIgnoreCase(assistanceData.getCallKey())) {
                    assistanceData.setCallNumber(getRoadsideAssistanceNumber(mRentalCountryCode));
                    break;
                }
            } else {
                if ("MakeReservation".equalsIgnoreCase(assistanceData.getCallKey())) {
                    assistanceItr.remove();
                    assistanceList.add(2, assistanceData);
                    break;
                }
            }
        }
        return assistanceList;
    }

    /**
     * @param countryCode
     * @return List<AssistanceData>> list from the country's data/Call*.json file
     */
    private List<AssistanceData> getCustomerAssistanceData(String countryCode) {
        String callUsFile;

        // A null or empty code is handled before the switch, which would throw on null. NZ, AU and
        // CA have their own files, and any other code falls back to the US file.
        if (TextUtils.isEmpty(countryCode))
            callUsFile = "data/CallUS.json";
        else {
            switch (countryCode) {
                case "NZ":
                    callUsFile = "data/CallNZ.json";
                    break;

                case "AU":
                    callUsFile = "data/CallAU.json";
                    break;

                case "CA":
                    callUsFile = "data/CallCA.json";
                    break;

                default:
                    callUsFile = "data/CallUS.json";
                    break;
            }
        }

        // The anonymous TypeToken subclass keeps the generic List<AssistanceData> type so the
        // parser can build typed elements.
        Type assistanceType = new TypeToken<List<AssistanceData>>(){ }.getType();
        return (List<AssistanceData>) MockUtil.getMockResponse(callUsFile, assistanceType);
    }

    /**
     * @param countryCode the country code for which the support number is to be retrieve
     * @return the road side assistance number
     */
    private String getRoadsideAssistanceNumber(String countryCode) {
        // Reloads the full file for the given country. It returns the first roadside entry's
        // number, or an empty string if none exists, and that empty value then goes to the dialer.
        List<AssistanceData> assistanceList = getCustomerAssistanceData(countryCode);

        for (AssistanceData assistanceData : assistanceList) {
            if ("RoadsideAssistance".equalsIgnoreCase(assistanceData.getCallKey()))
                return assistanceData.getCallNumber();
        }
        return "";
    }

    /**
     * Provides response for IMS service request
     */
    private void callIMSStatusService() {
        // Offline skips the call and loads directly. Success, error and failure each dismiss
        // progress and then load the screen once.
        if (mHelpActivity.isNetworkAvailable()) {
            iHelpView.showProgress(true);
            LogUtil.d(this.getClass().getSimpleName(), this.getClass().getSimpleName() + ": IMS service call from ");
            IMSStatusService responseListener = new IMSStatusService(new IResponseListener() {
                @Override
                public void onSuccessResponse(Object responseData) {
                    iHelpView.dismissProgress();
                    IMSStatusResponse response = (IMSStatusResponse) responseData;
                    if (response.getImsStatus() != null) {
                        IMSStatus imsStatus = response.getImsStatus();
                        PreferenceManager.putBoolean("isIMSStatus", imsStatus.isImsDown());
                        PreferenceManager.putObject("imsStatus", imsStatus);
                        PreferenceManager.putObject("getMore", imsStatus.isGetMore());
                        PreferenceManager.putBoolean("isAllowRecaptcha", imsStatus.isAllowCaptcha());
                        PreferenceManager.putBoolean("allowCS", imsStatus.isAllowCS());
                        // "isImsCalled" is set only when the response carries a status. After any
                        // other outcome, the next visit calls the service again.
                        PreferenceManager.putBoolean("isImsCalled", true);
                        PreferenceManager.putBoolean("enableTrustedFlowForAwd",
                                imsStatus.isEnableTrustedFlowForAwd());
                        PreferenceManager.putBoolean("isRoktEnabled", imsStatus.isRoktEnabled());
                        EnterpriseToken.initializeReCaptcha();
                        initializeRoktSDK();
                    }
                    // The screen loads even when the response has no status, so the flags keep
                    // their earlier stored values.
                    loadMainScreen();
                }

                @Override
                public void onErrorResponse(Object responseData) {
                    iHelpView.dismissProgress();
                    //Ims Call didn't work. Load Help screen.
                    loadMainScreen();
                }

                @Override
                public void onFailureResponse(Throwable t) {
                    iHelpView.dismissProgress();
                    //Ims Call didn't work. Load Help screen.
                    loadMainScreen();
                }
            });

            startRequest(responseListener);
        } else {
            loadMainScreen();
        }
    }

    /**
     * @param assistanceData - To track the selected feed
     */
    private void track(AssistanceData assistanceData) {
        String trackEventTitle;
        // The title is "Legal" only for the "TrustyPrivacyPolicy" key and "Customer Service" for
        // every other key.
        if (assistanceData.getCallKey().equalsIgnoreCase("TrustyPrivacyPolicy")) {
            trackEventTitle = "Legal";
        } else {
            trackEventTitle = "Customer Service";
        }

        String label;
        String rewardsNumber = AppUtil.getMembershipId();
        SparseArray<String> rewardsNumberData = new SparseArray<>();

        if (rewardsNumber != null)
            rewardsNumberData.put(1, rewardsNumber);

        if (mRentalAgreementNumber != null)
            rewardsNumberData.put(40, mRentalAgreementNumber);

        // Index 66 is always filled: the rental country when known, otherwise the client locale
        // country.
        if (!TextUtils.isEmpty(mRentalCountryCode)) {
            rewardsNumberData.put(66, mRentalCountryCode);
        } else {
            rewardsNumberData.put(66, AppUtil.getClientLocaleCountryCode());
        }

        // The label is "Preferred" for a recognized preferred member, "Anonymous" when not
        // recognized, and a fixed member label otherwise, including when no membership row exists.
        if (AppUtil.isUserAuthOrRecognized()) {
            MembershipDetails membershipDetails = DBManager.getInstance(mHelpActivity).getMembershipDetails();
            if (membershipDetails != null && membershipDetails.getPreferredMember())
                label = "Preferred";
            else label = "My Avis";
        } else {
            label = "Anonymous";
        }

        // Business enrollment is logged under "Exit links" with a label of the screen name, a
        // dash, and the URL. For example, screen "Home" with url U gives "Home-U"; without a
        // screen name the label is just U.
        if (assistanceData.getCallKey().equalsIgnoreCase("EnrollInAvisForBusiness")) {
            StringBuilder labelName = new StringBuilder();
            if (!TextUtils.isEmpty(mGAScreenName))
                labelName.append(mGAScreenName).append("-");
            labelName.append(assistanceData.getUrl());
            label = labelName.toString();
            GATracker.getInstance().trackEvent("Exit links",
                    assistanceData.getGaEvent(),
                    label,
                    1L,
                    rewardsNumberData);
        } else {
            GATracker.getInstance().trackEvent(trackEventTitle,
                    assistanceData.getGaEvent(),
                    label,
                    1L,
                    rewardsNumberData);
        }
    }

    private void setLogoutOption() {
        // Logout appears only when partner info exists, the intent carries
        // "IS_ANONYMOUS_HELP_CLICKED", the partner code is "AMAZON" ignoring case, and the user is
        // neither authenticated nor recognized.
        if (mPartnerInfo != null && mHelpActivity.getIntent() != null && mHelpActivity.
                getIntent().hasExtra("IS_ANONYMOUS_HELP_CLICKED")) {
            String partnerCode = mPartnerInfo.getPartnerCode();
            if (!TextUtils.isEmpty(partnerCode) && partnerCode.equalsIgnoreCase("AMAZON")) {
                if (!AppUtil.isUserAuthOrRecognized()) { //will be true only in case of anonymous amazon login.
                    findView(mBaseView, R.id.rl_btn_logout).setVisibility(View.VISIBLE);
                    findView(mBaseView, R.id.btn_logout).setOnClickListener(view -> {
                        // The screen finishes right after sign-out starts. The reset in
                        // logoutThroughAmazon's callbacks may run after the activity has closed.
                        logoutThroughAmazon();
                        mHelpActivity.finish();
                    });
                }
            }
        }
    }

    private void trackServiceResponse(SparseArray<String> data, String label1, String action) {
        // Writes index 4 into the caller's array, so the same array also carries any earlier
        // entries. The label becomes "Ride Hail - " followed by label1.
        data.put(4, SignUpActivity.getUserState());
        String label = "Ride Hail".concat(" - ").concat(label1);
        GATracker.getInstance().trackEvent("Trusted Traveler Registration - Ride Hail Enrollment",
                action, label, data);

    }
}
