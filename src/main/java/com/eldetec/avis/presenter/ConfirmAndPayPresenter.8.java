package com.eldetec.avis.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.eldetec.avis.splitbills.interfaces.OnPayLaterSplitCompleteListener;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GAConstants;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.PassThruPrepayInfo;
import com.eldetec.main.models.requests.PrepayInfo;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.TransactionProfiler;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.requests.WalletDetails;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.HelpCMSResponse;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.network.services.ReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IConfirmAndPayView;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.lorviren.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the confirm-and-pay screen: it validates the booking form, sends the
 * reservation or frequent traveler requests, builds the request objects and processes
 * the responses.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements AdapterView.OnItemSelectedListener, TextWatcher,
        View.OnFocusChangeListener, View.OnClickListener,
        CompoundButtonView.ICompoundButtonListener, IRequestListener, OnPayLaterSplitCompleteListener,
        CompoundButton.OnCheckedChangeListener, TMXEndNotifier {

    private final IConfirmAndPayView mIConfirmAndPayView;
    private final Context mContext;
    private ReservationData mReservationData;
    /**
     * Keystroke counts typed on this screen. They are added to the counts already stored in
     * ReservationData when the transaction profiler is built.
     */
    private int fNameKeyStroke = 0, lNameKeyStroke = 0;

    private ScrollView mSVConfirmPay;

    private View mRateTermsView;

    private Bundle bundle;
    private AirlineInfoData airlineInfoData;
    private PartnerInfoData partnerInfoData;
    private CheckBox mChkBxTermsAndConditions;
    private Switch mNotificationCheckBox;
    private boolean isFromCreateResFlow;
    private ReservationActivity mReservationActivity;
    private boolean isFromModifyReservation;
    private Spinner mSPFtpPartner;
    private EditText mEdtFtpNos;

    @Override
    public void onPrimaryButtonClick() {
        // The checks short-circuit in this order, so later checks don't run after the first
        // failure. The network check comes first, so no form errors are shown while offline.
        if (mReservationActivity.isNetworkAvailable() && validateContactInfoFields()
                && isValidCVV() && validateFTPDetails() && validateFlightDetails()) {
            // Contact data is copied into the model only after every check passes, because both
            // request paths read it from there.
            validateAndSetContactInfoData();

            // a selected partner with a membership number goes through the FTP service first
            if (!((PartnerInfoData) mSPFtpPartner.getSelectedItem()).getPartnerId().equalsIgnoreCase("00") && !TextUtils.isEmpty(mEdtFtpNos.getText())) {
                callFTPService();
            } else {
                callCreateReservationService();
            }
        }
    }

    private void callCreateReservationService() {
        // While the rate terms are visible, the terms box must be ticked or no request is sent.
        // The user gets a toast and is scrolled back to the terms.
        if (mRateTermsView.getVisibility() == View.VISIBLE) {
            if (mChkBxTermsAndConditions.isChecked()) {
                sendCreateReservationRequest();
            } else {
                ToastUtil.showShortToast(mContext, mContext.getResources().getString(R.string.read_agree));
                UIUtil.scrollToView(mSVConfirmPay, mRateTermsView);
            }
        } else {
            sendCreateReservationRequest();
        }
        // This runs after both branches above, whether or not a request was sent.
        mReservationData.setFromModifyRes(ReservationActivity.isFromModifyReservation);
        GATracker.getInstance().funnelStep4(mReservationData);
    }

    /**
     * The options response comes back through onSuccessResponse. That handler either shows the
     * bonus miles message or goes on to create the reservation.
     */
    private void callFTPService() {
        mIConfirmAndPayView.showProgress(true);
        if (mReservationActivity.isNetworkAvailable()) {
            PartnerInfoData partnerInfoData = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
            // The membership number is stored on the selected spinner item itself. The response
            // handler reads that same item again.
            partnerInfoData.setMembershipNumber(String.valueOf(mEdtFtpNos.getText()));
            mReservationData = ReservationData.getInstance();
            ReservationDetails reservationDetails = new ReservationDetails(mReservationData, 0, true);
            reservationDetails.setApplyProfilePreferences(Boolean.TRUE);

            FrequentTravelerProgram frequentTravelerProgram = new FrequentTravelerProgram();
            frequentTravelerProgram.setPartnerCode(partnerInfoData.getPartnerId());
            frequentTravelerProgram.setMembershipNumber(partnerInfoData.getMembershipNumber());
            reservationDetails.setFrequentTravelerProgram(frequentTravelerProgram);

            ReservationOptionsRequest optionsRequest = new ReservationOptionsRequest(reservationDetails);
            startRequestWithCaptcha(new ReservationOptionsService(optionsRequest, this));
        }
    }

    @Override
    public void onSecondaryButtonClick() {
        if (mReservationActivity != null) {
            // A modify flow shows the discard-changes dialog. Any other flow shows the
            // abandon-reservation dialog, and both close the activity only on the positive button.
            if (ReservationActivity.isFromModifyReservation) {
                abandonFromConfirmReservationDialog();
            } else {
                DialogData dialogData = new DialogData();
                dialogData.setCancelable(false);
                dialogData.setTitle(mContext.getResources().getString(R.string.txt_abandon_reservation));
                dialogData.setMessage(mContext.getResources().getString(R.string.you_will_lose_information_2));
                dialogData.setNegativeBtnText(mContext.getResources().getString(R.string.txt_alert_no));
                dialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
                dialogData.setPositiveBtnText(mContext.getResources().getString(R.string.txt_alert_yes));
                dialogData.setPositiveBtnClick((dialog, which) -> {
                    dialog.dismiss();
                    if (ReservationActivity.isFromModifyReservation) {
                        GATracker.getInstance().trackEvent("Modify Reservation", "Keep Existing", "Existing Reservation", 1L);
                    }
                    mReservationActivity.finish();
                });
                UIUtil.showAlertDialog((AppCompatActivity) mContext, dialogData);
            }
        }
    }

    private void abandonFromConfirmReservationDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setTitle(mReservationActivity.getString(R.string.txt_discard_changes));
        dialogData.setMessage(mReservationActivity.getString(R.string.your_changes_will_lost));
        dialogData.setNegativeBtnText(mReservationActivity.getString(R.string.txt_alert_no_return));
        dialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
        dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_alert_yes_close));
        dialogData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            mReservationActivity.finish();
        });
        UIUtil.showAlertDialog(mReservationActivity, dialogData);
    }

    private void sendCreateReservationRequest() {
        mIConfirmAndPayView.showProgress(true, this);
        ReservationDetails reservationDetails = new ReservationDetails(mReservationData, 0, false);
        // Empty or null values become "", so these three fields are never sent as null.
        reservationDetails.setFirstName(!TextUtils.isEmpty(mReservationData.getFirstName()) ? mReservationData.getFirstName() : "");
        reservationDetails.setEmailAddress(!TextUtils.isEmpty(mReservationData.getEmail()) ? mReservationData.getEmail() : "");
        reservationDetails.setPhoneNumber(!TextUtils.isEmpty(mReservationData.getPhoneNumber()) ? mReservationData.getPhoneNumber() : "");
        // Savings is set only when it applies. Otherwise the request keeps its default.
        if (mReservationData.getReservationOptions() != null && mReservationData.getReservationOptions().isSavingsApplicable()) {
            reservationDetails.setSavingsApplicable(mReservationData.getReservationOptions().isSavingsApplicable());
        }
        reservationDetails.setOptedInPush(getOptedInPush());
        reservationDetails.setOptedInEmailPromotions(mReservationData.isOptedInEmail());
        reservationDetails.setLoyaltyIndicator(mReservationData.getLoyaltyIndicator());
        if (!TextUtils.isEmpty(mReservationData.getPartnerID())) {
            reservationDetails.setPartnerId(mReservationData.getPartnerID());
        }

        List<ProductsDetails> safetyList = mReservationData.getSafetySeats();
        List<ProductsDetails> boxesList = mReservationData.getBoxesProducts();
        List<ProductsDetails> productsList = mReservationData.getGeneralProducts();
        // Redemption products are appended to the general products list, so they are sent as
        // general products. This must happen before setSelectedProducts reads that list.
        if (mReservationData.getSelectedRedemptionProducts() != null) {
            productsList.addAll(mReservationData.getSelectedRedemptionProducts());
        }

        if (AppUtil.isCostControlEligible(mReservationData)
                && !TextUtils.isEmpty(mReservationData.getCostControlCode())) {
            reservationDetails.setCostControlCode(mReservationData.getCostControlCode());
        }

        SplitBillOptionsData splitBillOptionsData = mReservationData.getSplitBillOptionsData();
        // Split billing is attached only when at least one card and a split basis are present.
        // allowSplitBill is switched on here, not by the caller.
        if (null != splitBillOptionsData && !AppUtil.isEmpty(splitBillOptionsData.getCardDetails())
                && !TextUtils.isEmpty(splitBillOptionsData.getSplitOnBasis())) {
            splitBillOptionsData.setAllowSplitBill(true);
            reservationDetails.setSplitBillOptionsData(splitBillOptionsData);
        }

        setSelectedProducts(reservationDetails, safetyList, productsList, boxesList);
        setCoveragesDetails(reservationDetails);
        reservationDetails.setFulfillmentDetails(mReservationData.getFulfillmentDetails());
        ReservationRequest reservationRequest = getReservationRequest(reservationDetails);
        reservationRequest.setEnhancedCustomer(mReservationData.getEnhancedCustomer());

        // Transaction profiler
        if (mReservationData.isUsingPrepay() && mReservationData.getCcks() != 0
                && mReservationData.getWalletDetails() == null && !ReservationActivity.isFromModifyReservation) {
            int firstNameKeyStrokes = mReservationData.getFnks() + fNameKeyStroke;
            int lastNameKeyStrokes = mReservationData.getLnks() + lNameKeyStroke;

            // Authenticated or recognised users send only card keystrokes. Everyone else also
            // sends the name counts.
            reservationRequest.setTransactionProfiler(AppUtil.isUserAuthOrRecognized() ?
                    new TransactionProfiler(mReservationData.getCcks()) :
                    new TransactionProfiler(mReservationData.getCcks(), firstNameKeyStrokes, lastNameKeyStrokes));
        }

        // Modify and create use different ReservationService modes. Only the create path goes
        // through the captcha and records the terms-accepted event.
        if (ReservationActivity.isFromModifyReservation) {
            startRequest(new ReservationService(2, reservationRequest, this));
        } else {
            if (mRateTermsView.getVisibility() == View.VISIBLE) {
                sendGAEvents(true, GAConstants.ACTION_DATA_TERMS_ACCEPTED,
                        AppUtil.isUserAuthenticated() ? "Authenticated" : "Anonymous");
            }
            isFromCreateResFlow = true;
            startRequestWithCaptcha(new ReservationService(1, reservationRequest, this));
        }
    }

    private ReservationRequest getReservationRequest(ReservationDetails reservationDetails) {
        FrequentTravelerProgram frequentTravelerProgram = getFTPDetails();
        TravelInfo travelInfo = getTravelInfo();
        CardDetails cardDetails = mReservationData.getCardDetails();

        ReservationRequest reservationRequest = null;
        // Prepaid bookings carry pass-through prepay info plus either a card or a wallet. A card
        // takes precedence when both exist.
        if (mReservationData.isUsingPrepay()) {
            PassThruPrepayInfo passInfo = getPassThroughPrePayInfo();

            // This reads the instance flag, not the static ReservationActivity one. Clearing the
            // stored card also makes the check below see no card.
            if (isFromModifyReservation) {
                // on modify the card details are not sent
                mReservationData.setCardDetails(null);
                cardDetails = null;
            }
            if (cardDetails != null) {
                CardDetails passThroughCardDetail = getCardDetails(cardDetails);
                reservationRequest = new ReservationRequest(reservationDetails, frequentTravelerProgram, travelInfo, passInfo,
                        passThroughCardDetail);
            } else if (mReservationData.getWalletDetails() != null) {
                WalletDetails passThroughWalletDetail =
                        getWalletDetails(mReservationData.getWalletDetails());
                reservationRequest = new ReservationRequest(reservationDetails, frequentTravelerProgram, travelInfo,
                        passInfo, passThroughWalletDetail);
            }

            // With neither a stored card nor a wallet, cardDetails is null here, so the prepaid
            // request carries no payment card.
            if (mReservationData.getCardDetails() == null && mReservationData.getWalletDetails() == null) {
                reservationRequest = new ReservationRequest(reservationDetails, frequentTravelerProgram, travelInfo,
                        passInfo, cardDetails);
            }
        } else {
            reservationRequest = new ReservationRequest(reservationDetails, frequentTravelerProgram, travelInfo);
            // For pay-later bookings, only a non-primary card is attached to the request.
            if (cardDetails != null && !cardDetails.isPrimary()) {
                reservationRequest.setCardDetails(cardDetails);
            }
        }
        return reservationRequest;
    }

    private WalletDetails getWalletDetails(WalletDetails walletDetails) {
        WalletDetails walletDetail = new WalletDetails();
        walletDetail.setMaskedCreditCardNo(walletDetails.getMaskedCreditCardNo());
        walletDetail.setAmount(mReservationData.getEstimatedTotal());
        String expDate = walletDetails.getExpirationDate();
        // A single-digit month is zero-padded only when the slash sits at index 1: "1/XX" becomes
        // "01/XX". The padded value is also used as the DPAN expiry.
        if (!TextUtils.isEmpty(expDate)
                && expDate.contains("/") && expDate.indexOf('/') == 1) {
            expDate = "0" + walletDetails.getExpirationDate();
        }
        walletDetail.setExpirationDate(expDate);
        if (!TextUtils.isEmpty(walletDetails.getCardType())) {
            // An exact "MasterCard" is sent as "CM". PayPal leaves the card type unset, and any
            // other type passes through. The express checkout type is derived from the unmapped
            // type.
            if (walletDetails.getCardType().equals("MasterCard")) {
                walletDetail.setCardType("CM");
            } else if (!walletDetails.getCardType().equalsIgnoreCase("PayPal")) {
                walletDetail.setCardType(walletDetails.getCardType());
            }
            walletDetail.setExpressCheckoutType(getExpressCheckoutType(walletDetails.getCardType()));
        }
        walletDetail.setBillingAddress(walletDetails.getBillingAddress());
        walletDetail.setCcNumber(walletDetails.getCcNumber());
        walletDetail.setLocale(AppUtil.getClientLanguageCode());
        walletDetail.setDpanExpDate(expDate);
        walletDetail.setAuthCode(mReservationData.getAuthCode());

        // These wallet fields are copied only for PayPal, matched without regard to case.
        if (walletDetails.getCardType().equalsIgnoreCase("PayPal")) {
            walletDetail.setBillingAgreementId(walletDetails.getBillingAgreementId());
            walletDetail.setRequestId(walletDetails.getRequestId());
            walletDetail.setCustomerId(walletDetails.getCustomerId());
            walletDetail.setDpan(walletDetails.isDpan());
        }
        if (!TextUtils.isEmpty(walletDetails.getPreCheckoutTransactionId())) {
            walletDetail.setPreCheckoutTransactionId(walletDetails.getPreCheckoutTransactionId());
        }
        return walletDetail;
    }

    private CardDetails getCardDetails(CardDetails cardDetails) {
        CardDetails passThroughCardDetails = new CardDetails();
        passThroughCardDetails.setBillingAddress(cardDetails.getBillingAddress());
        // For a saved card, only the last four digits are sent, so "123456789012" becomes "9012".
        // Values shorter than four characters, or empty, pass through unchanged.
        if (bundle.getBoolean("SAVED_CREDIT_CARD")) {
            String cardNumber = cardDetails.getCardNumber();
            passThroughCardDetails.setCardNumber(!TextUtils.isEmpty(cardNumber) && cardNumber.length() >= 4 ? cardDetails.getCardNumber().
                    substring(cardNumber.length() - 4) : cardNumber);
        } else {
            passThroughCardDetails.setCardNumber(cardDetails.getCardNumber());
        }

        // A one-digit month is padded: month "3" gives an expiry of "03/" followed by the year.
        String expMonth = cardDetails.getExpMonth().length() == 1 ? "0" + cardDetails.getExpMonth() :
                cardDetails.getExpMonth();
        passThroughCardDetails.setExpirationDate(expMonth + "/" + cardDetails.getExpYear());
        passThroughCardDetails.setCardTypeCode(cardDetails.getCardTypeCode());
        passThroughCardDetails.setSecurityCode(cardDetails.getSecurityCode());
        passThroughCardDetails.setAmount(mReservationData.getEstimatedTotal());
        passThroughCardDetails.setCreditCardToken(cardDetails.getCreditCardToken());

        return passThroughCardDetails;
    }

    private PassThruPrepayInfo getPassThroughPrePayInfo() {
        PassThruPrepayInfo passInfo = new PassThruPrepayInfo();
        PrepayInfo prepayInfo = mReservationData.getPrepayInfo();
        // Without prepay info, an empty PassThruPrepayInfo is returned rather than null.
        if (prepayInfo != null) {
            passInfo.setReservationCurrency(AppUtil.getCurrencyCode(mReservationData, mReservationData.getReservationOptionsResponse().getReservationRatesDetails()));
            passInfo.setAmount(prepayInfo.getAmount());
            passInfo.setNoShowFee(prepayInfo.getNoShowFee());
            passInfo.setCancellationFee(prepayInfo.getCancellationFee());
            passInfo.setType("Y");
            passInfo.setBalanceAmount(prepayInfo.getBalanceAmount());
        }
        return passInfo;
    }

    private TravelInfo getTravelInfo() {
        TravelInfo travelInfo = null;
        // Airline code "00" is treated like no airline selection. The request then carries no
        // travel info.
        if (airlineInfoData != null && !airlineInfoData.getAirlineCode().equalsIgnoreCase("00")) {
            travelInfo = new TravelInfo();
            travelInfo.setFlightCode(airlineInfoData.getAirlineCode());
            travelInfo.setFlightNumber(airlineInfoData.getFlightNumber());
        }
        return travelInfo;
    }

    private FrequentTravelerProgram getFTPDetails() {
        FrequentTravelerProgram frequentTravelerProgram = null;
        // This reads the partnerInfoData field, not the spinner. The program is sent only when a
        // membership number is present.
        if (partnerInfoData != null && !TextUtils.isEmpty(partnerInfoData.getMembershipNumber())) {
            frequentTravelerProgram = new FrequentTravelerProgram();
            frequentTravelerProgram.setPartnerCode(partnerInfoData.getPartnerId());
            frequentTravelerProgram.setMembershipNumber(partnerInfoData.getMembershipNumber());
        }
        return frequentTravelerProgram;
    }

    private void setCoveragesDetails(ReservationDetails reservationDetails) {
        reservationDetails.setSelectedCoverages(AppUtil.getCoverageListForRequest(mReservationData.getSelectedCoverages()));
    }

    private void setSelectedProducts(ReservationDetails reservationDetails, List<ProductsDetails> safetyList,
                                     List<ProductsDetails> productsList, List<ProductsDetails> boxesList) {
        // The request's products are cleared only when both the safety and general lists are null,
        // regardless of boxes. Otherwise they are set only if at least one of the three lists is
        // non-empty.
        if (safetyList == null && productsList == null) {
            reservationDetails.setSelectedProducts(null);
        } else {
            ProductsDetails productsDetails = getSafetyList(new ProductsDetails(), safetyList);
            productsDetails = getBoxesList(productsDetails, boxesList);
            productsDetails = getGeneralProducts(productsDetails, productsList);
            if ((safetyList != null && !safetyList.isEmpty()) || (productsList != null &&
                    !productsList.isEmpty()) || (boxesList != null && !boxesList.isEmpty()))
                reservationDetails.setSelectedProducts(productsDetails);
        }
    }

    private ProductsDetails getGeneralProducts(ProductsDetails productsDetails, List<ProductsDetails> productsList) {
        if (productsList != null && !productsList.isEmpty()) {
            // On modify, each product is rebuilt with only its code, quantity, name, type and
            // redemption details.
            if (ReservationActivity.isFromModifyReservation) {
                List<ProductsDetails> productsDetailsList =
                        getSelectedGeneralProdForModifyRes(productsList);
                productsDetails.setGeneralProducts(productsDetailsList);
            } else {
                productsDetails.setGeneralProducts(productsList);
            }
        }
        return productsDetails;
    }

    /**
     * New objects are created, so the items in ReservationData keep their other fields untouched.
     */
    private List<ProductsDetails> getSelectedGeneralProdForModifyRes(List<ProductsDetails> productsList) {
        List<ProductsDetails> productsDetailsList = new ArrayList<>();
        for (ProductsDetails details : productsList) {
            ProductsDetails productsDetails = new ProductsDetails();
            productsDetails.setProductCode(details.getProductCode());
            productsDetails.setQuantity(details.getQuantity());
            productsDetails.setProductName(details.getProductName());
            productsDetails.setProductType(details.getProductType());
            if (details.getRedemptionDetails() != null) {
                productsDetails.setRedemptionDetails(details.getRedemptionDetails());
            }
            productsDetailsList.add(productsDetails);
        }
        return productsDetailsList;
    }

    private ProductsDetails getSafetyList(ProductsDetails productsDetails, List<ProductsDetails> safetyList) {
        if (safetyList != null && !safetyList.isEmpty()) {
            if (ReservationActivity.isFromModifyReservation) {
                List<ProductsDetails> safetyProdList = getSelectedSafetySeatsForModRes(safetyList);
                productsDetails.setSafetySeats(safetyProdList);
            } else {
                productsDetails.setSafetySeats(safetyList);
            }
        }
        return productsDetails;
    }

    private ProductsDetails getBoxesList(ProductsDetails productsDetails, List<ProductsDetails> boxesList) {
        if (boxesList != null && !boxesList.isEmpty()) {
            if (ReservationActivity.isFromModifyReservation) {
                // Boxes reuse the safety seat copy helper, so they are trimmed to the same fields.
                List<ProductsDetails> boxesProdList = getSelectedSafetySeatsForModRes(boxesList);
                productsDetails.setBoxesProducts(boxesProdList);
            } else {
                productsDetails.setBoxesProducts(boxesList);
            }
        }
        return productsDetails;
    }

    private List<ProductsDetails> getSelectedSafetySeatsForModRes(List<ProductsDetails> safetyList) {
        List<ProductsDetails> productsDetailsList = new ArrayList<>();
        for (ProductsDetails details : safetyList) {
            ProductsDetails productsDetails = new ProductsDetails();
            productsDetails.setProductCode(details.getProductCode());
            productsDetails.setQuantity(details.getQuantity());
            productsDetails.setProductName(details.getProductName());
            productsDetails.setProductType(details.getProductType());
            if (details.getRedemptionDetails() != null) {
                productsDetails.setRedemptionDetails(details.getRedemptionDetails());
            }
            productsDetailsList.add(productsDetails);
        }
        return productsDetailsList;
    }

    /**
     * Returns "Y" or "N". An authenticated user's value comes from the notification switch. A
     * recognised user, or one with a membership ID, uses the stored preference. Anyone else gets
     * null.
     */
    private String getOptedInPush() {
        String optInFlag = null;
        boolean isAuthAvailable = AppUtil.isUserAuthenticated();
        if (isAuthAvailable) {
            optInFlag = mNotificationCheckBox.isChecked() ? "Y" : "N";
        } else {
            if (!TextUtils.isEmpty(mReservationData.getMembershipID()) || AppUtil.isUserRecognized()) {
                optInFlag = mReservationData.getOptInPush() ? "Y" : "N";
            }
        }
        return optInFlag;
    }

    @Override
    public void onSuccessResponse(Object responseObject) {
        super.onSuccessResponse(responseObject);

        if (responseObject != null) {
            if (responseObject instanceof FindVehiclesToBookResponse) {
                FindVehiclesToBookResponse response = (FindVehiclesToBookResponse) responseObject;
                ReservationData.getInstance().setFindVehiclesToBookResponse(response);
                // The flag is set on the shared bundle before switching, so the vehicle class
                // screen is opened with it.
                bundle.putBoolean("shouldKeepBackStack", true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.VEHICLE_CLASS, bundle);
            } else if (responseObject instanceof ReservationResponseDetails) {
                handleReservationResponse(responseObject);
            } else if (responseObject instanceof HelpCMSResponse) {
                super.onSuccessResponse(responseObject);
                HelpCMSResponse response = (HelpCMSResponse) responseObject;
                if (!TextUtils.isEmpty(response.getTermsnCondition())) {
                    showRateTermsWebViewDialog(response.getTermsnCondition());
                }
            } else if (responseObject instanceof ReservationOptionsResponse) {
                mReservationData = ReservationData.getInstance();
                ReservationOptionsResponse response = (ReservationOptionsResponse) responseObject;
                mReservationData.setFulfillmentDetails(response.getFulfillmentDetails());

                // The reservation continues only when a membership number comes back. With a bonus
                // miles message, showFTPMessage is called instead of creating the reservation
                // here.
                if (response.getFrequentTravelerProgram() != null && !TextUtils.isEmpty(response.getFrequentTravelerProgram().getMembershipNumber())) {
                    PartnerInfoData partnerInfoData = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
                    partnerInfoData.setMembershipNumber(response.getFrequentTravelerProgram().getMembershipNumber());
                    partnerInfoData.setBonusMilesMessage(response.getFrequentTravelerProgram().getBonusMilesMessage());
                    mReservationData.setPartnerInfoData(partnerInfoData);
                    if (!TextUtils.isEmpty(response.getFrequentTravelerProgram().getBonusMilesMessage())) {
                        showFTPMessage(response.getFrequentTravelerProgram().getBonusMilesMessage());
                    } else callCreateReservationService();
                }
            }
            // Progress is dismissed after every non-null response type. A null response leaves it
            // showing.
            mIConfirmAndPayView.dismissProgress();
        }
    }
}
