/*
 * Drives a review-and-confirm screen that adds coverages and protections to an existing rental,
 * either on their own or as part of a vehicle exchange or upgrade. In onCreate it reads the
 * original and new coverage charges, the rental and the vehicle from the launching intent. If
 * either charge is missing it finishes the activity; otherwise it fills paired existing and
 * modified price rows, a coverage comparison list and the vehicle card. The primary button opens a
 * two-factor dialog whose success callback sends one of three requests: exchange/upgrade confirm,
 * split-bill confirm or plain add-coverages. Choosing a secondary card fires a split-bill
 * estimate, whose results land in shared fields that the success dialog and analytics events read
 * later. Every response comes back through the IRequestListener callbacks, which reset
 * currentApiIdentifier and route by response type or failing service name.
 */
package com.eldetec.avis.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldetec.avis.splitbills.interfaces.ISplitBillEstimateView;
import com.eldetec.avis.splitbills.widgets.SplitBillEstimateView;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.RentalCreditCardUpdateActivity;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.SplitRentalEstimateRequest;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.locations.SupportedServices;
import com.eldetec.main.models.responses.rentals.AddOnsPriceResponse;
import com.eldetec.main.models.responses.rentals.InsuranceCharge;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.splitbill.SplitEstimateResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ConfirmExchangeUpgradeService;
import com.eldetec.main.network.services.RentalAddCoveragesService;
import com.eldetec.main.network.services.RentalSplitBillConfirmService;
import com.eldetec.main.network.services.RentalSplitBillEstimateService;
import com.eldetec.main.utils.AnimationUtils;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IWizardReviewConfirm;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class AddCoveragesReviewAndConfirmPresenter extends BaseReviewAndConfirmPresenter implements CompoundButtonView.ICompoundButtonListener, View.OnClickListener, IRequestListener {

    private static final String TAG = AddCoveragesReviewAndConfirmPresenter.class.getSimpleName();
    /**
     * Rental read from the "rentalResponseDetails" extra; later it also holds the chosen secondary
     * card, and it is stored as the current rental when the card number changes.
     */
    private RentalData mRentalData = null;
    private TextView mTxtCarName;
    private TextView mTxtMileage;
    private TextView mSpaceValue;
    private TextView mMileageValue;
    private TextView mFuelValue;
    private LinearLayout mLLSpace;
    private LinearLayout llMileage;
    private LinearLayout mLLFuel;
    private ImageView mVehicleImage;
    private View mModifyCardBtnContainer;
    private View mCardContainer;
    private TextView mTVCardMsg;
    private Vehicle mVehicle;
    /**
     * Read from the "isCarExchangeUpgradeFlow" extra, defaulting to false; it selects the request
     * sent after two-factor success, the screen name, the confirm event and the dialog wording.
     */
    private boolean isExchangeUpgradeFlow;
    /**
     * True only when the pickup location reports secure-lot support; setVehicleSpace shows the
     * parking space only in that case.
     */
    private boolean isSecureLot;
    /**
     * Charges from the "AddOnsPriceResponse" extra, before the change (original) and with the
     * selected coverages (new); onCreate needs both non-null or it closes the screen.
     */
    private InsuranceCharge mOriginalCoverageCharge;
    private InsuranceCharge mNewCoverageCharge;
    /**
     * Set to the estimate value while a split-bill estimate is in flight and reset to NONE on
     * every success or error response; updateUIOnRequestFail reads it to decide whether to disable
     * the compound button.
     */
    private API_IDENTIFIER currentApiIdentifier;
    private LinearLayout mLLSplitBillView;
    private SplitBillEstimateView splitBillEstimateView;
    /**
     * Set when a secondary card is chosen and cleared on every toggle change; setSecondaryCard
     * uses it to tell "user backed out before choosing a card" (untick the toggle) from "card
     * already chosen" (do nothing).
     */
    private boolean isSecondaryCardAdded;
    /**
     * Original estimated total parsed as a double, used as the base for the secondary-card
     * percentage in analytics; stays 0 if the original total was null.
     */
    private double totalAmount;
    /**
     * Split basis of the last built split-bill request, later mapped to an analytics label.
     */
    private String splitOnBasisType;
    /**
     * Amount of the first non-primary card in the latest estimate; shown in the split-bill success
     * dialog, with "0.00" used when it is null, and parsed for analytics.
     */
    private String secondaryCardAmount;
    /**
     * True when the secondary card in the last built request carried a non-empty credit card
     * token.
     */
    private boolean isSavedCard;
    /**
     * The same view interface handed to the base constructor, used here to show and dismiss
     * progress.
     */
    private IWizardReviewConfirm iWizardReviewConfirm;

    public AddCoveragesReviewAndConfirmPresenter(IWizardReviewConfirm iWizardReviewConfirm) {
        super(iWizardReviewConfirm);
        this.iWizardReviewConfirm = iWizardReviewConfirm;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // Must come before the view setup below, because it fills mRentalData, both charges,
        // mCurrency and mVehicle, which those steps read.
        setRentalData();
        initVehicleDetailsViews();
        // Reads mRentalData, so it has to run after setRentalData.
        initSplitBillView();
        // The discount row has no counterpart on this screen, so its container is hidden.
        mDiscountMainContainerView.setVisibility(View.GONE);
        setExpandCollapseArrow();
        setHeadingMessage(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_add_coverages_protections_review_desc));
        setListeners();
        // The price rows compare new against original charges, so both must be present; otherwise
        // the screen closes. trackScreen below runs on both branches.
        if (mNewCoverageCharge != null && mOriginalCoverageCharge != null) {
            setTotalRates();
            setCoverageSection();
            setEstimatedTotal();
            setVehicleDetails();
        } else {
            mAddWizardReviewAndConfirmActivity.finish();
        }

        trackScreen();
    }

    /**
     * The split-bill section is shown only when the rental's split-bill options exist and allow
     * splitting; otherwise the container keeps the visibility it has in the layout.
     */
    private void initSplitBillView() {
        mLLSplitBillView = (LinearLayout) findView(mAddWizardReviewAndConfirmActivity, R.id.view_split_bill_selection);
        if (mRentalData != null && mRentalData.getSplitBillOptions() != null && mRentalData.getSplitBillOptions().getAllowSplitBill()) {
            showSplitBillUI();
        }
    }

    @Override
    public void onPrimaryButtonClick() {
        // Without a network nothing happens, so the two-factor dialog is never shown offline.
        if (mAddWizardReviewAndConfirmActivity.isNetworkAvailable()) {
            showRentalTwoFactorAuthDialog();
        }
    }

    /**
     * Only binds views and reveals the confirm-car card; the card-container views are filled later
     * by setCreditCardData.
     */
    private void initVehicleDetailsViews() {
        findView(mAddWizardReviewAndConfirmActivity, R.id.cv_confirm_car).setVisibility(View.VISIBLE);
        mTxtCarName = (TextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_vehicle_name);
        mLLSpace = (LinearLayout) findView(mAddWizardReviewAndConfirmActivity, R.id.ll_space);
        mSpaceValue = (TextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_space_value);
        llMileage = (LinearLayout) findView(mAddWizardReviewAndConfirmActivity, R.id.ll_mileage);
        mMileageValue = (TextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_mileage_value);
        mTxtMileage = (TextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_mileage);
        mLLFuel = (LinearLayout) findView(mAddWizardReviewAndConfirmActivity, R.id.ll_fuel);
        mFuelValue = (TextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_fuel_value);
        mVehicleImage = (ImageView) findView(mAddWizardReviewAndConfirmActivity, R.id.iv_vehicle_image);
        mCardContainer = findView(mAddWizardReviewAndConfirmActivity, R.id.cv_credit_card_container);
        mModifyCardBtnContainer = findView(mAddWizardReviewAndConfirmActivity, R.id.ll_modify_card_btn_container);
        mTVCardMsg = (TextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_credit_card_msg);
    }

    /**
     * This method is used to set data which is received from intent
     */
    public void setRentalData() {
        // The screen closes unless both the "AddOnsPriceResponse" and "rentalResponseDetails"
        // extras are present; "isCarExchangeUpgradeFlow" and "vehicle_data" are optional. finish()
        // does not return from onCreate, so the null charges then lead it to its own finish
        // branch.
        Bundle bundle = mAddWizardReviewAndConfirmActivity.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("AddOnsPriceResponse") && bundle.containsKey("rentalResponseDetails")) {
            AddOnsPriceResponse addOnsPriceResponse = bundle.getParcelable("AddOnsPriceResponse");
            if (addOnsPriceResponse != null) {
                mNewCoverageCharge = addOnsPriceResponse.getNewCoveragesCharge();
                mOriginalCoverageCharge = addOnsPriceResponse.getOriginalCoveragesCharge();
            }
            mRentalData = bundle.getParcelable("rentalResponseDetails");
            if (mRentalData != null) {
                isSecureLot = mRentalData.getPickupLocation() != null && mRentalData.getPickupLocation().getSupportedServices() != null
                        && mRentalData.getPickupLocation().getSupportedServices().isSecureLot();
            }
            // getCurrency reads mNewCoverageCharge, so the currency is resolved only when that
            // charge exists.
            if (mNewCoverageCharge != null) {
                mCurrency = getCurrency();
            }
            isExchangeUpgradeFlow = bundle.getBoolean("isCarExchangeUpgradeFlow", false);
            mVehicle = bundle.getParcelable("vehicle_data");
        } else {
            mAddWizardReviewAndConfirmActivity.finish();
        }
    }

    private void setVehicleDetails() {
        setCarImage();
        setCarDetails();
    }

    /**
     * The no-photo drawable serves as both placeholder and error image for the remote load, and is
     * set directly when there is no image URL.
     */
    private void setCarImage() {
        if (mVehicle.getBasicDetails() != null && !TextUtils.isEmpty(mVehicle.getBasicDetails().getImageURL())) {
            PicassoUtil.getInstance().showImage(mVehicle.getBasicDetails().getImageURL(), mVehicleImage, true,
                    R.drawable.ic_no_photo, R.drawable.ic_no_photo);
        } else {
            mVehicleImage.setImageResource(R.drawable.ic_no_photo);
        }
    }

    public void trackScreen() {
        // In the exchange flow the name ends in "Upgrade" when the checkout fees flag an upgrade
        // and in "Exchange" otherwise; outside that flow it ends in "Assigned".
        String screenName = isExchangeUpgradeFlow ? (isCarUpgrade() ? "Review Coverages and Protections \u2013 Upgrade" :
                "Review Coverages and Protections \u2013 Exchange") : "Review Coverages and Protections \u2013 Assigned";
        GATracker.getInstance().trackScreen(screenName);
    }

    /**
     * Counts as an upgrade only when checkout fees exist and mark the car as an upgrade; a missing
     * fees object counts as an exchange.
     */
    private boolean isCarUpgrade() {
        return mVehicle.getCheckoutFees() != null && mVehicle.getCheckoutFees().isCarUpgrade();
    }

    private void setCarDetails() {
        setVehicleBasicDetails();
        setVehicleSpace();
        setVehicleMileage();
        setVehicleFuel();
    }

    private void setVehicleFuel() {
        if (mVehicle.getFuel() != null && mVehicle.getFuel().getPickupFuelDetails() != null && !TextUtils.isEmpty(mVehicle.getFuel()
                .getPickupFuelDetails().getValue())) {
            mLLFuel.setVisibility(View.VISIBLE);
            mFuelValue.setText(mVehicle.getFuel().getPickupFuelDetails().getValue());
        } else {
            mLLFuel.setVisibility(View.GONE);
        }
    }

    private void setVehicleMileage() {
        if (mVehicle.getOdometer() != null && !TextUtils.isEmpty(mVehicle.getOdometer().getStartingMileage())) {
            llMileage.setVisibility(View.VISIBLE);
            mMileageValue.setText(mVehicle.getOdometer().getStartingMileage());
            // The units check ignores case and matches only "MILES"; any other value, including
            // null, labels the reading in kilometres followed by a colon.
            if ("MILES".equalsIgnoreCase(mVehicle.getOdometer().getUnits())) {
                mTxtMileage.setText(mAddWizardReviewAndConfirmActivity.getString(R.string.mileage));
            } else {
                mTxtMileage.setText(String.format("%s%s", mAddWizardReviewAndConfirmActivity
                        .getString(R.string.txt_kilometres), mAddWizardReviewAndConfirmActivity
                        .getString(R.string.txt_colon)));
            }
        } else {
            llMileage.setVisibility(View.GONE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, unlike the fuel and mileage rows, so the row keeps its
     * layout space even when hidden.
     */
    private void setVehicleSpace() {
        if (isSecureLot && mVehicle.getBasicDetails() != null && !TextUtils.isEmpty(mVehicle.getBasicDetails().getParkingSpace())) {
            mLLSpace.setVisibility(View.VISIBLE);
            mSpaceValue.setText(mVehicle.getBasicDetails().getParkingSpace());
        } else {
            mLLSpace.setVisibility(View.INVISIBLE);
        }
    }

    private void setVehicleBasicDetails() {
        if (mVehicle.getBasicDetails() != null) {
            // An empty name leaves the layout's text in place, but the icon and content
            // description below are still set.
            if (!TextUtils.isEmpty(mVehicle.getBasicDetails().getName())) {
                mTxtCarName.setText(mVehicle.getBasicDetails().getName());
            }
            if (mVehicle.getFeatures() != null && mVehicle.getFeatures().isConnectedCar()) {
                mTxtCarName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mAddWizardReviewAndConfirmActivity, R.drawable.ic_connected_car), null);
                // The accessibility text is the current name text with the connected or
                // non-connected title appended, so screen readers hear both.
                mTxtCarName.setContentDescription(mTxtCarName.getText() + mAddWizardReviewAndConfirmActivity.getString(R.string.txt_connected_car_title));
            } else {
                mTxtCarName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mAddWizardReviewAndConfirmActivity, R.drawable.ic_non_connected_car), null);
                mTxtCarName.setContentDescription(mTxtCarName.getText() + mAddWizardReviewAndConfirmActivity.getString(R.string.txt_non_connected));
            }
        }
    }

    /**
     * All three expandable rows start with the up-arrow drawable; onClick later swaps the arrow
     * only on the coverage row.
     */
    private void setExpandCollapseArrow() {
        Drawable upArrow = UIUtil.getDrawable(mAddWizardReviewAndConfirmActivity, R.drawable.ic_transparent_up);
        mTvAddOnModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, upArrow, null);
        mTvFeesAndTaxModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, upArrow, null);
        mTvDiscountModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, upArrow, null);
    }

    private void setListeners() {
        mCompoundButtonView.setListener(this);
        // Only the coverage header is registered here; tapping it expands or collapses the
        // coverage list in onClick.
        findView(mAddWizardReviewAndConfirmActivity, R.id.rl_cov).setOnClickListener(this);
    }

    /**
     * In each pair the "Mod" view shows the new charge and the "Ext" view shows the original
     * charge, both formatted with mCurrency.
     */
    private void setTotalRates() {
        mTvVehicleModAmt.setText(UIUtil.setPriceUnit(mCurrency, mNewCoverageCharge.getTimeAndMileage()));
        mTvVehicleExtAmt.setText(UIUtil.setPriceUnit(mCurrency, mOriginalCoverageCharge.getTimeAndMileage()));
        mTvAddOnModAmt.setText(UIUtil.setPriceUnit(mCurrency, mNewCoverageCharge.getProductsTotal()));
        mTvAddOnExtAmt.setText(UIUtil.setPriceUnit(mCurrency, mOriginalCoverageCharge.getProductsTotal()));
        mTvCoverageModAmt.setText(UIUtil.setPriceUnit(mCurrency, mNewCoverageCharge.getInsuranceTotal()));
        mTvCoverageExtAmt.setText(UIUtil.setPriceUnit(mCurrency, mOriginalCoverageCharge.getInsuranceTotal()));
        mTvFeesAndTaxModAmt.setText(UIUtil.setPriceUnit(mCurrency, mNewCoverageCharge.getTaxAndFeesTotal()));
        mTvFeesAndTaxExtAmt.setText(UIUtil.setPriceUnit(mCurrency, mOriginalCoverageCharge.getTaxAndFeesTotal()));
    }

    private void setCoverageSection() {
        inflateViews(mCoveragesContainer, getComparedCoveragesList());
    }

    private void setEstimatedTotal() {
        // The original total must be numeric text, because it is parsed into totalAmount for the
        // split-bill percentage; for example "120.50" becomes 120.5.
        if (mOriginalCoverageCharge.getTotalCharges() != null) {
            totalAmount = Double.parseDouble(mOriginalCoverageCharge.getTotalCharges());
            mTvEstimatedTotalExtAmt.setText(UIUtil.setPriceUnit(mCurrency, mOriginalCoverageCharge.getTotalCharges()));
        }
        mTvEstimatedTotalModAmt.setText(UIUtil.setPriceUnit(mCurrency, mNewCoverageCharge.getTotalCharges()));
    }

    /**
     * Builds one row for each new coverage, in the order of the new list; a coverage found only in
     * the original list gets no row. For example, new [A, B], original [A] and rental insurances
     * [A] give row A with both costs and row B with only a modified cost.
     */
    private List<ItemValues> getComparedCoveragesList() {
        List<ItemValues> list = new ArrayList<>();
        for (Insurance c : mNewCoverageCharge.getCoverageDetails()) {
            ItemValues values = new ItemValues();
            values.setName(c.getName());
            values.setModifiedCost(c.getPriceForEntireRental());
            // When the original coverage list is empty, each new coverage is added without an
            // existing cost.
            if (!UIUtil.isEmptyList(mOriginalCoverageCharge.getCoverageDetails())) {
                checkAndUpdateComparedCoverageList(list, c, values);
            } else {
                list.add(values);
            }
        }
        return list;
    }

    /**
     * Matches codes ignoring case and stops at the first original coverage with the same code. The
     * row is added whether or not a match is found, so unmatched new coverages still appear, just
     * without an existing cost.
     */
    private void checkAndUpdateComparedCoverageList(List<ItemValues> list, Insurance c, ItemValues values) {
        for (Insurance cov : mOriginalCoverageCharge.getCoverageDetails()) {
            if (c.getCode().equalsIgnoreCase(cov.getCode())) {
                // The existing cost is shown only for coverages already on the rental
                for (Insurance existing : mRentalData.getInsurances()) {
                    // The existing cost comes from the original charge's price, and it is set only
                    // when the rental itself already lists that coverage code.
                    if (cov.getCode().equalsIgnoreCase(existing.getCode())) {
                        values.setExistingCost(cov.getPriceForEntireRental());
                        break;
                    }
                }
                break;
            }
        }
        list.add(values);
    }

    @Override
    public void onCancelRequest() {
        // Cancelling counts as a failure, so a pending split-bill estimate disables the compound
        // button just as a failed one would.
        cancelRequest();
        updateUIOnRequestFail();
    }

    @Override
    public void onSecondaryButtonClick() {
        // Cancel records the event without error info or split-bill details, then returns to the
        // home tab.
        trackAddProtectionsCoveragesGA("Data_Checkout_AddCoverages_Cancel", null, false);
        openMyCarScreen();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cov:
                // Visibility of the list picks the direction: GONE expands it and shows the up
                // arrow, anything else collapses it and shows the down arrow.
                if (mCoveragesContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mCoveragesContainer);
                    mTvCoverageModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mUpArrow, null);
                } else {
                    AnimationUtils.collapse(mCoveragesContainer);
                    mTvCoverageModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mDownArrow, null);
                }
                break;
            case R.id.tv_modify_card:
                Intent intent = new Intent(mAddWizardReviewAndConfirmActivity, RentalCreditCardUpdateActivity.class);
                intent.putExtra("rentalData", mRentalData);
                // Opens the card update screen with the rental and request code 153.
                mAddWizardReviewAndConfirmActivity.startActivityForResult(intent, 153);
                break;
            case R.id.cv_add_credit_card:
            case R.id.tv_change:
                // Both the add-card tile and the change link open the split-bill card screen.
                mIWizardReviewConfirm.loadSplitBillCreditcardScreen();
                break;
        }
    }

    @Override
    public void onSuccessResponse(Object responseObject) {
        super.onSuccessResponse(responseObject);
        // Progress is dismissed and the identifier reset before routing, so later failure handling
        // does not see a stale estimate state; response types other than the two below get only
        // the base handling.
        iWizardReviewConfirm.dismissProgress();
        currentApiIdentifier = API_IDENTIFIER.NONE;
        if (responseObject instanceof RentalDetailsResponse) {
            handleRentalDetailsSuccessResponse((RentalDetailsResponse) responseObject);
        } else if (responseObject instanceof SplitEstimateResponse) {
            retrieveRentalsList();
            handleSplitBillEstimateResponse((SplitEstimateResponse) responseObject);
        }
    }

    /**
     * Acts only when the estimate returns more than one card detail, meaning primary plus
     * secondary. It then re-enables the compound button and stores the secondary amount, and
     * updates the view and sends the success event only if the toggle is still checked. With one
     * or no card nothing changes, and the button stays disabled from the toggle.
     */
    private void handleSplitBillEstimateResponse(SplitEstimateResponse splitEstimateResponse) {
        if (splitEstimateResponse.getSplitRentalData() != null && splitEstimateResponse.getSplitRentalData().getSplitBillOptions() != null) {
            if (splitEstimateResponse.getSplitRentalData().getSplitBillOptions().getCardDetails() != null && splitEstimateResponse
                    .getSplitRentalData().getSplitBillOptions().getCardDetails().size() > 1) {
                mCompoundButtonView.setEnabled(true, true);
                secondaryCardAmount = getSecondaryCardAmountFromResponse(splitEstimateResponse.getSplitRentalData().getSplitBillOptions());
                if (splitBillEstimateView != null && splitBillEstimateView.getSplitBillToggle().isChecked()) {
                    splitBillEstimateView.onEstimateSuccess(splitEstimateResponse.getSplitRentalData().getSplitBillOptions(), getCurrency());
                    sendGATrackingForSpllitBillEstimate("Success_Checkout_AddCoverages_Review", null);
                }
            }
        }
    }

    /**
     * Nothing happens unless the response carries rental data. The returned rental becomes the
     * stored current rental before the success dialog is shown.
     */
    private void handleRentalDetailsSuccessResponse(RentalDetailsResponse rentalDetailsResponse) {
        if (rentalDetailsResponse.getRentalData() != null) {
            retrieveRentalsList();
            trackAddProtectionsCoveragesGA("Success_Checkout_AddCoverages_Confirm", null, true);
            trackConfirmedCarGA();
            RetrieveCurrentRentalsResponse.setRentalData(rentalDetailsResponse.getRentalData());

            // The flag is copied only when the original pickup location is a choice location, so
            // the value written is always true. A SupportedServices object is created first when
            // the returned location has none, so the flag is never lost for lack of a holder.
            if (mRentalData != null && mRentalData.getPickupLocation() != null && AppUtil.isChoiceLocation(mRentalData.getPickupLocation())) {
                if (RetrieveCurrentRentalsResponse.getRentalData().getPickupLocation().getSupportedServices() != null) {
                    RetrieveCurrentRentalsResponse.getRentalData().getPickupLocation().getSupportedServices().setChoiceLocation(AppUtil
                            .isChoiceLocation(mRentalData.getPickupLocation()));
                } else {
                    SupportedServices supportedServices = new SupportedServices();
                    RetrieveCurrentRentalsResponse.getRentalData().getPickupLocation().setSupportedServices(supportedServices);

                    RetrieveCurrentRentalsResponse.getRentalData().getPickupLocation().getSupportedServices().setChoiceLocation(AppUtil
                            .isChoiceLocation(mRentalData.getPickupLocation()));
                }
            }
            initAndShowDialogAlert(rentalDetailsResponse);
        }
    }

    /**
     * With the split-bill toggle on, the message uses the secondary card amount from the estimate,
     * or "0.00" when there was none. With it off, it uses the response's additional charge,
     * defaulting to "0.00", with exchange or confirm wording. In both cases the amount is colored
     * in the accent color.
     */
    private void initAndShowDialogAlert(RentalDetailsResponse rentalDetailsResponse) {
        String title;
        CharSequence message;
        if (isSplitBillToggleChecked()) {
            title = mAddWizardReviewAndConfirmActivity.getString(R.string.txt_title_coverages_protections_added_successfully);
            String additionalCharge = secondaryCardAmount != null ? secondaryCardAmount : "0.00";
            additionalCharge = UIUtil.setPriceUnit(mCurrency, additionalCharge);
            message = TextUtils.concat(mAddWizardReviewAndConfirmActivity
                    .getString(R.string.txt_sirius_act_android1), mAddWizardReviewAndConfirmActivity
                    .getString(R.string.txt_single_space)
                    , UIUtil.makeStringColored(ContextCompat.getColor(mAddWizardReviewAndConfirmActivity, R.color.text_color_accent), additionalCharge)
                    , mAddWizardReviewAndConfirmActivity.getString(R.string.txt_single_space),
                    mAddWizardReviewAndConfirmActivity.getString(R.string.txt_sirius_act_android2));
        } else {
            title = mAddWizardReviewAndConfirmActivity.getString(R.string.txt_changes_success);
            String additionalCharge = "0.00";
            if (rentalDetailsResponse.getRentalData().getRateTotals() != null && !TextUtils
                    .isEmpty(rentalDetailsResponse.getRentalData().getRateTotals().getAdditionalCharge())) {
                additionalCharge = rentalDetailsResponse.getRentalData().getRateTotals().getAdditionalCharge();
            }
            String message1 = isExchangeUpgradeFlow ? mAddWizardReviewAndConfirmActivity.getString(R.string.txt_vehicle_changed1)
                    : mAddWizardReviewAndConfirmActivity.getString(R.string.txt_vehicle_confirmed);
            message = TextUtils.concat(message1, mAddWizardReviewAndConfirmActivity.getString(R.string.txt_single_space),
                    UIUtil.makeStringColored(ContextCompat.getColor(mAddWizardReviewAndConfirmActivity, R.color.text_color_accent), !TextUtils
                            .isEmpty(additionalCharge) ? UIUtil.setPriceUnit(mCurrency, additionalCharge) : ""), mAddWizardReviewAndConfirmActivity
                    .getString(R.string.txt_single_space), mAddWizardReviewAndConfirmActivity.getString(R.string.txt_vehicle_changed2), "");
        }
        showConfirmCoverageDialog(title, message);
    }

    /**
     * Returns the amount of the first non-null card that is not primary, skipping null entries, or
     * null when every card is primary.
     */
    private String getSecondaryCardAmountFromResponse(SplitBillOptionsData splitBillOptions) {
        for (CardDetails card : splitBillOptions.getCardDetails()) {
            if (card != null && !card.isPrimary()) {
                return card.getAmount();
            }
        }
        return null;
    }

    @Override
    public void onErrorResponse(Object errorObject) {
        super.onErrorResponse(errorObject);
        // Must run before the identifier is reset below, since updateUIOnRequestFail decides by
        // the identifier whether the failed call was an estimate.
        updateUIOnRequestFail();
        currentApiIdentifier = API_IDENTIFIER.NONE;
        // The error object is cast to ResponseInfo, and its service name decides the branch,
        // compared ignoring case with the service class's simple name.
        ResponseInfo error = (ResponseInfo) errorObject;
        if (!TextUtils.isEmpty(error.getServiceName()) && error.getServiceName().equalsIgnoreCase(RentalSplitBillEstimateService.class.getSimpleName())) {
            sendGATrackingForSpllitBillEstimate("Fail_Checkout_AddCoverages_Review", error);
            // After a failed estimate the toggle is unticked only when the enhanced profile is off
            // and the view reports a non-EP user.
            if (!AppUtil.showEnhancedProfile()) {
                if (splitBillEstimateView != null && !splitBillEstimateView.isUserEP()) {
                    splitBillEstimateView.getSplitBillToggle().setChecked(false);
                }
            }
        } else if (!TextUtils.isEmpty(error.getServiceName()) && error.getServiceName().equalsIgnoreCase(RentalSplitBillConfirmService.class.getSimpleName())) {
            // A failed split-bill confirm sends the split-bill form of the fail event; any other
            // failure sends the plain form.
            trackAddProtectionsCoveragesGA("Fail_Checkout_AddCoverages_Confirm", error, true);
        } else {
            trackAddProtectionsCoveragesGA("Fail_Checkout_AddCoverages_Confirm", error, false);
        }
    }

    private void showRentalTwoFactorAuthDialog() {
        // The dialog gets description strings for the fingerprint and password prompts, this
        // presenter and the view. The fail and cancel callbacks are empty, so the screen stays as
        // it is.
        TwoFactorAuthDialog twoFactorAuthDialogFragment = new TwoFactorAuthDialog();
        twoFactorAuthDialogFragment.setArguments(getBundleDataForTwoFactorAuth());
        twoFactorAuthDialogFragment.setPresenter(this);
        twoFactorAuthDialogFragment.setView(iWizardReviewConfirm);
        twoFactorAuthDialogFragment.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object response) {
                // The exchange/upgrade request takes precedence, even when the split-bill toggle
                // is checked.
                if (isExchangeUpgradeFlow) {
                    callExchangeUpgradeService();
                } else {
                    if (splitBillEstimateView != null && splitBillEstimateView.getSplitBillToggle().isChecked()) {
                        callConfirmCoveragesProtectionsWithSplitBillService(getRentalRequest());
                    } else {
                        callAddCoveragesService();
                    }
                }
            }

            @Override
            public void onTwoFactorAuthFail(Object response) {
            }
        });
        twoFactorAuthDialogFragment.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {
            }
        });
        twoFactorAuthDialogFragment.show(mAddWizardReviewAndConfirmActivity.getSupportFragmentManager(), TAG);
    }

    private void callSplitBillEstimateService() {
        // Sets the identifier before starting the request, so that a failure or cancel disables
        // the compound button; the request goes through the captcha path.
        if (mAddWizardReviewAndConfirmActivity.isNetworkAvailable()) {
            SplitRentalEstimateRequest splitRentalEstimateRequest = new SplitRentalEstimateRequest();
            splitRentalEstimateRequest.setRentalRequestData(getRentalRequest());
            iWizardReviewConfirm.showProgress(true, this);
            currentApiIdentifier = API_IDENTIFIER.COVERAGES_PROTECTION_SPLITBILL_ESTIMATE;
            startRequestWithCaptcha(new RentalSplitBillEstimateService(this, splitRentalEstimateRequest, false));
        }
    }

    /**
     * Keys "fpDesc" and "pwdDesc" carry the fingerprint and password descriptions to the
     * two-factor dialog.
     */
    private Bundle getBundleDataForTwoFactorAuth() {
        Bundle bundle = new Bundle();
        bundle.putString("fpDesc", mAddWizardReviewAndConfirmActivity.getResources().getString(R.string
                .txt_authenticate_to_add_coverages_protections_android));
        bundle.putString("pwdDesc", mAddWizardReviewAndConfirmActivity.getResources().getString(R.string
                .txt_add_coverages_protections_alert_desc));
        return bundle;
    }

    /**
     * Builds the split-bill payload from the agreement number, prefix and pickup code, an AMOUNT
     * split basis, the new charge's estimated additional charges as the second-card amount, the
     * secondary card list and the new coverages. As side effects it records splitOnBasisType and,
     * through getSecondaryCardList, isSavedCard; estimate and confirm both use it.
     */
    private RentalRequestData getRentalRequest() {
        RentalRequestData request = new RentalRequestData();
        request.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
        request.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
        request.setRentalAgreementPrefix(mRentalData.getDetails().getRentalAgreementPrefix());
        SplitBillOptionsData splitBillOptionsData = new SplitBillOptionsData();
        splitBillOptionsData.setAllowSplitBill(true);
        splitBillOptionsData.setSplitOnBasis("AMOUNT");
        splitBillOptionsData.setSecondCardAmount(mNewCoverageCharge.getEstimatedAdditionalCharges());
        splitBillOptionsData.setCardDetails(getSecondaryCardList());
        request.setSelectedCoverages(mNewCoverageCharge.getCoverageDetails());
        request.setSplitBillOptions(splitBillOptionsData);
        this.splitOnBasisType = splitBillOptionsData.getSplitOnBasis();
        return request;
    }

    /**
     * A null card with none chosen means the user left the card screen, so the toggle is unticked;
     * a null card after one was chosen changes nothing. For a real card, EP users get it added to
     * the view's list, and others have it stored on the rental and an estimate requested.
     */
    public void setSecondaryCard(CardDetails cardDetails) {
        if (cardDetails == null && !isSecondaryCardAdded) {
            updateSplitBillToggleState();
        } else if (cardDetails != null) {
            isSecondaryCardAdded = true;
            if (splitBillEstimateView.isUserEP()) {
                splitBillEstimateView.updateListAndUI(cardDetails);
            } else {
                mRentalData.setSecondaryCard(cardDetails);
                callSplitBillEstimateService();
            }
        }
    }

    /**
     * Returns an empty list when there is no secondary card; otherwise a single copied card marked
     * non-primary, with the expiry joined as month "/" year. The token is copied only when
     * non-empty, which also sets isSavedCard.
     */
    private List<CardDetails> getSecondaryCardList() {
        if (mRentalData.getSecondaryCard() == null) {
            return new ArrayList<>();
        } else {
            List<CardDetails> cardList = new ArrayList<>();
            CardDetails cardDetails = new CardDetails();
            CardDetails secondaryCard = mRentalData.getSecondaryCard();
            cardDetails.setCardTypeCode(secondaryCard.getCardTypeCode());
            cardDetails.setExpirationDate(getExpDate(secondaryCard));
            cardDetails.setSecurityCode(secondaryCard.getSecurityCode());
            cardDetails.setCardNumber(secondaryCard.getCardNumber());
            cardDetails.setBillingAddress(secondaryCard.getBillingAddress());
            cardDetails.setPrimary(false);
            if (secondaryCard.getCreditCardToken() != null && !secondaryCard.getCreditCardToken().isEmpty()) {
                cardDetails.setCreditCardToken(secondaryCard.getCreditCardToken());
                isSavedCard = true;
            } else {
                isSavedCard = false;
            }
            cardList.add(cardDetails);
            return cardList;
        }
    }

    private String getExpDate(CardDetails cardDetails) {
        return cardDetails.getExpMonth() + "/" + cardDetails.getExpYear();
    }

    /**
     * Progress is shown before the request is built. The payload carries the selected vehicle's
     * MVA and parking space, its starting mileage and fuel reading, and the upgrade charge per day
     * only for an upgrade, plus the new coverages; each vehicle section is skipped when absent.
     */
    private void callExchangeUpgradeService() {
        if (mAddWizardReviewAndConfirmActivity.isNetworkAvailable()) {
            iWizardReviewConfirm.showProgress(true, this);
            RentalRequestData requestData = new RentalRequestData();
            requestData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
            requestData.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
            if (mVehicle.getBasicDetails() != null) {
                requestData.setMva(mVehicle.getBasicDetails().getMvaNumber());
                requestData.setParkingSpace(mVehicle.getBasicDetails().getParkingSpace());
            }
            if (mVehicle.getOdometer() != null) {
                requestData.setMileage(mVehicle.getOdometer().getStartingMileage());
            }
            if (mVehicle.getFuel() != null) {
                requestData.setFuelAtPickup(mVehicle.getFuel().getFuelReadingAtPickup());
            }
            if (mVehicle.getCheckoutFees() != null && mVehicle.getCheckoutFees().isCarUpgrade()) {
                requestData.setAdditionalPerDay(mVehicle.getCheckoutFees().getUpgradeCharge());
            }
            requestData.setSelectedCoverages(getSelectedCoveragesList());
            RentalRequest request = new RentalRequest(requestData);
            startRequest(new ConfirmExchangeUpgradeService(this, request));
        }
    }

    /**
     * The plain path sends only the agreement number, pickup code and new coverages.
     */
    private void callAddCoveragesService() {
        if (mAddWizardReviewAndConfirmActivity.isNetworkAvailable()) {
            iWizardReviewConfirm.showProgress(true, this);
            RentalRequestData requestData = new RentalRequestData();
            requestData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
            requestData.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
            requestData.setSelectedCoverages(getSelectedCoveragesList());
            RentalRequest request = new RentalRequest(requestData);
            startRequest(new RentalAddCoveragesService(request, this));
        }
    }

    // To re-direct to MyCar Screen
    public void openMyCarScreen() {
        Intent intent = new Intent(mAddWizardReviewAndConfirmActivity, HomeActivity.class);
        // REORDER_TO_FRONT brings an existing home activity forward instead of stacking a new one;
        // the "tab" extra of 1 chooses the tab, and this screen then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("tab", 1);
        mAddWizardReviewAndConfirmActivity.startActivity(intent);
        mAddWizardReviewAndConfirmActivity.finish();
    }

    private void showConfirmCoverageDialog(String title, CharSequence message) {
        DialogData dialogData = new DialogData();
        dialogData.setTitleIcon(R.drawable.ic_accept_disabled);
        dialogData.setTitle(title);
        dialogData.setPositiveBtnText(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_btn_ok));
        // The dialog cannot be cancelled, so OK, which returns to the home tab, is the only way
        // out of the success state.
        dialogData.setCancelable(false);
        dialogData.setMessage(message);
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openMyCarScreen();
            }
        });
        UIUtil.showAlertDialog(mAddWizardReviewAndConfirmActivity, dialogData);
    }

    /**
     * Shows the payment method message for the rental's payment type.
     *
     * @param cardNumber card number shown for card payments
     */
    private void setCreditCardData(String cardNumber) {
        boolean isCardSet = false;
        if (mRentalData != null && mRentalData.getRentalOptions() != null && mRentalData.getRentalOptions().getPaymentType() != null) {
            // The modify button is shown for every known payment type and hidden again only for
            // prepay; INVISIBLE keeps its space.
            mModifyCardBtnContainer.setVisibility(View.VISIBLE);
            String paymentMethodMsg;
            switch (mRentalData.getRentalOptions().getPaymentType()) {
                case "DIRECT_BILL_PAYMENT":
                case "CENTRAL_BILL_PAYMENT":
                    paymentMethodMsg = mAddWizardReviewAndConfirmActivity.getString(R.string.txt_billing_method_direct_bill);
                    break;
                case "PREPAY_PAYMENT":
                    paymentMethodMsg = mAddWizardReviewAndConfirmActivity.getString(R.string.txt_billing_method_pre_pay);
                    mModifyCardBtnContainer.setVisibility(View.INVISIBLE);
                    break;
                default:
                    // Any other payment type is treated as a card and formats the card number into
                    // the message; an empty number gives null, and then the whole card container
                    // is hidden.
                    paymentMethodMsg = !TextUtils.isEmpty(cardNumber) ? String.format(mAddWizardReviewAndConfirmActivity
                            .getString(R.string.txt_credit_card_rental_message), cardNumber) : null;
            }
            if (paymentMethodMsg != null) {
                mTVCardMsg.setText(paymentMethodMsg);
                isCardSet = true;
            }
        }
        mCardContainer.setVisibility(isCardSet ? View.VISIBLE : View.GONE);
    }

    // Set the updated credit card number
    public void setCreditCardNumber(Intent data) {
        // Only a non-empty "CREDIT_CARD_NUMBER" extra is applied.
        if (data != null && data.hasExtra("CREDIT_CARD_NUMBER")) {
            String updatedCardNum = data.getStringExtra("CREDIT_CARD_NUMBER");
            if (!TextUtils.isEmpty(updatedCardNum)) {
                if (mRentalData != null) {
                    mRentalData.getCardDetails().setCcNumber(updatedCardNum);
                    if (mRentalData.getRentalOptions() != null) {
                        // Switching to "DEFAULT_PAYMENT" makes setCreditCardData take its card
                        // branch, so the new number is shown instead of a billing-method message.
                        mRentalData.getRentalOptions().setPaymentType("DEFAULT_PAYMENT");
                    }
                }
                RetrieveCurrentRentalsResponse.setRentalData(mRentalData);
                setCreditCardData(updatedCardNum);
            }
        }
    }

    private String getCurrency() {
        // Prefers the new charge's currency code and falls back to the rental's; the caller
        // ensures mNewCoverageCharge is not null.
        return !TextUtils.isEmpty(mNewCoverageCharge.getCurrencyCode()) ? mNewCoverageCharge.getCurrencyCode() :
                mRentalData.getDetails().getCurrencyCode();
    }

    private List<Insurance> getSelectedCoveragesList() {
        // Returns null when there is no new charge, so requests and analytics then carry no
        // coverage list.
        return mNewCoverageCharge != null ? mNewCoverageCharge.getCoverageDetails() : null;
    }

    /**
     * The event name is trackName, with "_SplitBill" added only when isSplitBill is set and the
     * toggle is checked. For example, "Success_Checkout_AddCoverages_Confirm" becomes
     * "Success_Checkout_AddCoverages_Confirm_SplitBill". Error code and message are added whenever
     * info is given.
     */
    private void trackAddProtectionsCoveragesGA(String trackName, ResponseInfo info, boolean isSplitBill) {
        StringBuilder event = new StringBuilder(trackName);
        SparseArray<String> evars = new SparseArray<>();
        String rentalNumber = mRentalData.getDetails().getRentalAgreementNumber();
        String carName = mVehicle != null && mVehicle.getBasicDetails() != null ? AppUtil.getGAFormattedString(mVehicle.getBasicDetails
                ().getName()) : null;
        evars.put(1, AppUtil.getMembershipId());
        evars.put(40, rentalNumber);
        evars.put(6, mRentalData.getPickupLocation().getCode());
        evars.put(28, carName);
        evars.put(58, AppUtil.getGASelectedCoverageValueString(mAddWizardReviewAndConfirmActivity, getSelectedCoveragesList()));
        evars.put(100, mOriginalCoverageCharge.getTotalCharges());
        evars.put(101, mNewCoverageCharge.getTotalCharges());
        if (info != null) {
            evars.put(29, String.valueOf(info.getErrorCode()));
            evars.put(49, info.getErrorMessage());
        }
        if (isSplitBill && isSplitBillToggleChecked()) {
            event.append("_SplitBill");
            // Split-bill details go only on success events and need secondaryCardAmount to hold
            // numeric text. The first value is the share of totalAmount placed on the secondary
            // card, followed by saved or new card, the split method and the flow label.
            if (info == null) {
                evars.put(116, UIUtil.getAveragePercentageAppliedOnSecondaryCard(totalAmount, Double.parseDouble(secondaryCardAmount)));
                evars.put(118, isSavedCard ? "Saved Card" : "New Card");
                evars.put(117, UIUtil.getSplitBillMethodForGA(splitOnBasisType, true));
                evars.put(119, "Split Bill Rental Flow - (Add Protections and Coverages)");
            }
        }
        GATracker.getInstance().trackEvent
                ("Avis Now Events", event.toString(), rentalNumber, 1L, evars);
    }

    private void trackConfirmedCarGA() {
        SparseArray<String> evars = new SparseArray<>();
        String rentalNumber = mRentalData.getDetails().getRentalAgreementNumber();
        evars.put(1, AppUtil.getMembershipId());
        evars.put(40, rentalNumber);
        String event;
        if (isExchangeUpgradeFlow) {
            // In the exchange flow the event names upgrade or exchange and records the MVA of the
            // rental's own vehicle, not of mVehicle.
            event = isCarUpgrade() ? "Success_Checkout_Upgrade" : "Success_Checkout_Exchange";
            evars.put(65, mRentalData.getVehicle().getBasicDetails().getMvaNumber());
        } else {
            // The membership tier is added only for authenticated or recognized users with
            // membership details stored in the database.
            if (AppUtil.isUserAuthOrRecognized()) {
                MembershipDetails membershipDetails = DBManager.getInstance(mAddWizardReviewAndConfirmActivity).getMembershipDetails();
                if (membershipDetails != null) {
                    evars.put(75, membershipDetails.getPreferredMember() ? "Preferred" : "My Avis");
                }
            }
            event = "Success_Checkout_ConfirmCar";
        }
        evars.put(130, AppUtil.getSafetyRating(mRentalData.getVehicle()));
        evars.put(131, String.valueOf(mRentalData.isSafetyEligible()));
        evars.put(6, mRentalData.getPickupLocation().getCode());
        evars.put(28, mVehicle != null && mVehicle.getBasicDetails() != null ? AppUtil.getGAFormattedString(mVehicle.getBasicDetails().getName()) : null);
        GATracker.getInstance().trackEvent("Avis Now Events", event, rentalNumber, 1L, evars);
    }

    /**
     * The estimate view is created and wired only once, with the delegate, the activity, the
     * primary card and full width; later calls only show the container again.
     */
    private void showSplitBillUI() {
        mLLSplitBillView.setVisibility(View.VISIBLE);
        if (splitBillEstimateView == null) {
            splitBillEstimateView = new SplitBillEstimateView(mAddWizardReviewAndConfirmActivity, null, null);
            splitBillEstimateView.setISplitBillEstimateView(new SplitBillEstimateDelegate());
            splitBillEstimateView.setActivity(mAddWizardReviewAndConfirmActivity);
            splitBillEstimateView.setPrimaryCard(mRentalData.getCardDetails());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            splitBillEstimateView.setLayoutParams(layoutParams);
            mLLSplitBillView.addView(splitBillEstimateView);
        }
    }

    private void callConfirmCoveragesProtectionsWithSplitBillService(RentalRequestData rentalRequest) {
        // Leaves currentApiIdentifier unchanged, so updateUIOnRequestFail does not touch the
        // compound button if this request fails.
        if (rentalRequest != null && mAddWizardReviewAndConfirmActivity.isNetworkAvailable()) {
            SplitRentalEstimateRequest splitRentalEstimateRequest = new SplitRentalEstimateRequest();
            splitRentalEstimateRequest.setRentalRequestData(rentalRequest);
            iWizardReviewConfirm.showProgress(true);
            startRequestWithCaptcha(new RentalSplitBillConfirmService(this, splitRentalEstimateRequest, false));
        }
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        super.onFailureResponse(throwable);
        updateUIOnRequestFail();
    }

    private void updateUIOnRequestFail() {
        // Only a failed or cancelled split-bill estimate disables the compound button; other
        // failures leave it as it is.
        if (currentApiIdentifier == API_IDENTIFIER.COVERAGES_PROTECTION_SPLITBILL_ESTIMATE) {
            mCompoundButtonView.setEnabled(false, true);
        }
    }

    private void updateSplitBillToggleState() {
        // Unticks the toggle only when it is currently checked.
        if (splitBillEstimateView != null && splitBillEstimateView.getSplitBillToggle().isChecked()) {
            splitBillEstimateView.getSplitBillToggle().setChecked(false);
        }
    }

    private boolean isSplitBillToggleChecked() {
        return splitBillEstimateView != null && splitBillEstimateView.getSplitBillToggle().isChecked();
    }

    private void sendGATrackingForSpllitBillEstimate(String trackName, ResponseInfo info) {
        StringBuilder event = new StringBuilder(trackName);
        SparseArray<String> evars = new SparseArray<>();
        // The rental number comes from the stored current rental, so it is null when none is
        // stored; the "_SplitBill" suffix is always added.
        RentalData rentalData = RetrieveCurrentRentalsResponse.getRentalData();
        String rentalNumber = rentalData != null ? rentalData.getDetails().getRentalAgreementNumber() : null;
        evars.put(40, rentalNumber);
        if (info != null) {
            evars.put(29, String.valueOf(info.getErrorCode()));
            evars.put(49, info.getErrorMessage());
        }
        event.append("_SplitBill");
        GATracker.getInstance().trackEvent("Avis Now Events", event.toString(), rentalNumber, 1L, evars);
    }

    private enum API_IDENTIFIER {
        COVERAGES_PROTECTION_SPLITBILL_ESTIMATE,
        COVERAGES_PROTECTION_SPLITBILL_CONFIRM,
        NONE
    }

    /**
     * Receives callbacks from the split-bill estimate view and turns them into presenter state
     * changes, card-screen navigation or estimate requests.
     */
    private class SplitBillEstimateDelegate implements ISplitBillEstimateView {

        @Override
        public void onToggleCheckedChanged(boolean isChecked) {
            // A checked toggle disables the compound button until an estimate with a secondary
            // card re-enables it; unchecking enables it. Every change clears the chosen-card flag.
            mCompoundButtonView.setEnabled(!isChecked, true);
            isSecondaryCardAdded = false;
            GATracker.getInstance()
                    .trackEvent("Avis Now Events", isChecked ? "Toggle - (Checked) (Add Protections and Coverages)" : "Toggle - (Unchecked) (Add Protections and Coverages)",
                            mRentalData.getDetails().getRentalAgreementNumber());
        }

        @Override
        public void onSecondaryEditClicked() {
            mIWizardReviewConfirm.loadSplitBillCreditcardScreen();
        }

        @Override
        public void onAddNewCardClicked() {
            // Passes true to toNotCallEstimateApi and resets the dropdown selection before opening
            // the card screen.
            splitBillEstimateView.toNotCallEstimateApi(true);
            splitBillEstimateView.setSelectedItemForDropdown();
            mIWizardReviewConfirm.loadSplitBillCreditcardScreen();
        }

        @Override
        public void callEstimateService(CardDetails cardDetails) {
            isSecondaryCardAdded = true;
            // Storing the card on the rental makes getRentalRequest include it in the estimate
            // that follows.
            mRentalData.setSecondaryCard(cardDetails);
            callSplitBillEstimateService();
        }
    }
}
