/*
 * Fills a full rental receipt screen from a RentalData object passed in the launching intent, and
 * lets the user call the pickup or return location or share the receipt as a PDF. onCreate reads
 * the intent extras first, and only when a receipt is present does it run a fixed sequence of
 * setters that look up views, write formatted text and hide rows whose values are empty. Monetary
 * strings pass through getAmount, which applies the receipt's currency code through
 * UIUtil.setPriceUnit and moves a minus sign in front. Sharing checks storage write permission,
 * writes the receipt's raw PDF bytes on a background task, then opens a send chooser; failures
 * show an error dialog and send an analytics event.
 */
package com.eldetec.avis.presenter;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.RentalReceiptActivity;
import com.eldetec.avis.views.adapters.RentalReceiptAdapter;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CouponInfo;
import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PaymentInfo;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RateTotals;
import com.eldetec.main.models.responses.RatesInfo;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalDetails;
import com.eldetec.main.models.responses.vehicles.Fuel;
import com.eldetec.main.models.responses.vehicles.Odometer;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.models.responses.vehicles.VehicleBasicDetails;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IRentalReceiptView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is presenter class of Rental Receipt screen. All the interactions of the
 * UI with the data are being managed from this class.
 */
public class RentalReceiptPresenter extends BaseActivityPresenter implements View.OnClickListener {
    /**
     * Host activity, assigned in onCreate; every view lookup, string resource, toast and dialog in
     * this presenter goes through it, so the other methods depend on onCreate having run first.
     */
    private RentalReceiptActivity mRentalReceiptActivity;
    /**
     * Receipt read from the "rentalReceipt" extra; once onCreate gets past getRentalReceiptData it
     * is non-null, and every setter, the share task and trackGA read from it.
     */
    private RentalData mRentalReceipt;
    /**
     * Optional location extras; when one is absent, its phone and address views keep their layout
     * text.
     */
    private LocationDetails mPickupLocation;
    private LocationDetails mReturnLocation;
    private ImageView mVehicleImage;
    private TextView mTxtVehicleName;
    private TextView mTxtVehicleGroupRented;
    private TextView mTxtVehicleGroupCharged;
    private TextView mTxtMVA;
    /**
     * Primary payment method text, looked up in setYourInformation and later overwritten by
     * checkAndSetSplitBillData when a primary split-bill card carries a non-blank method of
     * payment.
     */
    private TextView txtPaymentMethod;
    /**
     * Secondary payment row, left as laid out unless a non-primary split-bill card has a non-blank
     * method of payment, which makes it visible.
     */
    private RelativeLayout mRltLayoutSecondaryMethodOfPayment;
    private CustomTextView mTxtSecondaryMethodOfPayment;
    /**
     * Phone text views, looked up in initializeListeners; their displayed text is what onClick
     * hands to the dialer.
     */
    private CustomTextView mTxtPickupPhoneNo;
    private CustomTextView mTxtReturnPhoneNo;
    private TextView mTxtLicensePlateNo;
    private TextView mTxtOdometerOut;
    private TextView mTxtOdometerIn;
    private TextView mTxtTotalMilesDriven;
    private TextView mTxtFuelReadingAtPickUp;
    private TextView mTxtFuelReadingAtReturn;
    /**
     * Row containers that setParentViewVisibility hides when the matching vehicle value is empty.
     */
    private View mMvaView;
    private View mVehicleGroupRentedView;
    private View mVehicleGroupChargedView;
    private View mLicensePlateNoView;
    private View mOdometerOutView;
    private View mOdometerInView;
    private View mTotalMilesDrivenView;
    private View mFuelReadingAtPickUpView;
    private View mFuelReadingAtReturnView;
    /**
     * PDF target file, assigned on the background thread in SavePDFTask and read again in
     * onPostExecute to build the share URI.
     */
    private File generatedPdfFile;
    /**
     * Split-bill views, looked up in setTotalCharges and filled by checkAndSetSplitBillData, which
     * therefore has to run after setTotalCharges.
     */
    private View mClLayoutAmountPaidOnCards;
    private CustomTextView mTxtAmountPaidPrimaryCard;
    private CustomTextView mTxtAmountPaidSecondaryCard;
    /**
     * Vehicle image URL from the optional "image_url" extra; the empty default makes
     * setVehicleImage hide the image view.
     */
    private String vehicleImageUrl = "";

    /**
     * Constructor
     *
     * @param baseActivityView base activity's view interface
     */
    public RentalReceiptPresenter(IRentalReceiptView baseActivityView) {
        // Only hands the view interface to the base class; all view work waits for onCreate.
        super(baseActivityView);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // The cast assumes this presenter is attached to a RentalReceiptActivity; any other
        // BaseActivity throws ClassCastException here.
        mRentalReceiptActivity = (RentalReceiptActivity) activity;

        GATracker.getInstance().trackScreen("Full Receipt");
        configureToolBar();
        // Listeners are set before the data setters because initializeListeners also looks up the
        // two phone text views that setPickupReturnLocation writes into.
        initializeListeners();

        // Order matters: initVehicleDetailsView must come before setVehicleDetails, and both
        // setYourInformation and setTotalCharges must come before checkAndSetSplitBillData because
        // they look up the views it fills.
        if (getRentalReceiptData()) {
            initVehicleDetailsView();
            setYourInformation();
            setPickupReturnLocation();
            setVehicleDetails();
            setRateChart();
            setYourRate();
            setRentalOptions();
            setFeesAndTaxes();
            setTotalCharges();
            checkAndSetSplitBillData();
        } else {
            // With no receipt there is nothing to show; getRentalReceiptData has already toasted
            // the reason, so the screen simply closes.
            mRentalReceiptActivity.finish();
        }
    }

    /**
     * Applies split-bill amounts and payment methods only when the receipt lists at least two
     * cards; with no options, a null card list, or a single card, nothing changes. Each primary
     * card writes into the primary views and every other card into the secondary ones, so when
     * several cards share a role the last one in list order wins. Example: a primary card of 40.00
     * and a secondary card of 60.00, both with methods, reveal the amounts section and write 40.00
     * and 60.00 with their methods.
     */
    private void checkAndSetSplitBillData() {
        if (mRentalReceipt.getSplitBillOptions() != null && mRentalReceipt.getSplitBillOptions().getCardDetails() != null) {
            if (mRentalReceipt.getSplitBillOptions().getCardDetails().size() >= 2) {
                mClLayoutAmountPaidOnCards.setVisibility(View.VISIBLE);

                for (CardDetails cardDetails :
                        mRentalReceipt.getSplitBillOptions().getCardDetails()) {

                    if (cardDetails.isPrimary()) {
                        setCardData(mTxtAmountPaidPrimaryCard, txtPaymentMethod, cardDetails);
                    } else {
                        // The secondary method row is revealed only for a non-blank method; the
                        // secondary amount is still written either way.
                        if (cardDetails.getMethodOfPayment() != null && !cardDetails.getMethodOfPayment().trim().isEmpty()) {
                            mRltLayoutSecondaryMethodOfPayment.setVisibility(View.VISIBLE);
                        }
                        setCardData(mTxtAmountPaidSecondaryCard, mTxtSecondaryMethodOfPayment, cardDetails);
                    }
                }
            }
        }
    }

    /**
     * Writes one card's amount with the receipt currency code, using an empty code when that is
     * null, and, when non-blank, shows the trimmed method of payment. A null view skips its part.
     * The amount goes straight to UIUtil.setPriceUnit rather than getAmount, so no minus sign or
     * parenthesis handling is applied.
     */
    private void setCardData(CustomTextView amountPaidOnCard, TextView methodOfPayment, CardDetails cardDetails) {
        if (amountPaidOnCard != null) {
            String currencyCode = "";
            if (mRentalReceipt.getDetails().getCurrencyCode() != null) {
                currencyCode = mRentalReceipt.getDetails().getCurrencyCode();
            }
            amountPaidOnCard.setText(UIUtil.setPriceUnit(currencyCode, cardDetails.getAmount()));
        }
        if (methodOfPayment != null) {
            if (cardDetails.getMethodOfPayment() != null && !cardDetails.getMethodOfPayment().trim().isEmpty()) {
                methodOfPayment.setVisibility(View.VISIBLE);
                methodOfPayment.setText(cardDetails.getMethodOfPayment().trim());
            }
        }
    }

    private void configureToolBar() {

        // Sets up the shared toolbar before the title is applied to it.
        mRentalReceiptActivity.configureToolbar();
        mRentalReceiptActivity.setToolbarTitle(mRentalReceiptActivity.getString(R.string.txt_rental_receipt));
    }

    /**
     * Initialization of Click Listeners
     */
    private void initializeListeners() {
        // Phone views are kept in fields because onClick reads their current text and
        // setPickupReturnLocation writes it.
        mTxtPickupPhoneNo = findView(mRentalReceiptActivity, R.id.txt_pickup_phone_no);
        mTxtReturnPhoneNo = findView(mRentalReceiptActivity, R.id.txt_return_phone_no);
        mTxtPickupPhoneNo.setOnClickListener(this);
        mTxtReturnPhoneNo.setOnClickListener(this);
        // The share button only needs a local reference; its clicks are recognised by id in
        // onClick.
        View mBtnShareReceipt = findView(mRentalReceiptActivity, R.id.btn_share_receipt);
        mBtnShareReceipt.setOnClickListener(this);
    }

    /**
     * Initialization of Vehicle detailsView
     */
    private void initVehicleDetailsView() {
        // These lookups are stored in fields for setVehicleDetails and setVehicleBasicDetails,
        // which fill or hide them afterwards.
        mTxtVehicleName = findView(mRentalReceiptActivity, R.id.txt_vehicle_name);
        mTxtMVA = findView(mRentalReceiptActivity, R.id.txt_mva_number_value);
        mTxtLicensePlateNo = findView(mRentalReceiptActivity, R.id.txt_licence_plate_number_value);
        mTxtOdometerOut = findView(mRentalReceiptActivity, R.id.txt_odometer_out_value);
        mTxtOdometerIn = findView(mRentalReceiptActivity, R.id.txt_odometer_in_value);
        mTxtTotalMilesDriven = findView(mRentalReceiptActivity, R.id.txt_miles_driven_value);
        mTxtFuelReadingAtPickUp = findView(mRentalReceiptActivity, R.id.txt_fuel_reading_at_pickup_value);
        mTxtFuelReadingAtReturn = findView(mRentalReceiptActivity, R.id.txt_fuel_reading_at_return_value);
        mVehicleImage = findView(mRentalReceiptActivity, R.id.img_vehicle);

        mMvaView = findView(mRentalReceiptActivity, R.id.rl_mva_number);
        mTxtVehicleGroupRented = findView(mRentalReceiptActivity, R.id.txt_vehicle_group_rented_value);
        mTxtVehicleGroupCharged = findView(mRentalReceiptActivity, R.id.txt_vehicle_group_charged_value);
        mVehicleGroupRentedView = findView(mRentalReceiptActivity, R.id.rl_vehicle_group_rented);
        mVehicleGroupChargedView = findView(mRentalReceiptActivity, R.id.rl_vehicle_group_charged);
        mLicensePlateNoView = findView(mRentalReceiptActivity, R.id.rl_licence_plate_number);
        mOdometerOutView = findView(mRentalReceiptActivity, R.id.rl_odometer_out);
        mOdometerInView = findView(mRentalReceiptActivity, R.id.rl_odometer_in);
        mTotalMilesDrivenView = findView(mRentalReceiptActivity, R.id.rl_miles_driven);
        mFuelReadingAtPickUpView = findView(mRentalReceiptActivity, R.id.rl_fuel_reading_at_pickup);
        mFuelReadingAtReturnView = findView(mRentalReceiptActivity, R.id.rl_fuel_reading_at_return);
    }

    /**
     * Setting the data which is received from previous activity
     */
    private boolean getRentalReceiptData() {
        // The locations and image URL are optional and are assigned only when their keys exist,
        // while "rentalReceipt" is required; true is returned only when it is present. A missing
        // bundle or receipt shows a short toast and returns false, which makes onCreate finish the
        // activity.
        Bundle bundle = mRentalReceiptActivity.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("pick_up_location")) {
                mPickupLocation = bundle.getParcelable("pick_up_location");
            }

            if (bundle.containsKey("return_location")) {
                mReturnLocation = bundle.getParcelable("return_location");
            }

            if (bundle.containsKey("image_url")) {
                vehicleImageUrl = bundle.getString("image_url");
            }
            mRentalReceipt = bundle.getParcelable("rentalReceipt");
            if (mRentalReceipt != null) {
                return true;
            } else {
                ToastUtil.showShortToast(mRentalReceiptActivity, "Not Received rental receipt");
            }
        } else {
            ToastUtil.showShortToast(mRentalReceiptActivity, "No bundle received");
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The phone cases pass the trimmed displayed text to the dialer, so
        // whatever setPickupReturnLocation wrote, or the layout text if no number arrived, is what
        // gets dialed.
        switch (view.getId()) {
            case R.id.btn_share_receipt:
                onShareButtonClick();
                break;

            case R.id.txt_pickup_phone_no:
                UIUtil.openDialerScreen(mRentalReceiptActivity, mTxtPickupPhoneNo.getText().toString().trim());
                break;

            case R.id.txt_return_phone_no:
                UIUtil.openDialerScreen(mRentalReceiptActivity, mTxtReturnPhoneNo.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * Setting Customer And Rental Details
     */
    private void setYourInformation() {
        // Looks up the customer and rental rows, keeping the payment method views in fields for
        // checkAndSetSplitBillData, then fills or hides each row from the receipt.
        TextView tvConfirmationNo = findView(mRentalReceiptActivity, R.id.tv_confirmation_no_value);
        View rlConfirmationNo = findView(mRentalReceiptActivity, R.id.rl_confirmation_no);

        TextView tvRentalAgreementNo = findView(mRentalReceiptActivity, R.id.tv_rental_agreement_no_value);
        View rlRentalAgreementNo = findView(mRentalReceiptActivity, R.id.rl_rental_agreement_no);

        TextView txtName = findView(mRentalReceiptActivity, R.id.txt_username);

        TextView tvWizardNumber = findView(mRentalReceiptActivity, R.id.txt_wizard_num_value);

        TextView tvAwdNumber = findView(mRentalReceiptActivity, R.id.tv_awd_value);
        View rlAwd = findView(mRentalReceiptActivity, R.id.rl_awd);

        TextView tvCustomerStatus = findView(mRentalReceiptActivity, R.id.txt_customer_status_value);
        View rlCustomerStatus = findView(mRentalReceiptActivity, R.id.rl_customer_status);

        txtPaymentMethod = findView(mRentalReceiptActivity, R.id.txt_method_payment_value);
        View rlMethodPayment = findView(mRentalReceiptActivity, R.id.rl_method_payment);

        mRltLayoutSecondaryMethodOfPayment = findView(mRentalReceiptActivity, R.id.rl_method_payment_secondary);
        mTxtSecondaryMethodOfPayment = findView(mRentalReceiptActivity, R.id.txt_method_payment_secondary_value);

        // A null details object leaves the confirmation and agreement rows as laid out instead of
        // hiding them.
        RentalDetails rentalDetails = mRentalReceipt.getDetails();

        if (rentalDetails != null) {
            setParentViewVisibility(rentalDetails.getConfirmationNumber(), tvConfirmationNo, rlConfirmationNo);
            setParentViewVisibility(rentalDetails.getRentalAgreementNumber(), tvRentalAgreementNo, rlRentalAgreementNo);
        }

        PersonalDetails userDetails = mRentalReceipt.getCustomer().getPersonalDetails();
        if (userDetails != null) {
            String firstName = userDetails.getFirstName();
            String lastName = userDetails.getLastName();
            // Builds an initial plus last name: first name "Sam" and last name "Lee" give "S", the
            // single-space resource, then "Lee". An empty first name leaves just the last name;
            // both empty set an empty string.
            String custName = "";
            if (!TextUtils.isEmpty(firstName)) {
                custName += firstName.substring(0, 1) + mRentalReceiptActivity.getString(R.string.txt_single_space);
            }

            if (!TextUtils.isEmpty(lastName)) {
                custName += lastName;
            }
            txtName.setText(custName);
        }

        MembershipDetails customerDetails = mRentalReceipt.getCustomer().getMembershipDetails();
        if (customerDetails != null) {
            // The masked membership id is written directly, so its row is never hidden here; only
            // the tier row is hidden when the tier is empty.
            tvWizardNumber.setText(customerDetails.getMaskedMembershipId());
            setParentViewVisibility(customerDetails.getMembershipTier(), tvCustomerStatus, rlCustomerStatus);
        }

        TravelPreferences travelPreferences = mRentalReceipt.getCustomer().getTravelPreferences();
        // Only the first discount code's company name is shown; null preferences or a null or
        // empty list leave awdValue null, which hides the row.
        String awdValue = null;
        if (travelPreferences != null) {
            List<DiscountCodes> codeList = travelPreferences.getDiscountCodes();

            if (codeList != null && !codeList.isEmpty()) {
                awdValue = codeList.get(0).getCompanyName();
            }
        }
        setParentViewVisibility(awdValue, tvAwdNumber, rlAwd);


        PaymentInfo paymentDetails = mRentalReceipt.getPaymentInfo();
        // Missing payment info hides the method row outright, the same outcome as an empty primary
        // method.
        if (paymentDetails != null) {
            setParentViewVisibility(paymentDetails.getPrimaryMethodofPayment(), txtPaymentMethod, rlMethodPayment);
        } else {
            rlMethodPayment.setVisibility(View.GONE);
        }
    }

    /**
     * Setting pick up and return location dateTime and address
     */
    private void setPickupReturnLocation() {
        TextView tvPickupDateTime = findView(mRentalReceiptActivity, R.id.txt_pickup_date_time);
        TextView tvPickupAddress = findView(mRentalReceiptActivity, R.id.txt_pickup_address);

        TextView tvReturnDateTime = findView(mRentalReceiptActivity, R.id.txt_return_date_time);
        TextView tvReturnAddress = findView(mRentalReceiptActivity, R.id.txt_return_address);

        // Dates are formatted only when rental details exist; otherwise both date views keep their
        // layout text.
        RentalDetails rentalReceiptDetails = mRentalReceipt.getDetails();
        if (rentalReceiptDetails != null) {
            tvPickupDateTime.setText(UIUtil.getFormattedDateTimeRentalReceipt(rentalReceiptDetails.getPickupDateTime(), mRentalReceiptActivity));
            tvReturnDateTime.setText(UIUtil.getFormattedDateTimeRentalReceipt(rentalReceiptDetails.getReturnDateTime(), mRentalReceiptActivity));
        }

        if (mPickupLocation != null) {
            String pickupLocationPhoneNo = mPickupLocation.getPhoneNumber();
            // A missing number keeps the layout text, which is then what onClick would dial.
            if (!TextUtils.isEmpty(pickupLocationPhoneNo)) {
                mTxtPickupPhoneNo.setText(pickupLocationPhoneNo);
            }

            // The address line is composed by getLocationAddress from the name, code and postal
            // address parts.
            tvPickupAddress.setText(getLocationAddress(mPickupLocation));
        }
        if (mReturnLocation != null) {
            String returnLocationPhoneNo = mReturnLocation.getPhoneNumber();
            if (!TextUtils.isEmpty(returnLocationPhoneNo)) {
                mTxtReturnPhoneNo.setText(returnLocationPhoneNo);
            }
            tvReturnAddress.setText(getLocationAddress(mReturnLocation));
        }
    }

    /**
     * Setting vehicle Details
     */
    private void setVehicleDetails() {

        // Rented and charged car groups come from the rental details; a null details object leaves
        // both rows as laid out.
        RentalDetails rentalReceiptDetails = mRentalReceipt.getDetails();
        if (rentalReceiptDetails != null) {
            setParentViewVisibility(rentalReceiptDetails.getCarGroupRented(), mTxtVehicleGroupRented, mVehicleGroupRentedView);
            setParentViewVisibility(rentalReceiptDetails.getCarGroupCharged(), mTxtVehicleGroupCharged, mVehicleGroupChargedView);
        }

        Vehicle vehicle = mRentalReceipt.getVehicle();
        if (vehicle != null) {
            // Basic details run first so the vehicle name is already set when the connected-car
            // label is appended to its content description below.
            setVehicleBasicDetails(vehicle);

            // The connected flag picks the trailing icon and appends the matching label to the
            // name for accessibility; a null features object counts as not connected.
            if (vehicle.getFeatures() != null && vehicle.getFeatures().isConnectedCar()) {
                mTxtVehicleName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mRentalReceiptActivity, R.drawable.ic_connected_car), null);
                mTxtVehicleName.setContentDescription(mTxtVehicleName.getText() +
                        mRentalReceiptActivity.getString(R.string.txt_connected_car_title));
            } else {
                mTxtVehicleName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mRentalReceiptActivity, R.drawable.ic_non_connected_car), null);
                mTxtVehicleName.setContentDescription(mTxtVehicleName.getText() +
                        mRentalReceiptActivity.getString(R.string.txt_non_connected));
            }
            // A missing odometer or fuel object becomes an empty string, which
            // setParentViewVisibility treats as empty, so both rows of that pair are hidden.
            Odometer odometerData = vehicle.getOdometer();
            setParentViewVisibility(odometerData != null ? odometerData.getOdometerOut() : "",
                    mTxtOdometerOut, mOdometerOutView);
            setParentViewVisibility(odometerData != null ? odometerData.getOdometerIn() : "",
                    mTxtOdometerIn, mOdometerInView);
            Fuel fuel = vehicle.getFuel();
            setParentViewVisibility(fuel != null ? fuel.getFuelReadingAtPickup() : "",
                    mTxtFuelReadingAtPickUp, mFuelReadingAtPickUpView);
            setParentViewVisibility(fuel != null ? fuel.getFuelReadingAtReturn() : "",
                    mTxtFuelReadingAtReturn, mFuelReadingAtReturnView);
        }
    }

    private void setVehicleBasicDetails(Vehicle vehicle) {
        // When basic details are null, the name, image, plate, MVA and miles rows are all left as
        // laid out.
        VehicleBasicDetails basicDetails = vehicle.getBasicDetails();
        if (basicDetails != null) {
            mTxtVehicleName.setText(basicDetails.getName());
            // The image is loaded only when basic details exist; setVehicleImage itself decides
            // between loading and hiding by the URL.
            setVehicleImage(mVehicleImage);
            setParentViewVisibility(basicDetails.getLicensePlate(), mTxtLicensePlateNo,
                    mLicensePlateNoView);
            setParentViewVisibility(basicDetails.getMvaNumber(), mTxtMVA, mMvaView);
            setParentViewVisibility(vehicle.getBasicDetails().getTotalMilesDriven(), mTxtTotalMilesDriven,
                    mTotalMilesDrivenView);
        }
    }

    private void setVehicleImage(ImageView imageView) {
        // The URL comes only from the intent extra, not from the vehicle data; an empty or null
        // URL hides the image view.
        if (!TextUtils.isEmpty(vehicleImageUrl)) {
            // The false and -1 arguments are passed unchanged to PicassoUtil.showImage.
            PicassoUtil.getInstance().showImage(vehicleImageUrl, imageView, false, -1);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Setting rate chart details
     */
    private void setRateChart() {
        // Rate rows for hourly, daily, additional day, weekly and monthly are filled with currency
        // amounts or hidden; the miles row is always kept.
        TextView txtMiles = findView(mRentalReceiptActivity, R.id.txt_miles_value);

        TextView txtHourly = findView(mRentalReceiptActivity, R.id.txt_hourly_value);
        TextView txtDaily = findView(mRentalReceiptActivity, R.id.txt_daily_value);
        TextView txtAdditionalDay = findView(mRentalReceiptActivity, R.id.txt_additional_day_value);
        TextView txtWeekly = findView(mRentalReceiptActivity, R.id.txt_weekly_value);
        TextView txtMonthly = findView(mRentalReceiptActivity, R.id.txt_monthly_value);

        View rlHourly = findView(mRentalReceiptActivity, R.id.rl_hourly);
        View rlDaily = findView(mRentalReceiptActivity, R.id.rl_daily);
        View rlAdditionalDay = findView(mRentalReceiptActivity, R.id.rl_additional_day);
        View rlWeekly = findView(mRentalReceiptActivity, R.id.rl_weekly);
        View rlMonthly = findView(mRentalReceiptActivity, R.id.rl_monthly);

        RatesInfo ratesInfo = mRentalReceipt.getRatesInfo();
        if (ratesInfo != null) {
            String mileageCharges = ratesInfo.getMileageCharges();
            // An empty or null mileage charge shows the unlimited label instead of hiding the row.
            txtMiles.setText(TextUtils.isEmpty(mileageCharges) ? mRentalReceiptActivity.getString(R.string.txt_unlimited) : mileageCharges);
            setRateDataWithAmount(ratesInfo.getHourly(), txtHourly, rlHourly);
            setRateDataWithAmount(ratesInfo.getDaily(), txtDaily, rlDaily);
            setRateDataWithAmount(ratesInfo.getAdditionalDailyRate(), txtAdditionalDay, rlAdditionalDay);
            setRateDataWithAmount(ratesInfo.getWeekly(), txtWeekly, rlWeekly);
            setRateDataWithAmount(ratesInfo.getMonthly(), txtMonthly, rlMonthly);
        }
    }

    private void setRateDataWithAmount(String amount, TextView quoteText, View parentLayout) {
        // Formats a rate with the receipt currency through getAmount, or hides the row when the
        // rate string is empty or null.
        if (!TextUtils.isEmpty(amount)) {
            quoteText.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), amount));
        } else {
            parentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * To set rate Details of user
     */
    private void setYourRate() {
        // The rate section shows the time-and-mileage total when rate totals exist and lists the
        // receipt's rate entries below it.
        TextView txtYourRateTotal = findView(mRentalReceiptActivity, R.id.txt_your_rate_total_value);
        View llYourRate = findView(mRentalReceiptActivity, R.id.rl_your_rate_main);

        boolean isRateTotalShow = false;
        RateTotals rateTotals = mRentalReceipt.getRateTotals();

        if (rateTotals != null) {
            isRateTotalShow = true;

            txtYourRateTotal.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(),
                    rateTotals.getTimeAndMilage()));
        }

        RecyclerView rvYourRate = findView(mRentalReceiptActivity, R.id.rv_your_rate);
        // getTaxableList turns a null list into an empty one and formats each amount with the
        // currency.
        List<FeesDetails> yourRateList = getTaxableList(mRentalReceipt.getYourRate());

        // A non-empty list fills the recycler and leaves the section as laid out; only an empty
        // list decides visibility, keeping the section just when rate totals exist so the total
        // line alone is shown.
        if (!yourRateList.isEmpty()) {
            setRentalReceiptAdapter(rvYourRate, yourRateList);
        } else {
            llYourRate.setVisibility(isRateTotalShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * This method is used to show rental options coverage, discount
     */
    private void setRentalOptions() {
        // Fills the coverage total and list, then the discount section with its coupon and
        // rate-code rows.
        TextView txtCoverageOptionTotal = findView(mRentalReceiptActivity, R.id.txt_total_coverage_value);
        RecyclerView rvCoverage = findView(mRentalReceiptActivity, R.id.rv_coverage);

        TextView txtDiscountTotal = findView(mRentalReceiptActivity, R.id.txt_total_discounts_value);
        View rlDiscountMain = findView(mRentalReceiptActivity, R.id.rl_discounts_main);

        View rlCouponDiscount = findView(mRentalReceiptActivity, R.id.rl_discount_coupon);
        TextView txtCouponDiscountCode = findView(mRentalReceiptActivity, R.id.txt_discount_coupon_title);
        TextView txtCouponDiscountValue = findView(mRentalReceiptActivity, R.id.txt_discount_coupon_value);

        View rlRateDiscount = findView(mRentalReceiptActivity, R.id.rl_discount_rate_code);
        TextView txtRateDiscount = findView(mRentalReceiptActivity, R.id.txt_discount_rate_code_title);

        RateTotals rateTotals = mRentalReceipt.getRateTotals();
        if (rateTotals != null) {
            txtCoverageOptionTotal.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(),
                    rateTotals.getOptionsTotal()));
        }

        // getCoverageAndProtections always returns at least one entry, so the coverage list is
        // never left empty.
        setRentalReceiptAdapter(rvCoverage, getCoverageAndProtections());

        if (rateTotals != null) {
            // An empty discount total keeps the layout text rather than hiding anything.
            if (!TextUtils.isEmpty(rateTotals.getDiscountTotal())) {
                txtDiscountTotal.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(),
                        rateTotals.getDiscountTotal()));
            }
        }

        CouponInfo couponInfo = mRentalReceipt.getCoupon();
        // The coupon amount is written whenever present, but the coupon row survives only when a
        // coupon code exists; no coupon at all hides the row.
        if (couponInfo != null) {
            String couponAmount = couponInfo.getCouponDiscountAmount();
            if (!TextUtils.isEmpty(couponAmount)) {
                txtCouponDiscountValue.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(),
                        couponAmount));
            }

            if (!TextUtils.isEmpty(couponInfo.getCouponCode())) {
                txtCouponDiscountCode.setText(mRentalReceiptActivity.getString(R.string.txt_coupon_discount) +
                        " " + couponInfo.getCouponCode());
            } else {
                rlCouponDiscount.setVisibility(View.GONE);
            }
        } else {
            rlCouponDiscount.setVisibility(View.GONE);
        }

        Vehicle vehicle = mRentalReceipt.getVehicle();
        // The rate-code discount row needs both vehicle and basic details plus a non-empty rate
        // code; otherwise it is hidden.
        if (vehicle != null && vehicle.getBasicDetails() != null) {

            if (!TextUtils.isEmpty(vehicle.getBasicDetails().getRateCode())) {
                txtRateDiscount.setText(mRentalReceiptActivity.getString(R.string.txt_rate_code_discount) +
                        " " + vehicle.getBasicDetails().getRateCode());
            } else {
                rlRateDiscount.setVisibility(View.GONE);
            }
        } else {
            rlRateDiscount.setVisibility(View.GONE);
        }

        // Reads the visibility set just above, so it must stay after both row decisions; the
        // discount section disappears only when both rows are gone.
        if (rlCouponDiscount.getVisibility() == View.GONE && rlRateDiscount.getVisibility() == View.GONE) {
            rlDiscountMain.setVisibility(View.GONE);
        }
    }

    /**
     * This method is used to set fee details
     */
    private void setFeesAndTaxes() {
        // Fills taxable fees, the subtotal and sales-tax block, then non-taxable fees, each list
        // skipped by setRentalReceiptAdapter when empty.
        RecyclerView rvFeesAndTaxes = findView(mRentalReceiptActivity, R.id.rv_taxable_fess);

        View llSubtotalChargeMain = findView(mRentalReceiptActivity, R.id.ll_subtotal_charge_main);
        TextView txtSubtotalChargeValue = findView(mRentalReceiptActivity, R.id.txt_sub_total_charges_value);

        View rlSalesTax = findView(mRentalReceiptActivity, R.id.rl_sales_tax);
        TextView txtSalesTaxTitle = findView(mRentalReceiptActivity, R.id.txt_sales_tax_title);
        TextView txtSalesTaxValue = findView(mRentalReceiptActivity, R.id.txt_sales_tax_value);

        RecyclerView rvNonTaxableFees = findView(mRentalReceiptActivity, R.id.rv_non_taxable_fess);

        // Fee amounts are copied with currency formatting by getTaxableList before reaching the
        // adapter.
        setRentalReceiptAdapter(rvFeesAndTaxes, getTaxableList(mRentalReceipt.getFees().getTaxableFees()));

        RateTotals rateTotals = mRentalReceipt.getRateTotals();
        if (rateTotals != null) {
            boolean isShowSubtotalCharge = false;
            boolean isShowSalesTax = false;

            // The subtotal value is written only when present; the flag records whether the
            // subtotal block has anything to show.
            if (!TextUtils.isEmpty(rateTotals.getEstimatedSubtotalCharges())) {
                isShowSubtotalCharge = true;
                txtSubtotalChargeValue.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(),
                        rateTotals.getEstimatedSubtotalCharges()));
            }

            String salesTaxTitle = rateTotals.getSalesTax();
            String salesTaxAmount = rateTotals.getSalesTaxAmount();
            // Sales tax is shown when either the title or the amount is present; an empty amount
            // then comes back from getAmount as an empty string.
            if (!TextUtils.isEmpty(salesTaxTitle) || !TextUtils.isEmpty(salesTaxAmount)) {
                isShowSalesTax = true;
                txtSalesTaxTitle.setText(salesTaxTitle);
                txtSalesTaxValue.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(),
                        salesTaxAmount));
            } else {
                rlSalesTax.setVisibility(View.GONE);
            }

            // The subtotal block is hidden only when neither the subtotal nor sales tax has data,
            // or when there are no rate totals at all.
            if (!isShowSubtotalCharge && !isShowSalesTax) {
                llSubtotalChargeMain.setVisibility(View.GONE);
            }
        } else {
            llSubtotalChargeMain.setVisibility(View.GONE);
        }

        setRentalReceiptAdapter(rvNonTaxableFees, getTaxableList(mRentalReceipt.getFees().getNonTaxableFees()));

    }

    /**
     * An empty list or a missing recycler leaves the view untouched; otherwise a fresh linear
     * layout manager and adapter are attached on every call.
     */
    private void setRentalReceiptAdapter(RecyclerView recyclerView, List<FeesDetails> list) {
        if (!list.isEmpty() && recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mRentalReceiptActivity));
            recyclerView.setAdapter(new RentalReceiptAdapter(list));
        }
    }

    /**
     * Setting additional Details
     */
    private void setTotalCharges() {
        // Besides the totals, this looks up the split-bill views stored in fields, which
        // checkAndSetSplitBillData fills afterwards.
        TextView txtYourTotalCharges = findView(mRentalReceiptActivity, R.id.txt_your_total_charges_paid_value);
        TextView txtPrepaymentValue = findView(mRentalReceiptActivity, R.id.txt_prepayment_value);
        TextView txtNetCharges = findView(mRentalReceiptActivity, R.id.txt_net_charges_value);
        TextView txtYourTotalDue = findView(mRentalReceiptActivity, R.id.txt_your_total_due_value);
        mClLayoutAmountPaidOnCards = findView(mRentalReceiptActivity, R.id.view_amount_paid_on_cards);
        mTxtAmountPaidPrimaryCard = findView(mRentalReceiptActivity, R.id.txt_amount_paid_card_primary_value);
        mTxtAmountPaidSecondaryCard = findView(mRentalReceiptActivity, R.id.txt_amount_paid_card_secondary_value);

        RateTotals rateTotals = mRentalReceipt.getRateTotals();
        if (rateTotals != null) {
            // Net and total charges are written only when rate totals exist; otherwise the layout
            // text stays.
            txtNetCharges.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), rateTotals.getNetCharges()));
            txtYourTotalCharges.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), rateTotals.getTotalCharges()));
        }

        PaymentInfo paymentInfo = mRentalReceipt.getPaymentInfo();
        if (paymentInfo != null) {
            String prepayment = paymentInfo.getPrePaidAmount();
            String dueAmount = paymentInfo.getAmountDue();

            // Prepayment and amount due are written whenever payment info exists; an empty or null
            // value shows as an empty string from getAmount.
            txtPrepaymentValue.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), prepayment));
            txtYourTotalDue.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), dueAmount));
        }
    }

    /**
     * Hide data if data is not available
     *
     * @param textValue String value to be checked
     * @param txtView   TextView to set string value if available
     * @param parentRl  Parent layout to be hidden if data is not available
     */
    private void setParentViewVisibility(String textValue, TextView txtView, View parentRl) {
        // Only ever hides the parent row, never shows it again, so each row's visibility depends
        // on a single call with its value.
        if (!TextUtils.isEmpty(textValue)) {
            txtView.setText(textValue);
        } else {
            parentRl.setVisibility(View.GONE);
        }
    }

    /**
     * Get Address in format to set in page
     *
     * @param location which has location details
     * @return String which has address
     */
    private String getLocationAddress(LocationDetails location) {
        StringBuilder addressBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(location.getName())) {
            addressBuilder.append(location.getName().trim());
        }

        if (!TextUtils.isEmpty(location.getCode())) {
            addressBuilder.append(mRentalReceiptActivity.getString(R.string.txt_comma_space));
            addressBuilder.append(location.getCode().trim());
        }

        if (!TextUtils.isEmpty(location.getAddress().getAddressLine1())) {
            addressBuilder.append(mRentalReceiptActivity.getString(R.string.txt_next_line));
            addressBuilder.append(location.getAddress().getAddressLine1().trim());
        }

        if (!TextUtils.isEmpty(location.getAddress().getCity())) {
            addressBuilder.append(mRentalReceiptActivity.getString(R.string.txt_single_space));
            addressBuilder.append(location.getAddress().getCity().trim());
        }

        if (!TextUtils.isEmpty(location.getAddress().getStateCode())) {
            addressBuilder.append(mRentalReceiptActivity.getString(R.string.txt_single_space));
            addressBuilder.append(location.getAddress().getStateCode().trim());
        }

        if (!TextUtils.isEmpty(location.getAddress().getPostalCode())) {
            addressBuilder.append(mRentalReceiptActivity.getString(R.string.txt_single_space));
            addressBuilder.append(location.getAddress().getPostalCode().trim());
        }

        if (!TextUtils.isEmpty(location.getAddress().getCountryCode())) {
            addressBuilder.append(mRentalReceiptActivity.getString(R.string.txt_comma_space));
            addressBuilder.append(location.getAddress().getCountryCode().trim());
        }

        return addressBuilder.toString();
    }

    /**
     * Get the Coverage and Protection Details
     *
     * @return List of FeesDetails
     */
    private List<FeesDetails> getCoverageAndProtections() {
        // Merges general products, safety seats and box products in that order, converts each to a
        // display row, then appends insurance rows; entries lacking a name or price are dropped.
        List<FeesDetails> productsDetails = new ArrayList<>();
        List<ProductsDetails> optionsList = new ArrayList<>();
        if (!UIUtil.isEmptyList(mRentalReceipt.getProductsList().getGeneralProducts())) {
            optionsList.addAll(mRentalReceipt.getProductsList().getGeneralProducts());
        }
        if (!UIUtil.isEmptyList(mRentalReceipt.getProductsList().getSafetySeats())) {
            optionsList.addAll(mRentalReceipt.getProductsList().getSafetySeats());
        }
        if (!UIUtil.isEmptyList(mRentalReceipt.getProductsList().getBoxesProducts())) {
            optionsList.addAll(mRentalReceipt.getProductsList().getBoxesProducts());
        }
        if (!UIUtil.isEmptyList(optionsList)) {
            for (ProductsDetails productsDetail : optionsList) {
                FeesDetails optionsDetails = getProductDetails(productsDetail);
                if (optionsDetails != null) {
                    productsDetails.add(optionsDetails);
                }
            }
        }
        List<Insurance> insuranceList = mRentalReceipt.getInsurances();
        if (insuranceList != null) {
            for (Insurance insuranceDetails : insuranceList) {
                FeesDetails feesDetails = getFeesDetails(insuranceDetails);
                if (feesDetails != null) {
                    productsDetails.add(feesDetails);
                }
            }
        }

        // An empty result gets one "none selected" row with no amount, so the coverage list always
        // has content.
        if (productsDetails.isEmpty()) {
            FeesDetails feesDetails = new FeesDetails();
            feesDetails.setName(mRentalReceiptActivity.getString(R.string.txt_none_selected));
            productsDetails.add(feesDetails);
        }

        return productsDetails;
    }

    /**
     * Creating Product Object To Use In Data List
     *
     * @param productsDetails Product Object
     * @return FeesDetails Object
     */
    private FeesDetails getProductDetails(ProductsDetails productsDetails) {
        // Returns a display row only when both name and per-day price are non-empty; otherwise
        // null, which the caller skips.
        if (productsDetails != null) {
            String productName = productsDetails.getProductName();
            String productPricePerDay = productsDetails.getProductPricePerDay();

            if (!TextUtils.isEmpty(productName) && !TextUtils.isEmpty(productPricePerDay)) {
                FeesDetails feesDetails = new FeesDetails();
                feesDetails.setName(productsDetails.getProductName());

                String amount = "";
                String amountWithPerDay = getAmount(mRentalReceipt.getDetails().getCurrencyCode(), productPricePerDay);
                if (!TextUtils.isEmpty(amountWithPerDay)) {
                    // Example: a price of "9.99" becomes the formatted currency amount followed by
                    // the per-day resource; an empty formatted amount leaves the amount blank.
                    amount = amountWithPerDay + mRentalReceiptActivity.getString(R.string.per_day);
                }

                // A null opt-in flag shows only the amount; true or false prefixes the accepted or
                // declined label and a single space.
                if (productsDetails.getOptedInProfile() != null) {
                    String status = productsDetails.getOptedInProfile()
                            ? mRentalReceiptActivity.getString(R.string.txt_accepted)
                            : mRentalReceiptActivity.getString(R.string.txt_declined);
                    amount = status + mRentalReceiptActivity.getString(R.string.txt_single_space) + amount.trim();
                }
                feesDetails.setAmount(amount);
                return feesDetails;
            }
        }
        return null;
    }

    /**
     * Creating Insurance Object To Use In Data List
     *
     * @param insurance Insurance Object
     * @return FeesDetails Object
     */
    private FeesDetails getFeesDetails(Insurance insurance) {
        // Returns a display row only when both the insurance name and per-day price are non-empty;
        // the code is read only to pick the status label.
        if (insurance != null) {
            String insuranceName = insurance.getName();
            String insuranceCode = insurance.getCode();
            String amountPerDay = insurance.getPricePerDay();
            if (!TextUtils.isEmpty(insuranceName) && !TextUtils.isEmpty(amountPerDay)) {
                FeesDetails feesDetails = new FeesDetails();
                feesDetails.setName(insurance.getName());

                String amount = "";
                String amountWithPerDay = getAmount(mRentalReceipt.getDetails().getCurrencyCode(), amountPerDay);
                if (!TextUtils.isEmpty(amountWithPerDay)) {
                    amount = amountWithPerDay + mRentalReceiptActivity.getString(R.string.per_day);
                }

                if (insurance.getOptedInProfile() != null) {
                    // Because the ternary binds weaker than the logical operators, the condition
                    // is (opted in and code "LDW") or code equal to the liability string. Example:
                    // opted in with "LDW" gives the included label; opted out with the liability
                    // code also gives included; any other code gives accepted or declined from the
                    // flag. Matching ignores case.
                    String status = insurance.getOptedInProfile() && "LDW".equalsIgnoreCase(insuranceCode)
                            || "$1M 3rdParty Liability Protection:".equalsIgnoreCase(insuranceCode)
                            ? mRentalReceiptActivity.getString(R.string.txt_included_coverages)
                            : (insurance.getOptedInProfile()
                            ? mRentalReceiptActivity.getString(R.string.txt_accepted)
                            : mRentalReceiptActivity.getString(R.string.txt_declined));
                    amount = status + mRentalReceiptActivity.getString(R.string.txt_single_space) + amount.trim();
                }
                feesDetails.setAmount(amount);
                return feesDetails;
            }
        }
        return null;
    }

    /**
     * It will convert FeeDetails to taxable details list
     *
     * @param feesDetails which has taxable details
     * @return Return taxable list of FeesDetails
     */
    private List<FeesDetails> getTaxableList(List<FeesDetails> feesDetails) {
        // Builds new FeesDetails copies with the same name and a currency-formatted amount,
        // leaving the input list unchanged; a null input gives an empty list.
        List<FeesDetails> taxableList = new ArrayList<>();
        if (feesDetails != null) {
            for (FeesDetails feesDetail : feesDetails) {
                FeesDetails taxable = new FeesDetails();
                taxable.setName(feesDetail.getName());
                taxable.setAmount(getAmount(mRentalReceipt.getDetails().getCurrencyCode(),
                        feesDetail.getAmount()));
                taxableList.add(taxable);
            }
        }
        return taxableList;
    }

    public void onShareButtonClick() {
        // Sharing always goes through the permission check before any file is written.
        generatePDFPermissionWrapper();
    }

    public void openSettings() {
        // Opens the app settings flow with the storage permission message; the third argument is
        // passed as null.
        PermissionUtil.openSettings(mRentalReceiptActivity, mRentalReceiptActivity.getString(R.string.storage_permission_msg), null);
    }

    /**
     * This will check user has right permission to perform this action
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void generatePDFPermissionWrapper() {
        // Without write permission the activity asks for it with request code 112, and nothing is
        // written on this pass; with permission, generatePDF runs at once. generatePDF is public
        // and does not recheck the permission itself.
        if (!PermissionUtil.checkPermission(mRentalReceiptActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtil.askPermissionInActivity(mRentalReceiptActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    112);
        } else {
            generatePDF();
        }

    }

    /**
     * This method will save the pdf of rental receipt and share it
     */
    public void generatePDF() {
        // Sharing needs raw PDF bytes in the receipt; when they are null the error dialog appears
        // and a failure event is sent instead.
        if (mRentalReceipt != null && mRentalReceipt.getPdfRawData() != null) {
            new SavePDFTask().execute(mRentalReceipt.getPdfRawData());
        } else {
            showReceiptErrorDialog();
            trackGA("Fail_FullReceipt_Share");
        }
    }

    /**
     * An AsyncTask to save pdf in storage
     */
    private class SavePDFTask extends AsyncTask<byte[], String, Boolean> {

        @Override
        protected Boolean doInBackground(byte[]... params) {
            // Writes to a fixed name in the public Downloads folder, so each share replaces the
            // previous file; deletion failure is only logged before the stream overwrites it.
            generatedPdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/eReceipt.pdf");
            if (generatedPdfFile.exists()) {
                boolean deleted = generatedPdfFile.delete();
                LogUtil.e("SavePDFTask file deleted", (Boolean.toString(deleted)));
            }

            // The try-with-resources closes the stream on every path; only the first byte array is
            // written, and any IOException makes the task report false.
            try (FileOutputStream fos = new FileOutputStream(generatedPdfFile.getPath())) {
                if (params != null) {
                    fos.write(params[0]);
                }
            } catch (IOException e) {
                LogUtil.e("Exception in SavePDFTask", e.toString(), e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread; sharing proceeds only when the write succeeded and the file
            // still exists.
            if (success && generatedPdfFile.exists()) {
                try {
                    trackGA("Success_FullReceipt_Share");
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority string has to match the FileProvider declared for the app;
                    // getUriForFile throws for an unknown authority or an uncovered path, which
                    // the catch below turns into the error dialog.
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mRentalReceiptActivity, "com.lorviren.androidapp.provider", generatedPdfFile));
                    share.setType("application/pdf");
                    mRentalReceiptActivity.startActivity(Intent.createChooser(share, "Send To"));
                } catch (Exception e) {
                    showReceiptErrorDialog();
                    trackGA("Fail_FullReceipt_Share");
                    LogUtil.e(" Exception in ShareReceipt ", e.toString(), e);
                }
            } else {
                showReceiptErrorDialog();
                trackGA("Fail_FullReceipt_Share");
            }
        }
    }

    /**
     * Shows the receipt error dialog
     */
    private void showReceiptErrorDialog() {
        // The dialog is cancelable and its single OK button only dismisses it; no retry is
        // offered.
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(mRentalReceiptActivity.getString(R.string.error_alert_title));
        dialogData.setMessage(mRentalReceiptActivity.getString(R.string.error_receipt_not_available));
        dialogData.setPositiveBtnText(mRentalReceiptActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        UIUtil.showAlertDialog(mRentalReceiptActivity, dialogData);
    }

    /**
     * UI Data formatter
     *
     * @param amount Amount to be shown
     * @return Formatted amount
     */
    private String getAmount(String currencyCode, String amount) {
        // An empty or null amount returns an empty string. Parentheses are stripped only for the
        // sign test: "-5.00" is negative, so it returns "-" plus the formatted "5.00", while a
        // non-negative value is formatted from the original string. A value that does not parse as
        // a float is logged and shown as a formatted "0.0".
        String formattedAmount = "";
        if (!TextUtils.isEmpty(amount)) {
            try {
                String strippedAmount = amount.replaceAll("[()]", "");
                if (Float.parseFloat(strippedAmount) < 0) {
                    return "-" + UIUtil.setPriceUnit(currencyCode,
                            strippedAmount.replaceAll("-", ""));
                } else {
                    formattedAmount = UIUtil.setPriceUnit(currencyCode, amount);
                }
            } catch (Exception e) {
                LogUtil.e("RentalReceiptPresenter getAmount", e.getMessage(), e);
                return UIUtil.setPriceUnit(currencyCode, "0.0");
            }
        }
        return formattedAmount;
    }

    /**
     * Send tracking data to Google Analytics
     *
     * @param actionName name of the action
     */
    public void trackGA(String actionName) {
        // Dimension 1 gets the membership id only when membership details exist; dimension 40
        // always gets the rental agreement number, which also serves as the event label with a
        // value of 1.
        SparseArray<String> dimensions = new SparseArray<>();
        MembershipDetails customerDetails = mRentalReceipt.getCustomer().getMembershipDetails();
        if (customerDetails != null) {
            dimensions.put(1, customerDetails.getMembershipId());
        }
        String rentalAgreementNumber = mRentalReceipt.getDetails().getRentalAgreementNumber();
        dimensions.put(40, rentalAgreementNumber);

        GATracker.getInstance().trackEvent("Manage Rentals", actionName, rentalAgreementNumber, 1L, dimensions);
    }

}
