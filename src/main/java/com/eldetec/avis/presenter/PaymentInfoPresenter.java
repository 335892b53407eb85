/*
 * Runs the payment-method step of a reservation. It builds the payment screen's saved-card,
 * manual-entry, scan and PayPal choices, and records the chosen method and payment type in the
 * shared ReservationData singleton. It hands card choices to the IPaymentInfoView as bundles.
 * PayPal takes two wallet calls: the first fetches wallet details and opens the approval URL in a
 * browser. onNewIntent then catches the redirect token, and a second call, which reuses ids kept
 * from the first, stores the wallet and moves to the confirm-and-pay fragment. onCreate must run
 * before onResume or any click, because it fills the activity, data, options and view fields they
 * use.
 */
package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.MoreInfoActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.PaymentWalletRequest;
import com.eldetec.main.models.requests.WalletDetails;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.PaymentWalletResponse;
import com.eldetec.main.models.responses.ReservationOptions;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.WalletService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IPaymentInfoView;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithImages;
import com.lorviren.androidapp.R;

public class PaymentInfoPresenter extends BaseFragmentPresenter implements View.OnClickListener, IRequestListener {
    /**
     * Taken from the view at construction; the info-icon handler casts it to Activity, so the
     * view's context must be an Activity.
     */
    private Context mContext;

    /**
     * Set in onCreate by casting the given BaseActivity, so the host must be a ReservationActivity
     * or the cast throws ClassCastException.
     */
    private ReservationActivity mReservationActivity;
    private ReservationData mReservationData;
    /**
     * Filled only by a successful first PayPal call; getPostPayPalRequest reads its merchant
     * reference and request id, so the redirect must follow that call.
     */
    private WalletDetails mWalletDetails = null;

    private TextView mCardTransactionFee;

    private IPaymentInfoView mPaymentInfoView;

    /**
     * Starts as the bundle given to onCreate and is replaced with a fresh Bundle on saved-card and
     * manual-entry clicks; the scan click and the confirm-and-pay switch pass whatever it holds at
     * that moment.
     */
    private Bundle mBundle;
    private ReservationOptions mReservationOptions;
    private TextView mTVEstimatedTotal;
    private LinearLayout mLLEstimatedTotal;

    public PaymentInfoPresenter(IPaymentInfoView view) {
        super(view);
        this.mPaymentInfoView = view;
        mContext = view.getContext();
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        super.onCreate(activity, bundle, view);
        // The fields are assigned before setViews because setViews reads mReservationOptions and
        // mReservationActivity.
        mReservationActivity = (ReservationActivity) activity;
        mBundle = bundle;
        mReservationData = ReservationData.getInstance();
        mReservationOptions = mReservationData.getReservationOptions();
        setViews(view);
    }

    /**
     * Looks up the screen's views, attaches this presenter as click listener, and picks which
     * payment sections show from the client locale, the reservation options and the user's sign-in
     * state.
     */
    private void setViews(View view) {
        mCardTransactionFee = findView(view, R.id.tv_card_transaction_fee);
        CustomTextView cutomTextView = findView(view, R.id.txt_debit_card_read_policy);
        cutomTextView.setOnClickListener(this);

        LinearLayout paypalView = findView(view, R.id.ll_paypal);
        paypalView.setOnClickListener(this);
        TextView debitCardHeader = findView(view, R.id.txt_debit_card_header);
        TextView txtDebitCardReadPolicy = findView(view, R.id.txt_debit_card_read_policy);

        TextViewWithImages creditCardBillingInfo = findView(view, R.id.img_card_info);
        mTVEstimatedTotal = findView(view, R.id.est_total);
        mLLEstimatedTotal = findView(view, R.id.ll_est_total);
        creditCardBillingInfo.setText("[img src=ic_info/]");
        // AU and NZ show their own card policy, every other locale the US one
        creditCardBillingInfo.setmTextClickListner((id, xPos, yPos, view1) -> {
            if (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU") || AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ"))
                ViewMoreInfo.moreInfoScreen((Activity) mContext, UIUtil.getInfoMsgWithBullets(mContext, R.array.credit_card_policy_au_nz, R.string.txt_title_info_card), view1, true, xPos, yPos);
            else
                ViewMoreInfo.moreInfoScreen((Activity) mContext, UIUtil.getInfoMsgWithBullets(mContext, R.array.credit_card_policy_us, R.string.txt_title_info_card), view1, true, xPos, yPos);
        });
        // Outside AU and NZ the debit-card policy link is shown; in those two the link is hidden
        // and the header is retitled to credit card billing info instead.
        if (!AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU") && !AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
            txtDebitCardReadPolicy.setVisibility(View.VISIBLE);
        } else {
            txtDebitCardReadPolicy.setVisibility(View.GONE);
            debitCardHeader.setText(mReservationActivity.getString(R.string.txt_credit_card_billing_info));
        }
        // When options are null or wallets are not allowed, the wallet section keeps its layout
        // visibility; inside this branch the wallet check has already passed, so the section shows
        // and only the PayPal row depends on isAllowPayPal.
        if(mReservationOptions != null && mReservationOptions.isAllowWallet()) {
            findView(view, R.id.ll_other_payment_options).setVisibility(mReservationOptions.isAllowWallet() ? View.VISIBLE : View.GONE);
            paypalView.setVisibility(mReservationOptions.isAllowPayPal() ? View.VISIBLE : View.GONE);
        }

        // Authenticated or recognized users whose "isIMSStatus" preference is false get saved
        // cards plus a manual-entry button; everyone else gets the enter-card and scan-card rows.
        if (AppUtil.isUserAuthOrRecognized() && !PreferenceManager.getBoolean("isIMSStatus", false)) {
            findView(view, R.id.ll_layout_authenticate_user).setVisibility(View.VISIBLE);
            LinearLayout llSavedCard = findView(view, R.id.ll_saved_cards);
            LinearLayout llManualButton = findView(view, R.id.ll_manual_button);
            CustomTextView tvEnterManualCC = findView(view, R.id.tv_enter_manual_credit_card);
            tvEnterManualCC.setCompoundDrawablesRelativeWithIntrinsicBounds(UIUtil.getDrawable(mReservationActivity, R.drawable.ic_add_red_circle), null, null, null);
            llManualButton.setOnClickListener(this);
            setSavedCCView(llSavedCard);
        } else {
            LinearLayout llAnonymousUserEnterCC = findView(view, R.id.ll_anonymous_user_enter_cc);
            llAnonymousUserEnterCC.setVisibility(View.VISIBLE);
            llAnonymousUserEnterCC.setOnClickListener(this);
            CustomTextView tvEnterCC = findView(view, R.id.tv_enter_cc);
            tvEnterCC.setCompoundDrawablesRelativeWithIntrinsicBounds(UIUtil.getDrawable(mReservationActivity, R.drawable.ic_credit_card), null, null, null);
            LinearLayout llAnonymousUserScanCC = findView(view, R.id.ll_anonymous_user_scan_cc);
            llAnonymousUserScanCC.setVisibility(View.VISIBLE);
            llAnonymousUserScanCC.setOnClickListener(this);
        }
    }

    /**
     * The enhanced card list is used when it has entries; only when it is null or empty does this
     * fall back to the first card of the plain list. Each card type that CardUtil supports becomes
     * an inflated row. Clicking a row marks SAVED_CARD, sends the card as a parcel in a new bundle
     * to the view, then sets payment type CREDITCARD. Unsupported cards are skipped. A null
     * customer adds nothing.
     */
    private void setSavedCCView(LinearLayout llSavedCard) {
        Customer customer = CustomerProfileData.getInstance().getCustomer();
        if (customer != null) {
            if (customer.getEnhancedElements() != null && !UIUtil.isEmptyList(customer.getEnhancedElements().getCardDetails())) {
                // Records whether any row was added, so the container's visibility is only changed
                // when at least one card is shown.
                boolean flag = false;
                for (CardDetailsEP cardDetailsEP : customer.getEnhancedElements().getCardDetails()) {
                    String cardType = cardDetailsEP.getCardTypeCode();
                    if (CardUtil.isSavedCardSupported(cardType)) {
                        flag = true;
                        View ccRow = LayoutInflater.from(mReservationActivity).inflate(R.layout.view_credit_card_row_payment, null, false);
                        ImageView cardImage = findView(ccRow, R.id.iv_cc_type);
                        TextView tvCCNickName = findView(ccRow, R.id.tv_cc_nickname);
                        TextView tvCCNo = findView(ccRow, R.id.tv_cc_number);
                        View ccDivider = findView(ccRow, R.id.cc_divider);
                        UIUtil.setCCIcon(cardImage, cardType);
                        if (!TextUtils.isEmpty(cardDetailsEP.getNickName())) {
                            tvCCNickName.setText(cardDetailsEP.getNickName());
                        } else {
                            tvCCNickName.setText(cardDetailsEP.getCardType());
                        }
                        tvCCNo.setText(cardDetailsEP.getMaskedCreditCardNo());
                        ccRow.setOnClickListener(view -> {
                            mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.SAVED_CARD);
                            mBundle = new Bundle();
                            mBundle.putBoolean("SAVED_CREDIT_CARD", true);
                            mBundle.putParcelable("SAVED_CREDIT_CARD_DATA", cardDetailsEP);
                            mPaymentInfoView.onSavedCardClick(mBundle);
                            mReservationData.setPaymentType("CREDITCARD");
                        });
                        llSavedCard.addView(ccRow);
                        // the last card in the list gets no divider
                        if (cardDetailsEP.getPositionInd() == customer.getEnhancedElements().getCardDetails().size()) {
                            ccDivider.setVisibility(View.GONE);
                        } else {
                            ccDivider.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // In the current caller the user is already authenticated or recognized, so this
                // shows the list whenever a supported card was added.
                if (flag)
                    llSavedCard.setVisibility(AppUtil.isUserAuthOrRecognized() ? View.VISIBLE : View.GONE);
            } else if (customer.getCardDetails() != null && !customer.getCardDetails().isEmpty() && customer.getCardDetails().get(0) != null) {
                CardDetails cardDetails = customer.getCardDetails().get(0);
                String cardType = cardDetails.getCardTypeCode();
                if (CardUtil.isSavedCardSupported(cardType)) {
                    View ccRow = LayoutInflater.from(mReservationActivity).inflate(R.layout.view_credit_card_row_payment, null, false);
                    ImageView cardImage = findView(ccRow, R.id.iv_cc_type);
                    TextView tvCCNickName = findView(ccRow, R.id.tv_cc_nickname);
                    TextView tvCCNo = findView(ccRow, R.id.tv_cc_number);
                    UIUtil.setCCIcon(cardImage, cardType);
                    if (!TextUtils.isEmpty(cardDetails.getNickName())) {
                        tvCCNickName.setText(cardDetails.getNickName());
                    } else {
                        tvCCNickName.setText(cardDetails.getCardType());
                    }
                    tvCCNo.setText(cardDetails.getMaskedCreditCardNo());
                    ccRow.setOnClickListener(view -> {
                        mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.SAVED_CARD);
                        mBundle = new Bundle();
                        mBundle.putBoolean("SAVED_CREDIT_CARD", true);
                        mBundle.putParcelable("SAVED_CREDIT_CARD_DATA", cardDetails);
                        mPaymentInfoView.onSavedCardClick(mBundle);
                        mReservationData.setPaymentType("CREDITCARD");
                    });
                    llSavedCard.addView(ccRow);
                    llSavedCard.setVisibility(AppUtil.isUserAuthOrRecognized() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fee notice depends on the pickup location's country, not the client locale; the
        // pickup location and its address must be set before resume.
        if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU")) {
            mCardTransactionFee.setVisibility(View.VISIBLE);
        } else {
            mCardTransactionFee.setVisibility(View.GONE);
        }

        // The total shows only when both currency and estimated total are present; otherwise the
        // total row keeps its previous visibility.
        if(mReservationData.getCurrencyCode() != null && mReservationData.getEstimatedTotal() != null){
            mLLEstimatedTotal.setVisibility(View.VISIBLE);
            mTVEstimatedTotal.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(),
                    mReservationData.getEstimatedTotal()));
        }
    }

    @Override
    public void onSuccessResponse(Object successObject) {
        // Progress is dismissed before the base class handles the response.
        mPaymentInfoView.dismissProgress();
        super.onSuccessResponse(successObject);
    }

    @Override
    public void onErrorResponse(Object errorObject) {
        mPaymentInfoView.dismissProgress();
        super.onErrorResponse(errorObject);
    }

    /**
     * Each payment choice records the selected method before calling the view or starting a
     * request, and sets the payment type after that call.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.txt_debit_card_read_policy:
                ViewMoreInfo.isSpannable = false;
                mReservationActivity.startActivity(new Intent(mReservationActivity, MoreInfoActivity.class)
                        .putExtra("INFO_MESSAGE", mReservationActivity.getResources().getString(R.string.more_infor_debit_card_andorid)));
                break;
            // PAYPAL becomes the payment type as soon as the request is started, before any wallet
            // response arrives.
            case R.id.ll_paypal:
                mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.PAYPAL);
                payPalButtonClick();
                mReservationData.setPaymentType("PAYPAL");
                break;
            // Entering a card as an anonymous user and the manual button for signed-in users share
            // one path, each with a new bundle flagged MANUAL_CREDIT_CARD.
            case R.id.ll_anonymous_user_enter_cc:
            case R.id.ll_manual_button:
                mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.NEW_CARD);
                mBundle = new Bundle();
                mBundle.putBoolean("MANUAL_CREDIT_CARD", true);
                mPaymentInfoView.onManualCreditCardClick(mBundle);
                mReservationData.setPaymentType("CREDITCARD");
                break;
            // Unlike manual entry, scanning passes the existing mBundle, which may be the onCreate
            // bundle or one left by an earlier click.
            case R.id.ll_anonymous_user_scan_cc:
                mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.NEW_CARD);
                mPaymentInfoView.onScanCardClick(mBundle);
                mReservationData.setPaymentType("CREDITCARD");
                break;
        }
    }

    /**
     * Without network nothing happens here. Progress is shown with this presenter as request
     * listener, whose onCancelRequest cancels the running request. On success the approval page
     * opens in a browser.
     */
    private void payPalButtonClick() {
        if (mReservationActivity.isNetworkAvailable()) {
            mPaymentInfoView.showProgress(true, this);
            startRequest(new WalletService("walletPayPal", getPrePayPalRequest(), new IResponseListener() {

                @Override
                public void onSuccessResponse(Object successObject) {
                    // Progress closes through UIUtil rather than the view here. A response of
                    // another type, or one without wallet details, ends the flow with no browser
                    // launch.
                    UIUtil.dismissProgressBar();
                    if (successObject instanceof PaymentWalletResponse) {
                        PaymentWalletResponse paymentWalletResponse = (PaymentWalletResponse) successObject;
                        mWalletDetails = paymentWalletResponse.getWalletDetails();

                        // open the PayPal approval page in the browser
                        if (mWalletDetails != null) {
                            String url = getPayPalURL(mWalletDetails.getRequestToken(), mWalletDetails.getCallbackUrl(),
                                    mWalletDetails.getMerchantReferenceId());
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mReservationActivity.startActivity(intent);
                        }
                    }
                }

                @Override
                public void onErrorResponse(Object errorObject) {
                    mPaymentInfoView.dismissProgress();
                    // The qualified super reaches the presenter's base-class handler; a plain
                    // super inside this anonymous listener would refer to the listener's own
                    // supertype.
                    PaymentInfoPresenter.super.onErrorResponse(errorObject);
                }

                @Override
                public void onFailureResponse(Throwable throwable) {
                    PaymentInfoPresenter.super.onFailureResponse(throwable);
                    mPaymentInfoView.dismissProgress();
                }
            }));
        }
    }

    /**
     * Builds the first wallet request: the token flag is true, and callback and cancel both point
     * at the custom scheme that onNewIntent listens for. Currency comes from AppUtil using the
     * rate details, so getReservationOptionsResponse must be non-null.
     */
    private PaymentWalletRequest getPrePayPalRequest() {
        WalletDetails walletDetails = new WalletDetails();
        walletDetails.setCallbackUrl("paypalavischeckout://view");
        walletDetails.setSubtotal(mReservationData.getEstimatedTotal());
        walletDetails.setCancelCallback("paypalavischeckout://view");
        walletDetails.setCurrencyCode(AppUtil.getCurrencyCode(mReservationData, mReservationData.getReservationOptionsResponse().getReservationRatesDetails()));
        walletDetails.setRequestTokenForPP(true);

        return new PaymentWalletRequest(walletDetails);
    }

    /**
     * Builds the second wallet request: the token flag is false, and the request carries the
     * PayPal token plus the merchant reference and request id from the first response. Currency
     * here is read directly from ReservationData.
     */
    private PaymentWalletRequest getPostPayPalRequest(String authCode) {
        WalletDetails walletDetails = new WalletDetails();
        walletDetails.setReturnURL("paypalavischeckout://view");
        walletDetails.setRequestTokenForPP(false);
        walletDetails.setCurrencyCode(mReservationData.getCurrencyCode());
        walletDetails.setAuthCode(authCode);
        walletDetails.setMerchantReferenceId(mWalletDetails.getMerchantReferenceId());
        walletDetails.setRequestId(mWalletDetails.getRequestId());

        return new PaymentWalletRequest(walletDetails);
    }

    // handles the redirect back from PayPal carrying the approval token
    public void onNewIntent(Intent intent) {
        if (null != intent.getData() &&
                null != intent.getData().getScheme() &&
                intent.getData().getScheme().equalsIgnoreCase("paypalavischeckout")) {
            if (intent.getData().getQueryParameter("token") != null) {
                payPalPostRequest(intent.getData().getQueryParameter("token"));
            }
        }
    }

    /**
     * On success, copies request id, customer id, billing agreement id and the dpan flag from the
     * wallet details onto the card wallet details. It labels them PayPal and stores them with the
     * token in ReservationData, then replaces the fragment with confirm-and-pay. Progress is
     * dismissed whether or not the response type matched.
     */
    private void payPalPostRequest(String authCode) {
        if (mReservationActivity.isNetworkAvailable()) {
            mPaymentInfoView.showProgress(true, this);
            startRequest(new WalletService("walletPayPal", getPostPayPalRequest(authCode), new IResponseListener() {
                @Override
                public void onSuccessResponse(Object successObject) {
                    if (successObject instanceof PaymentWalletResponse) {
                        PaymentWalletResponse walletResponse = (PaymentWalletResponse) successObject;
                        WalletDetails cardWalletDetails = walletResponse.getCardDetails();
                        WalletDetails walletDetails = walletResponse.getWalletDetails();
                        cardWalletDetails.setRequestId(walletDetails.getRequestId());
                        cardWalletDetails.setCustomerId(walletDetails.getCustomerId());
                        cardWalletDetails.setBillingAgreementId(walletDetails.getBillingAgreementId());
                        cardWalletDetails.setDpan(walletDetails.isDpan());
                        cardWalletDetails.setCardType("PayPal");
                        ReservationData.getInstance().setWalletDetails(cardWalletDetails);
                        // Clears any stored card details so only the PayPal wallet remains
                        // recorded as the payment.
                        ReservationData.getInstance().setCardDetails(null);
                        ReservationData.getInstance().setAuthCode(authCode);
                        mReservationActivity.replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY, mBundle);
                    }
                    mPaymentInfoView.dismissProgress();
                }

                @Override
                public void onErrorResponse(Object errorObject) {
                    mPaymentInfoView.dismissProgress();
                    PaymentInfoPresenter.super.onErrorResponse(errorObject);
                }

                @Override
                public void onFailureResponse(Throwable throwable) {
                    PaymentInfoPresenter.super.onFailureResponse(throwable);
                    mPaymentInfoView.dismissProgress();
                }
            }));
        }
    }

    private String getPayPalURL(String requestToken, String callbackUrl, String merchantRefId) {
        StringBuilder paypalURL = new StringBuilder();
        paypalURL.append(AppUtil.getPayPalURL());
        paypalURL.append("ba_token").append("=").append(requestToken).append("&");
        paypalURL.append("merchant_callback_url").append("=").append(callbackUrl).append("&");
        paypalURL.append("merchant_reference_id").append("=").append(merchantRefId);
        LogUtil.d("PaymentOptions", "PayPal URL created");
        return paypalURL.toString();
    }

    @Override
    public void onCancelRequest() {
        // Cancels the running request through the base presenter's cancelRequest.
        cancelRequest();
    }
}
