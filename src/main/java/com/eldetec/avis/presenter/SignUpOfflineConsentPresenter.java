/*
 * Drives the express-consent step of the offline sign-up. onCreate restores the customer only from
 * saved state and keeps that Bundle for the abandon dialog. initViews builds a consent message
 * with two clickable spans: one opens the privacy page for the residence country, the other opens
 * region-specific terms chosen by country code. Accept and Skip write ACCEPTED or NOT_ACCEPTED
 * into the customer's membership details and send a ProfileOnlineService request. An
 * AuthenticationResponse with a membership id shows a success dialog whose OK button moves to
 * account activation with the returned customer.
 */
package com.eldetec.avis.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.avis.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ProfileOnlineService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ISignUpOfflineConsentView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.lorviren.androidapp.R;

/**
 * <h>SignUpOfflineConsentPresenter</h>
 * <p>
 * Controller for Offline express consent
 */
public class SignUpOfflineConsentPresenter extends BaseFragmentPresenter implements CompoundButtonView.ICompoundButtonListener, IRequestListener {

    private ISignUpOfflineConsentView mSignUpOfflineConsentView;
    private SignUpActivity mSignUpActivity;
    private Customer mCustomer;
    /**
     * The saved-state Bundle from onCreate, possibly null, handed on unchanged to the abandon
     * dialog.
     */
    private Bundle mBundle;

    public SignUpOfflineConsentPresenter(ISignUpOfflineConsentView view) {
        super(view);
        mSignUpOfflineConsentView = view;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity, savedInstanceState, view);
        mSignUpActivity = (SignUpActivity) activity;
        mBundle = savedInstanceState;
        // This is the only place mCustomer is assigned; without a saved "customer" entry it stays
        // null.
        if (savedInstanceState != null && savedInstanceState.containsKey("customer")) {
            mCustomer = (Customer) savedInstanceState.get("customer");
        }
        initViews(view);
        GATracker.getInstance().trackScreen("Create an Account - Offline");
    }

    /*
     * Abandon Dialog for the offline sign up flow
     * */
    public void showAbandonDialog() {
        // Does nothing until onCreate has set the activity.
        if (mSignUpActivity != null)
            mSignUpActivity.abandonOfflineSignUpFlowDialog(mSignUpActivity.getString(R.string.txt_abandon_offline_sign_up_flow_title),
                    mSignUpActivity.getString(R.string.txt_abandon_offline_sign_up_flow_msg), mBundle);
    }

    /*
     * Init Views
     * */
    private void initViews(View view) {
        TextView expConsentTextView = (TextView) findView(view, R.id.tv_consent_con_car_desc);
        // A link movement method is needed for the ClickableSpans in the text to receive taps.
        expConsentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        expConsentTextView.setText(getExpressConsentMsg());
        CompoundButtonView compoundButtonView = (CompoundButtonView) findView(view, R.id.ll_compound_buttons);
        compoundButtonView.setButtonText(R.string.txt_accept, R.string.txt_btn_skip);
        compoundButtonView.setListener(this);
    }

    /*
     * Get Express Consent Message
     * */
    private SpannableStringBuilder getExpressConsentMsg() {
        //Prepare Privacy Notice Span
        ClickableSpan spanPrivacyPolicy = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                // Both spans draw without an underline.
                textPaint.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                ((TextView) view).setHighlightColor(Color.TRANSPARENT);
                // The privacy URL is looked up from the country of residence when the span is
                // tapped, not when the text is built.
                String countryCode = AppUtil.getCountryCodeOfResidence();
                String url = UIUtil.getPrivacyTermsURL(countryCode);
                launchTermsConditionActivity(url, false);
            }
        };
        //Prepare country Span
        ClickableSpan spanCountryCode = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                ((TextView) view).setHighlightColor(Color.TRANSPARENT);
                checkCountryCode(AppUtil.getCountryCodeOfResidence());
            }
        };
        // The privacy and terms string ids are passed in the same order as their spans.
        return UIUtil.getSpannableMessage(mSignUpActivity,
                R.string.txt_express_consent_dialog_msg,
                R.string.privacy_notice, R.string.terms_android, spanPrivacyPolicy, spanCountryCode);
    }

    /*
     * Navigate to terms & Condition WebView Screen
     * */
    private void launchTermsConditionActivity(String url, boolean isTermsAndCondition) {
        Intent intent = new Intent(mSignUpActivity, TermsConditionsWebViewActivity.class);
        intent.putExtra("EXPRESS_CONSENT_URL", url);
        // The flag is true for terms pages and false for the privacy notice; the same flag picks
        // the toolbar title below.
        intent.putExtra("IS PDF URL", isTermsAndCondition);
        if (isTermsAndCondition)
            intent.putExtra("toolbarTitle", mSignUpActivity.getString(R.string.title_terms_and_conditions));
        else
            intent.putExtra("toolbarTitle", mSignUpActivity.getString(R.string.privacy_notice));
        intent.putExtra("isFromExpressDialog", true);
        mSignUpOfflineConsentView.loadWebViewScreen(intent);
    }

    /*
     * Check Country code - according to Country Code, load specific Terms & Conditions
     * */
    private void checkCountryCode(String countryCode) {
        // A null or empty country code opens nothing.
        if (!TextUtils.isEmpty(countryCode)) {
            String url;
            switch (countryCode) {

                // These four codes share one terms URL key with English-language Canada.
                case "US":
                case "CV":
                case "CX":
                case "PR":
                    url = UIUtil.getUrlConfig("signUpUSCAURL"); // Load US - CA - specific terms & condition
                    launchTermsConditionActivity(url, true);
                    break;

                case "CA":
                    // For "CA" the client language decides: exactly "fr" gets the French-Canada
                    // terms, any other value gets the shared key.
                    String languageCode = AppUtil.getClientLanguageCode();
                    if (languageCode.equals("fr"))
                        url = UIUtil.getUrlConfig("signUpFRCAURL"); // Load FR - CA - specific terms & condition
                    else
                        url = UIUtil.getUrlConfig("signUpUSCAURL"); // Load US - CA - specific terms & condition

                    launchTermsConditionActivity(url, true);
                    break;

                case "AU":
                    url = UIUtil.getUrlConfig("signUpAUURL"); // Load Australia - specific terms & condition
                    launchTermsConditionActivity(url, true);
                    break;

                case "NZ":
                    url = UIUtil.getUrlConfig("signUpNZURL"); // Load Newzealand - specific terms & condition
                    launchTermsConditionActivity(url, true);
                    break;

                default:
                    //EMEA terms & conditions
                    url = UIUtil.getUrlConfig("signUpEMEAURL");
                    launchTermsConditionActivity(url, true);
                    break;

            }
        }
    }

    @Override
    public void onPrimaryButtonClick() {
        // Both buttons log under the same "Form Submit" action, differing only in label, then send
        // the matching consent status.
        sendGATracking("Form Submit", "Terms & Conditions - Offline-Accepted");
        sendProfileOnlineRequest("ACCEPTED");
    }

    @Override
    public void onSecondaryButtonClick() {
        sendGATracking("Form Submit", "Terms & Conditions - Offline-Declined");
        sendProfileOnlineRequest("NOT_ACCEPTED");
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /*
     * Start ProfileOnlineService
     * */
    private void sendProfileOnlineRequest(final String consentStatus) {
        // With no network, the choice is neither saved nor sent.
        if (mSignUpActivity.isNetworkAvailable()) {
            mSignUpOfflineConsentView.showProgress(true, this);
            // The status is written only when the customer and its membership details exist;
            // otherwise the request is still built, with whatever mCustomer holds.
            if (mCustomer != null && mCustomer.getMembershipDetails() != null) {
                mCustomer.getMembershipDetails().setExpressConsentTermsStatus(consentStatus);
            }
            super.startRequest(new ProfileOnlineService(new ProfileRequest(mCustomer), this));
        }
    }

    @Override
    public void onSuccessResponse(Object object) {
        // Only an AuthenticationResponse is handled; the instanceof test alone already rules out
        // null.
        if (object != null && object instanceof AuthenticationResponse) {
            mSignUpOfflineConsentView.dismissProgress();
            AuthenticationResponse response = (AuthenticationResponse) object;
            if (response.getCustomer() != null) {
                showSuccessDialog(response.getCustomer());
            }
        }
    }

    /*
     * Success dialog
     * */
    private void showSuccessDialog(final Customer customer) {

        // Nothing is shown unless the returned customer has a non-empty membership id, and
        // progress has already been dismissed by then.
        if (customer != null && customer.getMembershipDetails() != null && !TextUtils.isEmpty(customer.getMembershipDetails().getMembershipId())) {
            DialogData data = new DialogData();
            data.setCancelable(true);
            data.setGravity(true);
            data.setTitle(mSignUpActivity.getString(R.string.txt_online_success_title));
            // The user name comes from the customer that was sent, while the membership id comes
            // from the returned customer.
            data.setMessage(UIUtil.fromHtml(mSignUpActivity.getResources().getString(R.string.txt_online_success_msg_android,
                    mCustomer.getMembershipDetails().getUserName(), customer.getMembershipDetails().getMembershipId())));
            data.setPositiveBtnText(mSignUpActivity.getString(R.string.txt_btn_ok));
            data.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The returned customer, not mCustomer, is passed on to the activation screen.
                    mSignUpOfflineConsentView.loadAccountActivate(customer);//after success, navigate to Activation page
                }
            });
            UIUtil.showAlertDialog(mSignUpActivity, data);
        }
    }

    /*
    * Send GA tracking
    */
    private void sendGATracking(String action, String label) {
        // Every event from this screen uses the one fixed Express Enrollment category.
        GATracker.getInstance().trackEvent("Simplified Registration - Express Enrollment",
                action, label);

    }
}
