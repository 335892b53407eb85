/*
 * Drives the reservation confirmation screen. On creation it reads the reservation response and
 * several flags from the launching intent, inflates the confirmation layout into the activity's
 * container, binds its widgets and fills them from the response; it can also show an add-ons
 * summary dialog and an embedded promotional widget. Every tappable action on the screen is routed
 * through the single onClick switch. Adding a membership number sends a reservation-options
 * request; on success the callback copies the selected products, coverages, totals and rate codes
 * into the shared ReservationData singleton, then hands the reservation to the view. Success,
 * failure and error are each reported as analytics events.
 */
package com.eldetec.avis.presenter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.EcomTracking;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.ModifyReservationHelper;
import com.eldetec.main.models.requests.PrepayInfo;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.responses.BasicDetails;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.FulfillmentDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ProductsList;
import com.eldetec.main.models.responses.RatesDetails;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.TaxesDetails;
import com.eldetec.main.models.responses.TotalDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.ReservationCompleteBottomSheet;
import com.eldetec.main.views.interfaces.IReservationCompleteView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;
import com.raltetia.roktsdk.Rokt;
import com.raltetia.roktsdk.Widget;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the confirmation activity and the click listener for its action views, so one
 * onClick handles every tap it registers. It also receives the network callbacks for requests it
 * starts through the inherited request helper.
 */
public class ReservationCompletePresenter extends NavigationBarPresenter implements View.OnClickListener {

    private static final String TAG = ReservationCompletePresenter.class.getSimpleName();
    private final IReservationCompleteView mReservationCompleteView;
    /**
     * Static, so it is shared by every instance and can be read outside the presenter. Each
     * onCreate overwrites it from the "isModify" extra, and loadReservationDetails and the
     * ecommerce tracking choice both depend on it.
     */
    public static boolean isFromModifyReservation = false;
    /**
     * Passed as the last argument when a ReservationDetails is built in onSuccessResponse. This
     * class never sets it to true.
     */
    private boolean isNewReservation = false;
    private BasicDetails mBasicDetails;
    private PersonalDetails mPrivateDetails;
    private RatesDetails mRatesDetails;
    private TaxesDetails mTaxDetails;
    /**
     * Fees-and-taxes total taken from the response totals. It is kept only so the fee breakdown
     * sheet can receive it on click.
     */
    private String totalFees;
    /**
     * Parsed from the basic details in loadReservationDetails. The day, date and time text views
     * are derived from it.
     */
    private CalenderUtils.CustomDate mPickUpDateTime;
    private CalenderUtils.CustomDate mReturnDateTime;
    private LocationDetails mPickUpLocationDetails;
    private LocationDetails mDropLocationDetails;

    /*Widgets*/
    private CustomTextView mTVAddToCalender;
    private CustomTextView mTVModify;
    private CustomTextView mTVAddWizard;
    private CustomTextView mTVShareReservation;
    private CustomTextView mTVEstimationCost;
    private CustomTextView mTVPickUpDay;
    private CustomTextView mTVPickUpDate;
    private CustomTextView mTVPickUpTime;
    private CustomTextView mTVReturnDay;
    private CustomTextView mTVReturnDate;
    private CustomTextView mTVReturnTime;
    private CustomTextView mTVPickUpAddress;
    private CustomTextView mTVReturnAddress;
    private CustomTextView mTVReserveConfirmNum;
    private CustomTextView mTVShowMoreRates;
    private TextView mTVEstimatedTitle;
    private TextView mTVEstimatedDue;
    private TextViewWithInfoIcon mTVGiftCardAdjustmentTitle;
    private CustomTextView mTVGiftCardAdjustmentAmount;
    private LinearLayout mLLGiftCardAdjustment;
    private TextView mTVAmountPrepaid;
    private LinearLayout mLLAmountPrepaid;
    private LinearLayout mLLEstimatedDue;
    private RelativeLayout mRLEtoll;
    private ReservationCompleteActivity mReservationActivity;
    private ReservationResponseDetails mReservationResponseDetails;
    private LinearLayout ll_main_complete;
    /**
     * Read from the "is_show_etoll" extra. The toll row's visibility is actually driven by the
     * basic details' eToll flag.
     */
    private boolean isShowETollDialog;
    private ImageView mBtnHelp;
    /**
     * Controls whether loadAddOnsDialog shows its summary dialog. It is set from the
     * "is_show_add_ons" extra.
     */
    private boolean isShowAddOnsDialog;
    /**
     * Builds the reservation-options request for the add-membership-number flow. It must be given
     * the current reservation through setReservationData before each request.
     */
    private final ModifyReservationHelper helperModel;
    /**
     * Both rate codes are filled only by a successful options response. Once set, they keep being
     * attached to every later analytics event from trackAddWizardGA.
     */
    private String existingRateCode;
    private String modifiedRateCode;
    /**
     * Placeholder view for the embedded promotional content. It is looked up in initViews and, in
     * onCreate, shown together with the divider or hidden together with it.
     */
    private Widget widget;
    private View divider;

    /**
     * Keeps the typed view interface for navigation callbacks. It hands this presenter to the
     * helper, so the helper's requests report back to this object.
     */
    public ReservationCompletePresenter(IReservationCompleteView iView) {
        super(iView);
        mReservationCompleteView = iView;
        helperModel = new ModifyReservationHelper(this);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // Clears the cached customer profile when neither sign-in check holds, so a guest booking
        // does not leave stale profile data behind.
        if (!AppUtil.isUserAuthOrRecognized() && !AppUtil.isLoginWithAmazon()) {
            CustomerProfileData.getInstance().setCustomer(null);
        }
        activity.hideView(R.id.rl_tool_bar);
        // The presenter assumes it is attached to the confirmation activity. Any other activity
        // makes this cast throw.
        mReservationActivity = (ReservationCompleteActivity) activity;
        AppUtil.drawBehindStatusBar(mReservationActivity.getWindow(), mReservationActivity);
        // The reservation arrives as a parcelable extra. Later steps such as initViews, the
        // ecommerce tracking and the status check read it without a null guard, so the launching
        // intent is expected to always supply it.
        mReservationResponseDetails = mReservationActivity.getIntent().getParcelableExtra("reservationresponse");
        isShowETollDialog = mReservationActivity.getIntent().getBooleanExtra("is_show_etoll", false);
        isShowAddOnsDialog = mReservationActivity.getIntent().getBooleanExtra("is_show_add_ons", false);
        isFromModifyReservation = mReservationActivity.getIntent().getBooleanExtra("isModify", false);
        boolean isFromCreateResFlow = mReservationActivity.getIntent().getBooleanExtra("isFromCreateResFlow", false);

        // The order below matters. The layout must be inflated before initViews can find its
        // views, the views must exist before listeners are set and data is loaded, and the bottom
        // bar is customised last.
        Bundle bundle = mReservationActivity.getIntent().getExtras();
        inflateReservationView();
        initViews();
        setClickListeners();
        loadReservationDetails();
        loadAddOnsDialog(bundle);
        customizeBottomBar();
        // Ecommerce data is tracked with a "modify" variant when the screen follows a
        // modification. Otherwise the default constructor is used.
        EcomTracking ecomTracking = isFromModifyReservation ? new EcomTracking(activity, mReservationResponseDetails, "modify") : new EcomTracking(activity, mReservationResponseDetails);
        ecomTracking.sendEcomData();
        // The promotional widget appears only when the stored preference enables it and the screen
        // was reached from the create-reservation flow. Either condition failing hides both the
        // widget and its divider.
        if (PreferenceManager.getBoolean("isRoktEnabled", false) && isFromCreateResFlow) {
            widget.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            loadRoktWidget(widget, ecomTracking);
        }
        else {
            widget.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        GATracker.getInstance().trackScreen("Reservation Confirmation");

        // A snackbar with the status title and description is shown only for new bookings whose
        // response reports that service as down. Modifications never show it.
        if (!isFromModifyReservation && mReservationResponseDetails.getImsStatus() != null && mReservationResponseDetails.getImsStatus().isImsDown()) {
            UIUtil.showSnackBarWithoutAction(mReservationActivity, ll_main_complete, mReservationResponseDetails.getImsStatus().getMessageTitle(), mReservationResponseDetails.getImsStatus().getMessageDescription());
        }
    }

    /**
     * Builds and shows a non-cancelable summary dialog only when the add-ons flag is set and the
     * intent has extras. The title is assembled piece by piece, for example "Name A, Name B
     * successfully added March 5 Some Location reservation." when the resource strings read that
     * way. The message shows the added total, formatted with its currency code.
     */
    private void loadAddOnsDialog(Bundle bundle) {
        if (isShowAddOnsDialog && bundle != null) {
            ArrayList<String> productNameList = bundle.getStringArrayList("addOns");
            String pickUpDateString = bundle.getString("date");
            String location = bundle.getString("location");
            String currencyCode = bundle.getString("currencyCode");
            String totalAmount = bundle.getString("totalAmount");
            String priceWithUnit = UIUtil.setPriceUnit(currencyCode, totalAmount);

            StringBuilder stringBuilder = new StringBuilder();
            if (productNameList != null && !productNameList.isEmpty()) {
                for (String str : productNameList) {
                    // Adds the comma separator before every product name except the first, by
                    // checking whether anything has been appended yet.
                    if (!stringBuilder.toString().isEmpty()) {
                        stringBuilder.append(mReservationActivity.getString(R.string.txt_comma_space));
                    }
                    stringBuilder.append(UIUtil.getProductName(str));
                }
            }
            stringBuilder.append(mReservationActivity.getString(R.string.txt_single_space));
            stringBuilder.append(mReservationActivity.getString(R.string.txt_successfully_added));
            stringBuilder.append(mReservationActivity.getString(R.string.txt_single_space));

            // A date that cannot be parsed is only logged. The month and day are then left out,
            // and the title simply runs on to the location.
            try {
                CalenderUtils.CustomDate pickUpDate = CalenderUtils.getYrMonthDateFormateString(pickUpDateString);
                stringBuilder.append(pickUpDate.getMonthStringComplete());
                stringBuilder.append(mReservationActivity.getString(R.string.txt_single_space));
                stringBuilder.append(pickUpDate.getDay());
            } catch (Exception e) {
                LogUtil.e(TAG, "Exception in loadAddOnsDialog", e);
            }

            stringBuilder.append(mReservationActivity.getString(R.string.txt_single_space));
            stringBuilder.append(location);
            stringBuilder.append(mReservationActivity.getString(R.string.txt_single_space));
            stringBuilder.append(mReservationActivity.getString(R.string.txt_reservation));
            stringBuilder.append(mReservationActivity.getString(R.string.txt_full_stop));

            LogUtil.e(TAG, stringBuilder.toString());

            DialogData dialogData = new DialogData();
            dialogData.setCancelable(false);
            dialogData.setTitle(stringBuilder.toString());
            // The formatted price is substituted into the resource string, and the result is
            // parsed as HTML so any markup in the string is rendered.
            String msg = mReservationActivity.getResources().getString(R.string.txt_additional_amount_to_reservation, priceWithUnit);
            dialogData.setMessage(UIUtil.fromHtml(msg));
            dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_alert_dismiss));
            dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            UIUtil.showAlertDialog(mReservationActivity, dialogData);
        }
    }

    private void inflateReservationView() {
        FrameLayout frameLayout = findView(mReservationActivity, R.id.layout_container);
        LayoutInflater inflater = (LayoutInflater) mReservationActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Attaches the confirmation layout directly into the container frame. If no inflater
            // is returned nothing is inflated, and the later view lookups depend on this step.
            inflater.inflate(R.layout.activity_complete_reseversation, frameLayout, true);
        }
    }

    /**
     * Customize bottom bar so that the first tab is neither checked nor checkable.
     */
    private void customizeBottomBar() {
        // The bottom navigation comes from the parent presenter. Index 0 is its first menu item.
        mBottomNavigation.getMenu().getItem(0).setChecked(false);
        mBottomNavigation.getMenu().getItem(0).setCheckable(false);
    }

    /**
     * Method to set click listeners.
     */
    private void setClickListeners() {
        mTVAddToCalender.setOnClickListener(this);
        mTVModify.setOnClickListener(this);
        mTVAddWizard.setOnClickListener(this);
        mTVShareReservation.setOnClickListener(this);
        mBtnHelp.setOnClickListener(this);
        mTVShowMoreRates.setOnClickListener(this);
        mRLEtoll.setOnClickListener(this);
    }

    /**
     * Method to initiate the widgets.
     */
    private void initViews() {
        ll_main_complete = findView(mReservationActivity, R.id.ll_main);
        mTVAddToCalender = findView(mReservationActivity, R.id.tv_add_to_calender);
        mTVModify = findView(mReservationActivity, R.id.tv_view_modify_reservation);
        mTVAddWizard = findView(mReservationActivity, R.id.tv_add_wizard_number);
        mTVShareReservation = findView(mReservationActivity, R.id.tv_share_my_reservation);
        mTVEstimationCost = findView(mReservationActivity, R.id.tv_estimated_cost);
        mTVReserveConfirmNum = findView(mReservationActivity, R.id.tv_reservation_confirmation_number);
        mBtnHelp = findView(mReservationActivity, R.id.btn_help);
        mLLAmountPrepaid = findView(mReservationActivity, R.id.ll_amount_prepaid);
        mLLEstimatedDue = findView(mReservationActivity, R.id.ll_estimated_due);
        mTVAmountPrepaid = findView(mReservationActivity, R.id.tv_amount_prepaid);
        mTVEstimatedTitle = findView(mReservationActivity, R.id.tv_estimated_due_title);
        mTVEstimatedDue = findView(mReservationActivity, R.id.tv_estimated_due);
        mTVGiftCardAdjustmentTitle = findView(mReservationActivity, R.id.tv_gift_card_adjustment_title);
        mTVGiftCardAdjustmentAmount = findView(mReservationActivity, R.id.tv_gift_card_adjustment);
        mLLGiftCardAdjustment = findView(mReservationActivity, R.id.ll_gift_card_adjustment);

        /*Inflated views*/
        View inflatedPickUpLayout = findView(mReservationActivity, R.id.inflated_view_pickup_location);
        View inflatedPickUpDateTimeLayout = findView(mReservationActivity, R.id.layout_container_pick_drop_date);
        View inflatedDropUpLayout = findView(mReservationActivity, R.id.inflated_view_drop_location);

        /*Inflated views TextView*/
        TextView mTVPickUpTitle = findView(inflatedPickUpLayout, R.id.tv_pick_up_address_title);
        TextView mTVDropTitle = findView(inflatedDropUpLayout, R.id.tv_pick_up_address_title);

        mTVPickUpAddress = findView(inflatedPickUpLayout, R.id.tv_pick_up_address);
        mTVReturnAddress = findView(inflatedDropUpLayout, R.id.tv_pick_up_address);

        mTVPickUpDay = findView(inflatedPickUpDateTimeLayout, R.id.tv_pick_up_day);
        mTVReturnDay = findView(inflatedPickUpDateTimeLayout, R.id.tv_return_day);
        mTVPickUpDate = findView(inflatedPickUpDateTimeLayout, R.id.tv_pick_up_date);
        mTVReturnDate = findView(inflatedPickUpDateTimeLayout, R.id.tv_return_date);
        mTVPickUpTime = findView(inflatedPickUpDateTimeLayout, R.id.tv_pick_up_time);
        mTVReturnTime = findView(inflatedPickUpDateTimeLayout, R.id.tv_return_time);

        mTVShowMoreRates = findView(mReservationActivity, R.id.tv_show_more_rates);
        mRLEtoll = findView(mReservationActivity, R.id.rl_toll_notice);

        Drawable pickUpIcon = AppCompatResources.getDrawable(mReservationActivity, R.drawable.ic_report);

        mTVPickUpTitle.setText(mReservationActivity.getResources().getString(R.string.txt_pick_up));
        mTVDropTitle.setText(mReservationActivity.getResources().getString(R.string.txt_return));

        /*show add wizard layout only if user is logged in and the reservation allows it*/
        if (AppUtil.isUserAuthOrRecognized() && mReservationResponseDetails.getReservationOptions() != null && mReservationResponseDetails.getReservationOptions().isAllowAddWizardNumber()) {
            mTVAddWizard.setVisibility(View.VISIBLE);
            findView(mReservationActivity, R.id.view_add_wiz_separator).setVisibility(View.VISIBLE);
            // The add-membership-number dialog opens immediately while the views are initialised.
            // It therefore appears every time the screen is created for a signed-in user whose
            // reservation allows it.
            showAddWizardDialog();
        } else {
            mTVAddWizard.setVisibility(View.GONE);
            findView(mReservationActivity, R.id.view_add_wiz_separator).setVisibility(View.GONE);
        }

        widget = findView(mReservationActivity, R.id.roktWidget);
        divider = findView(mReservationActivity, R.id.divider);
    }

    /**
     * Starts the embedded promotional experience in the given widget. A null widget ends the call
     * without doing anything.
     */
    private void loadRoktWidget(Widget widget, EcomTracking ecomTracking) {
        if (widget == null) {
            return;
        }

        // All callback hooks are intentionally empty. Loading, unloading and indicator events are
        // ignored by this screen.
        Rokt.RoktCallback callback = new Rokt.RoktCallback() {
            @Override
            public void onUnload(Rokt.UnloadReasons reason) {

            }

            @Override
            public void onLoad() {

            }

            @Override
            public void onShouldHideLoadingIndicator() {

            }

            @Override
            public void onShouldShowLoadingIndicator() {

            }
        };
        // The placeholder name maps to the widget through a weak reference, so the map itself does
        // not keep the view alive after the activity is gone.
        Map<String, WeakReference<Widget>> placeholders = new HashMap<>();
        placeholders.put(
                "RoktEmbedded1",
                new WeakReference<>(widget)
        );

        // The experience name and the attributes prepared by the ecommerce tracker are passed
        // along with the callback and placeholders.
        Rokt.INSTANCE.execute(
                "RoktExperience",
                ecomTracking.getRoktCreateResData(),
                callback,
                placeholders);
    }

    /**
     * This method navigate to help screen, with current reservation confirmation number if present.
     *
     * @param resConfirmationNumber confirmation number of the current reservation, if not empty
     */
    private void onHelpClick(String resConfirmationNumber) {
        mReservationCompleteView.loadHelpScreen(resConfirmationNumber);
    }

    private void onViewModifyReservationClick() {
        mReservationCompleteView.viewModifyReservation(mReservationResponseDetails);
    }

    /*Add wizard number to the reservation */
    private void onAddWizardClick() {
        // Same path as the dialog's positive button: load the current reservation into the helper,
        // then request the reservation options.
        helperModel.setReservationData(mReservationResponseDetails);
        callReservationOptionService(true);
    }

    /**
     * This method is to call reservation option service.
     *
     * @param isFromAddWizNumber is true if comes from add wizard number popup, else false.
     */
    private void callReservationOptionService(boolean isFromAddWizNumber) {
        // Without a network connection nothing happens. No progress indicator is shown, no request
        // is made and no analytics event is sent. With a connection, the result comes back through
        // onSuccessResponse, onErrorResponse or onFailureResponse.
        if (mReservationActivity.isNetworkAvailable()) {
            mReservationActivity.showProgress(true);
            startRequestWithCaptcha(helperModel.getReservationOptionsService(isFromAddWizNumber));
        }
    }

    /**
     * Asks for calendar permissions if missing, otherwise opens the calendar app.
     */
    private void checkCalendarPermissionAndOpenCalendar() {
        String[] permissions = {
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        };
        // Both read and write calendar permissions must be granted before the calendar can be
        // opened. When either is missing, a permission request is made with the given request code
        // instead.
        if (!PermissionUtil.checkPermissions(mReservationActivity, permissions)) {
            UIUtil.askForCalendarPermission(234, mReservationActivity, true);
        } else {
            openCalendarApp();
        }
    }

    /**
     * Opens the calendar only when no matching event for this reservation exists yet, so a
     * repeated tap does not create a duplicate entry.
     */
    public void openCalendarApp() {
        if (CalenderUtils.isEventNotExist(mReservationActivity, mReservationResponseDetails)) {
            CalenderUtils.openCalendarApp(mReservationActivity, mReservationResponseDetails);
        }
    }

    /**
     * Shows the "add" icon when calendar permission is missing or the event is absent. Only when
     * permission is granted and the event exists does it show the filled green icon.
     */
    public void setCalendarIcon() {
        if (!PermissionUtil.isCalendarPermissionGranted(mReservationActivity) || CalenderUtils.isEventNotExist(mReservationActivity, mReservationResponseDetails)) {
            Drawable drawable = ContextCompat.getDrawable(mReservationActivity, R.drawable.ic_add_to_calendar);
            mTVAddToCalender.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(mReservationActivity, R.drawable.ic_calendar_green_fill);
            mTVAddToCalender.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Share the reservation.
     */
    private void onShareMyReservationClick() {
        mReservationCompleteView.shareMyReservation();
    }

    /**
     * Copies the reservation's parts into fields and fills the date, time, address, confirmation
     * number and price views. It returns early when no reservation was passed in.
     */
    private void loadReservationDetails() {
        if (mReservationResponseDetails == null) {
            return;
        }

        mBasicDetails = mReservationResponseDetails.getBasicDetails();
        mPrivateDetails = mReservationResponseDetails.getCustomerInfo();
        mRatesDetails = mReservationResponseDetails.getRates();
        mTaxDetails = mReservationResponseDetails.getTaxes();
        // The rates object and its totals are dereferenced without checks, so the response is
        // expected to always carry rates with totals.
        totalFees = mReservationResponseDetails.getRates().getTotals().getFeesAndTaxesTotal();
        TotalDetails totalDetails = mRatesDetails.getTotals();

        mPickUpLocationDetails = mReservationResponseDetails.getPickupLocation();
        mDropLocationDetails = mReservationResponseDetails.getReturnLocation();
        // A parse failure is only logged at debug level. The date fields then remain unset while
        // the view setup below still reads them.
        try {
            mPickUpDateTime = CalenderUtils.getYrMonthDateFormateString(mBasicDetails.getPickupDateTime());
            mReturnDateTime = CalenderUtils.getYrMonthDateFormateString(mBasicDetails.getReturnDateTime());
        } catch (ParseException e) {
            LogUtil.d(TAG, e.getMessage());
        }

        String currencyCode = null;

        //disable view more rates.
        mTVShowMoreRates.setVisibility(View.GONE);

        /*Set out date up in the calendar layout */
        mTVPickUpDay.setText(mPickUpDateTime.getDayOfTheWeek());
        mTVReturnDay.setText(mReturnDateTime.getDayOfTheWeek());

        String singleSpace = mReservationActivity.getResources().getString(R.string.txt_single_space);

        // Dates are shown as month then day, joined by the single-space resource, and times are
        // lower-cased, for example "5:30 PM" becomes "5:30 pm".
        String pickUpDateString = mPickUpDateTime.getMonthString() + singleSpace + mPickUpDateTime.getDay();
        String returnDateString = mReturnDateTime.getMonthString() + singleSpace + mReturnDateTime.getDay();

        mTVPickUpDate.setText(pickUpDateString);
        mTVReturnDate.setText(returnDateString);

        mTVPickUpTime.setText(mPickUpDateTime.getTime().toLowerCase());
        mTVReturnTime.setText(mReturnDateTime.getTime().toLowerCase());

        mTVReserveConfirmNum.setText(mBasicDetails.getConfirmationNumber());

        // The estimated cost uses the basic details' currency. When prepay information exists, its
        // own currency code replaces this one for the prepaid and balance rows.
        currencyCode = mBasicDetails.getCurrencyCode();
        String estimatedCost = totalDetails.getReservationTotal();

        mTVEstimationCost.setText(UIUtil.setPriceUnit(currencyCode, estimatedCost));

        PrepayInfo prepayInfo = mReservationResponseDetails.getPrepayInfo();
        if (prepayInfo != null) {
            String amountPrepaid = prepayInfo.getChargedAmount();
            String estimatedDue = prepayInfo.getBalanceAmount();
            currencyCode = prepayInfo.getCurrencyCode();

            // The prepaid row is made visible only when a charged amount is present. Otherwise it
            // keeps its layout-defined visibility.
            if (!TextUtils.isEmpty(amountPrepaid)) {
                mLLAmountPrepaid.setVisibility(View.VISIBLE);
                mTVAmountPrepaid.setText(UIUtil.setPriceUnit(currencyCode, amountPrepaid));
            }

            if (!TextUtils.isEmpty(estimatedDue)) {
                mLLEstimatedDue.setVisibility(View.VISIBLE);

                // The sign of the balance picks the label. For "25.50" the balance title and
                // "25.50" are shown. For "-12.00" the credit title is used and the first minus is
                // stripped, giving "12.00". For "0.00" the whole row is hidden again.
                if (Double.parseDouble(estimatedDue) > 0.00) {
                    mTVEstimatedTitle.setText(R.string.txt_estimated_balance);
                    mTVEstimatedDue.setText(UIUtil.setPriceUnit(currencyCode, estimatedDue));
                } else if (Double.parseDouble(estimatedDue) < 0.00) {
                    mTVEstimatedTitle.setText(R.string.txt_estimated_credit);
                    estimatedDue = estimatedDue.replaceFirst("-", "").trim();
                    mTVEstimatedDue.setText(UIUtil.setPriceUnit(currencyCode, estimatedDue));
                } else {
                    mLLEstimatedDue.setVisibility(View.GONE);
                }
            }
        }

        mTVPickUpAddress.setText(mPickUpLocationDetails.getName());
        mTVReturnAddress.setText(mDropLocationDetails.getName());

        // The toll notice row is only ever made visible here, never hidden, so its default state
        // comes from the layout.
        if (mBasicDetails.iseToll())
            mRLEtoll.setVisibility(View.VISIBLE);

        // Only modified reservations get the gift card adjustment title. The title carries an
        // inline image marker before being set with a red body style, and tapping its info icon
        // opens a tooltip with the adjustment explanation.
        if (isFromModifyReservation) {
            final String title = mReservationActivity.getString(R.string.txt_gift_card_adjustment)
                    .concat(" [img src=ic_info/]");
            mTVGiftCardAdjustmentTitle.setText(title, R.style.BodyDefault_Red);
            mTVGiftCardAdjustmentTitle.setonInfoIconClickListener((scrollView, tooltipIcon, xPos, yPos) ->
                    ViewMoreInfo.moreInfoScreen(mReservationActivity,
                            mReservationActivity.getString(R.string.txt_gift_card_adjustment_info),
                            tooltipIcon, false, xPos, yPos, false));
            FulfillmentDetails fulfillmentDetails = mReservationResponseDetails.getFulfillmentDetails();
            // The adjustment row appears only when the fulfillment type equals "RES", prepay
            // information exists and the amount on hold is non-zero. The amount is wrapped in
            // parentheses: a hold of 15.0 becomes "(" plus the price formatted from "15.0" plus
            // ")".
            if (fulfillmentDetails != null && fulfillmentDetails.getAwdFulfillmentType() != null
                    && fulfillmentDetails.getAwdFulfillmentType().equals("RES")) {
                if (prepayInfo != null && fulfillmentDetails.getAmountOnHold() != 0.00) {
                    mLLGiftCardAdjustment.setVisibility(View.VISIBLE);
                    mTVGiftCardAdjustmentAmount.setText(String.format("(%s)", UIUtil.setPriceUnit(prepayInfo.getCurrencyCode(), String.valueOf(fulfillmentDetails.getAmountOnHold()))));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id to the handler for each action registered in setClickListeners.
        // Unknown ids fall through and do nothing.
        switch (view.getId()) {
            case R.id.tv_add_to_calender:
                checkCalendarPermissionAndOpenCalendar();
                break;
            case R.id.tv_view_modify_reservation:
                onViewModifyReservationClick();
                break;
            case R.id.tv_add_wizard_number:
                onAddWizardClick();
                break;
            case R.id.tv_share_my_reservation:
                onShareMyReservationClick();
                break;
            case R.id.btn_help:
                // Falls back to an empty confirmation number when the reservation details were
                // never loaded.
                String resConfirmationNumber = mBasicDetails != null ? mBasicDetails.getConfirmationNumber() : "";
                onHelpClick(resConfirmationNumber);
                break;
            case R.id.tv_show_more_rates:
                // Builds the fee breakdown sheet from the rates, the basic details' currency, the
                // taxes and the fees total saved by loadReservationDetails.
                ReservationCompleteBottomSheet reservationCompleteBottomSheet = ReservationCompleteBottomSheet.newInstance();
                reservationCompleteBottomSheet.setFeesDetails(mRatesDetails);
                reservationCompleteBottomSheet.setCurrencyCode(mBasicDetails.getCurrencyCode());
                reservationCompleteBottomSheet.show(mReservationActivity.getSupportFragmentManager(), reservationCompleteBottomSheet.getTag());
                reservationCompleteBottomSheet.setTaxDetails(mTaxDetails);
                reservationCompleteBottomSheet.setFeesTotal(totalFees);
                break;
            case R.id.rl_toll_notice:
                launchETollActivity();
                break;
        }
    }

    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);
        mReservationActivity.dismissProgress();
        if (response instanceof ReservationOptionsResponse) {
            ReservationOptionsResponse optionsResponse = (ReservationOptionsResponse) response;
            ReservationData reservationData = ReservationData.getInstance();

            // Stores the raw response and the total product count in the shared reservation data
            // before the filtered selections below are written.
            setResDataOnOptionResponse(optionsResponse);
            ProductsList productsList = optionsResponse.getProductsList();
            List<ProductsDetails> generalProductsList = null;
            List<ProductsDetails> safetySeatsProductsList = null;
            List<ProductsDetails> boxesProductsList = null;
            if (productsList != null) {
                // General products count as selected only when their quantity is exactly "1".
                // Safety seats and boxes both use the seat filter, which accepts any positive
                // quantity not bought with points.
                generalProductsList = getSelectedGeneralProductList(productsList.getGeneralProducts());
                reservationData.setGeneralProducts(generalProductsList);

                safetySeatsProductsList = getSelectedSafetySeatList(productsList.getSafetySeats());
                reservationData.setSafetySeats(safetySeatsProductsList);

                boxesProductsList = getSelectedSafetySeatList(productsList.getBoxesProducts());
                reservationData.setBoxesProducts(boxesProductsList);

                List<ProductsDetails> selectedProducts = new ArrayList<>();
                // The combined selected list keeps a fixed order: general products first, then
                // safety seats, then boxes. Null or empty groups are skipped.
                if (generalProductsList != null && !generalProductsList.isEmpty()) {
                    selectedProducts.addAll(generalProductsList);
                }

                if (safetySeatsProductsList != null && !safetySeatsProductsList.isEmpty()) {
                    selectedProducts.addAll(safetySeatsProductsList);
                }

                if (boxesProductsList != null && !boxesProductsList.isEmpty()) {
                    selectedProducts.addAll(boxesProductsList);
                }

                reservationData.setSelectedProducts(selectedProducts);
            }

            List<CoveragesDetails> coveragesDetailsList = optionsResponse.getCoveragesDetails();
            List<CoveragesDetails> selectedCoveragesData = getSelectedCoveragesList(coveragesDetailsList);
            reservationData.setSelectedCoveragesData(selectedCoveragesData);
            // The selected coverages are filtered twice from the same list, so the two setters
            // receive separate list instances with the same contents.
            reservationData.setSelectedCoverages(getSelectedCoveragesList(coveragesDetailsList));
            reservationData.setReservationOptions(optionsResponse.getReservationOptions());

            // The rates details of the options response are dereferenced without checks for
            // totals, fees, taxes and rate code, so the response is expected to carry them.
            reservationData.setTotalDetails(optionsResponse.getReservationRatesDetails().getTotalDetails());
            reservationData.setEstimatedTotal(optionsResponse.getReservationRatesDetails().getTotalDetails().getReservationTotal());
            reservationData.setFees(optionsResponse.getReservationRatesDetails().getFeesDetails());
            reservationData.setTaxes(optionsResponse.getReservationRatesDetails().getTaxesDetails());

            if (optionsResponse.getReservationRatesDetails().getCouponInfo() != null) {
                reservationData.setCouponCode(optionsResponse.getReservationRatesDetails().getCouponInfo().getCouponCode());
                reservationData.setCouponDiscountAmount(optionsResponse.getReservationRatesDetails().getCouponInfo().getCouponDiscountAmount());
            }
            if (optionsResponse.getReservationRatesDetails().getDiscount() != null) {
                reservationData.setDiscountCouponCode(optionsResponse.getReservationRatesDetails().getDiscount().getDiscountCode());
            }
            reservationData.setRateCode(optionsResponse.getReservationRatesDetails().getBasicDetails().getRateCode());
            reservationData.setFulfillmentDetails(optionsResponse.getFulfillmentDetails());

            ReservationDetails reservationDetails = new ReservationDetails(ReservationData.getInstance(), 0, isNewReservation);
            reservationDetails.setRateCode(optionsResponse.getReservationRatesDetails().getBasicDetails().getRateCode());
            // Hands the original reservation to the view to continue the add-membership-number
            // flow. The rate codes are captured after this for the success event.
            mReservationCompleteView.addWizard(mReservationResponseDetails);
            // Either rate code falls back to an empty string when its details are missing. In that
            // case trackAddWizardGA leaves out the rate-code dimensions.
            existingRateCode = mReservationResponseDetails != null
                    && mReservationResponseDetails.getBasicDetails() != null ?
                    mReservationResponseDetails.getBasicDetails().getRateCode() : "";
            modifiedRateCode = optionsResponse.getReservationRatesDetails() != null
                    && optionsResponse.getReservationRatesDetails().getBasicDetails() != null ?
                    optionsResponse.getReservationRatesDetails().getBasicDetails().getRateCode() : "";
            // The success event includes the reservation total and the cost type derived from the
            // new reservation options.
            trackAddWizardGA("Success_AddWiztoRes_Consider", null, AppUtil.getModifiedCostType(optionsResponse.getReservationOptions()));
        }
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        // Any transport failure is reported with the add-number failure action and no error
        // details, whichever request caused it.
        super.onFailureResponse(throwable);
        trackAddWizardGA("Fail_AddWiztoRes_Consider", null, null);
    }

    @Override
    public void onErrorResponse(Object response) {
        super.onErrorResponse(response);
        // Server errors are reported with the error code and message from the response, which is
        // cast to ResponseInfo.
        trackAddWizardGA("Fail_AddWiztoRes_Consider", (ResponseInfo) response, null);
    }

    /**
     * Keeps only products whose quantity string is exactly "1", so a quantity of "2" or "01" is
     * excluded. A null input returns null, and an empty input returns an empty list.
     */
    private List<ProductsDetails> getSelectedGeneralProductList(List<ProductsDetails> productsList) {
        List<ProductsDetails> selectedProductsDetails = null;
        if (productsList != null) {
            selectedProductsDetails = new ArrayList<>();
            for (ProductsDetails productsDetails : productsList) {
                if ("1".equals(productsDetails.getQuantity())) {
                    selectedProductsDetails.add(productsDetails);
                }
            }
        }
        return selectedProductsDetails;
    }

    /**
     * Keeps products with a positive integer quantity whose purchase method is not "POINTS". For
     * example, quantity "2" paid with cash is kept, while "0", or "1" paid with points, is
     * dropped. A null quantity is skipped, and a null input returns null.
     */
    private List<ProductsDetails> getSelectedSafetySeatList(List<ProductsDetails> productsList) {
        List<ProductsDetails> selectedSafetySeatList = null;
        if (productsList != null) {
            selectedSafetySeatList = new ArrayList<>();
            for (ProductsDetails productsDetails : productsList) {
                if (productsDetails.getQuantity() != null && Integer.parseInt(productsDetails.getQuantity()) > 0 &&
                        !productsDetails.getProductPurchaseWith().equals("POINTS")) {
                    selectedSafetySeatList.add(productsDetails);
                }
            }
        }
        return selectedSafetySeatList;
    }

    /**
     * Keeps coverages whose selected flag is true. A null flag counts as not selected, and a null
     * input returns null.
     */
    private List<CoveragesDetails> getSelectedCoveragesList(List<CoveragesDetails> coveragesDetailsList) {
        List<CoveragesDetails> selectedCoveragesList = null;
        if (coveragesDetailsList != null) {
            selectedCoveragesList = new ArrayList<>();
            for (CoveragesDetails coveragesDetails : coveragesDetailsList) {
                if (coveragesDetails.getCoveragesSelected() != null && coveragesDetails.getCoveragesSelected()) {
                    selectedCoveragesList.add(coveragesDetails);
                }
            }
        }
        return selectedCoveragesList;
    }

    /**
     * Records the options response both as the current one and as the existing baseline. It then
     * sets the total product count to the size of all offered products in the three groups,
     * selected or not, for example 3 general + 2 seats + 1 box = 6.
     */
    private void setResDataOnOptionResponse(ReservationOptionsResponse optionsResponse) {
        ReservationData reservationData = ReservationData.getInstance();
        reservationData.setReservationOptionsResponse(optionsResponse);
        reservationData.setExistingOptionsResponse(optionsResponse);

        List<ProductsDetails> generalProductList = new ArrayList<>();
        List<ProductsDetails> safetySeatList = new ArrayList<>();
        List<ProductsDetails> boxesProductList = new ArrayList<>();
        if (optionsResponse.getProductsList() != null) {
            generalProductList = optionsResponse.getProductsList().getGeneralProducts();
            safetySeatList = optionsResponse.getProductsList().getSafetySeats();
            boxesProductList = optionsResponse.getProductsList().getBoxesProducts();
        }

        int totalCount = 0;

        if (!UIUtil.isEmptyList(generalProductList)) {
            totalCount = generalProductList.size();
        }

        if (!UIUtil.isEmptyList(safetySeatList)) {
            totalCount += safetySeatList.size();
        }

        if (!UIUtil.isEmptyList(boxesProductList)) {
            totalCount += boxesProductList.size();
        }

        reservationData.setTotalProducts(totalCount);
    }

    /**
     * Offers to add the membership number to the reservation. Accepting starts the same options
     * request as the link, while declining sends the "not now" event and closes the dialog.
     */
    private void showAddWizardDialog() {

        GATracker.getInstance().trackScreen("Add Wizard Number Modal");

        DialogData dialogData = new DialogData();
        dialogData.setTitle(mReservationActivity.getString(R.string.txt_add_my_wizard_number));
        dialogData.setMessage(mReservationActivity.getString(R.string.txt_add_wizardNum_alert_title));
        dialogData.setTitleIcon(R.drawable.ic_add_wizard_red);
        dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_add_now));
        dialogData.setNegativeBtnText(mReservationActivity.getString(R.string.not_now));
        dialogData.setCancelable(true);
        dialogData.setGravity(true);
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                helperModel.setReservationData(mReservationResponseDetails);
                callReservationOptionService(true);
            }
        });
        dialogData.setNegativeBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                trackAddWizardGA("Data_AddWiztoRes_NotNow", null, null);
                dialog.dismiss();
            }
        });
        UIUtil.showAlertDialog(mReservationActivity, dialogData);
    }

    /**
     * Sends one analytics event whose label is the confirmation number and whose value is 1.
     * Dimensions are keyed by index: the confirmation number and membership id are always sent,
     * error code and message only when an error response is given, totals and cost type only when
     * a rate type is given, and both rate codes only when both are non-empty.
     */
    private void trackAddWizardGA(String action, ResponseInfo responseInfo, String rateType) {
        SparseArray<String> dimensionList = new SparseArray<>();
        // Reads the basic details without a null check, so events assume loadReservationDetails
        // has already populated them.
        final String confirmationNumber = mBasicDetails.getConfirmationNumber();
        dimensionList.put(11, confirmationNumber);
        dimensionList.put(1, AppUtil.getMembershipId());
        if (responseInfo != null) {
            dimensionList.put(29, String.valueOf(responseInfo.getErrorCode()));
            dimensionList.put(49, responseInfo.getErrorMessage());
        }
        if (rateType != null) {
            dimensionList.put(100, mReservationResponseDetails.getRates().getTotals().getReservationTotal());
            dimensionList.put(101, ReservationData.getInstance().getEstimatedTotal());
            dimensionList.put(107, rateType);
        }
        if (!TextUtils.isEmpty(existingRateCode) && !TextUtils.isEmpty(modifiedRateCode)) {
            dimensionList.put(113, existingRateCode);
            dimensionList.put(114, modifiedRateCode);
        }
        GATracker.getInstance().trackEvent("Avis Now Events", action,
                confirmationNumber, 1L, dimensionList);

    }

    /**
     * Opens a fixed web page through an ACTION_VIEW intent, letting the system pick the app that
     * handles the link.
     */
    private void launchETollActivity() {
        String url = "https://www.carrental.example/etoll";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mReservationActivity.startActivity(i);
    }

}
