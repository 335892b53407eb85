/*
 * Drives the screen shown after a rental check-in. It restores rental data and receipt amounts
 * from a Bundle, then fills either a cost breakdown or a final-receipt message. It also wires a
 * star rating, a locked feedback bottom sheet, a full-receipt link and a bus-tracking action. A
 * positive star rating reports an analytics event; when walkUpFlow is set, it also expands the
 * bottom sheet, where two more ratings and two text fields decide whether submit is enabled. Bus
 * tracking runs through LocationUtil callbacks: a click sets isGPSForShuttle, a fix in
 * onReceiveUserLocation opens the tracking activity, and a 15-second Handler timeout shows an
 * error otherwise. onPause stops location updates and the pending timeout, and onResume restarts
 * them while a tracking request is still pending.
 */
package com.eldetec.avis.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.TrackAvisBusActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalDetails;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.interfaces.IReceiptPreviewView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomEditText;
import com.eldetec.main.views.widgets.CustomRatingView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.LockableBottomSheetBehavior;
import com.lorviren.androidapp.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Acts as its own click, location, compound-button and rating listener, so one instance receives
 * the callbacks of every widget it binds; onCreate requires the hosting activity to be a
 * HomeActivity.
 */
public class ReceiptPreviewPresenter extends BaseFragmentPresenter implements ILocationReceiver, View.OnClickListener,
        CompoundButtonView.ICompoundButtonListener, CustomRatingView.RatingChangeListener {
    private static final String TAG = ReceiptPreviewPresenter.class.getSimpleName();
    /**
     * Suffix that turns a whole star count into the analytics label kept in starRating.
     */
    private final String starString = " - Star";
    private TextView mTVUsername;
    private TextView mTVRentalDetails;
    private TextView mTVPreviousCost;
    private TextView mTVAdditionalCharge;
    private TextView mTVAmountDue;
    private TextView mTVViewFullReceipt;
    private TextView mTVFinalReceipt;
    private TextView mTVAdditionalChargeReceiptText;
    private TextView mTVCarKeyText;
    private LinearLayout mLLReceiptLayout;
    private RatingBar mRatingBar;
    private RatingBar mWlakupRentalRatingBar;
    private RentalData mRentalData;
    private HomeActivity mHomeActivity;
    private LatLng mUserLatLong;
    private LocationUtil mGps;
    private Button mBtnTrackAvisBus;
    private boolean trackAvisBus;
    /**
     * True while a bus-tracking request waits for a location fix; onReceiveUserLocation navigates
     * only while it is set, and it is cleared on navigation, on timeout without a fix, or when OK
     * is tapped on the GPS error dialog.
     */
    private boolean isGPSForShuttle;
    private LinearLayout mLLBottomView, llKeysMsg;
    /**
     * Holds the last posted timeout so it can be removed later; the Handler uses the no-argument
     * constructor, so it posts to the looper of the thread that builds the presenter.
     */
    private Runnable timeOutRunnable;
    private Handler timeOutHandler = new Handler();
    private View mVRentalReceipt;
    private LocationDetails mPickUpLocation;
    private LocationDetails mReturnLocation;
    /**
     * True only when the bundle flag checkInServiceSuccess was set; it selects the cost-breakdown
     * layout and the receipt-preview toolbar title over the thank-you variant.
     */
    private boolean mLoadReceiptScreen;
    private boolean isLocationSecure;
    private LockableBottomSheetBehavior mBottomSheetBehavior;
    private View mBottomSheetView;
    /**
     * Last label built from the main rating bar; null until the user gives a positive rating.
     */
    private String starRating;
    private NestedScrollView mSVBottomSheetContent;
    private CustomEditText mEdtKeyLessFB, mEdtKeyVehicleFB;
    private CustomRatingView mKeyLessRating, mVehicleRating;
    private CompoundButtonView mCompoundButtonView;
    private CustomTextView mTextNeedAssistnce;
    private boolean isShowFullReceipt;
    /**
     * The three amount strings are filled only by getBundleData; a null or empty value leaves the
     * matching TextView blank instead of being formatted as a price.
     */
    private String previousEstimateCost = "";
    private String amountDue = "";
    private String additionalCharges = "";
    private IReceiptPreviewView iReceiptPreviewView;
    private CustomTextView mRatingScaleDesc;
    private CustomTextView mRatingBarTitleText;
    /**
     * Chooses the path in the rating listener: when true, a rating opens the feedback bottom sheet
     * instead of sending the event that carries pickup country and date.
     */
    private boolean walkUpFlow = false;

    /**
     * Keeps the view in a typed field as well as in the superclass, so progress and receipt
     * navigation can call IReceiptPreviewView methods directly.
     */
    public ReceiptPreviewPresenter(IReceiptPreviewView iReceiptPreviewView) {
        super(iReceiptPreviewView);
        this.iReceiptPreviewView = iReceiptPreviewView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity, savedInstanceState, view);
        // Throws ClassCastException if the fragment is hosted by any other BaseActivity subclass.
        this.mHomeActivity = (HomeActivity) activity;
        // Every view field and listener below is set only on this path, when the bundle holds a
        // RentalData parcel under "rentalData".
        if (savedInstanceState != null) {
            mRentalData = savedInstanceState.getParcelable("rentalData");
            if (mRentalData != null) {
                // Must run before initiateView, because setRentalData reads mLoadReceiptScreen and
                // the amount strings this call fills.
                mLoadReceiptScreen = loadRentalPreviewScreen(savedInstanceState);
                isLocationSecure = isLocationSecure();
                trackAvisBus = savedInstanceState.getBoolean("TBK", false);
                // The locations are restored before initiateView, so the analytics fields and the
                // full-receipt link can read their codes.
                mPickUpLocation = savedInstanceState.getParcelable("pick_up_location");
                mReturnLocation = savedInstanceState.getParcelable("return_location");
                initiateView(view);
            }
        }
        // Runs on every create, whether or not a bundle was supplied.
        retrieveRentalsList();
    }

    /**
     * A missing return location or missing supported services counts as not secure, which selects
     * the non-secure keys message.
     */
    private boolean isLocationSecure() {
        return mReturnLocation != null && mReturnLocation.getSupportedServices() != null
                && mReturnLocation.getSupportedServices().isSecureLot();
    }

    /**
     * Returns true, and copies the amounts into fields, only when checkInServiceSuccess is true;
     * getBoolean yields false for an absent key, so an unrelated bundle leaves the thank-you
     * layout.
     */
    private boolean loadRentalPreviewScreen(Bundle savedInstanceState) {
        boolean isLoadReceiptScreen = false;
        if (savedInstanceState != null && savedInstanceState.getBoolean("checkInServiceSuccess")) {
            getBundleData(savedInstanceState);
            isLoadReceiptScreen = true;
        }
        return isLoadReceiptScreen;
    }

    /**
     * Missing string keys come back as null, which the display code treats like empty;
     * viewFullReceipt defaults to false, which hides the full-receipt link.
     */
    private void getBundleData(Bundle savedInstanceState) {
        previousEstimateCost = savedInstanceState.getString("previousEstimatedCost");
        amountDue = savedInstanceState.getString("amountDue");
        additionalCharges = savedInstanceState.getString("additionalCharges");
        isShowFullReceipt = savedInstanceState.getBoolean("viewFullReceipt", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mHomeActivity.showView(R.id.rl_tool_bar);
        // To get the current location after enabling gps
        if (isGPSForShuttle && mGps != null && mGps.isLocationServicesOn(false)) {
            // Restarts the location updates that onPause stopped, with a fresh timeout, but only
            // when a tracking request is pending and the GPS helper already exists.
            mGps.startLocationClient();
            startTimerForGPS();
        }
    }

    /**
     * Binds every widget, fills texts through setRentalData, then attaches the main rating
     * listener and the feedback sheet controls; setRentalData depends on the flags and amounts
     * that onCreate restored before this call.
     */
    private void initiateView(View parent) {
        mLLReceiptLayout = findView(parent, R.id.ll_receipt_layout);
        mTVUsername = findView(parent, R.id.txt_username_heading);
        mTVRentalDetails = findView(parent, R.id.txt_rental_sub_heading);
        mVRentalReceipt = findView(parent, R.id.view_rental_receipt);
        mTVPreviousCost = findView(parent, R.id.txt_previous_cost_value);
        mTVAdditionalCharge = findView(parent, R.id.txt_additional_charge_value);
        mTVAmountDue = findView(parent, R.id.txt_amount_due_value);
        mTVViewFullReceipt = findView(parent, R.id.txt_view_full_receipt);
        mTVFinalReceipt = findView(parent, R.id.txt_final_receipt);
        mTVCarKeyText = findView(parent, R.id.txt_secure_non_secure);
        llKeysMsg = findView(parent, R.id.ll_secure_non_secure);
        mRatingBar = findView(parent, R.id.rb_rental_rating);
        mWlakupRentalRatingBar = findView(parent, R.id.rb_walk_up_rental_rating);
        mBtnTrackAvisBus = findView(parent, R.id.btn_track_the_avis_bus);
        mLLBottomView = findView(parent, R.id.ll_bottom_view);
        mTVAdditionalChargeReceiptText = findView(parent, R.id.txt_additional_charges);
        mBottomSheetView = findView(parent, R.id.rating_bottom_sheet);
        mSVBottomSheetContent = findView(parent, R.id.sv_rating);
        mRatingScaleDesc = findView(parent, R.id.txt_rating_scale_desc);
        mRatingBarTitleText = findView(parent, R.id.txt_rating_bar_title);
        // Both clicks go to this presenter's onClick, which dispatches on the view id.
        mBtnTrackAvisBus.setOnClickListener(this);
        mTVViewFullReceipt.setOnClickListener(this);
        setRentalData();
        ratingBarChangedListener();
        setWalkUpRentalData(parent);
    }

    /**
     * Binds the feedback sheet: submit and close map to onPrimaryButtonClick and
     * onSecondaryButtonClick, and both ratings and both text fields re-evaluate the submit button
     * through enableSubmitButton.
     */
    private void setWalkUpRentalData(View parent) {
        mCompoundButtonView = findView(parent, R.id.btn_submit_close);
        mCompoundButtonView.setButtonText(R.string.txt_btn_submit, R.string.txt_btn_close);
        mCompoundButtonView.setListener(this);
        mKeyLessRating = findView(parent, R.id.view_rating_key_less);
        mKeyLessRating.setRatingChangeListener(this);
        mVehicleRating = findView(parent, R.id.view_rating_vehicle);
        mVehicleRating.setRatingChangeListener(this);
        mEdtKeyLessFB = findView(parent, R.id.et_fb_key_less_exp);
        mEdtKeyVehicleFB = findView(parent, R.id.et_fb_vehicle_cond);
        mTextNeedAssistnce = findView(parent, R.id.txt_need_assistance);
        setRatingBottomSheet();
        addOnTextChangeListener();
        // Runs once after the listeners are attached, so the button starts disabled while all four
        // inputs are empty.
        enableSubmitButton();
        setNeedAssistanceButton();
    }

    /**
     * Turns the call-now part of the assistance text into a link that opens the dialer and reports
     * an analytics event with the pickup code, membership id, vehicle details and agreement
     * number.
     */
    private void setNeedAssistanceButton() {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UIUtil.openDialerScreen(getContext(), getContext().getString(R.string.call_customer_services));

                SparseArray<String> customFields = new SparseArray<>();
                // The pickup code falls back to an empty string when the location or its code is
                // missing; the vehicle lookups below require vehicle and basic details to be
                // non-null.
                customFields.put(6, (mPickUpLocation != null && !TextUtils.isEmpty(mPickUpLocation.getCode())) ?
                        mPickUpLocation.getCode() : "");
                customFields.put(1, DBManager.getInstance(mHomeActivity).getMembershipDetails().getMembershipId());
                customFields.put(65, mRentalData.getVehicle().getBasicDetails().getMvaNumber());
                customFields.put(40, getRentalAgreementNumber());
                customFields.put(28, mRentalData.getVehicle().getBasicDetails().getName());
                customFields.put(111, "NA");
                GATracker.getInstance().trackEvent("Avis Now Events",
                        "Data_Keyless_CallForAssistance",
                        getRentalAgreementNumber(), 1l, customFields);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link drawing, including colour, and turns only the underline
                // off.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        mTextNeedAssistnce.setText(UIUtil.getSpannableText(getContext(), R.string.txt_need_assistance,
                R.string.txt_call_now, clickableSpan, R.color.colorPrimary));
        // LinkMovementMethod is what makes the ClickableSpan respond to taps; without it the text
        // renders but clicks are ignored.
        mTextNeedAssistnce.setMovementMethod(LinkMovementMethod.getInstance());
        llKeysMsg.setVisibility(View.GONE);
    }

    private void addOnTextChangeListener() {
        // Each field gets its own watcher instance, and both call enableSubmitButton, so typing in
        // either one can enable submit.
        mEdtKeyVehicleFB.addTextChangedListener(new TextChangeListener());
        mEdtKeyLessFB.addTextChangedListener(new TextChangeListener());
    }

    /**
     * The sheet starts hidden and locked; the state callback re-locks it on collapse and
     * expansion, and on hiding it restores the toolbar title that setRentalData chose.
     */
    private void setRatingBottomSheet() {
        // The cast requires the layout to attach a LockableBottomSheetBehavior to the sheet view;
        // any other behavior throws ClassCastException.
        mBottomSheetBehavior = (LockableBottomSheetBehavior) BottomSheetBehavior.from(mBottomSheetView);
        // Hideable must be true before STATE_HIDDEN is requested, or the bottom sheet behavior
        // rejects the hidden state.
        mBottomSheetBehavior.setHideable(true);
        mBottomSheetBehavior.setLocked(true);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        // Same title choice as setRentalData, so closing the sheet undoes the
                        // "Rating" title set on expansion.
                        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(mLoadReceiptScreen ? R.string.txt_receipt_preview_title : R.string.txt_thank_you_screen_title));
                        mBottomSheetView.setVisibility(View.GONE);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        // Collapse shows the bar title and hides the scale description; INVISIBLE
                        // rather than GONE keeps the description's space, so the layout does not
                        // shift.
                        mBottomSheetBehavior.setMLocked(true);
                        mRatingBarTitleText.setVisibility(View.VISIBLE);
                        mRatingScaleDesc.setVisibility(View.INVISIBLE);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        mBottomSheetBehavior.setMLocked(true);
                        mHomeActivity.setToolbarTitle("Rating");
                        break;
                }
            }

            @Override
            public void onSlide(View view, float v) {
            }
        });
    }

    /**
     * Only positive ratings act, so resetting the bar to zero sends nothing.
     */
    private void ratingBarChangedListener() {
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating > 0) {
                    // The cast truncates the value: a rating of 3.5 becomes 3, giving the label "3
                    // - Star".
                    int starValue = (int) rating;
                    starRating = String.valueOf(starValue).concat(starString);
                    // The bottom view is hidden after the first positive rating, and this
                    // presenter never shows it again.
                    mLLBottomView.setVisibility(View.GONE);

                    // Fields shared by both rating events; pickup and return codes fall back to
                    // empty strings, while the membership and vehicle lookups require non-null
                    // objects.
                    SparseArray<String> locationFields = new SparseArray<>();
                    locationFields.put(6, (mPickUpLocation != null && !TextUtils.isEmpty(mPickUpLocation.getCode())) ?
                            mPickUpLocation.getCode() : "");
                    locationFields.put(12, (mReturnLocation != null &&
                            !TextUtils.isEmpty(mReturnLocation.getCode())) ? mReturnLocation.getCode() : "");
                    locationFields.put(43, starRating);
                    locationFields.put(1, DBManager.getInstance(mHomeActivity).getMembershipDetails().getMembershipId());
                    locationFields.put(65, mRentalData.getVehicle().getBasicDetails().getMvaNumber());
                    locationFields.put(40, getRentalAgreementNumber());
                    locationFields.put(28, mRentalData.getVehicle().getBasicDetails().getName());
                    if (walkUpFlow) {
                        // Copies the rating into the sheet's own bar and disables it, so the sheet
                        // shows the chosen stars read-only while the extra ratings are collected.
                        mRatingBarTitleText.setVisibility(View.GONE);
                        mRatingScaleDesc.setVisibility(View.VISIBLE);
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        mWlakupRentalRatingBar.setRating(rating);
                        mWlakupRentalRatingBar.setEnabled(false);

                        GATracker.getInstance().trackEvent("Avis Now Events",
                                "Data_Keyless_StarRating",
                                starRating, 1l, locationFields);
                    } else {
                        // This event adds the pickup country and a formatted pickup date, which
                        // require the pickup location, its address and the rental details to be
                        // non-null.
                        locationFields.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
                        locationFields.put(13,
                                CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(mRentalData.getDetails().getPickupDateTime())));
                        GATracker.getInstance().trackEvent("Avis Now Events",
                                "Data_Rental_Star_Rating",
                                starRating, 1l, locationFields);
                    }
                }
            }
        });
    }

    /**
     * In the receipt branch it shows the agreement number and three amounts with the rental
     * currency; otherwise it shows a final-receipt message that embeds the agreement number.
     */
    private void setRentalData() {
        mTVViewFullReceipt.setVisibility(isShowFullReceipt ? View.VISIBLE : View.GONE);
        // Fills the thank-you heading from a resource pattern with the stored first name.
        mTVUsername.setText(String.format(mHomeActivity.getString(R.string.txt_thank_you_first_name_android),
                DBManager.getFirstName()));
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(mLoadReceiptScreen ? R.string.txt_receipt_preview_title : R.string.txt_thank_you_screen_title));
        mBtnTrackAvisBus.setVisibility(View.GONE);
        mTVCarKeyText.setText(isLocationSecure ? R.string.txt_leave_keys_secure_lot : R.string.txt_leave_keys_non_secure_lot);
        if (mLoadReceiptScreen) {
            mTVAdditionalChargeReceiptText.setText(R.string.txt_additional_charges_rental);
            mVRentalReceipt.setVisibility(View.VISIBLE);
            mLLReceiptLayout.setVisibility(View.GONE);
            mTVRentalDetails.setText(String.format(mHomeActivity.getString(R.string.txt_rental_detail_android),
                    getRentalAgreementNumber()));
            String currencyCode = getCurrency();
            // Each non-empty amount is passed with the currency code to UIUtil.setPriceUnit; an
            // empty or null amount skips formatting and leaves the field blank.
            mTVPreviousCost.setText(!TextUtils.isEmpty(previousEstimateCost) ? UIUtil.setPriceUnit(currencyCode, previousEstimateCost) : "");
            mTVAdditionalCharge.setText(!TextUtils.isEmpty(additionalCharges) ? UIUtil.setPriceUnit(currencyCode, additionalCharges) : "");
            mTVAmountDue.setText(!TextUtils.isEmpty(amountDue) ? UIUtil.setPriceUnit(currencyCode, amountDue) : "");
        } else {
            mTVRentalDetails.setVisibility(View.GONE);
            mTVAdditionalChargeReceiptText.setText(R.string.txt_paper_copy);
            mVRentalReceipt.setVisibility(View.GONE);
            mLLReceiptLayout.setVisibility(View.VISIBLE);
            mTVFinalReceipt.setText(String.format(mHomeActivity.getString(R.string.txt_final_receipt_android), getRentalAgreementNumber()));
        }
    }

    /**
     * Returns an empty string instead of null when details or the code are missing, so price
     * formatting always receives a string.
     */
    private String getCurrency() {
        String currencyCode = "";
        if (mRentalData.getDetails() != null && !TextUtils.isEmpty(mRentalData.getDetails().getCurrencyCode())) {
            currencyCode = mRentalData.getDetails().getCurrencyCode();
        }
        return currencyCode;
    }

    /**
     * Same empty-string fallback as getCurrency; callers put the result straight into labels and
     * analytics fields.
     */
    private String getRentalAgreementNumber() {
        String rentalAgreementNumber = "";
        RentalDetails rentalDetails = mRentalData.getDetails();
        if (rentalDetails != null && !TextUtils.isEmpty(rentalDetails.getRentalAgreementNumber())) {
            rentalAgreementNumber = rentalDetails.getRentalAgreementNumber();
        }
        return rentalAgreementNumber;
    }

    /**
     * Checks run in order: play services and permission, then the GPS helper, then location
     * services, then whether a fix already exists. With a fix it navigates at once; otherwise it
     * starts updates and the timeout, and onReceiveUserLocation navigates later.
     */
    private void callTrackBusFunction() {
        if (LocationUtil.checkPlayServices(getContext()) && LocationUtil.checkLocationPermission(getContext())) {
            // A call that finds no helper only creates one, with this presenter as receiver, and
            // does nothing more.
            if (mGps == null) {
                mGps = new LocationUtil(this);
            } else if (mGps.isLocationServicesOn(true)) {
                if (mUserLatLong != null) {
                    sendGATracking("Success_TrackBus_GPSEnabled", null, getReturnLocation(), null);
                    gotoTrackBusScreen();
                } else {
                    mGps.startLocationClient();
                    startTimerForGPS();
                }
            } else {
                // With location services off, the failure is reported and any earlier fix is
                // cleared, so a later attempt must wait for a new location.
                sendGATracking("Fail_TrackBus_GPSDisabled", null, getReturnLocation(), null);
                mUserLatLong = null;
            }
        } else {
            // Play services unavailable or location permission not granted
            mHomeActivity.askForLocationPermission(null);
        }
    }

    /**
     * Acts only when both the user's position and the return location are known; it clears
     * isGPSForShuttle first, so later location callbacks do not navigate again.
     */
    private void gotoTrackBusScreen() {
        if (mUserLatLong != null && mReturnLocation != null) {
            isGPSForShuttle = false;
            final LatLng startTimeStampPoint = new LatLng(mUserLatLong.latitude, mUserLatLong.longitude);
            // The return location's address must be non-null here.
            LatLng busStop = new LatLng(mReturnLocation.getAddress().getLatitude(),
                    mReturnLocation.getAddress().getLongitude());
            //user latlng and bus stop latlng passed here
            if (AppUtil.isWithinFiveMiles(5, startTimeStampPoint, busStop)) {
                // Within range, the rental data, user position and bus-stop position go to the
                // tracking activity as extras, then progress and location updates stop.
                Intent intent = new Intent(mHomeActivity, TrackAvisBusActivity.class);
                intent.putExtra("rentalData", mRentalData);
                intent.putExtra("userLatLong", mUserLatLong);
                intent.putExtra("LocationLatlong", new LatLng(mReturnLocation.getAddress().getLatitude(),
                        mReturnLocation.getAddress().getLongitude()));
                mHomeActivity.startActivity(intent);
                iReceiptPreviewView.dismissProgress();
                mGps.stopLocationClient();
            } else {
                // Out of range, progress ends and a dialog explains the distance limit; location
                // updates stop only when the user taps OK.
                iReceiptPreviewView.dismissProgress();
                showFiveMileDialog();
            }
        }
    }

    private void showFiveMileDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(mHomeActivity.getString(R.string.txt_shuttle_mile_error));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                mGps.stopLocationClient();
            }
        });

        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        customAlertDialog.setCustomAlertDialog(dialogData);
        customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);

    }

    private void startTimerForGPS() {
        // The progress shown here ends on navigation, on the out-of-range path, on timeout without
        // a fix, or in onPause.
        iReceiptPreviewView.showProgress(true);
        LogUtil.d("LocationDetailsPresenter", "GPS Timer started");
        // Each call cancels the previous timeout before replacing timeOutRunnable, so onPause
        // cancels the only one posted. 15000 ms means the error dialog appears 15 seconds after the request if no fix
        // has arrived. The timer is not cancelled when a fix arrives; instead the runnable
        // re-checks mUserLatLong and does nothing once a location exists.
        timeOutHandler.removeCallbacks(timeOutRunnable);
        timeOutHandler.postDelayed(timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.d("LocationDetailsPresenter", "GPS Time out");
                if (mUserLatLong == null) {
                    showGpsErrorDialog();
                    iReceiptPreviewView.dismissProgress();
                    // Clearing the flag stops a fix that arrives later from opening the tracking
                    // screen after the error was shown.
                    isGPSForShuttle = false;
                }
            }
        }, 15000L);
    }

    /**
     * The OK handler also clears isGPSForShuttle, which covers the connection-failure paths that
     * show this dialog without going through the timeout.
     */
    private void showGpsErrorDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(mHomeActivity.getString(R.string.txt_customer_loc_error));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                isGPSForShuttle = false;
                dialogInterface.dismiss();
            }
        });

        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        customAlertDialog.setCustomAlertDialog(dialogData);
        customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, so it is null until onCreate has run.
        return mHomeActivity;
    }

    @Override
    public void onReceiveUserLocation(Location location) {
        // Every fix overwrites mUserLatLong, even with no tracking request pending, so a later
        // click can navigate at once without waiting.
        mUserLatLong = new LatLng(location.getLatitude(), location.getLongitude());
        if (isGPSForShuttle) {
            gotoTrackBusScreen();
        }
    }

    @Override
    public void onConnectionFailed() {
        // Failure and suspension are handled alike: updates stop and the location error dialog
        // appears, and isGPSForShuttle stays set until OK is tapped.
        mGps.stopLocationClient();
        showGpsErrorDialog();
    }

    @Override
    public void onConnectionSuspended() {
        mGps.stopLocationClient();
        showGpsErrorDialog();
    }

    @Override
    public void onPause() {
        // Runs whenever the screen leaves the foreground: progress and updates stop and the
        // timeout is removed, so its dialog cannot appear later. isGPSForShuttle is kept, which
        // lets onResume restart a pending request.
        super.onPause();
        iReceiptPreviewView.dismissProgress();
        if (mGps != null) {
            mGps.stopLocationClient();
        }
        timeOutHandler.removeCallbacks(timeOutRunnable);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_track_the_avis_bus) {
            // The flag is set before the request starts, so a fix that arrives after this call
            // still leads to navigation.
            isGPSForShuttle = true;
            callTrackBusFunction();
        } else if (id == R.id.txt_view_full_receipt) {
            showFullReceiptScreen();
        }
    }

    private String getReturnLocation() {
        // The name goes into the analytics location slot; null skips that slot in sendGATracking.
        return mReturnLocation != null ? mReturnLocation.getName() : null;
    }

    /**
     * Opens the full receipt only when both locations were restored; the vehicle image URL is
     * added when the vehicle and its basic details exist, and the view gets the bundle through
     * onShowReceipt.
     */
    private void showFullReceiptScreen() {
        if (mPickUpLocation != null && mReturnLocation != null) {
            Bundle receiptData = new Bundle();
            receiptData.putParcelable("rentalReceipt", mRentalData);
            receiptData.putParcelable("pick_up_location", mPickUpLocation);
            receiptData.putParcelable("return_location", mReturnLocation);
            if (mRentalData.getVehicle() != null && mRentalData.getVehicle().getBasicDetails() != null) {
                receiptData.putString("image_url", mRentalData.getVehicle().getBasicDetails().getImageURL());
            }
            sendGATracking("Success_ReceiptPreview_ViewFullReceipt", null, null, null);
            iReceiptPreviewView.onShowReceipt(receiptData);
        }
    }

    public void sendGATrackingForGeneral(String action, String label) {
        String rentalFlow = getRentalAgreementNumber();
        // The label falls back to the rental agreement number when the caller passes null.
        String eventLabel = (label != null) ? label : rentalFlow;

        SparseArray<String> customFields = new SparseArray<>();
        customFields.put(1, AppUtil.getMembershipId());
        customFields.put(40, rentalFlow);
        GATracker.getInstance().trackEvent("General", action, eventLabel, 1l, customFields);
    }

    /**
     * Country and pickup date come from the shared current-rental response and are added only when
     * those parts exist, while the agreement number comes from mRentalData; the error code and
     * message are added only when an error is passed.
     */
    private void sendGATracking(String action, String params, String locationCode, ResponseInfo error) {
        SparseArray<String> customFields = new SparseArray<>();
        RentalData rentalData = RetrieveCurrentRentalsResponse.getRentalData();

        String rentalFlow = null;
        if (rentalData != null) {
            rentalFlow = getRentalAgreementNumber();
            if (rentalData.getPickupLocation() != null) {
                LocationDetails pickupLocation = rentalData.getPickupLocation();
                // The pickup address must be non-null whenever a pickup location is present.
                customFields.put(33, pickupLocation.getAddress().getCountryCode());
            }

            if (rentalData.getDetails() != null) {
                customFields.put(13, CalenderUtils.getGAFormattedDate(
                        CalenderUtils.getDateFromString(rentalData.getDetails().getPickupDateTime())));
            }
        }

        customFields.put(1, AppUtil.getMembershipId());
        // Put even when rentalFlow is null; the slot then holds null, and so does the label unless
        // params is given.
        customFields.put(40, rentalFlow);
        if (locationCode != null) {
            customFields.put(12, locationCode);
        }

        String eventLabel = (params != null) ? params : rentalFlow;
        if (error != null) {
            customFields.put(29, String.valueOf(error.getErrorCode()));
            customFields.put(49, error.getErrorMessage());
        }
        GATracker.getInstance().trackEvent("Avis Now Events", action, eventLabel, 1l, customFields);
    }

    /**
     * Exposes the flag restored in onCreate; it is false until a bundle with checkInServiceSuccess
     * has been read.
     */
    public boolean isLoadReceiptScreen() {
        return mLoadReceiptScreen;
    }

    /**
     * Submit sends one event per feedback area over a shared field array, then hides the sheet,
     * whose state callback restores the toolbar title.
     */
    @Override
    public void onPrimaryButtonClick() {
        SparseArray<String> customFields = new SparseArray<>();
        customFields.put(6, (mPickUpLocation != null && !TextUtils.isEmpty(mPickUpLocation.getCode())) ?
                mPickUpLocation.getCode() : "");
        customFields.put(12, (mReturnLocation != null && !TextUtils.isEmpty(mReturnLocation.getCode())) ?
                mReturnLocation.getCode() : "");
        customFields.put(1, DBManager.getInstance(mHomeActivity).getMembershipDetails().getMembershipId());
        customFields.put(65, mRentalData.getVehicle().getBasicDetails().getMvaNumber());
        customFields.put(28, mRentalData.getVehicle().getBasicDetails().getName());
        customFields.put(40, getRentalAgreementNumber());
        // Both events reuse customFields, but each method overwrites slot 112 just before sending,
        // so each event carries its own feedback text.
        trackKeyLessExpInGA(customFields);
        trackVehicleConditionInGA(customFields);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void trackVehicleConditionInGA(SparseArray<String> customFields) {
        String label = getVehicleConditionFeedBack();
        String eventLabel = getVehicleConditionRating();
        customFields.put(112, label);
        GATracker.getInstance().trackEvent("Avis Now Events",
                "Data_Keyless_StarRating_VehicleCondition",
                eventLabel, 1l, customFields);
    }

    private void trackKeyLessExpInGA(SparseArray<String> customFields) {
        String label = getKeyLessFeedBack();
        String eventLabel = getKeyLessExpRating();
        customFields.put(112, label);
        GATracker.getInstance().trackEvent("Avis Now Events",
                "Data_Keyless_StarRating_KeylessExperience",
                eventLabel, 1l, customFields);
    }

    /**
     * A positive rating is sent as the string form of getRating(); zero means not rated and
     * becomes "NA".
     */
    private String getVehicleConditionRating() {
        if (mVehicleRating.getRating() > 0) {
            return "" + mVehicleRating.getRating();
        } else {
            return "NA";
        }
    }

    private String getKeyLessExpRating() {
        if (mKeyLessRating.getRating() > 0) {
            return "" + mKeyLessRating.getRating();
        } else {
            return "NA";
        }
    }

    /**
     * Trimmed text, or "NA" for empty or whitespace-only input; for example "  ok " becomes "ok".
     */
    private String getVehicleConditionFeedBack() {
        return TextUtils.isEmpty(mEdtKeyVehicleFB.getText().toString().trim()) ?
                "NA" : mEdtKeyVehicleFB.getText().toString().trim();
    }

    private String getKeyLessFeedBack() {
        return TextUtils.isEmpty(mEdtKeyLessFB.getText().toString().trim()) ?
                "NA" : mEdtKeyLessFB.getText().toString().trim();
    }

    /**
     * Close reports the close event, labelled with the agreement number and without the typed
     * feedback or extra ratings, then hides the sheet.
     */
    @Override
    public void onSecondaryButtonClick() {
        SparseArray<String> customFields = new SparseArray<>();
        customFields.put(6, (mPickUpLocation != null && !TextUtils.isEmpty(mPickUpLocation.getCode())) ?
                mPickUpLocation.getCode() : "");
        customFields.put(12, (mReturnLocation != null && !TextUtils.isEmpty(mReturnLocation.getCode())) ?
                mReturnLocation.getCode() : "");
        customFields.put(1, DBManager.getInstance(mHomeActivity).getMembershipDetails().getMembershipId());
        customFields.put(65, mRentalData.getVehicle().getBasicDetails().getMvaNumber());
        customFields.put(28, mRentalData.getVehicle().getBasicDetails().getName());
        customFields.put(40, getRentalAgreementNumber());
        GATracker.getInstance().trackEvent("Avis Now Events",
                "Data_Keyless_StarRating_Close",
                getRentalAgreementNumber(), 1l, customFields);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Recomputed on every rating change and keystroke, so the submit button follows the current
     * inputs.
     */
    private void enableSubmitButton() {
        mCompoundButtonView.setEnabled(checkForSelection(), true);
    }

    /**
     * Any one input is enough: a non-zero rating in either view, or non-blank text in either
     * field; whitespace alone does not count.
     */
    private boolean checkForSelection() {
        if ((mKeyLessRating != null && mKeyLessRating.getRating() != 0) ||
                mVehicleRating != null && mVehicleRating.getRating() != 0 ||
                !TextUtils.isEmpty(mEdtKeyLessFB.getText().toString().trim()) ||
                !TextUtils.isEmpty(mEdtKeyVehicleFB.getText().toString().trim())) {
            return true;
        }
        return false;
    }

    @Override
    public void ratingChange(CustomRatingView ratingView, int rating) {
        // The rating value is ignored, and the whole form is re-checked instead.
        enableSubmitButton();
    }

    /**
     * An inner class, so it can call the presenter's enableSubmitButton; one instance is created
     * per field.
     */
    class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both onTextChanged and afterTextChanged re-check, so each edit evaluates the form
            // twice with the same result.
            enableSubmitButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
            enableSubmitButton();
        }
    }
}
