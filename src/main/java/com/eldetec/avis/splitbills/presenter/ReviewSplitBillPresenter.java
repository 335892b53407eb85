/*
 * Drives the split-bill review screen. On creation it reads the launching intent's extras, binds
 * the views, wires the confirm button and fills the titles and card amounts according to the
 * "splitBillOf" extra. Confirming either sends a split-bill confirm request at once or, for the
 * add-ons, modify-rental and coverages flows, first shows a two-factor dialog whose success
 * callback sends the same request. The response arrives in onSuccessResponse, which shows a result
 * dialog. That dialog's OK button publishes updated rental data to RetrieveCurrentRentalsResponse
 * and finishes the activity with RESULT_OK, and the callFrom string picks the branch at each of
 * these stages.
 */
package com.eldetec.avis.splitbills.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.splitbills.activities.ReviewSplitBillActivity;
import com.eldetec.avis.splitbills.interfaces.IReviewSplitBill;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.SplitRentalEstimateRequest;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.RateTotals;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalDetails;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.RentalSplitBillConfirmService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;
import com.google.gson.Gson;

/**
 * Implements IRequestListener so the confirm service started with this presenter reports back
 * through onSuccessResponse and onCancelRequest.
 */
public class ReviewSplitBillPresenter extends BaseActivityPresenter implements IRequestListener {
    private String TAG = ReviewSplitBillActivity.class.getName();
    private CustomTextView mTvTitleText, mTvTitleBody, mTvBody;
    private TextView mTVCCNumber, mTVPrimaryCCTotal, mTVSecondaryCCTotal;
    private ImageView mIVCCType;
    private Button mBtnConfirm;
    private IReviewSplitBill mIReviewSplitBill;
    private ReviewSplitBillActivity mReviewSplitBillActivity;
    /**
     * Filled from the "rentalData" extra; the modify-rental and add-ons update paths dereference
     * it, so those flows depend on that extra being present.
     */
    private RentalData mRentalData;
    private RateTotals mRateTotals;
    private Bundle mBundle;
    /**
     * Filled from the "reservation_data" extra only when no "rentalData" extra exists.
     */
    private ReservationResponseDetails  mReservationData;
    private SplitBillOptionsData mSplitBillOptionsData;
    /**
     * True only when the extras carry "reservation_data" but not "rentalData"; confirmSplitDetails
     * then builds the request from the reservation instead of the rental.
     */
    private boolean isEarlyPickUp;
    /**
     * Set from the "splitBillOf" extra in setData and switched on in every flow-specific method; a
     * value outside the four known cases matches no branch, so titles stay unset and the confirm
     * button sends nothing.
     */
    private String callFrom;

    public ReviewSplitBillPresenter(IReviewSplitBill iReviewSplitBill) {
        super(iReviewSplitBill);
        mIReviewSplitBill = iReviewSplitBill;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        // The order matters: the activity reference and bundle must be set before views are looked
        // up, and the views must be bound before initListeners and setData use them.
        super.onCreate(activity, savedInstanceState);
        mReviewSplitBillActivity = (ReviewSplitBillActivity) activity;
        // Null when the activity was launched without extras; setData then leaves the screen
        // unfilled and callFrom stays null.
        mBundle = mReviewSplitBillActivity.getIntent().getExtras();
        mReviewSplitBillActivity.configureToolbar();
        intiLayout();
        initListeners();
        setData();
    }

    private void initListeners() {
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-ons, modify-rental and coverages flows require two-factor confirmation
                // first; the vehicle-upgrade flow goes straight to the request.
                if (isShowPasswordPrompt())
                    showTwoFactorAuthentication();
                else
                    callConfirmSplitDetailsService();
            }
        });
    }

    /**
     * True for three of the four flow values, so "splitBillConfirmVehicleScreen" is the only one
     * sent without a prompt; equals is called on callFrom, so setData must have set it.
     */
    private boolean isShowPasswordPrompt() {
        return callFrom.equals("splitBillRentalAddOnsScreen")
                || callFrom.equals("splitBillModifyRentalScreen")
                || callFrom.equals("splitBillAddCoveragesAndProtectionScreen");
    }

    /**
     * Builds a non-cancelable result dialog from the confirm response, cast to
     * RentalDetailsResponse; the title depends on the flow and the message states the extra
     * charge, and the OK button hands the same response to updateDataOrNavigate.
     */
    private void openPopUp(final Object successResponse) {
        RentalDetailsResponse rentalDetailsResponse = (RentalDetailsResponse) successResponse;
        final DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setGravity(true);
        dialogData.setTitleIcon(R.drawable.ic_accept_disabled);
        // Stays empty when the response has no currency code, so setPriceUnit receives "" rather
        // than null.
        String currencyCode = "";
        if (!TextUtils.isEmpty(rentalDetailsResponse.getRentalData().getDetails().getCurrencyCode())){
            currencyCode = rentalDetailsResponse.getRentalData().getDetails().getCurrencyCode();
        }
        // The default message takes the amount from the response's second card entry (index 1), so
        // the response must list at least two cards. The add-ons case below replaces this message
        // with one built from the second card amount, priced in the rental's currency.
        Spanned message = UIUtil.fromHtml(AppUtil.getAppResources().getString(R.string.txt_msg_additional_charges_to_your_rental,
                UIUtil.setPriceUnit(currencyCode, rentalDetailsResponse.getRentalData().getSplitBillOptions().getCardDetails().get(1).getAmount())));
        // The vehicle, modify and coverages flows keep the default message and change only the
        // title; any other value leaves the title unset but still shows the dialog.
        switch (callFrom) {
            case "splitBillConfirmVehicleScreen":
                dialogData.setTitle(mReviewSplitBillActivity.getString(R.string.txt_vehicle_successfully_upgraded));
                break;
            case "splitBillModifyRentalScreen":
                dialogData.setTitle(mReviewSplitBillActivity.getString(R.string.txt_rental_successfully_updated));
                break;
            case "splitBillAddCoveragesAndProtectionScreen":
                dialogData.setTitle(mReviewSplitBillActivity.getString(R.string.txt_protections_and_coverages)
                        + mReviewSplitBillActivity.getString(R.string.txt_single_space) + mReviewSplitBillActivity.getString(R.string.txt_dialog_successfully_added));
                break;
            case "splitBillRentalAddOnsScreen":
                message = UIUtil.fromHtml(AppUtil.getAppResources().getString(R.string.txt_msg_additional_charges_to_your_rental_addtional_instructions,
                        UIUtil.setPriceUnit(currencyCode, rentalDetailsResponse.getRentalData().getSplitBillOptions().getSecondCardAmount())));
                dialogData.setTitle(mReviewSplitBillActivity.getString(R.string.txt_addons_successfully_added));
                break;
        }
        dialogData.setMessage(message);
        dialogData.setCancelable(false);
        dialogData.setPositiveBtnText(mReviewSplitBillActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateDataOrNavigate(successResponse);
            }
        });
        UIUtil.showAlertDialog(mReviewSplitBillActivity, dialogData);
    }

    /**
     * Vehicle-upgrade and coverages flows publish the response's rental as it is, modify-rental
     * rebuilds the rental from locally held data, and add-ons merges parts of the response into
     * the local rental.
     */
    private void updateDataOrNavigate(Object successResponse) {
        switch (callFrom) {
            case "splitBillConfirmVehicleScreen":
                RentalData rentalData = ((RentalDetailsResponse) successResponse).getRentalData();
                RetrieveCurrentRentalsResponse.setRentalData(rentalData);
                break;
            case "splitBillModifyRentalScreen":
                updateRentalDataAfterModifyReturn();
                break;
            case "splitBillAddCoveragesAndProtectionScreen":
                RentalData coverageAndProtectionRentalData = ((RentalDetailsResponse) successResponse).getRentalData();
                RetrieveCurrentRentalsResponse.setRentalData(coverageAndProtectionRentalData);
                break;
            case "splitBillRentalAddOnsScreen":
                updateAddOnsInRental(successResponse);
                break;
        }
        // Every branch, including an unmatched flow value, ends here; the result intent carries no
        // extras, and the updated rental is only published through RetrieveCurrentRentalsResponse.
        Intent intent = new Intent();
        mReviewSplitBillActivity.setResult(Activity.RESULT_OK, intent);
        mReviewSplitBillActivity.finish();
    }

    /**
     * Copies the pricing-related parts (fees, coupon, totals, rates, insurances, products, your
     * rate) from the response into the rental received in the extras, keeping the rest of the
     * local rental as it was.
     */
    private void updateAddOnsInRental(Object successResponse) {
        RentalData serviceRentalData = ((RentalDetailsResponse) successResponse).getRentalData();

        // A response without rental data publishes nothing, but the caller still finishes the
        // activity with RESULT_OK.
        if (serviceRentalData == null) {
            return;
        }

        mRentalData.setFees(serviceRentalData.getFees());
        mRentalData.setCoupon(serviceRentalData.getCoupon());
        mRentalData.setRateTotals(serviceRentalData.getRateTotals());
        mRentalData.setRatesInfo(serviceRentalData.getRatesInfo());
        mRentalData.setInsurances(serviceRentalData.getInsurances());
        mRentalData.setProductsList(serviceRentalData.getProductsList());
        mRentalData.setYourRate(serviceRentalData.getYourRate());
        mRentalData.setRentalSummaryData(null);
        mRentalData.setRentalSummaryFlow(false);

        // Rental options are replaced only when the response supplies them; a null there keeps the
        // options already held locally.
        if (serviceRentalData.getRentalOptions() != null) {
            mRentalData.setRentalOptions(serviceRentalData.getRentalOptions());
        }

        // mRentalData must be non-null here, so the add-ons flow relies on the "rentalData" extra
        // having been passed in.
        RetrieveCurrentRentalsResponse.setRentalData(mRentalData);
    }

    /**
     * Shows the dialog only when the network is available; otherwise the click has no effect. The
     * dialog's arguments come from the nested "splitBillTwoFactorAuthBundle", and only its success
     * callback continues to the confirm request, while failure and cancel leave the screen
     * unchanged.
     */
    private void showTwoFactorAuthentication() {
        if (mReviewSplitBillActivity.isNetworkAvailable()) {
            TwoFactorAuthDialog dialogTwoFactorAuth = new TwoFactorAuthDialog();
            dialogTwoFactorAuth.setPresenter(ReviewSplitBillPresenter.this);
            dialogTwoFactorAuth.setArguments(mBundle.getBundle("splitBillTwoFactorAuthBundle"));
            dialogTwoFactorAuth.setView(mReviewSplitBillActivity);
            dialogTwoFactorAuth.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
                @Override
                public void onTwoFactorAuthSuccess(Object successResponse) {
                    callConfirmSplitDetailsService();
                }

                @Override
                public void onTwoFactorAuthFail(Object errorResponse) {
                }
            });
            dialogTwoFactorAuth.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
                @Override
                public void onCancel() {
                }
            });
            dialogTwoFactorAuth.show(mReviewSplitBillActivity.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Routes to the request builder for the current flow. Vehicle upgrade builds the request from
     * local data, modify-rental and add-ons deserialize a JSON RentalRequestData string from
     * "splitBillRentalRequest" with Gson, and the coverages flow reads the same key as a
     * Parcelable; only modify-rental passes true for isModifyReturn.
     */
    private void callConfirmSplitDetailsService() {
        String StrSplitRentalRequest ="";
        switch (callFrom) {
            case "splitBillConfirmVehicleScreen":
                confirmSplitDetails();
                break;
            case "splitBillModifyRentalScreen":
                if(mBundle.getString("splitBillRentalRequest") != null){
                    StrSplitRentalRequest = mBundle.getString("splitBillRentalRequest");
                }
                // A missing or empty string sends nothing; the null check after parsing also drops
                // JSON that deserializes to null.
                if (StrSplitRentalRequest != null && !StrSplitRentalRequest.isEmpty()) {
                    Gson gson = new Gson();
                    RentalRequestData splitRequestData = gson.fromJson(StrSplitRentalRequest, RentalRequestData.class);
                    if (splitRequestData != null) {
                        callConfirmSplitbillService(splitRequestData,true);
                    }
                }
                break;
            case "splitBillRentalAddOnsScreen":
                if(mBundle.getString("splitBillRentalRequest") != null){
                    StrSplitRentalRequest = mBundle.getString("splitBillRentalRequest");
                }
                if (StrSplitRentalRequest != null && !StrSplitRentalRequest.isEmpty()) {
                    Gson gson = new Gson();
                    RentalRequestData splitRequestData = gson.fromJson(StrSplitRentalRequest, RentalRequestData.class);
                    if (splitRequestData != null) {
                        callConfirmSplitbillService(splitRequestData,false);
                    }
                }
                break;
            case "splitBillAddCoveragesAndProtectionScreen":
                // Here the same key is read as a Parcelable rather than a JSON string; a null
                // result is filtered out by callConfirmSplitbillService.
                RentalRequestData splitRequestData = mBundle.getParcelable("splitBillRentalRequest");
                callConfirmSplitbillService(splitRequestData,false);
                break;
        }
    }

    /**
     * Wraps the request data in a SplitRentalEstimateRequest and starts the confirm service
     * through startRequestWithCaptcha with this presenter as listener. Nothing is sent and no
     * progress is shown when the data is null or the network is unavailable.
     */
    private void callConfirmSplitbillService(RentalRequestData rentalRequestData,boolean isModifyReturn) {
        if (rentalRequestData != null && mReviewSplitBillActivity.isNetworkAvailable()) {
            SplitRentalEstimateRequest estimateRequest = new SplitRentalEstimateRequest();
            estimateRequest.setRentalRequestData(rentalRequestData);
            // The progress indicator shown here is dismissed in onSuccessResponse.
            mIReviewSplitBill.showProgress(true);
            startRequestWithCaptcha(new RentalSplitBillConfirmService(this, estimateRequest,isModifyReturn));
        }
    }

    /**
     * Builds the request for the vehicle-upgrade flow. An early pickup with a reservation supplies
     * the confirmation number, the reservation total as base rate and the pickup location.
     * Otherwise the rental supplies agreement identifiers, pickup location and vehicle details,
     * and each optional vehicle section is copied only when present.
     */
    private void confirmSplitDetails() {
        RentalRequestData rentalRequestData = new RentalRequestData();
        if (isEarlyPickUp && mReservationData != null) {
            rentalRequestData.setConfirmationNumber(mReservationData.getBasicDetails().getConfirmationNumber());
            // The reservation total is a string parsed with Double.parseDouble, for example
            // "123.45" becomes 123.45; a null value throws NullPointerException and non-numeric
            // text throws NumberFormatException.
            rentalRequestData.setBaseRate(Double.parseDouble(mReservationData.getRates().getTotals().getReservationTotal()));
            rentalRequestData.setPickupLocationCode(mReservationData.getPickupLocation().getCode());
        } else {
            if (mRentalData != null) {
                rentalRequestData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
                rentalRequestData.setRentalAgreementPrefix(mRentalData.getDetails().getRentalAgreementPrefix());
                if (mRentalData.getVehicle().getBasicDetails() != null) {
                    rentalRequestData.setMva(mRentalData.getVehicle().getBasicDetails().getMvaNumber());
                    rentalRequestData.setParkingSpace(mRentalData.getVehicle().getBasicDetails().getParkingSpace());
                }
                if (mRentalData.getVehicle().getOdometer() != null) {
                    rentalRequestData.setMileage(mRentalData.getVehicle().getOdometer().getStartingMileage());
                }
                if (mRentalData.getVehicle().getFuel() != null) {
                    rentalRequestData.setFuelAtPickup(mRentalData.getVehicle().getFuel().getFuelReadingAtPickup());
                }
                // The upgrade charge becomes the additional per-day amount only when the checkout
                // fees mark the rental as a car upgrade.
                if (mRentalData.getVehicle().getCheckoutFees() != null && mRentalData.getVehicle().getCheckoutFees().isCarUpgrade()) {
                    rentalRequestData.setAdditionalPerDay(mRentalData.getVehicle().getCheckoutFees().getUpgradeCharge());
                }
                rentalRequestData.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
            }
        }
        SplitBillOptionsData splitBillOptionsData = mBundle.getParcelable("splitBillOptionsData");
        // The request is sent only when split options were passed in. In that case the second card
        // amount is overwritten with the checkout upgrade charge when the rental has checkout fees.
        if (splitBillOptionsData != null) {
            if (mRentalData != null && mRentalData.getVehicle().getCheckoutFees() != null) {
                splitBillOptionsData.setSecondCardAmount(String.valueOf(mRentalData.getVehicle().getCheckoutFees().getUpgradeCharge()));
            }
            rentalRequestData.setSplitBillOptions(splitBillOptionsData);
            SplitRentalEstimateRequest estimateRequest = new SplitRentalEstimateRequest();
            estimateRequest.setRentalRequestData(rentalRequestData);
            mIReviewSplitBill.showProgress(true,ReviewSplitBillPresenter.this);
            startRequestWithCaptcha(new RentalSplitBillConfirmService(this, estimateRequest,false));
        }
    }

    /**
     * Reads every extra and fills the screen; without extras it does nothing. When both
     * "rentalData" and "reservation_data" are present, the rental wins and the reservation is
     * ignored.
     */
    private void setData() {
        if (mBundle != null) {
            callFrom = mBundle.getString("splitBillOf");
            if (mBundle.containsKey("rentalData")) {
                mRentalData = mBundle.getParcelable("rentalData");
                isEarlyPickUp = false;
            } else if (mBundle.containsKey("reservation_data")) {
                mReservationData = mBundle.getParcelable("reservation_data");
                isEarlyPickUp = true;
            }
            // Decides below whether the card area is filled from real split options or from the
            // fallback branch.
            mSplitBillOptionsData = mBundle.getParcelable("splitBillOptionsData");
            mRateTotals = mBundle.getParcelable("rateTotal");
            String splitBillHeading = mBundle.getString("splitBillConfirmHeading");
            switch (callFrom) {
                case "splitBillConfirmVehicleScreen":
                    mTvTitleText.setText(R.string.txt_vehicle_selected);
                    mReviewSplitBillActivity.setToolbarTitle(mReviewSplitBillActivity.getString(R.string.toolbar_title_upgrade_vehicle));
                    break;
                case "splitBillModifyRentalScreen":
                    mTvTitleText.setText(R.string.txt_rental_extension_selected);
                    mReviewSplitBillActivity.setToolbarTitle(mReviewSplitBillActivity.getResources().getString(R.string.title_extend_rental));
                    break;
                case "splitBillAddCoveragesAndProtectionScreen":
                    String title = mReviewSplitBillActivity.getString(R.string.txt_protections_and_coverages)
                            .concat(mReviewSplitBillActivity.getString(R.string.txt_single_space))
                            .concat(mReviewSplitBillActivity.getString(R.string.txt_selected));
                    mTvTitleText.setText(title);
                    mReviewSplitBillActivity.setToolbarTitle(mReviewSplitBillActivity.getString(R.string.txt_purchase)
                            + mReviewSplitBillActivity.getString(R.string.txt_single_space)
                            + mReviewSplitBillActivity.getString(R.string.txt_protections_and_coverages));
                    break;
                case "splitBillRentalAddOnsScreen":
                    mTvTitleText.setText(R.string.txt_Add_Ons_Selected);
                    mReviewSplitBillActivity.setToolbarTitle(mReviewSplitBillActivity.getResources().getString(R.string.title_purchase_add_ons));
                    break;
            }

            // The heading replaces the body title only when non-empty; otherwise the layout's own
            // text stays.
            if (!TextUtils.isEmpty(splitBillHeading))
                mTvTitleBody.setText(splitBillHeading);

            if (mSplitBillOptionsData != null) {
                setCardsAndAmount();
            } else {
                // No split options passed: fixed placeholder amounts are shown
                CharSequence secondaryBodyText = UIUtil.fromHtml(AppUtil.getAppResources().getString(R.string.txt_msg_split_secondary_review,
                        UIUtil.setPriceUnit("USD", "45.99")));
                mTvBody.setText(secondaryBodyText);
                // This branch requires the "splitBillSecondaryCard" extra. Its icon comes from the
                // card type, then the type code, then "" (which maps to the generic icon), and the
                // masked card number view is left unset.
                CardDetails secondaryCard = mBundle.getParcelable("splitBillSecondaryCard");

                setCCIcon(secondaryCard.getCardType() != null ? secondaryCard.getCardType() : secondaryCard.getCardTypeCode() != null ? secondaryCard.getCardTypeCode() : "");
                mTVPrimaryCCTotal.setText("$77.46");
                mTVSecondaryCCTotal.setText("$45.99");
            }
        }
    }

    /**
     * Sorts the cards by isPrimary: with several cards of one kind, the last one in the list wins.
     * An empty list leaves every card view unchanged.
     */
    private void setCardsAndAmount() {
        if (!AppUtil.isEmpty(mSplitBillOptionsData.getCardDetails())) {
            CardDetails primaryCard = null;
            CardDetails secondaryCard = null;
            for (CardDetails card : mSplitBillOptionsData.getCardDetails()) {
                if (card.isPrimary()) {
                    primaryCard = card;
                } else {
                    secondaryCard = card;
                }
            }
            // The currency comes only from the rental in the extras; in the early-pickup flow
            // mRentalData is null, so amounts are formatted with an empty currency code.
            String currencyCode = "";
            if (mRentalData != null && mRentalData.getDetails().getCurrencyCode() != null) {
                currencyCode = mRentalData.getDetails().getCurrencyCode();
            }
            // The secondary card fills the body message, masked number, icon (from its type code)
            // and secondary total; the primary card sets only the primary total.
            if (secondaryCard != null) {
                CharSequence secondaryBodyText = UIUtil.fromHtml(AppUtil.getAppResources().getString(R.string.txt_msg_split_secondary_review,
                        UIUtil.setPriceUnit(currencyCode, secondaryCard.getAmount())));
                mTvBody.setText(secondaryBodyText);
                mTVCCNumber.setText(secondaryCard.getMaskedCreditCardNo());
                setCCIcon(secondaryCard.getCardTypeCode());
                mTVSecondaryCCTotal.setText(UIUtil.setPriceUnit(currencyCode, secondaryCard.getAmount()));
            }
            if (primaryCard != null) {
                mTVPrimaryCCTotal.setText(UIUtil.setPriceUnit(currencyCode, primaryCard.getAmount()));
            }
        }
    }

    /**
     * Must run before initListeners and setData, which dereference these fields.
     */
    private void intiLayout() {
        mTvTitleText = findView(mReviewSplitBillActivity, R.id.tv_title_text);
        mTvTitleBody = findView(mReviewSplitBillActivity, R.id.tv_title_body);
        mTvBody = findView(mReviewSplitBillActivity, R.id.tv_body);
        mTVCCNumber = findView(mReviewSplitBillActivity, R.id.tv_cc_number);
        mIVCCType = findView(mReviewSplitBillActivity, R.id.iv_cc_type);
        mTVPrimaryCCTotal = findView(mReviewSplitBillActivity, R.id.tv_primary_total);
        mTVSecondaryCCTotal = findView(mReviewSplitBillActivity, R.id.tv_secondary_total);
        mBtnConfirm = findView(mReviewSplitBillActivity, R.id.btn_confirm);
    }

    /**
     * Maps both short codes and display names to icons; for example "CM", "Master" and
     * "MasterCard" all give the Mastercard icon, and anything unmatched, including "", gets the
     * generic card icon. The argument must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    private void setCCIcon(String cardType) {
        switch (cardType) {
            case "CA":
            case "American Express":
                mIVCCType.setImageResource(R.drawable.ic_american_express_small);
                break;
            case "CM":
            case "Master":
            case "MasterCard":
                mIVCCType.setImageResource(R.drawable.ic_mastercard_small);
                break;
            case "CX":
            case "Visa":
                mIVCCType.setImageResource(R.drawable.ic_visa);
                break;
            case "CS":
            case "Discover":
                mIVCCType.setImageResource(R.drawable.ic_discover_small);
                break;
            default:
                mIVCCType.setImageResource(R.drawable.ic_credit_card_small);
                break;
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * Opens the result dialog only for a non-null Response, which openPopUp then casts to
     * RentalDetailsResponse; the progress indicator is dismissed in every case.
     */
    @Override
    public void onSuccessResponse(Object successResponse) {
        if (successResponse != null) {
            if (successResponse instanceof Response) {
                openPopUp(successResponse);
            }
        }
        mIReviewSplitBill.dismissProgress();
    }


    /**
     * Used by the modify-rental flow. Promotes the changed return location and changed return
     * date-time to the current values when they exist and otherwise keeps the originals, then
     * publishes the rental.
     */
    public void updateRentalDataAfterModifyReturn() {
            LocationDetails returnLocation = mRentalData.getChangedReturnLocation() != null ? mRentalData.getChangedReturnLocation() : mRentalData.getReturnLocation();
            mRentalData.setReturnLocation(returnLocation);
            RentalDetails rentalDetails = mRentalData.getDetails();
            // An empty changed date-time counts as absent, the same as null, so the original
            // return time is kept.
            rentalDetails.setReturnDateTime(!TextUtils.isEmpty(mRentalData.getDetails().getChangedReturnDateTime()) ? mRentalData.getDetails().getChangedReturnDateTime() : mRentalData.getDetails().getReturnDateTime());
            mRentalData.setDetails(rentalDetails);

            RetrieveCurrentRentalsResponse.setRentalData(mRentalData);
    }
}
