/*
 * Drives the reservation cancellation confirmation screen: onCreate pulls the reservation details
 * from the launching intent, binds every view in initViews and then fills the fee and refund text
 * in updateDisplay, choosing between the prepaid and pay-later layouts. The user confirms or edits
 * the contact email, either directly or through a picker built from the signed-in customer's saved
 * emails. Both the plain button pair and the fee compound buttons lead to
 * callCancelReservationService, which builds the request and starts the service with this
 * presenter as listener. The result comes back through onSuccessResponse or onErrorResponse.
 * mReservationResponseDetails, mEmailList and selectedEmailPosition are shared by the display, the
 * email watcher, the picker and the request.
 */
package com.eldetec.avis.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.CancelReservationActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.main.analytics.EcomTracking;
import com.eldetec.main.analytics.FireBaseConstants;
import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.requests.CancelReservationRequest;
import com.eldetec.main.models.requests.EnhancedCustomer;
import com.eldetec.main.models.requests.PrepayInfo;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.responses.BasicDetails;
import com.eldetec.main.models.responses.CancelReservationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.FulfillmentDetails;
import com.eldetec.main.models.responses.RatesDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.CancelReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICancelReservationView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as click listener for the plain buttons, the email picker link and the background layout,
 * as listener for the fee compound buttons, and as listener for the cancellation network request,
 * so one instance handles the whole screen.
 */
public class CancelReservationPresenter extends BaseActivityPresenter
        implements View.OnClickListener, CompoundButtonView.ICompoundButtonListener, IRequestListener {

    private CancelReservationActivity mActivity;
    private final ICancelReservationView iCancelReservationView;
    /**
     * Read once in onCreate and may be null when the intent carries no such extra; most methods
     * check it before use.
     */
    private ReservationResponseDetails mReservationResponseDetails;
    private TextView mTxtCancelSubtext;
    private TextView mTxtRefund;
    private TextView mTXtIncoreectEmail;
    private TextView mTxtSelectEmail;
    private LinearLayout mLLCancelLayout;
    private EditText mEdtEmail;
    private RelativeLayout mRLEmailLayout;
    private CheckBox mCbAcceptCancellation;
    /**
     * Index of the email picked in the selection dialog; 0 is treated as "nothing picked" by
     * setEmailData and is what the watcher resets to when it clears the field.
     */
    private int selectedEmailPosition = 0;
    /**
     * Filled only when the signed-in customer has more than one saved email (see initViews);
     * otherwise it stays null and the watcher takes its no-list branch.
     */
    private List<String> mEmailList;


    public CancelReservationPresenter(ICancelReservationView iCancelReservationView) {
        super(iCancelReservationView);
        this.iCancelReservationView = iCancelReservationView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // The cast requires the hosting activity to be a CancelReservationActivity; any other
        // BaseActivity throws ClassCastException here.
        this.mActivity = (CancelReservationActivity) activity;
        mReservationResponseDetails = mActivity.getIntent().getParcelableExtra("ReservationResponseDetails");
        mActivity.configureToolbar();
        mActivity.setToolbarTitle(mActivity.getString(R.string.txt_confirm_reservation_cancellation));
        // initViews must run before updateDisplay, because updateDisplay and the methods it calls
        // write to the view fields that initViews assigns.
        initViews();
        updateDisplay();
        GATracker.getInstance().trackScreen("Cancel Reservation");

    }

    private void updateDisplay() {

        if (mReservationResponseDetails != null) {


            // Prefills the email box with the first email on the reservation. That same value is
            // what getReservationEmail returns and what the text watcher lets through even when it
            // contains an asterisk.
            if (mReservationResponseDetails.getCustomerInfo() != null && !UIUtil.isEmptyList(mReservationResponseDetails.getCustomerInfo().getEmails()))
                mEdtEmail.setText(mReservationResponseDetails.getCustomerInfo().getEmails().get(0).getEmail());

            // A reservation counts as prepaid only when prepay info exists and its indicator is
            // set; a missing PrepayInfo falls through to the pay-later layout.
            if (mReservationResponseDetails.getPrepayInfo() != null && mReservationResponseDetails.getPrepayInfo().isPrepayIndicator())
                setPrepayData();
            else
                setPayLaterData();


        }

    }

    private void setPrepayData() {

        if (mReservationResponseDetails != null) {
            BasicDetails basicDetails = mReservationResponseDetails.getBasicDetails();
            PrepayInfo prepayInfo = mReservationResponseDetails.getPrepayInfo();
            RatesDetails ratesDetails = mReservationResponseDetails.getRates();

            if (basicDetails != null) {


                // The refund total is formatted with the prepay currency code, while the
                // cancellation and no-show fees are formatted with the currency code from the
                // basic details.
                String currencyCode = prepayInfo.getCurrencyCode();
                mCbAcceptCancellation.setVisibility(View.VISIBLE);
                String cancenatiionPrice = UIUtil.setPriceUnit(basicDetails.getCurrencyCode(), prepayInfo.getCancellationFee());
                String noShowPrice = UIUtil.setPriceUnit(basicDetails.getCurrencyCode(), prepayInfo.getNoShowFee());
                String totalAmount = UIUtil.setPriceUnit(currencyCode, prepayInfo.getChargedAmount());

                // parseDouble throws NumberFormatException for null or non-numeric text, so the
                // no-show fee, cancellation fee and charged amount must all hold numeric strings
                // when a reservation is prepaid.
                double noShowFee = Double.parseDouble(prepayInfo.getNoShowFee());
                double cancelationFee = Double.parseDouble(prepayInfo.getCancellationFee());
                double totalFee = Double.parseDouble(prepayInfo.getChargedAmount());

                String cancelIngicator = prepayInfo.getCancelOrNoShowIndicator();
                // AU and NZ locales pick the message by indicator. "N" uses the no-show fee and
                // "C" uses the cancellation fee. For example, a charged amount of "100.00" with a
                // no-show fee of "25.00" gives 100.0 > 25.0, so the more-amount refund message is
                // shown. Equal amounts give the equal-amount message. Any other indicator falls
                // back to the past-pickup or generic prepay text.
                if (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU") || AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
                    if (Objects.equals(cancelIngicator, "N")) {
                        mTxtCancelSubtext.setText(mActivity.getString(R.string.txt_cancel_subtext_prepay_within, noShowPrice));
                        if (totalFee > noShowFee) {
                            mTxtRefund.setText(mActivity.getString(R.string.txt_refund_msg_more_amount, UIUtil.setPriceUnit(currencyCode, prepayInfo.getChargedAmount())));
                        } else {
                            mTxtRefund.setText(mActivity.getString(R.string.txt_refund_msg_equal_amount, UIUtil.setPriceUnit(currencyCode, prepayInfo.getChargedAmount())));
                        }
                    } else if (Objects.equals(cancelIngicator, "C")) {
                        mTxtCancelSubtext.setText(mActivity.getString(R.string.txt_cancel_subtext_prepay_prior, cancenatiionPrice));
                        if (totalFee > cancelationFee) {
                            mTxtRefund.setText(mActivity.getString(R.string.txt_refund_msg_more_amount, UIUtil.setPriceUnit(currencyCode, prepayInfo.getChargedAmount())));
                        } else {
                            mTxtRefund.setText(mActivity.getString(R.string.txt_refund_msg_equal_amount, UIUtil.setPriceUnit(currencyCode, prepayInfo.getChargedAmount())));
                        }
                    } else if (basicDetails.isPastPickupDateTime()) {
                        mTxtRefund.setVisibility(View.GONE);
                        mTxtCancelSubtext.setText(mActivity.getString(R.string.txt_cancel_subtext_prepay_past_pickup));
                    } else {
                        mTxtCancelSubtext.setText(mActivity.getString(R.string.txt_cancel_subtext_prepay, cancenatiionPrice));
                        mTxtRefund.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Outside AU and NZ, a past pickup time hides the refund line altogether.
                    // Otherwise the refund text is set only when rate totals exist and the
                    // indicator is "N" or "C". With any other indicator the refund view is made
                    // visible but keeps whatever text it already had.
                    if (basicDetails.isPastPickupDateTime()) {
                        mTxtRefund.setVisibility(View.GONE);
                        mTxtCancelSubtext.setText(mActivity.getString(R.string.txt_cancel_subtext_prepay_past_pickup));
                    } else {
                        if (ratesDetails != null) {

                            if (ratesDetails.getTotals() != null) {
                                // The refund amount is rebuilt from the parsed double, so a
                                // charged amount of "100.00" reaches setPriceUnit as "100.0"; the
                                // message also names the fee that will be kept.
                                String refundAmount = UIUtil.setPriceUnit(currencyCode, String.valueOf(totalFee));
                                mTxtRefund.setVisibility(View.VISIBLE);
                                if (Objects.equals(cancelIngicator, "N") && ratesDetails.getTotals() != null) {
                                    mTxtCancelSubtext.setText(mActivity.getString(R.string.txt_cancel_subtext_prepay, noShowPrice));
                                    mTxtRefund.setText(mActivity.getString(R.string.txt_refund_msg, refundAmount, noShowPrice));


                                } else if (Objects.equals(cancelIngicator, "C")) {
                                    mTxtCancelSubtext.setText(mActivity.getString(R.string.txt_cancel_subtext_prepay, cancenatiionPrice));
                                    mTxtRefund.setText(mActivity.getString(R.string.txt_refund_msg, refundAmount, cancenatiionPrice));

                                }
                            }

                        }

                    }
                }

                // When the fulfillment type is "RES", this block runs after the locale branches
                // and overrides them. For "N" or "C" it replaces the subtext with an HTML message
                // carrying both the total and the fee, and it hides the refund line. With any
                // other indicator and a pickup time not yet past, the earlier text is left as it
                // was.
                FulfillmentDetails fulfillmentDetails = mReservationResponseDetails.getFulfillmentDetails();
                if (fulfillmentDetails != null && fulfillmentDetails.getAwdFulfillmentType() != null && fulfillmentDetails.getAwdFulfillmentType().equals("RES")) {
                    if (Objects.equals(cancelIngicator, "N")) {
                        mTxtCancelSubtext.setText(UIUtil.fromHtml(mActivity.getString(R.string.txt_cancel_subtext_prepay_within_24hrs, totalAmount, noShowPrice)));
                        mTxtRefund.setVisibility(View.GONE);

                    } else if (Objects.equals(cancelIngicator, "C")) {
                        mTxtCancelSubtext.setText(UIUtil.fromHtml(mActivity.getString(R.string.txt_cancel_subtext_prepay_more_than_24hrs, totalAmount, cancenatiionPrice)));
                        mTxtRefund.setVisibility(View.GONE);
                    } else if (basicDetails.isPastPickupDateTime()) {
                        mTxtRefund.setVisibility(View.GONE);
                        mTxtCancelSubtext.setText(mActivity.getString(R.string.txt_cancel_subtext_prepay_past_pickup));
                    }
                }

                // Prepaid reservations use the fee compound buttons and hide the plain button
                // pair; setPayLaterData does the reverse, so exactly one pair is visible after
                // updateDisplay.
                findView(mActivity, R.id.rl_fee_compound_buttons).setVisibility(View.VISIBLE);
                findView(mActivity, R.id.rl_no_fee_buttons).setVisibility(View.GONE);
            }
        }
    }

    private void setPayLaterData() {

        mTxtCancelSubtext.setText(mActivity.getString(R.string.txt_cancel_subtext));
        findView(mActivity, R.id.rl_fee_compound_buttons).setVisibility(View.GONE);
        findView(mActivity, R.id.rl_no_fee_buttons).setVisibility(View.VISIBLE);
        // Hiding the checkbox here also lifts the acceptance requirement, because
        // callCancelReservationService only checks it while it is visible.
        mCbAcceptCancellation.setVisibility(View.GONE);
        mTxtRefund.setVisibility(View.GONE);
    }

    private void initViews() {
        mTxtCancelSubtext = findView(mActivity, R.id.txt_cancel_subtext);
        mLLCancelLayout = findView(mActivity, R.id.ll_cancel_res);
        mRLEmailLayout = findView(mActivity, R.id.rl_email);
        mEdtEmail = findView(mActivity, R.id.edt_wizard_email);
        mTXtIncoreectEmail = findView(mActivity,R.id.tv_incorrect_email);
        mTxtRefund = findView(mActivity, R.id.txt_refund);
        mTxtSelectEmail = findView(mActivity, R.id.txt_select_email);
        mCbAcceptCancellation = findView(mActivity, R.id.cb_accept);
        Button btnNeverMind = findView(mActivity,R.id.btn_never_mind);
        Button btnCancelReservation = findView(mActivity,R.id.btn_cancel_res);
        btnCancelReservation.setOnClickListener(this);
        btnNeverMind.setOnClickListener(this);
        mTxtSelectEmail.setOnClickListener(this);
        CompoundButtonView compoundButtonView = findView(mActivity, R.id.fee_compound_buttons);
        compoundButtonView.setButtonText(R.string.txt_btn_cancel_res, R.string.txt_btn_never_mind);
        compoundButtonView.setListener(this);
        compoundButtonView.setEnabled(true, true);
        Customer customer = AppUtil.getCustomerData();
        // The picker link appears only when the signed-in customer has at least two saved emails.
        // With zero or one email the list is never built.
        if (customer != null && customer.getEnhancedElements() != null && !UIUtil.isEmptyList(customer.getEnhancedElements().getEmails()) && customer.getEnhancedElements().getEmails().size() > 1) {
            mTxtSelectEmail.setVisibility(View.VISIBLE);
            getEmailList(customer);
        } else {
            mTxtSelectEmail.setVisibility(View.GONE);
        }
        // On every edit the field is validated. Text containing an asterisk is then cleared, and
        // the picked position reset, unless it matches the reservation email or, when a
        // saved-email list exists, one of its entries (ignoring case).
        mEdtEmail.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                validateEmail();
                boolean isFound = false;
                if (!UIUtil.isEmptyList(mEmailList)) {
                    for (int i = 0; i < mEmailList.size(); i++) {
                        // The loop checks the trimmed text against every saved email and does not
                        // stop early; any single match is enough to keep the text.
                        if (mEdtEmail.getText().toString().trim().equalsIgnoreCase(mEmailList.get(i)))
                            isFound = true;
                    }
                    if (!editable.toString().equalsIgnoreCase(getReservationEmail()) && !isFound && mEdtEmail.getText().toString().trim().contains("*")) {
                        // Clearing the text fires this watcher again. Empty text contains no
                        // asterisk, so there is no further clearing, but validateEmail then shows
                        // the required-email message.
                        mEdtEmail.setText("");
                        selectedEmailPosition = 0;
                    }
                } else {
                    // Without a saved-email list, only the reservation email may contain an
                    // asterisk; any other asterisked text is wiped.
                    if (editable.toString().contains("*") && !editable.toString().equalsIgnoreCase(getReservationEmail())) {
                        mEdtEmail.setText("");
                        selectedEmailPosition = 0;
                    }
                }
            }
        });
        mLLCancelLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txt_select_email:
                DialogData dialogData = new DialogData();
                setEmailData(dialogData);
                dialogData.setNegativeBtnClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog's selection replaces the field only when it is non-empty and
                        // differs from the current text (ignoring case). Picking the same email
                        // therefore leaves selectedEmailPosition unchanged.
                        String awd = dialogData.getSelectedAwd();
                        String email = mEdtEmail.getText().toString();
                        if (!TextUtils.isEmpty(awd) && !awd.equalsIgnoreCase(email)) {
                            mEdtEmail.setText(awd);
                            selectedEmailPosition = dialogData.getSelectedPosition();
                        }
                    }
                });

                dialogData.setShowMultipleAwd(true);
                UIUtil.showAlertDialog(mActivity, dialogData);
                break;
            case R.id.btn_never_mind:
                iCancelReservationView.neverMindButtonClick();
                break;
            case R.id.btn_cancel_res:
                // An empty field never reaches the service; validateEmail instead shows the
                // required message and the red border. Non-empty text goes on to the request even
                // when validateEmail would call its format invalid.
                if (!TextUtils.isEmpty(mEdtEmail.getText()))
                    callCancelReservationService();
                else
                    validateEmail();
                break;
            // Tapping the background layout only dismisses the soft keyboard.
            case R.id.ll_cancel_res:
                    UIUtil.hideSoftKeyboard(mActivity);
                    break;

        }
    }

    private void setEmailData(DialogData dialogData) {
        dialogData.setawdData(mEmailList);

        // A position picked earlier in the dialog wins. Otherwise the dialog preselects the
        // position indicator of the reservation's first email, unless that indicator is -1. When
        // neither applies, no position is set on the dialog.
        if (selectedEmailPosition != 0)
            dialogData.setSelectedPosition(selectedEmailPosition);
        else if (mReservationResponseDetails.getCustomerInfo() != null && !UIUtil.isEmptyList(mReservationResponseDetails.getCustomerInfo().getEmails()) && mReservationResponseDetails.getCustomerInfo().getEmails().get(0).getPositionInd() != -1) {
            dialogData.setSelectedPosition(mReservationResponseDetails.getCustomerInfo().getEmails().get(0).getPositionInd());
        }
        // The current field text is passed as the preselected entry, with an empty string when the
        // field is empty.
        dialogData.setSelectedAwd(!TextUtils.isEmpty(mEdtEmail.getText().toString()) ? mEdtEmail.getText().toString() : "");
        dialogData.setTitle(mActivity.getString(R.string.txt_select_email_address));
        dialogData.setTitleIcon(R.drawable.ic_change_awd);
        dialogData.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        dialogData.setPositiveBtnText(mActivity.getString(R.string.btn_txt_confirm));

    }


    /**
     * The fee compound button makes the same non-empty email check that btn_cancel_res makes
     * before reaching the service.
     */
    @Override
    public void onPrimaryButtonClick() {
        if (!TextUtils.isEmpty(mEdtEmail.getText()))
            callCancelReservationService();
        else
            validateEmail();
    }

    @Override
    public void onSecondaryButtonClick() {
        iCancelReservationView.neverMindButtonClick();
    }

    private void callCancelReservationService() {
        // When the prepaid acceptance checkbox is visible but unticked, only a toast is shown and
        // no request starts. With no network, nothing is sent either.
        if (mCbAcceptCancellation.getVisibility() == View.VISIBLE && !mCbAcceptCancellation.isChecked()) {
            ToastUtil.showShortToast(mActivity, mActivity.getResources().getString(R.string.txt_accept_fees));

        } else if (mActivity.isNetworkAvailable()) {
            // Passing this presenter to showProgress allows the progress display to call back
            // onCancelRequest, which aborts the request.
            iCancelReservationView.showProgress(true, this);
            ReservationDetails reservationDetails = new ReservationDetails();
            if (mReservationResponseDetails != null && mReservationResponseDetails.getCustomerInfo() != null)
                reservationDetails.setLastName(mReservationResponseDetails.getCustomerInfo().getLastName());
            if (mReservationResponseDetails != null && mReservationResponseDetails.getBasicDetails() != null)
                reservationDetails.setConfirmationNumber(mReservationResponseDetails.getBasicDetails().getConfirmationNumber());
            // When the typed text matches the reservation email (ignoring case and surrounding
            // spaces), the reservation's own stored form of the email is sent rather than the
            // typed text.
            if (mEdtEmail.getText().toString().trim().equalsIgnoreCase(getReservationEmail()))
                reservationDetails.setEmailAddress(getReservationEmail());
            else
                reservationDetails.setEmailAddress(mEdtEmail.getText().toString().trim());

            CancelReservationRequest cancelReservationRequest = new CancelReservationRequest(reservationDetails);
            // Outside AU and NZ, the request also carries the picked email index. That is 0 when
            // nothing was picked or after the watcher cleared the field.
            if (!AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU") && !AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
                EnhancedCustomer enhancedCustomer = new EnhancedCustomer();
                enhancedCustomer.setEmailInd(selectedEmailPosition);
                cancelReservationRequest.setEnhancedCustomer(enhancedCustomer);
            }
            startRequest(new CancelReservationService(cancelReservationRequest, this));
        }
        // This analytics event is sent on every call, including calls stopped by the checkbox
        // toast or by a missing network.
        GATracker.getInstance().trackEvent("Cancel Reservation","Cancel Confirm","Cancel Penalty",1L,null);
    }

    @Override
    public void onSuccessResponse(Object response) {

        // On a non-null response the order is: ecommerce tracking, optional list and profile
        // refresh, clearing the cached reservation response, local analytics, dismissing progress,
        // the confirmation dialog, then Firebase tracking.
        if (response != null) {
            trackGACancelReservation();
            CancelReservationResponse cancelReservationResponse = (CancelReservationResponse) response;
            // The reservation list is refreshed only for an authenticated or recognized user.
            if (AppUtil.isUserAuthOrRecognized())
                retrieveReservationList();
            // The profile is refreshed only when loyalty points were refunded, since the
            // customer's balance has then changed.
            if (cancelReservationResponse.getLoyaltyPointsRefunded() > 0)
                retrieveProfile();
            // Clearing the static cached retrieve response means later screens do not reuse
            // details of the reservation that was just cancelled.
            RetrieveReservationResponse.setRetrieveReservationResponse(null);
            LocalyticsUtil.trackCancelResToLocalytics(mReservationResponseDetails, DBManager.getInstance(mActivity).getCommunicationPreferences());
            iCancelReservationView.dismissProgress();
            showCancelConfDialog();
            if (mReservationResponseDetails != null) {
                FireBaseTracker.getInstance().trackReservationTransactionEvent(mReservationResponseDetails, "refund", FireBaseConstants.FAPageType.RENTALS.getValue());
            }


        }

    }

    @Override
    public void onErrorResponse(Object response) {
        // A LAST_NAME_REQUIRED error with a message, for a user who is neither authenticated nor
        // recognized, gets this screen's own dialog with the customer care number. Every other
        // error, and any null info, goes to the base presenter's handling.
        ResponseInfo responseInfo = (ResponseInfo) response;
        if (responseInfo != null) {
            if (!TextUtils.isEmpty(responseInfo.getErrorType()) && responseInfo.getErrorType().equalsIgnoreCase("LAST_NAME_REQUIRED") && !TextUtils.isEmpty(responseInfo.getErrorMessage()) && !AppUtil.isUserAuthOrRecognized()) {
                showError(mActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()));
            } else
                super.onErrorResponse(response);
        }
    }

    private void showCancelConfDialog() {
        DialogData dialogData = new DialogData();
        // The confirmation dialog cannot be dismissed by back or outside taps, so the OK handler
        // is the only way forward and it always leads to the home screen.
        dialogData.setCancelable(false);
        dialogData.setTitle(mActivity.getString(R.string.txt_cancel_confirmation_title));
        dialogData.setMessage(mActivity.getString(R.string.txt_cancel_confirmation_msg));
        dialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
                iCancelReservationView.loadHomeScreen();


            }
        });
        UIUtil.showAlertDialog(mActivity, dialogData);
    }

    @Override
    public void onCancelRequest() {
        // Cancels the running request before hiding progress, so a late response is not delivered
        // to a screen the user has already backed out of.
        cancelRequest();
        iCancelReservationView.dismissProgress();
    }

    private void showError(String errorMessage) {
        DialogData dialogData = new DialogData();
        dialogData.setIcon(R.drawable.ic_alert);
        dialogData.setMessage(errorMessage);
        dialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        // Acknowledging the error closes this screen and reorders HomeActivity to the front with
        // the search-reservation flag and a tab index of 2, rather than staying here to retry.
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                iCancelReservationView.dismissProgress();
                Intent intent = new Intent(mActivity, HomeActivity.class);
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing HomeActivity forward instead
                // of stacking a new one when it is already in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("showSearchReservation", true);
                intent.putExtra("tab", 2);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        });
        UIUtil.showAlertDialog(mActivity, dialogData);
    }
    private void getEmailList(Customer customer) {
        // Always replaces the list with a new one, holding the saved emails in profile order so
        // that dialog positions line up with list indices.
        mEmailList = new ArrayList<>();
        if (customer != null && customer.getEnhancedElements() != null && !UIUtil.isEmptyList(customer.getEnhancedElements().getEmails())) {
            for (Email email : customer.getEnhancedElements().getEmails()) {
                mEmailList.add(email.getEmail());
            }
        }
    }
    private String getReservationEmail() {
        if (mReservationResponseDetails != null && mReservationResponseDetails.getCustomerInfo() != null && !UIUtil.isEmptyList(mReservationResponseDetails.getCustomerInfo().getEmails()))
            return mReservationResponseDetails.getCustomerInfo().getEmails().get(0).getEmail();
        // Returns null when there is no reservation, no customer info or no emails; the callers'
        // equalsIgnoreCase(null) comparisons then simply return false.
        return null;
    }
    private void trackGACancelReservation() {
        EcomTracking ecomTracking = new EcomTracking(mActivity, mReservationResponseDetails, "cancel");
        ecomTracking.sendEcomData();
    }
    private void validateEmail() {
        String email = mEdtEmail.getText().toString();
        // Empty text shows the required message; non-empty text that fails the regex check shows
        // the incorrect message. Both cases put a red border on the layout, and valid text
        // restores the normal border and hides the message.
        if (TextUtils.isEmpty(email) || !RegExUtil.isValidEmail(email)) {
            mTXtIncoreectEmail.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(email))
                mTXtIncoreectEmail.setText(mActivity.getResources().getString(R.string.txt_required_email));
            else
                mTXtIncoreectEmail.setText(mActivity.getResources().getString(R.string.txt_incorrect_email));

            mRLEmailLayout.setBackgroundResource(R.drawable.border_red);

        } else {
            mTXtIncoreectEmail.setVisibility(View.GONE);
            mRLEmailLayout.setBackgroundResource(R.drawable.cardview_border);
        }
    }

}
