/*
 * Runs the screen where a customer changes the return date, time or location of a current rental,
 * prices the change and submits it, optionally splitting the extra charge onto a second card.
 * onCreate takes the RentalData from the bundle and binds the views. Each setChanged method is
 * called back by the view with the user's choice. It stores the new value in that shared
 * RentalData and calls setModifiedText, which requests a fresh estimate. onSuccessResponse then
 * routes by response type: a plain estimate fills the price panel and, if the split toggle is on,
 * is followed by a split estimate; a split estimate updates the split widget; any other Response
 * is treated as the confirmed change. Confirming first passes a two-factor dialog, and the changed
 * values are copied onto the rental only when the success dialog's OK is tapped.
 */
package com.eldetec.avis.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.avis.splitbills.interfaces.ISplitBillEstimateView;
import com.eldetec.avis.splitbills.widgets.SplitBillEstimateView;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.SplitOnAncillaries;
import com.eldetec.main.models.requests.SplitRentalEstimateRequest;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.RateTotals;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalDetails;
import com.eldetec.main.models.responses.rentals.RentalEstimateResponse;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.splitbill.SplitEstimateResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.LoginService;
import com.eldetec.main.network.services.RentalEstimateService;
import com.eldetec.main.network.services.RentalExtendService;
import com.eldetec.main.network.services.RentalSplitBillConfirmService;
import com.eldetec.main.network.services.RentalSplitBillEstimateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IModifyRentalView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CustomButton;
import com.lorviren.androidapp.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Presenter that is also its own click listener, the callback target of every network request it
 * starts, and the callback of the embedded split-bill widget, so every result and user action
 * comes back through methods of this one object.
 */
public class ModifyRentalPresenter extends BaseFragmentPresenter implements View.OnClickListener
        , IRequestListener, ISplitBillEstimateView {

    /**
     * Used both as the log tag and as the fragment tag under which the two-factor dialog is shown.
     */
    private static final String TAG = ModifyRentalPresenter.class.getSimpleName();
    /**
     * The screen's view contract; it opens the picker screens, shows and dismisses progress, and
     * navigates away.
     */
    private IModifyRentalView mModifyRentalView;
    /**
     * The host activity, cast in onCreate, so this presenter can only be hosted by a HomeActivity;
     * any other host throws ClassCastException there.
     */
    private HomeActivity mHomeActivity;

    private TextView mTvHeading, mTvDescription, mTvAdditionalChargeValue,
            mTvNewEstimatedValue, mTvDate, mTvTime, mTvLocation;
    private CustomButton mBtnConfirm;

    /**
     * The single rental object that every method reads and mutates. Changes are kept in the
     * details' changedReturnDateTime and in changedReturnLocation beside the original values, and
     * are only copied over the originals by updateRentalData.
     */
    private RentalData mRentalData;
    /**
     * Set while building the call-assistance error dialog and read later by that dialog's Call
     * button. It stays at its last value, or null, when the return location or its country code is
     * missing.
     */
    private String mPhoneNumber = null;
    private RelativeLayout mRlLocation, mRlDate, mRlTime;
    private LinearLayout mRLBottomLayout;
    /**
     * True when the screen was opened from the travel disruption flow; it makes the success path
     * load the home screen, and it is cleared once used.
     */
    private boolean isTravelDisruption;

    //GA Parameters
    private boolean isSavedCard;
    /**
     * Raw additional-charge string from the latest plain estimate. It is reused for the confirm
     * button label, the success dialog, the AMOUNT split calculation and analytics.
     */
    private String additionalCharge;
    /**
     * Split basis of the last split request built, reported to analytics on a successful split
     * confirmation.
     */
    private String splitOnBasisType;
    /**
     * Boxed amount on the secondary card from the last successful split estimate; null until such
     * an estimate arrives.
     */
    private Double secondaryCardAmount;
    /**
     * Total charge parsed from the last estimate that had one; 0 until then. Used with
     * secondaryCardAmount for the analytics percentage.
     */
    private double totalAmount;
    private String currencyCode;

    /**
     * True while a split estimate request is outstanding. If that request is cancelled, fails or
     * errors, the confirm button is disabled so the change cannot be confirmed without split
     * figures.
     */
    private boolean isEstimateSplitBillCalled;
    /**
     * When true, callEstimateService always requests a split estimate. When false, it only does so
     * if the offered card's masked number differs from the current secondary card. Only the
     * enhanced-profile branch of setSecondaryCard sets it to false.
     */
    private boolean doNotSplitBillCallService = true;
    private SplitBillEstimateView splitBillEstimateView;

    /**
     * Keeps the view contract both in the base presenter and locally for the calls specific to
     * this screen.
     */
    public ModifyRentalPresenter(IModifyRentalView modifyRentalView) {
        super(modifyRentalView);
        mModifyRentalView = modifyRentalView;
    }

    @Override
    public void onCreate(BaseActivity context, Bundle bundle, View view) {
        super.onCreate(context, bundle, view);
        mHomeActivity = (HomeActivity) context;

        //Get rental data
        mRentalData = bundle.getParcelable("rentalData");
        isTravelDisruption = bundle.getBoolean("isFromTravelDisruption", false);

        // Without rental data no view is bound: a toast is shown and the host activity is
        // finished, so none of the other methods that dereference mRentalData run.
        if (mRentalData != null) {
            initView(view);
            setInitialData();
        } else { //Rental data object is null
            // The message is the single-space resource followed by the not-received text.
            ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getString(R.string.txt_single_space) +
                    mHomeActivity.getString(R.string.txt_rental_data_not_received));
            mHomeActivity.finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the toolbar is made visible, retitled and the screen view is tracked
        // again. This also covers returning from the date, time, location and card screens.
        mHomeActivity.showView(R.id.rl_tool_bar);
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.txt_modify_return));
        screenTracker();
    }

    /**
     * Binds all views first, then fills the texts, sets up the split widget and finally attaches
     * listeners. Each later step uses views found here, and all of them read mRentalData, which
     * onCreate has already checked.
     */
    private void initView(View view) {
        mTvHeading = findView(view, R.id.tv_heading_modify_return);
        mTvLocation = findView(view, R.id.tv_modify_return_loc_value);
        mTvDate = findView(view, R.id.tv_modify_return_date_value);
        mTvTime = findView(view, R.id.tv_modify_return_time_value);

        mTvDescription = findView(view, R.id.tv_desc_modify_return);
        mTvAdditionalChargeValue = findView(view, R.id.tv_additional_charge_value);
        mTvNewEstimatedValue = findView(view, R.id.tv_new_estimated_cost_value);

        mBtnConfirm = findView(view, R.id.btn_confirm);

        mRlLocation = findView(view, R.id.rl_modify_location);
        mRlDate = findView(view, R.id.rl_modify_date);
        mRlTime = findView(view, R.id.rl_modify_time);
        mRLBottomLayout = findView(view, R.id.ll_bottom_view);

        screenTracker();
        setInitialText();
        initSplitBillUI(view);
        setListeners();
    }

    /**
     * Wires the split widget to this presenter and the activity. The widget is given the primary
     * card, and it is given an existing secondary card only when the split options list holds at
     * least two cards. For example, a list of primary and secondary has size 2, so get(1) is used;
     * a list of one card sets nothing.
     */
    private void initSplitBillUI(View view) {
        splitBillEstimateView = findView(view, R.id.view_split_bill_selection);
        splitBillEstimateView.setActivity(mHomeActivity);
        splitBillEstimateView.setISplitBillEstimateView(this);
        if (mRentalData.getCardDetails() != null) {
            splitBillEstimateView.setPrimaryCard(mRentalData.getCardDetails());
        }
        if (mRentalData.getSplitBillOptions() != null) {
            if (!AppUtil.isEmpty(mRentalData.getSplitBillOptions().getCardDetails())) {
                if (mRentalData.getSplitBillOptions().getCardDetails().size() > 1) {
                    splitBillEstimateView.setExistingSecondaryCard(mRentalData.getSplitBillOptions().getCardDetails().get(1));
                }
            }
        }
    }

    /**
     * The analytics screen name depends only on whether the rental came in through the rental
     * summary flow.
     */
    private void screenTracker() {
        if (!mRentalData.isRentalSummaryFlow()) {
            GATracker.getInstance().trackScreen("Rental Dashboard");
        } else {
            GATracker.getInstance().trackScreen("Rental Summary");
        }
    }

    /**
     * Shows the default heading and description. For the location, a previously changed location
     * wins only when it has a non-empty name; otherwise the original return location is shown.
     */
    private void setInitialText() {
        mTvHeading.setText(R.string.txt_heading_modify_return_details);
        mTvDescription.setText(R.string.txt_desc_modify_return_details);

        LocationDetails location;
        if (mRentalData.getChangedReturnLocation() != null && !TextUtils.isEmpty(mRentalData.getChangedReturnLocation().getName())) {
            location = mRentalData.getChangedReturnLocation();
        } else {
            location = mRentalData.getReturnLocation();
        }
        mTvLocation.setText(location.getName());
    }

    /**
     * All four clickable areas share the single onClick switch below.
     */
    private void setListeners() {
        mRlLocation.setOnClickListener(this);
        mRlDate.setOnClickListener(this);
        mRlTime.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    /**
     * Every accepted change switches the texts to the looks-good wording and immediately requests
     * a new estimate, so each edit reprices the rental.
     */
    private void setModifiedText() {
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.txt_modify_return));
        mTvHeading.setText(R.string.txt_looks_good);
        mTvDescription.setText(R.string.txt_additional_changes);


        callRentalEstimateService();
    }

    /**
     * Both labels show the changed return date-time if one is set, else the original one. Each
     * falls back to an empty label.
     */
    private void setInitialData() {
        String date = getReturnDate("EEE, MMM dd");
        mTvDate.setText(date != null ? date : "");
        String time = getReturnTime(false);
        mTvTime.setText(time != null ? time : "");
    }

    /**
     * A null date is ignored. Otherwise the picked date is combined with the currently effective
     * time in its formatted form, stored as the changed date-time, and the date flag is set. That
     * flag selects the analytics event name later.
     */
    public void setChangedReturnDate(Date date) {
        if (date != null) {
            mRentalData.setDateSelected(true);
            mRentalData.getDetails().setChangedReturnDateTime
                    (CalenderUtils.getDateTimeString(date, getReturnTime(true)));
            String date1 = getReturnDate("EEE, MMM dd");
            mTvDate.setText(date1 != null ? date1 : "");
            setModifiedText();
        }
    }

    /**
     * An empty time is ignored. The stored value is the effective date as yyyy-MM-dd, then "T",
     * then the given time string, so the date part keeps any earlier date change. If no date is
     * available, getReturnDate gives an empty string and the value starts with "T".
     */
    public void setChangedReturnTime(String changedReturnTime) {
        if (!TextUtils.isEmpty(changedReturnTime)) {
            mRentalData.setTimeSelected(true);
            mRentalData.getDetails().setChangedReturnDateTime
                    (getReturnDate("yyyy-MM-dd").concat("T").concat(changedReturnTime));
            String time = getReturnTime(false);
            mTvTime.setText(time != null ? time : "");
            setModifiedText();
        }
    }

    /**
     * A null location is ignored. Otherwise it becomes the changed return location and the
     * location flag is set, before a new estimate is requested.
     */
    public void setChangedLocation(LocationDetails locationDetails) {
        if (locationDetails != null) {
            mRentalData.setLocationSelected(true);
            mRentalData.setChangedReturnLocation(locationDetails);
            mTvLocation.setText(locationDetails.getName());
            setModifiedText();
        }
    }

    /**
     * Formats the effective return date, meaning the changed date-time when non-empty, else the
     * original, with the given pattern. It returns an empty string, never null, when there is no
     * rental or no date.
     */
    private String getReturnDate(String dateFormat) {
        if (mRentalData != null) {
            String date = !TextUtils.isEmpty(mRentalData.getDetails().getChangedReturnDateTime()) ?
                    mRentalData.getDetails().getChangedReturnDateTime() : mRentalData.getDetails().getReturnDateTime();
            if (!TextUtils.isEmpty(date)) {
                return CalenderUtils.covertDateToString(dateFormat, CalenderUtils.getDateFromString(date));
            }
        }
        return "";
    }

    /**
     * Returns the time of the effective return date-time. When format is true it returns the
     * CustomDate's formattedTime, which is used when building a new stored date-time; otherwise it
     * returns getTime, which is used for display. Parse failures are logged and give an empty
     * string.
     */
    private String getReturnTime(boolean format) {
        if (mRentalData != null) {
            String date = !TextUtils.isEmpty(mRentalData.getDetails().getChangedReturnDateTime()) ?
                    mRentalData.getDetails().getChangedReturnDateTime() : mRentalData.getDetails().getReturnDateTime();
            if (!TextUtils.isEmpty(date)) {
                try {
                    CalenderUtils.CustomDate customDate = CalenderUtils.getYrMonthDateFormateString(date);
                    return format ? customDate.formattedTime() : customDate.getTime();
                } catch (ParseException e) {
                    LogUtil.e(TAG, e.getMessage());
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Confirm goes through two-factor authentication. The date and time pickers receive the
     * rental, so they can start from its current values, while the location picker does not.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                showTwoFactorAuthentication();
                break;

            case R.id.rl_modify_date:
                mModifyRentalView.onModifyDateClick(mRentalData);
                break;

            case R.id.rl_modify_location:
                mModifyRentalView.onModifyLocationClick();
                break;

            case R.id.rl_modify_time:
                mModifyRentalView.onModifyTimeClick(mRentalData);
                break;
        }
    }

    /**
     * Nothing happens without a network. The dialog carries the fingerprint and password
     * descriptions under the keys fpDesc and pwdDesc. Only its success callback acts; auth failure
     * and cancel leave the screen unchanged.
     */
    private void showTwoFactorAuthentication() {
        if (mHomeActivity.isNetworkAvailable()) {
            TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
            twoFactorAuthDialog.setPresenter(this);
            Bundle bundle = new Bundle();
            bundle.putString("fpDesc",
                    mHomeActivity.getString(R.string.txt_msg_auth_fp_modify_rental));
            bundle.putString("pwdDesc",
                    mHomeActivity.getString(R.string.txt_msg_auth_pwd_modify_rental));
            twoFactorAuthDialog.setArguments(bundle);
            twoFactorAuthDialog.setView(mModifyRentalView);
            twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
                @Override
                public void onTwoFactorAuthSuccess(Object response) {
                    // The split confirm service is used only when the widget exists and its toggle
                    // is on; every other case sends the plain extend request.
                    if (!(splitBillEstimateView != null && splitBillEstimateView.getSplitBillToggle().isChecked())) {
                        callExtendRentalService();
                    } else {
                        callSplitBillExtendRentalService();
                    }
                }

                @Override
                public void onTwoFactorAuthFail(Object response) {
                }
            });
            twoFactorAuthDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
                @Override
                public void onCancel() {

                }
            });

            twoFactorAuthDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Sends the agreement number, the effective return date-time, the code of the effective return
     * location (the changed one whenever it is non-null) and the current total charge as the
     * previous estimate. Progress is shown with this presenter as cancel target, and the answer
     * comes back as a RentalEstimateResponse.
     */
    private void callRentalEstimateService() {
        if (mHomeActivity.isNetworkAvailable()) {
            mModifyRentalView.showProgress(true, this);
            RentalRequestData data = new RentalRequestData();
            data.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());

            data.setReturnDateTime(!TextUtils.isEmpty(mRentalData.getDetails().getChangedReturnDateTime()) ?
                    mRentalData.getDetails().getChangedReturnDateTime() : mRentalData.getDetails().getReturnDateTime());

            LocationDetails location = mRentalData.getChangedReturnLocation() != null
                    ? mRentalData.getChangedReturnLocation() : mRentalData.getReturnLocation();
            data.setReturnLocationCode(location.getCode());

            data.setPreviousEstimatedTotal(String.valueOf(mRentalData.getDetails().getTotalCharge()));

            RentalRequest rentalRequest = new RentalRequest(data);
            startRequest(new RentalEstimateService(this, rentalRequest
                    , AppUtil.getLastName()));
        }
    }

    /**
     * Sends the same agreement, date-time and location fields as the estimate, but no previous
     * total and no split options. The reply is handled by the generic Response branch of
     * onSuccessResponse.
     */
    private void callExtendRentalService() {
        if (mHomeActivity.isNetworkAvailable()) {
            mModifyRentalView.showProgress(true, this);
            RentalRequestData data = new RentalRequestData();
            data.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());

            data.setReturnDateTime(!TextUtils.isEmpty(mRentalData.getDetails().getChangedReturnDateTime()) ?
                    mRentalData.getDetails().getChangedReturnDateTime() : mRentalData.getDetails().getReturnDateTime());

            LocationDetails location = mRentalData.getChangedReturnLocation() != null
                    ? mRentalData.getChangedReturnLocation() : mRentalData.getReturnLocation();
            data.setReturnLocationCode(location.getCode());

            RentalRequest rentalRequest = new RentalRequest(data);
            startRequest(new RentalExtendService(this, rentalRequest
                    , AppUtil.getLastName()));
        }
    }

    /**
     * Wraps a copy of the secondary card in a one-element list, or returns an empty list when
     * there is none. The second setExpirationDate overwrites the first, so the sent expiry is
     * month + "/" + year, for example "07" and "27" give "07/27". The token is copied only when
     * non-empty, and isSavedCard is updated to match.
     */
    private List<CardDetails> getSecondaryCardList() {
        if (mRentalData.getSecondaryCard() == null) {
            return Collections.emptyList();
        }
        List<CardDetails> cardDetailsList = new ArrayList<>();
        CardDetails cardDetails;
        CardDetails secondaryCard = mRentalData.getSecondaryCard();
        cardDetails = new CardDetails();
        cardDetails.setCardTypeCode(secondaryCard.getCardTypeCode());
        cardDetails.setExpirationDate(secondaryCard.getExpirationDate());
        cardDetails.setSecurityCode(secondaryCard.getSecurityCode());
        cardDetails.setCardNumber(secondaryCard.getCardNumber());
        cardDetails.setBillingAddress(secondaryCard.getBillingAddress());
        cardDetails.setExpirationDate(secondaryCard.getExpMonth() + "/" + secondaryCard.getExpYear());
        if (secondaryCard.getCreditCardToken() != null && !secondaryCard.getCreditCardToken().isEmpty()) {
            cardDetails.setCreditCardToken(secondaryCard.getCreditCardToken());
            isSavedCard = true;
        } else {
            isSavedCard = false;
        }
        cardDetails.setPrimary(false);
        cardDetailsList.add(cardDetails);
        return cardDetailsList;
    }

    /**
     * Cancels the running request. If a split estimate was pending, the confirm button is disabled
     * so the user cannot confirm on stale split figures.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
        if (isEstimateSplitBillCalled) {
            isEstimateSplitBillCalled = false;
            mBtnConfirm.setEnabled(false);
        }
    }

    /**
     * Same rule as cancel: a failed split estimate leaves confirm disabled, while a failed plain
     * estimate or extend leaves the button as it was.
     */
    @Override
    public void onFailureResponse(Throwable throwable) {
        super.onFailureResponse(throwable);
        if (isEstimateSplitBillCalled) {
            isEstimateSplitBillCalled = false;
            mBtnConfirm.setEnabled(false);
        }
    }

    /**
     * The specific estimate types are tested before the generic Response, because any other
     * Response is taken as the result of a confirmed change.
     */
    @Override
    public void onSuccessResponse(Object response) {
        if (response instanceof RentalEstimateResponse) {
            // A plain estimate clears the pending-split flag and enables confirm, whether or not
            // it contains rate totals.
            isEstimateSplitBillCalled = false;
            mBtnConfirm.setEnabled(true);
            RentalEstimateResponse rentalEstimateResponse = (RentalEstimateResponse) response;
            RateTotals rateTotals = rentalEstimateResponse.getRateTotals();
            ResponseInfo responseInfo = rentalEstimateResponse.getResponseInfo();
            // Price fields, stored charge, currency and analytics are only updated when rate
            // totals are present. Without them the previous values are kept.
            if (rateTotals != null) {
                setEstimateData(rateTotals);
                additionalCharge = rateTotals.getAdditionalCharge();
                currencyCode = rateTotals.getCurrencyCode();
                //GA
                checkGAEstimateConditions(responseInfo);
            }
            mModifyRentalView.dismissProgress();

            // When the toggle is already on, the plain estimate is followed by a split estimate.
            // This order is needed because the split AMOUNT calculation uses the additionalCharge
            // just stored.
            if (splitBillEstimateView != null
                    && splitBillEstimateView.getSplitBillToggle().isChecked()) {
                callSplitBillRentalEstimateService();
            }
        } else if (response instanceof SplitEstimateResponse) {
            isEstimateSplitBillCalled = false;
            mModifyRentalView.dismissProgress();
            SplitEstimateResponse splitEstimateResponse = (SplitEstimateResponse) response;

            ResponseInfo responseInfo = splitEstimateResponse.getResponseInfo();

            if ((splitEstimateResponse.getSplitRentalData() != null)
                    && (splitEstimateResponse.getSplitRentalData().getSplitBillOptions() != null)
                    && (!AppUtil.isEmpty(splitEstimateResponse.getSplitRentalData().getSplitBillOptions()
                    .getCardDetails()))) {

                secondaryCardAmount = UIUtil.getAmountOnSecondaryCard(splitEstimateResponse.getSplitRentalData().getSplitBillOptions()
                        .getCardDetails());


                // The widget is given the currency of the rental details, not of the estimate.
                splitBillEstimateView.onEstimateSuccess(splitEstimateResponse.getSplitRentalData().getSplitBillOptions(),
                        mRentalData.getDetails().getCurrencyCode());

                mBtnConfirm.setText(mHomeActivity.getResources().getString(R.string.btn_txt_confirm));
                mBtnConfirm.setEnabled(true);
                checkGAEstimateConditions(responseInfo);
            }
        } else if (response instanceof Response) { //Any other response
            Response confirmRateResponse = (Response) response;
            updateLengthOfRental(confirmRateResponse);

            //Success
            String formattedDateTime = getFormattedDateTime();
            String formattedLocation = getFormattedLocation();
            showRentalModifiedSuccess(formattedDateTime, formattedLocation, additionalCharge, currencyCode);
            checkGAExtendConditions(confirmRateResponse.getResponseInfo());
            mModifyRentalView.dismissProgress();
        }
    }


    /**
     * Only a RentalDetailsResponse with a non-empty length of rental changes the stored length;
     * other responses leave it as it is.
     */
    private void updateLengthOfRental(Response response) {
        if (response instanceof RentalDetailsResponse) {
            RentalDetailsResponse rentalDetailsResponse = (RentalDetailsResponse) response;
            if (rentalDetailsResponse.getRentalData() != null
                    && rentalDetailsResponse.getRentalData().getDetails() != null &&
                    !TextUtils.isEmpty(rentalDetailsResponse.getRentalData().getDetails().getLengthOfRental())) {
                mRentalData.getDetails().setLengthOfRental(rentalDetailsResponse.getRentalData().getDetails()
                        .getLengthOfRental());
            }
        }
    }

    /**
     * Expects a non-null ResponseInfo whose success flag is set, since the flag is unboxed
     * directly here.
     */
    private void checkGAEstimateConditions(ResponseInfo responseInfo) {
        if (responseInfo.getSuccess()) {
            checkGAEstimateSuccessConditions();
        } else {
            checkGAEstimateFailureConditions(responseInfo);
        }
    }

    /**
     * Picks one event name from the three selection flags, testing the three-way combination
     * first, then the pairs, then the singles. For example, with date and location set but not
     * time, the first three tests fail and the date-location event is sent. With no flags set, no
     * event is sent. The location name is only attached to events that involve a location.
     */
    private void checkGAEstimateSuccessConditions() {
        if (mRentalData.isLocationSelected() && mRentalData.isDateSelected()
                && mRentalData.isTimeSelected()) {
            sendGATracking("Success_ChangeReturnDateTimeLocation_Estimate", getReturnChangedLocation(), additionalCharge); //Success
        } else if (mRentalData.isDateSelected() && mRentalData.isTimeSelected()) {
            sendGATracking("Success_ChangeReturnDateTime_Estimate", null, additionalCharge); //Success
        } else if (mRentalData.isTimeSelected() && mRentalData.isLocationSelected()) {
            sendGATracking("Success_ChangeReturnTimeLocation_Estimate", getReturnChangedLocation(), additionalCharge);//Success
        } else if (mRentalData.isLocationSelected() && mRentalData.isDateSelected()) {
            sendGATracking("Success_ChangeReturnDateLocation_Estimate", getReturnChangedLocation(), additionalCharge);//Success
        } else if (mRentalData.isLocationSelected()) {
            sendGATracking("Success_ChangeReturnLocation_Estimate", getReturnChangedLocation(), additionalCharge);
        } else if (mRentalData.isDateSelected()) {
            sendGATracking("Success_ChangeReturnDate_Estimate", null, additionalCharge);
        } else if (mRentalData.isTimeSelected()) {
            sendGATracking("Success_ChangeReturnTime_Estimate", null, additionalCharge);
        }
    }

    /**
     * Returns null when the location was not changed, so the location parameter is left out of the
     * event.
     */
    private String getReturnChangedLocation() {
        if (mRentalData.getChangedReturnLocation() != null) {
            return mRentalData.getChangedReturnLocation().getName();
        }
        return null;
    }

    /**
     * Uses the same flag order as the success case, but passes the response so the error code and
     * message are recorded.
     */
    private void checkGAEstimateFailureConditions(ResponseInfo responseInfo) {
        if (mRentalData.isLocationSelected() && mRentalData.isDateSelected()
                && mRentalData.isTimeSelected()) {
            sendGATracking("Fail_ChangeReturnDateTimeLocation_Estimate", responseInfo);
        } else if (mRentalData.isDateSelected() && mRentalData.isTimeSelected()) {
            sendGATracking("Fail_ChangeReturnDateTime_Estimate", responseInfo);
        } else if (mRentalData.isTimeSelected() && mRentalData.isLocationSelected()) {
            sendGATracking("Fail_ChangeReturnTimeLocation_Estimate", responseInfo);
        } else if (mRentalData.isLocationSelected() && mRentalData.isDateSelected()) {
            sendGATracking("Fail_ChangeReturnDateLocation_Estimate", responseInfo);
        } else if (mRentalData.isLocationSelected()) {
            sendGATracking("Fail_ChangeReturnLocation_Estimate", responseInfo);
        } else if (mRentalData.isDateSelected()) {
            sendGATracking("Fail_ChangeReturnDate_Estimate", responseInfo);
        } else if (mRentalData.isTimeSelected()) {
            sendGATracking("Fail_ChangeReturnTime_Estimate", responseInfo);
        }
    }

    /**
     * Null-safe version of the success test: a missing ResponseInfo or success flag counts as a
     * failure.
     */
    private void checkGAExtendConditions(ResponseInfo responseInfo) {
        if (responseInfo != null && responseInfo.getSuccess() != null && responseInfo.getSuccess()) {
            checkGASuccessExtend();
        } else {
            checkGAFailureExtend(responseInfo);
        }
    }

    /**
     * Same flag order as the estimate events. It passes a null ResponseInfo, which lets the
     * two-argument sendGATracking add split details when the toggle is on.
     */
    private void checkGASuccessExtend() {
        if (mRentalData.isLocationSelected() && mRentalData.isDateSelected()
                && mRentalData.isTimeSelected()) {
            sendGATracking("Success_ChangeReturnDateTimeLocation_Confirm", null); //Success
        } else if (mRentalData.isDateSelected() && mRentalData.isTimeSelected()) {
            sendGATracking("Success_ChangeReturnDateTime_Confirm", null); //Success
        } else if (mRentalData.isTimeSelected() && mRentalData.isLocationSelected()) {
            sendGATracking("Success_ChangeReturnTimeLocation_Confirm", null);//Success
        } else if (mRentalData.isLocationSelected() && mRentalData.isDateSelected()) {
            sendGATracking("Success_ChangeReturnDateLocation_Confirm", null);//Success
        } else if (mRentalData.isLocationSelected()) {
            sendGATracking("Success_ChangeReturnLocation_Confirm", null);
        } else if (mRentalData.isDateSelected()) {
            sendGATracking("Success_ChangeReturnDate_Confirm", null);
        } else if (mRentalData.isTimeSelected()) {
            sendGATracking("Success_ChangeReturnTime_Confirm", null);
        }
    }

    /**
     * Same flag order, recording the error code and message of the failed confirmation.
     */
    private void checkGAFailureExtend(ResponseInfo responseInfo) {
        if (mRentalData.isLocationSelected() && mRentalData.isDateSelected()
                && mRentalData.isTimeSelected()) {
            sendGATracking("Fail_ChangeReturnDateTimeLocation_Confirm", responseInfo);
        } else if (mRentalData.isDateSelected() && mRentalData.isTimeSelected()) {
            sendGATracking("Fail_ChangeReturnDateTime_Confirm", responseInfo);
        } else if (mRentalData.isTimeSelected() && mRentalData.isLocationSelected()) {
            sendGATracking("Fail_ChangeReturnTimeLocation_Confirm", responseInfo);
        } else if (mRentalData.isLocationSelected() && mRentalData.isDateSelected()) {
            sendGATracking("Fail_ChangeReturnDateLocation_Confirm", responseInfo);
        } else if (mRentalData.isLocationSelected()) {
            sendGATracking("Fail_ChangeReturnLocation_Confirm", responseInfo);
        } else if (mRentalData.isDateSelected()) {
            sendGATracking("Fail_ChangeReturnDate_Confirm", responseInfo);
        } else if (mRentalData.isTimeSelected()) {
            sendGATracking("Fail_ChangeReturnTime_Confirm", responseInfo);
        }
    }

    /**
     * @return string consisting of date, time which will be displayed in custom alert message upon successful extension of the rental.
     */
    private String getFormattedDateTime() {
        if (mRentalData != null) {
            String returnDateTime = !TextUtils.isEmpty(mRentalData.getDetails()
                    .getChangedReturnDateTime())
                    ? mRentalData.getDetails().getChangedReturnDateTime()
                    : mRentalData.getDetails().getReturnDateTime();
            // Builds the pattern weekday, month day, full year, time, with ", " between the groups
            // and a space between month and day. Any parse error is logged and leads to a null
            // result.
            if (!TextUtils.isEmpty(returnDateTime)) {
                try {
                    CalenderUtils.CustomDate customDate = CalenderUtils.getYrMonthDateFormateString(returnDateTime);
                    String formattedDateTime = customDate.getDayOfTheWeek().concat(",").concat(" ");
                    formattedDateTime = formattedDateTime.concat(customDate.getMonthString()
                            .concat(" ")
                            .concat(customDate.getDay())
                            .concat(",").concat(" ")
                            .concat(customDate.getYearStringComplete())
                            .concat(",").concat(" ")
                            .concat(customDate.getTime()));
                    return formattedDateTime;
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * @return string consisting location which will be displayed in custom alert message upon successful extension of the rental.
     */
    private String getFormattedLocation() {
        // Falls back to the original return location whenever no changed location is set; unlike
        // setInitialText, it does not check the name.
        if (mRentalData == null) {
            return null;
        }
        LocationDetails location = mRentalData.getChangedReturnLocation() != null
                ? mRentalData.getChangedReturnLocation() : mRentalData.getReturnLocation();
        return location.getName();
    }

    /**
     * The bottom price panel is shown only when the estimate has a currency code; otherwise it is
     * hidden and nothing else is updated. The local additionalCharge here is the formatted text
     * and shadows the raw field of the same name.
     */
    private void setEstimateData(RateTotals rateTotals) {
        mRLBottomLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(rateTotals.getCurrencyCode())) {
            String additionalCharge = UIUtil.setPriceUnit(rateTotals.getCurrencyCode(),
                    rateTotals.getAdditionalCharge());
            mTvAdditionalChargeValue.setText(!TextUtils.isEmpty(additionalCharge) ?
                    additionalCharge : "");

            if (!TextUtils.isEmpty(rateTotals.getTotalChargeAmount())) {
                totalAmount = Double.parseDouble(rateTotals.getTotalChargeAmount());
            }

            mTvNewEstimatedValue.setText(UIUtil.setPriceUnit(rateTotals.getCurrencyCode(),
                    rateTotals.getTotalChargeAmount()));

            // The button reads confirm text, then a separator, then the formatted charge. The
            // separator is a single space when the formatted charge already contains the minus
            // symbol, and the plus symbol otherwise, so each amount shows exactly one sign.
            if (!TextUtils.isEmpty(additionalCharge)) {
                mBtnConfirm.setText(mHomeActivity.getString(R.string.btn_txt_confirm).concat(additionalCharge.contains(mHomeActivity.getString(R.string.txt_minus_symbol))
                        ? mHomeActivity.getString(R.string.txt_single_space) : mHomeActivity.getString(R.string.txt_plus_symbol))
                        .concat(UIUtil.setPriceUnit(rateTotals.getCurrencyCode(), rateTotals.getAdditionalCharge()).trim())
                );
            } else {
                mBtnConfirm.setText(mHomeActivity.getString(R.string.btn_txt_confirm));
            }

            //Set visibility of split bill section
            if (showSplitBillSection(rateTotals)) {
                splitBillEstimateView.setVisibility(View.VISIBLE);
            }
        } else {
            mRLBottomLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The split section requires a non-empty additional charge that is not the text "0.00", and a
     * rental whose split options allow splitting. The comparison is textual, so only the exact
     * string 0.00 counts as no extra charge.
     */
    private boolean showSplitBillSection(RateTotals rateTotals) {
        return (!TextUtils.isEmpty(rateTotals.getAdditionalCharge()) && !rateTotals.getAdditionalCharge().equalsIgnoreCase("0.00"))
                && mRentalData != null && mRentalData.getSplitBillOptions() != null && mRentalData.getSplitBillOptions().getAllowSplitBill();
    }

    /**
     * Login-service errors go to the base presenter unchanged. All other errors are tracked under
     * the service that failed, then shown as a dialog chosen by error type. Progress is dismissed
     * in every case, including responses that are not a ResponseInfo.
     */
    @Override
    public void onErrorResponse(Object response) {
        if (response instanceof ResponseInfo) {
            ResponseInfo responseInfo = (ResponseInfo) response;
            if (!TextUtils.isEmpty(responseInfo.getServiceName()) &&
                    responseInfo.getServiceName().equalsIgnoreCase(LoginService.class.getSimpleName())) {
                super.onErrorResponse(responseInfo);
            } else {
                if (!TextUtils.isEmpty(responseInfo.getServiceName()) &&
                        responseInfo.getServiceName().equalsIgnoreCase(RentalExtendService.class.getSimpleName())) {
                    checkGAExtendConditions(responseInfo);
                } else if (!TextUtils.isEmpty(responseInfo.getServiceName()) &&
                        responseInfo.getServiceName().equalsIgnoreCase(RentalEstimateService.class.getSimpleName())) {
                    checkGAEstimateConditions(responseInfo);
                } else if (!TextUtils.isEmpty(responseInfo.getServiceName()) &&
                        responseInfo.getServiceName().equalsIgnoreCase(RentalSplitBillConfirmService.class.getSimpleName())) {
                    checkGAExtendConditions(responseInfo);
                } else if (!TextUtils.isEmpty(responseInfo.getServiceName()) &&
                        responseInfo.getServiceName().equalsIgnoreCase(RentalSplitBillEstimateService.class.getSimpleName())) {
                    // A failed split estimate disables confirm. For users who are not on the
                    // enhanced profile, with that profile switched off, it also turns the toggle
                    // off.
                    isEstimateSplitBillCalled = false;
                    mBtnConfirm.setEnabled(false);
                    checkGAEstimateConditions(responseInfo);
                    if (!AppUtil.showEnhancedProfile() && splitBillEstimateView != null && !splitBillEstimateView.isUserEP()) {
                        splitBillEstimateView.getSplitBillToggle().setChecked(false);
                    }
                }
                // Known error types map to the direction, call, nearby-location and generic
                // dialogs in that order. Any other non-empty type gets the generic one. With no
                // type at all, the server message is shown with the customer care number added.
                String errorType = responseInfo.getErrorType();
                if (!TextUtils.isEmpty(errorType)) {
                    if (errorType.equalsIgnoreCase("NAVIGATE_TO_RETURN_LOCATION")) {
                        showModifyReturnError(1);
                    } else if (errorType.equalsIgnoreCase("CALL_RENTAL_EXTENSION_ASSISTANCE")) {
                        showModifyReturnError(2);
                    } else if (errorType.equalsIgnoreCase("NAVIGATE_TO_NEAREST_LOCATION")) {
                        showModifyReturnError(3);
                    } else {
                        showModifyReturnError(4);
                    }

                } else {
                    showExtendRentalError(mHomeActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()));
                }
            }
        }
        mModifyRentalView.dismissProgress();
    }

    /**
     * An empty message shows no dialog.
     */
    private void showExtendRentalError(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            DialogData dialogData = new DialogData();
            dialogData.setMessage(errorMsg);
            dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
            UIUtil.showAlertDialog(mHomeActivity, dialogData);
        }
    }

    /**
     * @param dateTime string having date, time which will be displayed in the custom alert dialog on successful extension of the rental.
     *                 @param locationName name of the location which will be displayed in the custom alert dialog on successful extension of the rental.
     * @param currency currency will be used to show formatted localizable amount and currency in the custom alert message.
     */
    private void showRentalModifiedSuccess(String dateTime, String locationName, String amount, String currency) {
        // The dialog cannot be cancelled, so OK is the only way out, and OK commits the change.
        // The amount is parsed as a double: "12.50" is positive and gives the HTML message with
        // the priced charge, while "0.00" or a negative value gives plain date-time and location
        // separated by a blank line.
        DialogData dialogData = new DialogData();
        dialogData.setGravity(true);
        dialogData.setCancelable(false);
        dialogData.setTitle(mHomeActivity.getString(R.string.txt_title_modify_rental_success));
        if (amount != null && Double.parseDouble(amount) > 0) {
            dialogData.setMessage(UIUtil.fromHtml(mHomeActivity.getResources().getString(R.string.txt_msg_modify_rental_success,
                    dateTime,
                    locationName,
                    UIUtil.setPriceUnit(currency, amount))));
        } else {
            dialogData.setMessage((dateTime != null ? dateTime : "").concat("\n\n")
                    .concat(locationName != null ? locationName : ""));
        }
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        // The changed values become the rental's own only here, after the user acknowledges
        // success.
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateRentalData();
            }
        });

        UIUtil.showAlertDialog(mHomeActivity, dialogData);
    }

    /**
     * Stores the modified return location and date time as the rental's current values
     */
    private void updateRentalData() {
        // Copies the effective location and date-time onto the original fields. It then stores the
        // updated rental through the static setter of RetrieveCurrentRentalsResponse, so other
        // screens reading from there see the new return details. The changed fields are left as
        // they were.
        LocationDetails location = mRentalData.getChangedReturnLocation() != null ?
                mRentalData.getChangedReturnLocation() : mRentalData.getReturnLocation();
        mRentalData.setReturnLocation(location);
        RentalDetails detail = mRentalData.getDetails();
        detail.setReturnDateTime(!TextUtils.isEmpty(mRentalData.getDetails().getChangedReturnDateTime()) ? mRentalData.getDetails().getChangedReturnDateTime()
                : mRentalData.getDetails().getReturnDateTime());
        mRentalData.setDetails(detail);
        RetrieveCurrentRentalsResponse.setRentalData(mRentalData);


        showRateDialogAndNavigate();
    }

    /**
     * In the travel disruption case the home screen is loaded and the flag cleared. In every case
     * the rate-app dialog is then shown and this fragment is popped off the back stack.
     */
    private void showRateDialogAndNavigate() {
        if (isTravelDisruption) {
            isTravelDisruption = false;
            //redirect to home screen
            mModifyRentalView.loadHomeScreen();
        }
        mHomeActivity.showRateAppDialog(mRentalData, true);
        mHomeActivity.getSupportFragmentManager().popBackStack();
    }

    /**
     * Every case gets a Close button; case 4 has nothing else. Case 1 offers directions to the
     * original return location, not a changed one. Case 3 opens location search.
     */
    private void showModifyReturnError(int errorCase) {
        DialogData dialogData = new DialogData();
        dialogData.setGravity(true);
        switch (errorCase) {
            case 1:
                dialogData.setMessage(mHomeActivity.getString(R.string.txt_err_msg_modify_rental_view_return_location,
                        mRentalData.getReturnLocation().getName()));
                dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_get_direction));
                dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LocationDetails locationDetails = mRentalData.getReturnLocation();
                        UIUtil.loadDirectionToLot(mHomeActivity, locationDetails);
                    }
                });
                break;
            case 2:
                // The call-assistance number is chosen by the country code of the original return
                // location's address. AU and NZ each have their own number, while CA and every
                // other country use the same one.
                LocationDetails location = mRentalData.getReturnLocation();
                if (location != null) {
                    String country = location.getAddress().getCountryCode();
                    if (country != null) {
                        if ("AU".equalsIgnoreCase(country)) {
                            mPhoneNumber = "02 5550 0100";
                        } else if ("NZ".equalsIgnoreCase(country)) {
                            mPhoneNumber = "0800 555 010";
                        } else if ("CA".equalsIgnoreCase(country)) {
                            mPhoneNumber = "855-555-0100";
                        } else {
                            mPhoneNumber = "855-555-0100";
                        }
                    }
                }
                dialogData.setMessage(mHomeActivity.getString(R.string.txt_err_msg_modify_rental_call_avis, mPhoneNumber));
                dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_call));
                dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads mPhoneNumber when tapped, so it dials whatever the field holds at
                        // that moment.
                        UIUtil.openDialerScreen(mHomeActivity, mPhoneNumber);

                    }
                });
                break;
            case 3:
                dialogData.setMessage(mHomeActivity.getString(R.string.txt_err_msg_modify_rental_near_by));
                dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_find_avis_location));
                dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mModifyRentalView.loadLocationSearchScreen();
                    }
                });
                break;

            case 4:
                dialogData.setMessage(mHomeActivity.getString(R.string.txt_err_msg_modify_rental_generic));
                break;

        }
        dialogData.setNegativeBtnText(mHomeActivity.getString(R.string.txt_btn_close));
        UIUtil.showAlertDialog(mHomeActivity, dialogData);
    }

    /**
     * @param eventName      is the name of the event
     * @param returnLocation is the name of the return location
     * @param additionalCharge is additional charge value
     */
    private void sendGATracking(String eventName, String returnLocation, String additionalCharge) {

        // Fills a SparseArray under fixed integer keys with the membership id, agreement number,
        // pickup country code (when a pickup location exists), the pickup date in analytics
        // format, and the optional location and charge. The event name gains a _SplitBill suffix
        // while the toggle is on, e.g. Success_ChangeReturnDate_Estimate becomes
        // Success_ChangeReturnDate_Estimate_SplitBill.
        String rentalReservationNumber = mRentalData.getDetails().getRentalAgreementNumber();
        SparseArray<String> map;
        map = new SparseArray<>();
        map.put(1, AppUtil.getMembershipId());
        map.put(40, rentalReservationNumber);
        //Append for Country Code
        if (mRentalData.getPickupLocation() != null) {
            map.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
        }
        if (mRentalData.getDetails() != null) {
            map.put(13, CalenderUtils.getGAFormattedDate(CalenderUtils
                    .getDateFromString(mRentalData.getDetails().getPickupDateTime())));
        }
        if (returnLocation != null) {
            map.put(12, returnLocation);
        }
        if (additionalCharge != null) {
            map.put(39, additionalCharge);
        }
        if (checkIfSplitBillToggleIsChecked())
            eventName += "_SplitBill";
        GATracker.getInstance().trackEvent("Avis Now Events", eventName, rentalReservationNumber, 1L, map);
    }

    /**
     * @param eventName      name of the GA event
     * @param responseInfo {@link ResponseInfo} API result response
     */
    private void sendGATracking(String eventName, ResponseInfo responseInfo) {
        // Same base entries as the three-argument overload, plus the error code and message when a
        // response is given.
        String rentalReservationNumber = mRentalData.getDetails().getRentalAgreementNumber();
        SparseArray<String> map;
        map = new SparseArray<>();
        map.put(1, AppUtil.getMembershipId());
        map.put(40, rentalReservationNumber);
        //Append for Country Code
        if (mRentalData.getPickupLocation() != null) {
            map.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
        }
        if (mRentalData.getDetails() != null) {
            map.put(13, CalenderUtils.getGAFormattedDate(CalenderUtils
                    .getDateFromString(mRentalData.getDetails().getPickupDateTime())));
        }

        if (responseInfo != null) {
            map.put(29, String.valueOf(responseInfo.getErrorCode()));
            map.put(49, responseInfo.getErrorMessage());
        }

        if (checkIfSplitBillToggleIsChecked()) {
            eventName += "_SplitBill";

            // A null ResponseInfo comes only from the successful confirm events. So the split
            // percentage, card kind, split method and flow label are reported only for a confirmed
            // split change.
            if (responseInfo == null) {
                // The percentage is computed by UIUtil from the last total and secondary amounts;
                // secondaryCardAmount is still null if no split estimate succeeded.
                map.put(116, UIUtil.getAveragePercentageAppliedOnSecondaryCard(totalAmount, secondaryCardAmount));
                map.put(118, isSavedCard ? "Saved Card" : "New Card");
                map.put(117, UIUtil.getSplitBillMethodForGA(splitOnBasisType, true));
                map.put(119, "Split Bill Rental Flow - (Modify Rental)");
            }
        }

        GATracker.getInstance().trackEvent("Avis Now Events", eventName, rentalReservationNumber, 1L, map);
    }

    /**
     * Called with the card chosen on the card screen. Enhanced-profile users get the widget list
     * updated, which may call back into callEstimateService. Other users get the card stored and a
     * split estimate requested at once. A null card turns the toggle off when there is no existing
     * card.
     */
    public void setSecondaryCard(CardDetails cardDetails) {
        doNotSplitBillCallService = true; //whenever we get new card, make this true
        if (cardDetails != null) {
            if (splitBillEstimateView.isUserEP()) {
                splitBillEstimateView.updateListAndUI(cardDetails);
            } else {
                mRentalData.setSecondaryCard(cardDetails);
                callSplitBillRentalEstimateService();
            }
        } else {
            if (mRentalData.getSecondaryCard() == null) { //Existing card is null, switch split bill off
                splitBillEstimateView.getSplitBillToggle().setChecked(false);
            } else if (splitBillEstimateView.isUserEP()) {
                // For enhanced-profile users returning without a new card, the repeat-request
                // guard is enabled. The existing card is passed to the widget only if it has no
                // token, otherwise null.
                doNotSplitBillCallService = false;
                cardDetails = mRentalData.getSecondaryCard().getCreditCardToken() == null ? mRentalData.getSecondaryCard() : null;
                splitBillEstimateView.updateListAndUI(cardDetails);
            }
        }
    }

    /**
     * Builds the estimate payload plus the agreement prefix and, when a secondary card exists, the
     * split options. When a secondary card exists, the rental must already have split options,
     * since their basis is read. The request is only sent, with captcha, if the toggle is on and a
     * card exists; otherwise progress is simply dismissed.
     */
    private void callSplitBillRentalEstimateService() {
        if (mHomeActivity.isNetworkAvailable()) {
            isEstimateSplitBillCalled = true;
            mModifyRentalView.showProgress(true, this);
            RentalRequestData data = new RentalRequestData();
            data.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
            data.setRentalAgreementPrefix(mRentalData.getDetails().getRentalAgreementPrefix());
            data.setReturnDateTime(!TextUtils.isEmpty(mRentalData.getDetails().getChangedReturnDateTime()) ?
                    mRentalData.getDetails().getChangedReturnDateTime() : mRentalData.getDetails().getReturnDateTime());

            LocationDetails location = mRentalData.getChangedReturnLocation() != null
                    ? mRentalData.getChangedReturnLocation() : mRentalData.getReturnLocation();
            data.setReturnLocationCode(location.getCode());

            //Add secondary card object
            if (mRentalData.getSecondaryCard() != null) {
                SplitBillOptionsData splitBillOptions = new SplitBillOptionsData();
                splitBillOptions.setAllowSplitBill(true);
                splitBillOptions.setCardDetails(getSecondaryCardList());
                // An existing split basis on the rental is carried over and adjusted. Without one,
                // the whole additional charge goes on the secondary card, e.g. additionalCharge
                // "25.00" is sent as AMOUNT with 25.00 on the second card.
                if (!TextUtils.isEmpty(mRentalData.getSplitBillOptions().getSplitOnBasis())) {
                    updateSplitBillOptionObject(splitBillOptions);
                } else {
                    splitBillOptions.setSplitOnBasis("AMOUNT");
                    splitBillOptions.setSecondCardAmount(additionalCharge);
                }
                data.setSplitBillOptions(splitBillOptions);
                splitOnBasisType = splitBillOptions.getSplitOnBasis();
            }

            SplitRentalEstimateRequest splitRentalRequest = new SplitRentalEstimateRequest();
            splitRentalRequest.setRentalRequestData(data);

            if (splitBillEstimateView.getSplitBillToggle().isChecked() && mRentalData.getSecondaryCard() != null) {
                startRequestWithCaptcha(new RentalSplitBillEstimateService(this, splitRentalRequest, true));
            } else {
                mModifyRentalView.dismissProgress();
            }
        }
    }

    private void updateSplitBillOptionObject(SplitBillOptionsData splitBillOptions) {
        // The existing basis is never empty here, because both callers check it first, so the
        // switch on the string cannot receive null. An unknown basis is copied with no other
        // fields.
        String splitOnBasis = mRentalData.getSplitBillOptions().getSplitOnBasis();

        splitBillOptions.setSplitOnBasis(mRentalData.getSplitBillOptions().getSplitOnBasis());

        switch (splitOnBasis) {
            case "DAYS":
                splitBillOptions.setSecondCardDays(mRentalData.getSplitBillOptions().getSecondCardDays());
                break;
            case "ANCILLARIES":
            case "ANCILLARIES_DAYS":
                updateSplitBillOptionForAncillaries(splitBillOptions, splitOnBasis);
                break;
            case "AMOUNT":
                // For AMOUNT, the new extra charge is added to the amount already on the second
                // card. For example "25.00" plus "40.00" is 65.0 as a double, and String.valueOf
                // sends "65.0". Both inputs must parse as numbers.
                if (mRentalData.getChangedReturnLocation() != null) {
                    splitBillOptions.setSecondCardAmount(String.valueOf(Double.parseDouble(additionalCharge) +
                            Double.parseDouble(mRentalData.getSplitBillOptions().getSecondCardAmount())));
                } else {
                    splitBillOptions.setSecondCardAmount(String.valueOf(Double.parseDouble(additionalCharge) +
                            Double.parseDouble(mRentalData.getSplitBillOptions().getSecondCardAmount())));
                }

                break;
        }
    }

    /**
     * Copies the non-empty product and coverage lists from the existing split. A location change
     * keeps the basis, and ANCILLARIES_DAYS also keeps its day count. A date or time change forces
     * ANCILLARIES_DAYS, with days "0" when the basis was ANCILLARIES; e.g. ANCILLARIES plus a date
     * change is sent as ANCILLARIES_DAYS with 0 days.
     */
    private void updateSplitBillOptionForAncillaries(SplitBillOptionsData splitBillOptions, String splitOnBasis) {
        if (mRentalData.getSplitBillOptions() != null && mRentalData.getSplitBillOptions().getSplitOnAncillaries() != null) {
            SplitOnAncillaries splitOnAncillaries = new SplitOnAncillaries();
            if (!AppUtil.isEmpty(mRentalData.getSplitBillOptions().getSplitOnAncillaries().getProductsDetailsList())) {
                splitOnAncillaries.setProductsDetailsList(mRentalData.getSplitBillOptions().
                        getSplitOnAncillaries().getProductsDetailsList());
            }
            if (!AppUtil.isEmpty(mRentalData.getSplitBillOptions().getSplitOnAncillaries().getCoveragesList())) {
                splitOnAncillaries.setCoveragesList(mRentalData.getSplitBillOptions().
                        getSplitOnAncillaries().getCoveragesList());
            }
            splitBillOptions.setSplitOnAncillaries(splitOnAncillaries);
        }
        if (mRentalData.getChangedReturnLocation() != null) {
            if (splitOnBasis.equals("ANCILLARIES_DAYS")) {
                splitBillOptions.setSecondCardDays(mRentalData.getSplitBillOptions().getSecondCardDays()); //set days
            }
            splitBillOptions.setSplitOnBasis(splitOnBasis);
        }

        // This runs after the location block, so when date or time also changed, its basis and day
        // values are the ones sent.
        if (mRentalData.isTimeSelected() || mRentalData.isDateSelected()) {
            if (splitOnBasis.equals("ANCILLARIES")) {
                splitBillOptions.setSecondCardDays("0"); //do not set days
            } else {
                splitBillOptions.setSecondCardDays(mRentalData.getSplitBillOptions().getSecondCardDays()); //set days
            }
            splitBillOptions.setSplitOnBasis("ANCILLARIES_DAYS");
        }

    }

    /**
     * Sends the same payload as the split estimate, through the confirm service and without
     * checking the toggle, because the only caller already chose this path from the toggle. Its
     * reply is handled as the generic confirmation Response.
     */
    private void callSplitBillExtendRentalService() {
        if (mHomeActivity.isNetworkAvailable()) {
            mModifyRentalView.showProgress(true, this);
            RentalRequestData data = new RentalRequestData();
            data.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
            data.setRentalAgreementPrefix(mRentalData.getDetails().getRentalAgreementPrefix());

            data.setReturnDateTime(!TextUtils.isEmpty(mRentalData.getDetails().getChangedReturnDateTime()) ?
                    mRentalData.getDetails().getChangedReturnDateTime() : mRentalData.getDetails().getReturnDateTime());

            LocationDetails location = mRentalData.getChangedReturnLocation() != null
                    ? mRentalData.getChangedReturnLocation() : mRentalData.getReturnLocation();
            data.setReturnLocationCode(location.getCode());

            //Add secondary card object
            if (mRentalData.getSecondaryCard() != null) {
                SplitBillOptionsData splitBillOptions = new SplitBillOptionsData();
                splitBillOptions.setAllowSplitBill(true);
                splitBillOptions.setCardDetails(getSecondaryCardList());
                if (!TextUtils.isEmpty(mRentalData.getSplitBillOptions().getSplitOnBasis())) {
                    updateSplitBillOptionObject(splitBillOptions);
                } else {
                    splitBillOptions.setSplitOnBasis("AMOUNT");
                    splitBillOptions.setSecondCardAmount(additionalCharge);
                }
                data.setSplitBillOptions(splitBillOptions);
                splitOnBasisType = splitBillOptions.getSplitOnBasis();
            }

            SplitRentalEstimateRequest splitRentalRequest = new SplitRentalEstimateRequest();
            splitRentalRequest.setRentalRequestData(data);

            startRequestWithCaptcha(new RentalSplitBillConfirmService(this, splitRentalRequest, true));
        }
    }

    /**
     * Any toggle change drops a pending split estimate state and enables confirm. Switching the
     * toggle on does not request an estimate here; that happens when a card is set or chosen.
     */
    @Override
    public void onToggleCheckedChanged(boolean isChecked) {
        isEstimateSplitBillCalled = false;
        mBtnConfirm.setEnabled(true); //enable confirm button
        // When switched off, the label is rebuilt from the stored raw charge and currency with the
        // same sign rule as setEstimateData, restoring the non-split price.
        if (!isChecked) { //if switched off, set estimate back
            //Show normal estimate
            String additionalCharge = UIUtil.setPriceUnit(currencyCode,
                    this.additionalCharge);

            if (!TextUtils.isEmpty(additionalCharge)) {
                mBtnConfirm.setText(mHomeActivity.getString(R.string.btn_txt_confirm).concat(additionalCharge.contains(mHomeActivity.getString(R.string.txt_minus_symbol))
                        ? mHomeActivity.getString(R.string.txt_single_space) : mHomeActivity.getString(R.string.txt_plus_symbol))
                        .concat(UIUtil.setPriceUnit(currencyCode, this.additionalCharge).trim())
                );
            } else {
                mBtnConfirm.setText(mHomeActivity.getString(R.string.btn_txt_confirm));
            }
        }

        GATracker.getInstance().trackEvent("Avis Now Events",
                isChecked ? "Toggle - (Checked) (Modify Rental)" : "Toggle - (Unchecked) (Modify Rental)",
                mRentalData.getDetails().getRentalAgreementNumber());
    }

    @Override
    public void onSecondaryEditClicked() {
        mModifyRentalView.loadSplitBillCreditCardScreen();
    }

    @Override
    public void onAddNewCardClicked() {
        mModifyRentalView.loadSplitBillCreditCardScreen();
    }

    /**
     * Called by the widget with an existing card. It stores the card and requests a split estimate
     * when the guard is off, i.e. doNotSplitBillCallService is true, or when the masked number
     * differs from the current secondary card. The same masked number with the guard on is
     * skipped, which avoids repeating an identical request.
     */
    @Override
    public void callEstimateService(CardDetails existingSecondaryCard) {
        if (doNotSplitBillCallService || !existingSecondaryCard.getMaskedCreditCardNo().
                equalsIgnoreCase(mRentalData.getSecondaryCard().getMaskedCreditCardNo())) {
            mRentalData.setSecondaryCard(existingSecondaryCard);
            callSplitBillRentalEstimateService();
        }
    }

    /**
     * Null-safe toggle check used to decide the _SplitBill suffix of analytics events.
     */
    private boolean checkIfSplitBillToggleIsChecked() {
        return splitBillEstimateView != null && splitBillEstimateView.getSplitBillToggle().isChecked();
    }
}
