/*
 * Runs the screen where a renter accepts or declines the express exit terms. onCreate reads the
 * rental and screen name from the intent extras, then initView wires the accept and decline
 * buttons and picks the terms text by the rental's country. Accept builds an express exit request
 * from the rental and starts it with this presenter as listener. Success hands the response to the
 * view, which opens the pass screen. Decline logs an event and asks for confirmation before
 * leaving. Each step sends an analytics event through one helper that fills custom dimensions from
 * the rental.
 */
package com.eldetec.avis.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ExpressExitCertificationActivity;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.ExpressExitData;
import com.eldetec.main.models.requests.ExpressExitRequest;
import com.eldetec.main.models.responses.ExpressExitResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ExpressExitService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICertificationView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;

public class ExpressExitCertificationPresenter extends BaseActivityPresenter implements View.OnClickListener, CompoundButtonView.ICompoundButtonListener, IRequestListener
{
    /**
     * Set in onCreate from the activity passed in, and used by every later method, so onCreate
     * must run first.
     */
    private ExpressExitCertificationActivity mActivity;
    /**
     * Read from the "rentalData" extra; stays null when the intent has no extras, and then
     * callExpressExitService sends nothing.
     */
    private RentalData mRentalData;
    /**
     * Read from the "SCREEN NAME" extra and passed into every analytics event; the value
     * "InfoTips_WhatToExpect" changes the event label.
     */
    private String mScreenName;

    /**
     * The same view given to super, kept with its certification type for showProgress,
     * dismissProgress and loadExpressExitPassActivity.
     */
    private final ICertificationView iCertificationView;

    public ExpressExitCertificationPresenter(ICertificationView iView)
    {
        super(iView);
        iCertificationView = iView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState)
    {
        super.onCreate(baseActivity);
        mActivity = (ExpressExitCertificationActivity) baseActivity;
        mActivity.configureToolbar();
        mActivity.setToolbarTitle(mActivity.getString(R.string.txt_express_exit_certification));

        // Extras are read only when present; without them both fields stay null.
        if (mActivity.getIntent().getExtras() != null)
        {
            mRentalData = mActivity.getIntent().getExtras().getParcelable("rentalData");

            mScreenName = mActivity.getIntent().getExtras().getString("SCREEN NAME");
        }

        // Runs after the extras are read because the terms text depends on the rental's country
        // code.
        initView();
    }

    public void initView()
    {
        CompoundButtonView activityCheckInBinding = findView(mActivity, R.id.cert_compound_buttons);
        activityCheckInBinding.setButtonText(R.string.txt_accept_cert, R.string.txt_decline_cert);
        activityCheckInBinding.setSecondaryButtonTextColor(AppUtil.getAppResources().getColor(R.color.color_warm_gray, null));
        // Routes accept to onPrimaryButtonClick and decline to onSecondaryButtonClick; the terms
        // text set next uses the AU/NZ variant when the country code matches either, ignoring
        // case, and the default text otherwise.
        activityCheckInBinding.setListener(this);

        ((CustomTextView) findView(mActivity,R.id.tv_terms_condition)).setText(!AppUtil.getCountryCode(mRentalData).equalsIgnoreCase("AU") && !AppUtil.getCountryCode(mRentalData).equalsIgnoreCase("NZ") ? UIUtil.fromHtml(mActivity.getResources().getString(R.string.txt_express_exit_cert_condition)) : UIUtil.fromHtml(mActivity.getResources().getString(R.string.txt_express_exit_cert_condition_au)));
    }

    @Override
    public void onClick(View v)
    {
        // Only the help button is handled; it opens HelpActivity with fixed referrer and
        // screen-name extras, and other ids do nothing.
        if (v.getId() == R.id.btn_help)
            mActivity.startActivity(new Intent(mActivity, HelpActivity.class)
                    .putExtra("KeyReferrerScreenName", "GetReceiptScreen")
                    .putExtra("SCREEN NAME", "Get Receipt"));
    }

    @Override
    public void onPrimaryButtonClick()
    {
        callExpressExitService();
    }

    @Override
    public void onSecondaryButtonClick()
    {
        // Logged before the dialog, so a decline is recorded even when the user then returns to
        // the terms.
        sendGATrackingExpressGateExit("Data_ExpressGateExitPass_DeclineTerms", null, mScreenName);

        showCloseDialog();
    }

    @Override
    public void onCancelRequest()
    {
        // Cancels the request in flight through the base presenter.
        cancelRequest();
    }

    @Override
    public void onSuccessResponse(Object response)
    {
        // Responses of any other type are not handled here.
        if (response instanceof ExpressExitResponse)
        {
            iCertificationView.dismissProgress();

            sendGATrackingExpressGateExit("Success_ExpressGateExitPass_AcceptTerms", null, mScreenName);

            ExpressExitResponse expressExitResponse = (ExpressExitResponse) response;
            // Passes the response and the rental to the view, which moves on to the pass screen.
            iCertificationView.loadExpressExitPassActivity(expressExitResponse, mRentalData);
        }
    }

    @Override
    public void onErrorResponse(Object response)
    {
        // Base error handling runs first, then the progress shown for the request is dismissed.
        super.onErrorResponse(response);

        iCertificationView.dismissProgress();

        // A non-null error is cast to ResponseInfo so its code and message go into the failure
        // event; a null error sends no event.
        if(response != null)
            sendGATrackingExpressGateExit("Fail_ExpressGateExitPass_AcceptTerms", (ResponseInfo) response, mScreenName);
    }

    private void callExpressExitService()
    {
        // When offline or without rental data, no progress is shown and no request is made.
        if (mActivity.isNetworkAvailable() && mRentalData != null)
        {
            // Progress is shown before the request starts and is dismissed in onSuccessResponse or
            // onErrorResponse.
            iCertificationView.showProgress(true, this);

            ExpressExitData expressExitData = new ExpressExitData();
            expressExitData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
            expressExitData.setMva(mRentalData.getVehicle().getBasicDetails().getMvaNumber());
            expressExitData.setLicensePlateNumber(mRentalData.getVehicle().getBasicDetails().getLicensePlate());
            expressExitData.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
            expressExitData.setPickupLocationCountryCode(mRentalData.getPickupLocation().getAddress().getCountryCode());
            ExpressExitRequest expressExitRequest = new ExpressExitRequest();
            expressExitRequest.setExpressExitData(expressExitData);

            // Passing this as listener sends the outcome back to onSuccessResponse or
            // onErrorResponse.
            startRequest(new ExpressExitService(expressExitRequest, this));
        }
    }

    private void showCloseDialog()
    {
        // The positive button ("no, return") keeps the user on the terms; the negative one ("yes,
        // close") confirms the decline and leaves.
        DialogData dialogData = new DialogData();
        dialogData.setTitleIcon(R.drawable.ic_info_new);
        dialogData.setTitle(AppUtil.getAppResources().getString(R.string.txt_want_to_close_express_cert));
        dialogData.setCapsDisable(true);
        dialogData.setNegativeBtnText(AppUtil.getAppResources().getString(R.string.txt_alert_yes_close_cert));
        dialogData.setPositiveBtnText(AppUtil.getAppResources().getString(R.string.txt_alert_no_return_cert));
        dialogData.setPositiveBtnClick((dialog, which) ->
        {
            // Reconsidering only logs and closes the dialog; the buttons stay ready for another
            // choice.
            sendGATrackingExpressGateExit("Data_ExpressGateExitPass_DeclineTerms_Reconsider", null, mScreenName);

            dialog.dismiss();
        });

        dialogData.setNegativeBtnClick((dialog, which) ->
        {
            // The dialog is closed before going back so it does not outlive the screen.
            dialog.dismiss();

            sendGATrackingExpressGateExit("Data_ExpressGateExitPass_DeclineTerms_ConfirmDecline", null, mScreenName);

            mActivity.onBackPressed();
        });

        UIUtil.showAlertDialog(mActivity, dialogData);
    }

    /**
     * Fills a sparse array keyed by dimension index, using an empty string for any rental field
     * that is null, then sends one event with category "Avis Now Events" and value 1.
     */
    private void sendGATrackingExpressGateExit(String EventName, ResponseInfo responseInfo, String screenName)
    {
        String RentalAgreementNumber = mRentalData.getDetails() != null && mRentalData.getDetails().getRentalAgreementNumber() != null ? mRentalData.getDetails().getRentalAgreementNumber() : "";
        String CouponCode = mRentalData.getCoupon() != null && mRentalData.getCoupon().getCouponCode() != null ? mRentalData.getCoupon().getCouponCode() : "";
        String MVANumber = mRentalData.getVehicle() != null && mRentalData.getVehicle().getBasicDetails() != null && mRentalData.getVehicle().getBasicDetails().getMvaNumber() != null ? mRentalData.getVehicle().getBasicDetails().getMvaNumber() : "";
        String ReturnLocationCode = mRentalData.getPickupLocation() != null && mRentalData.getPickupLocation().getCode() != null ? mRentalData.getPickupLocation().getCode() : "";

        // Keys are analytics custom dimension indices
        SparseArray<String> ids = new SparseArray<>();
        ids.put(106, screenName);
        ids.put(1, AppUtil.getMembershipId());
        ids.put(40, RentalAgreementNumber);
        ids.put(20, CouponCode);
        ids.put(65, MVANumber);
        ids.put(6, ReturnLocationCode);

        // Error code and message are added only for failure events.
        if (responseInfo != null)
        {
            ids.put(29, String.valueOf(responseInfo.getErrorCode()));
            ids.put(49, responseInfo.getErrorMessage());
        }
        // The label is "OnRental" for that screen name and the membership id for any other.
        if("InfoTips_WhatToExpect".equals(screenName))
        {
            GATracker.getInstance().trackEvent("Avis Now Events", EventName, "OnRental", 1L, ids);
        }
        else
        {

            GATracker.getInstance().trackEvent("Avis Now Events", EventName, AppUtil.getMembershipId(), 1L, ids);
        }

    }
}
