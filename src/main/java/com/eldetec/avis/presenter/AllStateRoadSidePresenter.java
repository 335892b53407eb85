/*
 * Drives the roadside-assistance screen, which offers three actions: close, continue, and speak
 * with an agent. On creation it wires the click listeners, then takes the rental either from the
 * intent extras or, for authenticated or recognized users, from the first cached current rental.
 * It records which source was used in `sourceScreenType`, which every tracking call includes.
 * Continuing sends `AllStateRoadSideService` for the rental agreement number. A success opens a
 * browser URL built from the partner code and whichever token came back, while an error shows a
 * dialog and logs a failure event.
 */
package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldetec.avis.views.activities.AllStateRoadSideActivity;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.AllStateRoadSideResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.services.AllStateRoadSideService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.utils.UserPreferences;
import com.eldetec.main.views.interfaces.AllStateRoadSideView;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;

/**
 * Action class of AllStateRoadSideActivity class
 */

public class AllStateRoadSidePresenter extends BaseActivityPresenter implements View.OnClickListener {

    private final AllStateRoadSideView allStateRoadSideView;
    private final Context mContext;
    /**
     * Stays null when neither the extras nor the cached rentals provide a rental.
     */
    private RentalData rentalObjectData;
    private AllStateRoadSideActivity allStateRoadSideActivity;
    /**
     * Stays empty when no rental source applied. It is sent with every tracking call.
     */
    private String sourceScreenType = "";

    public AllStateRoadSidePresenter(IBaseView iView) {
        super(iView);
        allStateRoadSideView = (AllStateRoadSideView) iView;
        mContext = iView.getContext();
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle argument) {
        // Listeners are attached before the rental is read. The fetch step sets
        // `sourceScreenType`, which the click handlers later report.
        super.onCreate(baseActivity, argument);
        allStateRoadSideActivity = (AllStateRoadSideActivity) baseActivity;
        initView();
        fetchRentalObjectData();
    }

    /**
     * Function to fetch rental Object and check the source screen type
     */
    private void fetchRentalObjectData() {
        // When any extras exist, this branch wins even if the "rentalData" key is absent, which
        // leaves the rental null and skips the cached-rentals fallback.
        if (allStateRoadSideActivity.getIntent().getExtras() != null) {
            rentalObjectData = allStateRoadSideActivity.getIntent().getExtras().getParcelable("rentalData");
            sourceScreenType = "Rental Dashboard";
        } else if (AppUtil.isUserAuthOrRecognized() && RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse() != null && !UIUtil.isEmptyList(RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse().getRentals()) && RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse().getRentals().get(0) != null) {
            rentalObjectData = RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse().getRentals().get(0);
            sourceScreenType = "Home";
        }
    }

    /**
     * function for initialize views and click listeners for the buttons
     */
    private void initView() {
        ImageView ivCloseView = findView(allStateRoadSideActivity, R.id.iv_close_image);
        Button btnContinueAllstate = findView(allStateRoadSideActivity, R.id.btn_continue_allstate);
        RelativeLayout btnSpeakWithAgent = findView(allStateRoadSideActivity, R.id.btn_speak_with_avis_agent);
        ivCloseView.setOnClickListener(this);
        btnContinueAllstate.setOnClickListener(this);
        btnSpeakWithAgent.setOnClickListener(this);
    }

    /**
     * Overridden on click function
     *
     * @param view- view to be clicked
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close_image:
                sendGATracking("AllState", "Data_Click_User_Abandon", sourceScreenType);
                allStateRoadSideView.onCloseViewClick();
                break;

            // The tracking for this button is sent inside `continueAllstateServiceCall`.
            case R.id.btn_continue_allstate:
                continueAllstateServiceCall();
                break;

            case R.id.btn_speak_with_avis_agent:
                sendGATracking("AllState", "Data_Click_SpeakToAgent", sourceScreenType);
                callWithAgent();
                break;

            default:
                break;
        }
    }

    /**
     * Function to open the dialer with the customer care number
     */
    private void callWithAgent() {
        // Hands a fixed number string to `UIUtil.openDialerScreen`.
        UIUtil.openDialerScreen(mContext, "555-010-0199");
    }

    /**
     * function to request the allstate service for the current rental agreement.
     */
    private void continueAllstateServiceCall() {
        // The click event is tracked even when the request below is not sent.
        sendGATracking("AllState", "Data_Click_AllState_Assistance", sourceScreenType);
        // Without an agreement number, or without a network, no request is made and no progress is
        // shown.
        if (rentalObjectData != null && rentalObjectData.getDetails() != null && rentalObjectData.getDetails().getRentalAgreementNumber() != null) {
            if (allStateRoadSideActivity.isNetworkAvailable()) {
                allStateRoadSideView.showProgress(true);
                AllStateRoadSideService allStateRoadSideService = new AllStateRoadSideService(rentalObjectData.getDetails().getRentalAgreementNumber(), this);
                startRequest(allStateRoadSideService);
            }
        }
    }

    /**
     * Success response of {@link AllStateRoadSideService} and further processing of data
     *
     * @param object - object
     */
    @Override
    public void onSuccessResponse(Object object) {
        allStateRoadSideView.dismissProgress();
        // Any other response type, or a response without an inner payload, only dismisses the
        // progress.
        if (object != null && object instanceof AllStateRoadSideResponse) {
            String partnerCode = "";
            String token;
            String tokenType = "";
            AllStateRoadSideResponse allStateRoadSideResponse = (AllStateRoadSideResponse) object;
            if (allStateRoadSideResponse.getAllStateResponse() != null) {
                // A null or empty partner code becomes an empty string in the URL path.
                partnerCode = allStateRoadSideResponse.getAllStateResponse().getPartnerCode() != null && !allStateRoadSideResponse.getAllStateResponse().getPartnerCode().isEmpty() ? allStateRoadSideResponse.getAllStateResponse().getPartnerCode() : "";
                // A session token is preferred over an access token. With neither, the token is
                // empty and `tokenType` stays empty, which sends it down the final branch when the
                // URL is built.
                if (allStateRoadSideResponse.getAllStateResponse().getArsSession() != null && !allStateRoadSideResponse.getAllStateResponse().getArsSession().isEmpty()) {
                    token = allStateRoadSideResponse.getAllStateResponse().getArsSession();
                    tokenType = "arsSession";
                    sendGATracking("AllState", "Request_AllState_Assistance", "Success_AllState_Assistance_WithSessionToken");
                } else if (allStateRoadSideResponse.getAllStateResponse().getArsToken() != null && !allStateRoadSideResponse.getAllStateResponse().getArsToken().isEmpty()) {
                    token = allStateRoadSideResponse.getAllStateResponse().getArsToken();
                    tokenType = "arsToken";
                    sendGATracking("AllState", "Request_AllState_Assistance", "Success_AllState_Assistance_WithAccessToken");
                } else {
                    token = "";
                    sendGATracking("AllState", "Request_AllState_Assistance", "Success_AllState_Assistance_WithoutToken");
                }
                formAllStateBrowserUrl(partnerCode, token, tokenType);
            }
        }
    }

    /**
     * function to navigate user to allstate web service based on the allstate response data
     *
     * @param partnerCode - partner Code
     * @param token       - session token
     * @param tokenType   - token
     */
    private void formAllStateBrowserUrl(String partnerCode, String token, String tokenType) {
        // Appends the partner code and a path to `AppUtil.getAllStateUrl()`. A session token uses
        // "/home?session=", and anything else uses "/lookup?ars_token=". Example: partner "P1"
        // with session "abc" gives base + "P1/home?session=abc", while no token gives base +
        // "P1/lookup?ars_token=".
        try {
            String allStateUrl = "";
            if (tokenType.equals("arsSession")) {
                allStateUrl = AppUtil.getAllStateUrl() + partnerCode + "/home?session=" + token;
                sendGATracking("AllState", "Request_AllState_Assistance_Navigate", "Success_AllState_Navigation_withSessionToken");

            } else if (tokenType.equals("arsToken")) {
                allStateUrl = AppUtil.getAllStateUrl() + partnerCode + "/lookup?ars_token=" + token;
                sendGATracking("AllState", "Request_AllState_Assistance_Navigate", "Success_AllState_Navigation_withAccessToken");

            } else {
                allStateUrl = AppUtil.getAllStateUrl() + partnerCode + "/lookup?ars_token=" + token;
                sendGATracking("AllState", "Request_AllState_Assistance_Navigate", "Success_AllState_Navigation_WithoutToken");

            }
            // `startActivity` throws when no installed app can handle the view intent. The catch
            // below turns that into a failure event instead of a crash.
            allStateRoadSideActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(allStateUrl)));

        } catch (Exception e) {
            e.printStackTrace();
            // This event is sent with an empty category, unlike the success events.
            sendGATracking("", "Request_AllState_Assistance_Navigate", "Failure_AllState_Navigation");

        }
    }

    /**
     * Error response of {@link AllStateRoadSideService}, showing the error message in a dialog
     *
     * @param object - object
     */
    @Override
    public void onErrorResponse(Object object) {
        allStateRoadSideView.dismissProgress();
        // The error object is treated as a `ResponseInfo`, and a null one skips both the dialogs
        // and the analytics.
        ResponseInfo responseInfo = (ResponseInfo) object;
        if (responseInfo != null) {
            // "ARS_ERROR" errors get the dialog that offers to call an agent, falling back to a
            // stock message when none is given. Other errors show a plain alert only when a
            // non-empty message exists.
            if (responseInfo.getErrorType() != null && responseInfo.getErrorType().equals("ARS_ERROR")) {
                if (responseInfo.getErrorMessage() != null) {
                    showAllStateErrorDialog(responseInfo.getErrorMessage());
                } else {
                    showAllStateErrorDialog(allStateRoadSideActivity.getString(R.string.txt_error_message_speak_with_agent));
                }
            } else {
                if (responseInfo.getErrorMessage() != null && !TextUtils.isEmpty(responseInfo.getErrorMessage())) {
                    allStateRoadSideView.showAlertDialog(responseInfo.getErrorMessage());
                }
            }
            // Failure dimensions are keyed by index. Missing pickup location, preferences or
            // vehicle details are sent as empty strings.
            SparseArray<String> dimensions = new SparseArray<>();
            dimensions.put(1, AppUtil.getMembershipId());
            dimensions.put(40, rentalObjectData.getDetails().getRentalAgreementNumber());
            dimensions.put(6, rentalObjectData.getPickupLocation() != null ? rentalObjectData.getPickupLocation().getCode() : "");
            dimensions.put(30, UserPreferences.getInstance() != null ? UserPreferences.getInstance().getUserTier() : "");
            dimensions.put(106, sourceScreenType);
            dimensions.put(65, rentalObjectData.getVehicle() != null && rentalObjectData.getVehicle().getBasicDetails() != null ? rentalObjectData.getVehicle().getBasicDetails().getMvaNumber() : "");
            dimensions.put(29, String.valueOf(responseInfo.getErrorCode()));
            dimensions.put(49, responseInfo.getErrorMessage());

            GATracker.getInstance().trackEventWithScreen("AllState", "Home Rental", "Request_AllState_Assistance", "Failure_AllState_Assistance", dimensions);
        }
    }

    /**
     * function for GA tracking events
     *
     * @param gaCategory - GA category
     * @param gaAction   - GA Action
     * @param gaLabel    - GALabel
     */
    private void sendGATracking(String gaCategory, String gaAction, String gaLabel) {
        // Passes the current rental and source screen along, so each event carries the same rental
        // context.
        GATracker.getInstance().sendAllStateGATracking(gaCategory, gaAction, gaLabel, rentalObjectData, sourceScreenType);
    }

    /**
     * Function to call alert dialog and assigning data to alert dialog fields
     *
     * @param errorMessage - Error message
     */
    private void showAllStateErrorDialog(String errorMessage) {
        DialogData dialogData = new DialogData();
        // The dialog can be cancelled. Its positive button opens the dialer and then dismisses the
        // dialog, and its negative button only dismisses it.
        dialogData.setCancelable(true);
        dialogData.setMessage(errorMessage);
        dialogData.setTitleIcon(R.drawable.ic_alert);
        dialogData.setPositiveBtnText(allStateRoadSideActivity.getString(R.string.txt_speak_with_an_avis_agent));
        dialogData.setPositiveBtnClick((di, i) -> {
                callWithAgent();
                di.dismiss();
        });
        dialogData.setNegativeBtnText(allStateRoadSideActivity.getString(R.string.txt_btn_cancel));
        dialogData.setNegativeBtnClick((di, i) -> di.dismiss());
        UIUtil.showAlertDialog(allStateRoadSideActivity, dialogData);
    }
}
