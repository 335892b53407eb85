/*
 * Shows a web page for the terms screen in a WebView, loading either the rental's insurance card
 * URL or a plain "url" intent extra. onCreate reads the intent extras and then looks up the views
 * and starts the load, so it has to run before destroyWebview. A chrome client drives the progress
 * bar. A view client keeps every navigation inside the WebView and reloads once when a page
 * finishes with an empty title. When the screen was opened from the insurance card, page success
 * and failure are reported as analytics events tagged with membership, rental and error details.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.TermsAndConditionActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.lorviren.androidapp.R;

public class TermsAndConditionPresenter extends BaseActivityPresenter {


    private WebView mWebView;
    private TextView mTvErrorMsg;
    private ProgressBar mProgressBar;
    private RentalData mRentalData;
    private boolean isFromInsurance;
    /**
     * Set on the first empty-title reload and never cleared, so only one such reload can happen
     * for the life of this presenter.
     */
    private boolean mEmptyTitleReloaded;
    private TermsAndConditionActivity mTermsAndConditionActivity;


    public TermsAndConditionPresenter(IBaseView iBaseView) {
        super(iBaseView);
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState) {
        super.onCreate(baseActivity, savedInstanceState);
        // The cast requires the hosting activity to be a TermsAndConditionActivity, or it throws
        // ClassCastException.
        mTermsAndConditionActivity = (TermsAndConditionActivity) baseActivity;
        if (mTermsAndConditionActivity.getIntent() != null) {
            // Defaults to false, so the analytics events and the insurance error message only
            // occur when the launcher sets this extra to true.
            isFromInsurance = mTermsAndConditionActivity.getIntent().getBooleanExtra("IS_FROM_INSURANCE_CARD", false);
            mRentalData = mTermsAndConditionActivity.getIntent().getExtras().getParcelable("rentalData");
        }
        initViews();
    }

    /**
     * Method to Init the views and load url
     */
    private void initViews() {
        mWebView = (WebView) findView(mTermsAndConditionActivity, R.id.wv_terms);
        mTvErrorMsg = (TextView) findView(mTermsAndConditionActivity, R.id.tv_error_msg);
        mProgressBar = (ProgressBar) findView(mTermsAndConditionActivity, R.id.progress_bar);
        // Rental data takes precedence: the "url" extra is read only when no rental was passed.
        if (mRentalData != null)
            loadWebView(mRentalData.getVehicle().getBasicDetails().getInsuranceCardURL());
        else
            loadWebView(mTermsAndConditionActivity.getIntent().getStringExtra("url"));
    }

    /**
     * Load the Web view with given url
     */
    private void loadWebView(String url) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        setWebChromeClient();
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.loadUrl(UIUtil.getWebViewUrl(url));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the rewritten URL here and returning true keeps link clicks in this
                // WebView and runs each one through the same URL transform as the first load.
                view.loadUrl(UIUtil.getWebViewUrl(url));
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // An empty title is taken as a page that did not render, so it is reloaded once. The
                // success event is sent only for an attempt that is not reloaded.
                if (view.getTitle().equals("") && !mEmptyTitleReloaded) {
                    mEmptyTitleReloaded = true;
                    view.reload();
                    return;
                }
                if (isFromInsurance )
                    trackOnGA("Success_InsuranceCard_Display", null, null);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures count, so a failed image or script does not hide a page
                // that otherwise loaded.
                if (isFromInsurance && request.isForMainFrame()) {
                    trackOnGA("Fail_InsuranceCard_Display", String.valueOf(error.getErrorCode()), String.valueOf(error.getDescription()));
                    showErrorMessage();
                }
            }

            @Override

            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP errors are recorded with their status code but do not switch to the error
                // message, and they are not limited to the main frame.
                if (isFromInsurance)
                    trackOnGA("Fail_InsuranceCard_Display", String.valueOf(errorResponse.getStatusCode()), "We can't display your vehicle's insurance card at this time");

            }
        });

    }

    /**
     * Method to show Error message on failure
     */
    private void showErrorMessage() {
        // The WebView is hidden so the error text takes its place.
        mWebView.setVisibility(View.GONE);
        mTvErrorMsg.setVisibility(View.VISIBLE);
        mTvErrorMsg.setText(mTermsAndConditionActivity.getString(R.string.txt_error_msg_insurance_card));
    }

    /**
     * Set web chrome client
     */
    private void setWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                mProgressBar.setProgress(progress);
                // 100 is the WebView's value for a finished load. Any later lower value, such as
                // during the empty-title reload, makes the bar visible again.
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCloseWindow(WebView window) {
                // A page's request to close its window is turned into a step back in history, and
                // it is ignored when there is no history.
                if (mWebView.canGoBack()){
                    mWebView.goBack();
                }
            }
        });
    }

    /**
     * destroy the web view
     */
    public void destroyWebview() {
        // mWebView is assigned in initViews, so this must only be called after onCreate.
        mWebView.destroy();
    }

    /**
     * Method to track the event on GA
     */
    private void trackOnGA(String event,String errorCode,String errorDesc) {
        // Integer keys are custom dimension slots: 1 holds the membership id, 75 the member tier,
        // 65 the vehicle number, and 29/49 the error code and description.
        SparseArray<String> dimens = new SparseArray<>();
        dimens.put(1, AppUtil.getMembershipId());
        MembershipDetails membershipDetails = DBManager.getInstance(mTermsAndConditionActivity).getMembershipDetails();
        if (membershipDetails != null)
            dimens.put(75, membershipDetails.getPreferredMember() ? "Preferred" : "My Avis");

        String rental_number = null;
        if (mRentalData != null) {
            rental_number = mRentalData.getDetails().getRentalAgreementNumber();
            dimens.put(65, mRentalData.getVehicle().getBasicDetails().getMvaNumber());
        }

        // The description is sent only together with a code. Success calls pass null for both, so
        // success events carry no error slots.
        if(errorCode!=null)
        {
            dimens.put(29, errorCode);
            dimens.put(49, errorDesc);
        }

        // The rental agreement number is the event label (null without rental data), and the event
        // value is always 1.
        GATracker.getInstance().trackEvent("Avis Now Events", event
                , rental_number, 1L, dimens);

    }
}
