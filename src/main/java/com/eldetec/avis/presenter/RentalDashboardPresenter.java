/*
 * Drives the rental dashboard screen for the rental held in RetrieveCurrentRentalsResponse.
 * onCreate loads that rental, and initializeDataAndViews binds the views and fills the greeting,
 * parking, product list, connected-car controls, fuel and vehicle sections in a fixed order. Taps
 * on views and on the product adapter start network services with this presenter as listener, and
 * the replies come back through onSuccessResponse, onErrorResponse or onFailureResponse, which
 * branch on the reply type, the service name or the pending mAction. Vehicle commands share
 * mAction, isTelematicsService and rckStatusKeepAsFalse between the two-factor dialog and those
 * callbacks. Bus tracking, parking and change car share mGps, mUserLatLong, two purpose flags and
 * a 15-second location timeout.
 */
package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.notification.NotificationData;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.DirectionLotActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.KeyLessVehicleDialog;
import com.eldetec.avis.views.activities.MyCarMoreDetailActivity;
import com.eldetec.avis.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.avis.views.activities.TrackAvisBusActivity;
import com.eldetec.avis.views.adapters.RentalDashboardAdapter;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.avis.views.widgets.CustomExpandablePanel;
import com.eldetec.avis.views.widgets.RentalSummaryView;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.FireBaseConstants;
import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.analytics.GAConstants;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CancelRentalRequest;
import com.eldetec.main.models.requests.CancelRentalRequestData;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.GenericRequest;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.VehicleFeatureRequest;
import com.eldetec.main.models.responses.CancelRentalResponse;
import com.eldetec.main.models.responses.CarFeatures;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.DLVerificationResponse;
import com.eldetec.main.models.responses.FuelDetails;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.PartnerResponse;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.WiFiDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.CounterProductPricingResponse;
import com.eldetec.main.models.responses.rentals.ParkWhizFirstResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalOptions;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.WiFiHotSpotInfoResponse;
import com.eldetec.main.models.responses.vehicles.Fuel;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.models.responses.vehicles.VehicleBasicDetails;
import com.eldetec.main.models.responses.vehicles.VehicleFeatures;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.CancelRentalService;
import com.eldetec.main.network.services.CounterProductPricingService;
import com.eldetec.main.network.services.DrivingLicenseVerificationService;
import com.eldetec.main.network.services.ParkWhizFirstService;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.RentalDetailService;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.network.services.VehicleFlashService;
import com.eldetec.main.network.services.VehicleLockService;
import com.eldetec.main.network.services.VehicleUnlockService;
import com.eldetec.main.network.services.WiFiHotSpotInfoService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.interfaces.IRentalDashBoardView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.PurchaseAddonsData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The presenter implements the click, request, location and compound-button callbacks itself, so
 * every view, service, LocationUtil and the return/modify button pair report straight back into
 * this one object and the fields it keeps between calls.
 */
public class RentalDashboardPresenter extends BaseFragmentPresenter
        implements View.OnClickListener, IRequestListener, ILocationReceiver,
                   CompoundButtonView.ICompoundButtonListener
{
    /**
     * Fragment tag used when this presenter shows its own dialogs through the activity's support
     * fragment manager.
     */
    private static final String TAG = RentalDashboardPresenter.class.getSimpleName();

    /**
     * Created lazily by the location paths (askLocationPermission, callTrackBusFunction,
     * changeCar, getUserCurrentLocation and onRequestPermissionsResult). While it is null,
     * onResume asks for location permission instead of starting the location client, and onPause
     * skips stopping it.
     */
    private LocationUtil mGps;
    private HomeActivity mHomeActivity;
    private View mBaseView;
    /**
     * Rental shown on screen: taken from RetrieveCurrentRentalsResponse in onCreate and replaced
     * by the rental in a RentalDetailsResponse after a notification or express-exit refresh. Most
     * setters dereference it and its nested parts without null checks, so they only run after
     * initializeDataAndViews has found it non-null.
     */
    private RentalData mRentalData;
    private ImageView mIvUnlock, mIvLock, mIvFlash, mIvConnectedCarImage;
    private LinearLayout mLlUnlockView, mLlLockView, mLlFlashView, mLlChangeVehicle, mLlAddRentalExtras;
    private LinearLayout mLlViewSpace, mLlViewSpacePreExit;
    private ImageButton mIVHelp;
    private TextView mTvLock, mTvUnlock, mTvFlash, mTVWelcomeMsg, mTVCurrentFuel, mTVFuelPickup, mTVVehicleName, mTVTapForDetails;
    private View mVSpaceDivider, mVSpaceDividerPreExit;
    private ImageView mIVLocationIcon, mIVLocationIconPreExit;
    private LinearLayout mLlFindMyCar, mLlExpressGateExit, mLisNumber, mLisNumberPreExit;
    private RelativeLayout mRLConnectedCarFeatures;
    private ImageView mIvVehicleImage;
    private LinearLayout mRLFuel, mLlCurrentFuel;
    private View viewFuelDivider, safetyRatingView;
    private TextViewWithInfoIcon ivInfoStarRating;
    private CompoundButtonView mCompoundButton;
    /**
     * Localized command words, filled at the start of initializeDataAndViews and used as format
     * arguments in the two-factor prompts and in the success and failure dialog titles.
     */
    private String mUnlock, mLock, mFlash;
    /**
     * Each parking field has a PreExit twin: the plain one sits in the ll_vehicle_post_exit block,
     * the PreExit one in ll_vehicle_pre_exit. setParkingDetails and setVehicleLicenseNumber write
     * both copies, so whichever block setRentalGateExitFlow leaves visible already holds the right
     * content.
     */
    private TextView mTVParkingLocationName, mTVParkingLocationNamePreExit, mTVLicenseNumber, mTVLicenseNumberPreExit;
    private TextView mTVParkingMsg, mTVParkingMsgPreExit, mTvConfirmGateExit;
    private CustomTextView mTvExpressExitPass;
    // 1 unlock, 2 lock, 3 flash, 4 find my car, 5 express gate exit
    private int mAction = 0;
    /**
     * True while a lock, unlock or flash request is in flight; onErrorResponse checks it first to
     * choose the command failure dialog over the per-service error handling.
     */
    private boolean isTelematicsService = false;
    private IRentalDashBoardView mRentalDashBoardView;
    private RecyclerView mRVproducts;
    /**
     * Record what a pending location fix is for: onReceiveUserLocation opens bus tracking when
     * isGPSForShuttle is set, otherwise change car when isGPSChangeCar is set. Each flow sets its
     * own flag and clears the other, and the GPS timeout clears both so a late fix is ignored.
     */
    private boolean isGPSForShuttle, isGPSChangeCar;
    private CustomTextView mTxtAddon;
    /**
     * Last fix taken from onReceiveUserLocation; null means no fix yet, which makes the flows
     * start the GPS timer or wait for the next callback. Once set, later bus-tracking, parking and
     * change-car taps reuse it without asking again.
     */
    private LatLng mUserLatLong;
    /**
     * The handler is built on the thread that creates the presenter and schedules the 15-second
     * location timeout; timeOutRunnable keeps the pending task so onReceiveUserLocation and
     * onPause can remove it.
     */
    private Handler timeOutHandler = new Handler();
    private Runnable timeOutRunnable;
    /**
     * Kept because the accept callbacks receive a View rather than a DialogInterface and must
     * dismiss their own dialog through these references; launchTermsConditionActivity also closes
     * the consent dialog through its field.
     */
    private CustomAlertDialog expressConsentAlertDialog, expressExitDialog;
    /**
     * Set when the consent dialog is accepted, so gotoFindMyCarScreen sends the acceptance event
     * once and then clears it.
     */
    private boolean expressAcceptClicked;
    /**
     * Switches the command texts to the walk-up forms: lowercase action words in the prompts, an
     * extra walk-up paragraph in success messages, an assistance message and button on failure.
     * When true, a passed two-factor check for actions 1 to 3 calls onSuccessResponse(null)
     * instead of sending a vehicle command, and onErrorResponse treats every error as a command
     * failure.
     */
    private boolean rckStatusKeepAsFalse = false;

    private RentalSummaryView mRentalSummaryView;
    private CustomExpandablePanel mCarRentalSummaryPanel;
    /**
     * Data pushed into the summary view each time the panel expands; set from the rental in
     * initializeDataAndViews when it carries fees, or from getRentalSummaryData in onResume for
     * the summary flow.
     */
    private RentalData mRentalSummaryData;
    private RelativeLayout mRLRentalSummaryPanelHandle;
    private NestedScrollView mSVRentalSummaryContent;
    /**
     * Non-null only when the fragment was created with NOTIFICATION_DATA in its saved state; it
     * lets onSuccessResponse accept a RentalDetailsResponse and rebuild the whole screen from it.
     */
    private NotificationData notificationData;
    /**
     * Request built by callReadyLineService and kept so handleReadyLineResponse can pass the same
     * rental details on to the change-car screen.
     */
    private CarRentalDetail readyLinServiceRequest;
    private LinearLayout mLlLocationDetails, mLlLocationDetailsPreExit;
    private Context mContext;
    /**
     * Set by callRentalDetailsService(Intent) and cleared when the refreshed rental arrives, so
     * onSuccessResponse rebuilds from a RentalDetailsResponse only when one was asked for.
     */
    private boolean isFromExpressExitPass = false;
    /**
     * Raised once a cancel-rental request is sent; from then on showDialog builds a titled,
     * non-cancelable dialog whose OK clears the cached reservation and rental data and returns to
     * the home screen.
     */
    private boolean isCancelRentalRequest = false;

    /**
     * Keeps the dashboard view and its context; that context supplies strings and colours, while
     * the activity itself only arrives in onCreate.
     */
    public RentalDashboardPresenter(IRentalDashBoardView rentalDashboardView)
    {
        super(rentalDashboardView);
        mRentalDashBoardView = rentalDashboardView;
        mContext = mRentalDashBoardView.getContext();
    }

    /**
     * Binds the dashboard to the cached current rental. When the saved state carries notification
     * data it also shows progress and fetches that rental's details; initViews runs first on that
     * path so the view fields exist even when no cached rental let initializeDataAndViews bind
     * them. The cast requires the host activity to be a HomeActivity.
     */
    @Override
    public void onCreate(BaseActivity mActivity, Bundle savedInstanceState, View view)
    {
        super.onCreate(mActivity, savedInstanceState, view);
        mBaseView = view;
        mHomeActivity = (HomeActivity) mActivity;
        GATracker.getInstance().trackScreen("Rental Dashboard");
        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
        initializeDataAndViews();

        // For Notification handling
        if (savedInstanceState != null && savedInstanceState.getParcelable("NOTIFICATION_DATA") != null)
        {
            notificationData = savedInstanceState.getParcelable("NOTIFICATION_DATA");
            mActivity.showProgress(true, this);
            initViews();
            callRentalDetailsService(notificationData);
        }
    }

    /**
     * Runs the section setters only when a rental exists. The order matters: initViews and
     * setRentalGateExitFlow look up the views that every later setter writes, and setListeners
     * needs them bound. It runs again after a refreshed RentalDetailsResponse, rebuilding the list
     * adapter and listeners from the new data.
     */
    private void initializeDataAndViews()
    {
        // Resolved before the rental check, so the command words exist even when no rental is
        // loaded yet and a refresh fills the screen later.
        mUnlock = mContext.getString(R.string.txt_unlock);
        mLock = mContext.getString(R.string.txt_lock);
        mFlash = mContext.getString(R.string.txt_flash);

        if (mRentalData != null)
        {
            // Only a rental carrying fees seeds the summary data here; otherwise
            // mRentalSummaryData keeps its old value until onResume or setRentalSummaryData sets
            // it.
            if (mRentalData.getFees() != null)
            {
                setRentalSummaryData(mRentalData);
            }
            initViews();
            setWelcomeMessage();
            setParkingDetails();
            setRentalProducts();
            setConnectedCarFeatures();
            setFuelDetails();
            setVehicleDetails();
            setListeners();
            showContextualMessages();
        }
    }

    /**
     * Calling mRentalDetailsService on Express Exit Pass
     */
    public void callRentalDetailsService(Intent extras)
    {
        // Refresh after returning from the express exit pass: it acts only when the intent's
        // extras hold isFromExpressExit set to true, the network is up and a rental is loaded. The
        // details are fetched by agreement number and pick-up location code, and the raised flag
        // makes onSuccessResponse rebuild the screen from the reply.
        if (extras != null && extras.getExtras() != null
            && extras.getExtras().getBoolean("isFromExpressExit") && mHomeActivity.isNetworkAvailable()
            && mRentalData != null)
        {
            this.isFromExpressExitPass = true;
            RentalDetailService mRentalDetailService = new RentalDetailService(this,
                    mRentalData.getDetails().getRentalAgreementNumber(), mRentalData.getPickupLocation().getCode());
            mRentalDashBoardView.showProgress(true, this);
            startRequest(mRentalDetailService);
        }
    }

    /**
     * Method For Notification
     */
    private void callRentalDetailsService(NotificationData notificationData)
    {
        // Notification path: the agreement number and pick-up location code come from the
        // notification rather than from mRentalData, so this works before any rental is cached.
        // With no network no request is sent.
        if (mHomeActivity.isNetworkAvailable())
        {
            RentalDetailService rentalDetailService = new RentalDetailService(this, notificationData.getRaNum(),
                    notificationData.getPickUpLocationCode());
            mRentalDashBoardView.showProgress(true, this);
            startRequest(rentalDetailService);
        }
    }

    /**
     * Method to show in context messages from response
     */
    private void showContextualMessages()
    {
        // Shows the contextual message once: the BoolUtils flag set after confirming a vehicle is
        // cleared before the dialog opens, so a later rebuild of the screen does not show it
        // again. An empty message shows nothing and leaves the flag set.
        if (BoolUtils.isFromConfirmVehicle() && mRentalData != null && mRentalData.getDetails() != null
            && !TextUtils.isEmpty(mRentalData.getDetails().getContextualMessages()))
        {
            BoolUtils.setIsFromConfirmVehicle(false);
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            dialogData.setIcon(R.drawable.ic_alert);
            dialogData.setMessage(mRentalData.getDetails().getContextualMessages());
            dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
            dialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
            UIUtil.showAlertDialog(mHomeActivity, dialogData);
        }
    }

    /**
     * Looks up every dashboard view from mBaseView and sets the fixed return/modify labels and
     * primary button style; it must run before any setter, since they all write these fields. The
     * express gate exit row and its pass text share one visibility rule, and the confirm text view
     * and summary panel are bound only when a rental exists.
     */
    private void initViews()
    {
        mIVHelp = findView(mBaseView, R.id.btn_help);
        mTVWelcomeMsg = findView(mBaseView, R.id.tv_welcome);
        mTVCurrentFuel = findView(mBaseView, R.id.tv_current_fuel);
        mTVFuelPickup = findView(mBaseView, R.id.tv_fuel_at_pickup);
        mTVVehicleName = findView(mBaseView, R.id.tv_car_name);
        mTVTapForDetails = findView(mBaseView, R.id.tv_tap_for_details);
        mIvVehicleImage = findView(mBaseView, R.id.iv_vehicle_image);
        mRLFuel = findView(mBaseView, R.id.rl_fuel);
        viewFuelDivider = findView(mBaseView, R.id.view_fuel_divider);
        mRLConnectedCarFeatures = findView(mBaseView, R.id.rl_connectedCarFeatures);
        mLlCurrentFuel = findView(mBaseView, R.id.ll_current_fuel);
        mLlFindMyCar = findView(mBaseView, R.id.ll_find_my_car);
        mLlUnlockView = findView(mBaseView, R.id.ll_unlock);
        mIvUnlock = findView(mBaseView, R.id.iv_unlock);
        mTvUnlock = findView(mBaseView, R.id.tv_unlock);
        mLlLockView = findView(mBaseView, R.id.ll_lock);
        mIvLock = findView(mBaseView, R.id.iv_lock);
        mTvLock = findView(mBaseView, R.id.tv_lock);
        mLlFlashView = findView(mBaseView, R.id.ll_flash);
        mIvFlash = findView(mBaseView, R.id.iv_flash);
        mTvFlash = findView(mBaseView, R.id.tv_flash);
        mCompoundButton = findView(mBaseView, R.id.ll_buttons);
        mCompoundButton.setButtonText(R.string.txt_btn_return_car, R.string.txt_btn_modify_return);
        mCompoundButton.setPrimaryBtnBackGround(R.drawable.selector_button_white, R.color.color_dark_gray);
        mIvConnectedCarImage = findView(mBaseView, R.id.iv_connected_car_image);
        mRVproducts = findView(mBaseView, R.id.rv_rental_products_list);
        mRLRentalSummaryPanelHandle = findView(mBaseView, R.id.rental_summary_handle);
        mSVRentalSummaryContent = findView(mBaseView, R.id.sv_rental_summary);
        mCarRentalSummaryPanel = findView(mBaseView, R.id.ep_rental_summary);
        mRentalSummaryView = findView(mBaseView, R.id.rental_summary_content);
        mTxtAddon = findView(mBaseView, R.id.iv_add_ons);
        mLlExpressGateExit = findView(mBaseView, R.id.ll_express_gate_exit);
        mTvExpressExitPass = findView(mBaseView, R.id.tv_express_exit_pass);
        CustomTextView mTvRANumber = findView(mBaseView, R.id.tv_ra_number);
        ivInfoStarRating = findView(mBaseView, R.id.iv_star_rating_info);
        safetyRatingView = findView(mBaseView, R.id.rl_safety_rating_view);
        /*
      View ranNum.
     */
        if (mRentalData != null
            && mRentalData.getDetails().getRentalAgreementNumber() != null
            && !TextUtils.isEmpty(
                mRentalData.getDetails().getRentalAgreementNumber()))
        {
            mTvRANumber.setText(mRentalData.getDetails().getRentalAgreementNumber());
        }
        // setRentalGateExitFlow binds the parking and license fields of both blocks, which
        // setParkingDetails and setVehicleLicenseNumber write later, so it has to run inside
        // initViews.
        setRentalGateExitFlow();
        /*
            Show Express gate exit based on rental options response
         */
        if (mRentalData != null)
        {
            // Example: with no rental options both the exit row and the pass text are GONE; with
            // options whose isExpressGateExit is true both are VISIBLE.
            mLlExpressGateExit.setVisibility(mRentalData.getRentalOptions() != null && mRentalData.getRentalOptions()
                                                                                                   .isExpressGateExit()
                                                     ? View.VISIBLE : View.GONE);
            mTvExpressExitPass.setVisibility(mRentalData.getRentalOptions() != null && mRentalData.getRentalOptions()
                                                                                                  .isExpressGateExit()
                                                     ? View.VISIBLE : View.GONE);
            // The confirm text view is bound only here, so setParkingDetails and the express-exit
            // branches of the callbacks depend on a rental having been present when initViews ran.
            mTvConfirmGateExit = findView(mBaseView, R.id.tv_express_exit);
            setRentalSummaryPanel();
        }
        setSafetyRatingView();
    }

    /**
     * Chooses between the two parking blocks. At a choice pick-up location before gate exit, the
     * pre-exit block, the agreement line and the change-vehicle row show while the
     * add-ons/agreement row and post-exit block hide. After gate exit, or at any other location,
     * the pre-exit pieces hide and the post-exit block keeps its layout visibility.
     */
    private void setRentalGateExitFlow()
    {
        View llViewRANumber = findView(mBaseView, R.id.ll_view_add_ons_ra_number);

        // Both blocks use the same child ids, so each lookup is scoped to its block view rather
        // than mBaseView to pick up the right copy.
        View pickUplocation = findView(mBaseView, R.id.ll_vehicle_post_exit);
        mLlLocationDetails = findView(pickUplocation, R.id.rl_secure_lot_details);
        mTVParkingMsg = findView(pickUplocation, R.id.txt_parking_msg);
        mLlViewSpace = findView(pickUplocation, R.id.ll_iv_space);
        mIVLocationIcon = findView(pickUplocation, R.id.iv_space);
        mTVParkingLocationName = findView(pickUplocation, R.id.txt_space_num);
        mVSpaceDivider = findView(pickUplocation, R.id.view_space_divider);
        mLisNumber = findView(pickUplocation, R.id.ll_lis_number);
        mTVLicenseNumber = findView(pickUplocation, R.id.tv_lis_number);

        mLlAddRentalExtras = findView(mBaseView, R.id.ll_add_rental_extras);
        mLlChangeVehicle = findView(mBaseView, R.id.ll_change_vehicle);
        View viewChangeVehicleDiv = findView(mBaseView, R.id.view_change_vehicle_div);
        View viewChangeVehicle = findView(mBaseView, R.id.ll_view_change_vehicle);
        CustomTextView tvRANumberPre = findView(mBaseView, R.id.tv_ra_number_pre);
        View doorOpenEvent = findView(mBaseView, R.id.ll_vehicle_pre_exit);
        mLlLocationDetailsPreExit = findView(doorOpenEvent, R.id.rl_secure_lot_details);
        mTVParkingMsgPreExit = findView(doorOpenEvent, R.id.txt_parking_msg);
        mLlViewSpacePreExit = findView(doorOpenEvent, R.id.ll_iv_space);
        mIVLocationIconPreExit = findView(doorOpenEvent, R.id.iv_space);
        mTVParkingLocationNamePreExit = findView(doorOpenEvent, R.id.txt_space_num);
        mVSpaceDividerPreExit = findView(doorOpenEvent, R.id.view_space_divider);
        mLisNumberPreExit = findView(doorOpenEvent, R.id.ll_lis_number);
        mTVLicenseNumberPreExit = findView(doorOpenEvent, R.id.tv_lis_number);

        if (mRentalData != null && mRentalData.getPickupLocation() != null && AppUtil.isChoiceLocation(
                mRentalData.getPickupLocation()))
        {
            if (!mRentalData.getDetails().isGateExitCompleted())
            {
                llViewRANumber.setVisibility(View.GONE);
                pickUplocation.setVisibility(View.GONE);
                viewChangeVehicle.setVisibility(View.VISIBLE);
                doorOpenEvent.setVisibility(View.VISIBLE);
                // Pre-exit styling: the black space icon and the light text colour set here
                // distinguish this block from the post-exit one.
                mIVLocationIconPreExit.setImageResource(R.drawable.ic_vehicle_space_black);
                mTVParkingLocationNamePreExit.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_light));
                // View ranNum.
                if(mRentalData != null
                        && mRentalData.getDetails().getRentalAgreementNumber() != null
                        && !TextUtils.isEmpty(
                        mRentalData.getDetails().getRentalAgreementNumber()))
                {
                    tvRANumberPre.setVisibility(View.VISIBLE);
                    tvRANumberPre.setText(mHomeActivity.getResources().getString(R.string.txt_rental_agreement)
                            + mRentalData.getDetails().getRentalAgreementNumber());
                }

                // Each row depends on its own rental option, and a missing options object hides
                // both rows.
                mLlChangeVehicle.setVisibility(
                        mRentalData != null && mRentalData.getRentalOptions() != null
                                && mRentalData.getRentalOptions().isAllowChangeCar() ? View.VISIBLE
                                : View.GONE);
                mLlAddRentalExtras.setVisibility(
                        mRentalData != null && mRentalData.getRentalOptions() != null
                                && mRentalData.getRentalOptions().isCoveragesAvailable()
                                ? View.VISIBLE : View.GONE);

                // Example: change car allowed and coverages available show both rows and the
                // divider; if either row is GONE the divider is GONE too, so no separator is left
                // hanging next to a single row.
                viewChangeVehicleDiv.setVisibility(
                        mLlChangeVehicle.getVisibility() != View.GONE
                                && mLlAddRentalExtras.getVisibility() != View.GONE ? View.VISIBLE : View.GONE);
            } else
            {
                tvRANumberPre.setVisibility(View.GONE);
                doorOpenEvent.setVisibility(View.GONE);
                viewChangeVehicle.setVisibility(View.GONE);
            }
        } else
        {
            tvRANumberPre.setVisibility(View.GONE);
            doorOpenEvent.setVisibility(View.GONE);
            viewChangeVehicle.setVisibility(View.GONE);

        }

    }

    /**
     * Routes taps on the dashboard views to onClick and the return/modify pair to
     * onPrimaryButtonClick and onSecondaryButtonClick; the change-vehicle and add-extras rows get
     * the listener even while hidden.
     */
    private void setListeners()
    {
        mIVHelp.setOnClickListener(this);
        mTxtAddon.setOnClickListener(this);
        mLlFindMyCar.setOnClickListener(this);
        mLlUnlockView.setOnClickListener(this);
        mLlLockView.setOnClickListener(this);
        mLlFlashView.setOnClickListener(this);
        mIVHelp.setOnClickListener(this);
        mCompoundButton.setListener(this);
        mTVTapForDetails.setOnClickListener(this);
        mLlExpressGateExit.setOnClickListener(this);
        mLlAddRentalExtras.setOnClickListener(this);
        mLlChangeVehicle.setOnClickListener(this);
    }

    /**
     * Fills both parking blocks from the rental options and pick-up location. With parking shown
     * there are four cases: express exit already confirmed for this agreement (details hidden,
     * confirm text set), secure lot with a space number (space shown), secure lot without one
     * (message only), or a non-secure lot (key icon and fixed texts). Without the parking option
     * only the details containers and dividers hide.
     */
    private void setParkingDetails()
    {
        /*
         * Determining feature based on SecureLot and SpaceNumber
         */
        if (mRentalData != null && mRentalData.getRentalOptions() != null
            && mRentalData.getRentalOptions().isShowParkingSpace())
        {
            /*
             * Express Gate Exit Flow
             */
            if (PreferenceManager.getBoolean(mRentalData.getDetails().getRentalAgreementNumber(),
                                             false) && mRentalData.getRentalOptions().isExpressGateExit())
            {
                // The confirmed state is read from preferences under the agreement number as key:
                // a successful gate exit stores true, onErrorResponse stores false and
                // onFailureResponse removes the key, so each rebuild picks this branch from what
                // was stored.
                mTvConfirmGateExit.setText(mHomeActivity.getResources().getString(R.string.txt_confirm_express_exit));
                mLlLocationDetails.setVisibility(View.GONE);
                mLlViewSpace.setVisibility(View.GONE);
                mVSpaceDivider.setVisibility(View.GONE);
                mLlLocationDetailsPreExit.setVisibility(View.GONE);
                mLlViewSpacePreExit.setVisibility(View.GONE);
                mVSpaceDividerPreExit.setVisibility(View.GONE);
            } else
            {
                // Clearing the confirm text keeps a confirmation from an earlier rebuild from
                // lingering when the stored flag is false or the option is off.
                mTvConfirmGateExit.setText("");
                if (mRentalData.getPickupLocation() != null &&
                    mRentalData.getPickupLocation().getSupportedServices() != null &&
                    mRentalData.getPickupLocation().getSupportedServices().isSecureLot())
                {
                    if (mRentalData.getVehicle() != null &&
                        mRentalData.getVehicle().getBasicDetails() != null &&
                        !TextUtils.isEmpty(mRentalData.getVehicle().getBasicDetails().getParkingSpace()))
                    {
                        mLlLocationDetails.setVisibility(View.VISIBLE);
                        mLlViewSpace.setVisibility(View.VISIBLE);
                        mVSpaceDivider.setVisibility(View.VISIBLE);
                        // Example: a parking space of 42 makes the name text the single-space
                        // string followed by 42, while the message is the secure-lot text followed
                        // by the same single-space string.
                        mTVParkingMsg.setText(mHomeActivity.getString(R.string.txt_secure_msg_choice)
                                                      .concat(mHomeActivity.getString(R.string.txt_single_space)));
                        mIVLocationIcon.setVisibility(View.VISIBLE);
                        mTVParkingLocationName.setText(mHomeActivity.getString(R.string.txt_single_space)
                                                               .concat(mRentalData.getVehicle().getBasicDetails()
                                                                               .getParkingSpace()));

                        mLlLocationDetailsPreExit.setVisibility(View.VISIBLE);
                        mLlViewSpacePreExit.setVisibility(View.VISIBLE);
                        mVSpaceDividerPreExit.setVisibility(View.VISIBLE);
                        mTVParkingMsgPreExit.setText(mHomeActivity.getString(R.string.txt_secure_msg_choice)
                                                             .concat(mHomeActivity.getString(R.string.txt_single_space)));
                        mIVLocationIconPreExit.setVisibility(View.VISIBLE);
                        mTVParkingLocationNamePreExit.setText(mHomeActivity.getString(R.string.txt_single_space)
                                                                      .concat(mRentalData.getVehicle().getBasicDetails()
                                                                                      .getParkingSpace()));
                    } else
                    {
                        mLlLocationDetails.setVisibility(View.VISIBLE);
                        mVSpaceDivider.setVisibility(View.VISIBLE);
                        mTVParkingMsg.setVisibility(View.VISIBLE);
                        // With no space number the icon and space row hide, and the message alone
                        // tells the user where the car is.
                        mIVLocationIcon.setVisibility(View.GONE);
                        mLlViewSpace.setVisibility(View.GONE);
                        mTVParkingMsg.setText(mHomeActivity.getString(R.string.txt_msg_without_space_confirm_car));

                        mLlLocationDetailsPreExit.setVisibility(View.VISIBLE);
                        mVSpaceDividerPreExit.setVisibility(View.VISIBLE);
                        mTVParkingMsgPreExit.setVisibility(View.VISIBLE);
                        mIVLocationIconPreExit.setVisibility(View.GONE);
                        mLlViewSpacePreExit.setVisibility(View.GONE);
                        mTVParkingMsgPreExit.setText(mHomeActivity.getString(R.string.txt_msg_without_space_confirm_car));
                    }

                } else
                {
                    // Non-secure lots reuse the space row to show the key icon and a fixed text
                    // instead of a space number.
                    mLlLocationDetails.setVisibility(View.VISIBLE);
                    mLlViewSpace.setVisibility(View.VISIBLE);
                    mVSpaceDivider.setVisibility(View.VISIBLE);

                    mTVParkingMsg.setVisibility(View.VISIBLE);
                    mTVParkingLocationName.setVisibility(View.VISIBLE);
                    mIVLocationIcon.setVisibility(View.VISIBLE);
                    mIVLocationIcon.setImageResource(R.drawable.ic_icon_your_key);
                    mTVParkingMsg.setText(mHomeActivity.getString(R.string.txt_non_secure_msg_choice));
                    mTVParkingLocationName.setText(mHomeActivity.getString(R.string.txt_non_secure_msg_space_num));

                    mLlLocationDetailsPreExit.setVisibility(View.VISIBLE);
                    mLlViewSpacePreExit.setVisibility(View.VISIBLE);
                    mVSpaceDividerPreExit.setVisibility(View.VISIBLE);
                    mTVParkingMsgPreExit.setVisibility(View.VISIBLE);
                    mTVParkingLocationNamePreExit.setVisibility(View.VISIBLE);
                    mIVLocationIconPreExit.setVisibility(View.VISIBLE);
                    mIVLocationIconPreExit.setImageResource(R.drawable.ic_icon_your_key);
                    mTVParkingMsgPreExit.setText(mHomeActivity.getString(R.string.txt_non_secure_msg_choice));
                    mTVParkingLocationNamePreExit.setText(mHomeActivity.getString(R.string.txt_non_secure_msg_space_num));
                }
            }
        } else
        {
            // Only the containers and dividers are hidden here; the rows inside keep whatever
            // state an earlier call left.
            mLlLocationDetails.setVisibility(View.GONE);
            mVSpaceDivider.setVisibility(View.GONE);
            mLlLocationDetailsPreExit.setVisibility(View.GONE);
            mVSpaceDividerPreExit.setVisibility(View.GONE);
        }
    }

    /**
     * Fills license plate, image, name and connected-car icon. setVehicleName runs before
     * setConnectedCarIcon because the icon check reads the name view's visibility. Example: an
     * empty name hides the name view, so even a connected car gets the non-connected icon.
     */
    private void setVehicleDetails()
    {
        if (mRentalData.getVehicle() != null)
        {
            if (mRentalData.getVehicle().getBasicDetails() != null)
            {
                VehicleBasicDetails basicDetails = mRentalData.getVehicle().getBasicDetails();
                setVehicleLicenseNumber(basicDetails.getLicensePlate());

                // Passes the rental's image URL and then the global image URL, in that order, with
                // ic_no_photo for both drawable arguments.
                List<String> images = new ArrayList<>();
                images.add(mRentalData.getVehicle().getBasicDetails().getImageURL());
                images.add(mRentalData.getVehicle().getBasicDetails().getGlobalImagesUrl());

                PicassoUtil.getInstance().showImage(images,mIvVehicleImage,true,R.drawable.ic_no_photo,R.drawable.ic_no_photo);
                setVehicleName(basicDetails);
            }

            if (mRentalData.getVehicle().getFeatures() != null)
            {
                setConnectedCarIcon(mRentalData.getVehicle().getFeatures());
            }
        }
    }

    /**
     * Shows the safety rating row only when AppUtil.isFiveStarRating accepts the vehicle; tapping
     * its info icon opens the rating explanation anchored at the tap's x and y.
     */
    private void setSafetyRatingView()
    {
        if (AppUtil.isFiveStarRating(mRentalData.getVehicle()))
        {
            safetyRatingView.setVisibility(View.VISIBLE);
            ivInfoStarRating.setText(" [img src=ic_info/]", R.style.HeadingMedium_Gray);
            ivInfoStarRating.setonInfoIconClickListener((source, view, x, y) -> ViewMoreInfo.moreInfoScreen(
                mHomeActivity,
                mContext.getString(R.string.txt_rating_info),
                view,
                x, y));
        } else
        {
            safetyRatingView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the icon important for accessibility and pairs each drawable with a matching content
     * description, so screen readers announce connected or non-connected.
     */
    private void setConnectedCarIcon(VehicleFeatures features)
    {
        mIvConnectedCarImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        if (features != null && features.isConnectedCar() && mTVVehicleName.getVisibility() == View.VISIBLE)
        {
            mIvConnectedCarImage.setImageDrawable(ContextCompat.getDrawable(mHomeActivity, R.drawable.ic_connected_car));
            mIvConnectedCarImage.setContentDescription(mHomeActivity.getText(R.string.txt_connected_car_title));
        } else
        {
            mIvConnectedCarImage.setImageDrawable(ContextCompat.getDrawable(mHomeActivity,
                                                                             R.drawable.ic_non_connected_car));
            mIvConnectedCarImage.setContentDescription(mHomeActivity.getText(R.string.txt_non_connected));
        }
    }

    /**
     * Writes the plate to both blocks; a null or empty plate hides both rows, so neither block
     * shows an empty plate label.
     */
    private void setVehicleLicenseNumber(String licensePlate)
    {
        if (!TextUtils.isEmpty(licensePlate))
        {
            mLisNumber.setVisibility(View.VISIBLE);
            mTVLicenseNumber.setVisibility(View.VISIBLE);
            mTVLicenseNumber.setText(licensePlate);

            mLisNumberPreExit.setVisibility(View.VISIBLE);
            mTVLicenseNumberPreExit.setVisibility(View.VISIBLE);
            mTVLicenseNumberPreExit.setText(licensePlate);
        } else
        {
            mLisNumber.setVisibility(View.GONE);
            mTVLicenseNumber.setVisibility(View.GONE);

            mLisNumberPreExit.setVisibility(View.GONE);
            mTVLicenseNumberPreExit.setVisibility(View.GONE);
        }
    }

    /**
     * TextUtils.isEmpty treats null and empty names alike, and both hide the name view.
     */
    private void setVehicleName(VehicleBasicDetails basicDetails)
    {
        if (!TextUtils.isEmpty(basicDetails.getName()))
        {
            mTVVehicleName.setVisibility(View.VISIBLE);
            mTVVehicleName.setText(basicDetails.getName());
        } else
        {
            mTVVehicleName.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses fuel rows from what is present: both readings show the current and pickup rows;
     * pickup only hides the current row and divider; current only also hides them but writes the
     * current reading into the pickup text. If the fuel object has neither reading, the block
     * stays visible with nothing written; with no fuel object it is hidden.
     */
    private void setFuelDetails()
    {
        if (mRentalData.getVehicle() != null && mRentalData.getVehicle().getFuel() != null)
        {
            Fuel fuel = mRentalData.getVehicle().getFuel();
            mRLFuel.setVisibility(View.VISIBLE);

            if (fuel.getCurrentFuelDetails() != null && fuel.getPickupFuelDetails() != null)
            {
                mLlCurrentFuel.setVisibility(View.VISIBLE);
                setCurrentFuelDetails(fuel.getCurrentFuelDetails());
                setPickUpFuelDetails(fuel.getPickupFuelDetails());
            } else if (fuel.getPickupFuelDetails() != null)
            {
                mLlCurrentFuel.setVisibility(View.GONE);
                setPickUpFuelDetails(fuel.getPickupFuelDetails());
                viewFuelDivider.setVisibility(View.GONE);
            } else if (fuel.getCurrentFuelDetails() != null)
            {
                mLlCurrentFuel.setVisibility(View.GONE);
                // The current-only case reuses the pickup text view, so the single reading still
                // lands in the one visible row.
                setPickUpFuelDetails(fuel.getCurrentFuelDetails());
                viewFuelDivider.setVisibility(View.GONE);
            }
        } else
        {
            mRLFuel.setVisibility(View.GONE);
        }
    }

    /**
     * Example: value 3.5 with unit GALLON becomes 3.5, the single-space string, then the gallons
     * text. An empty value leaves the view unchanged, and an empty unit drops the suffix.
     */
    private void setCurrentFuelDetails(FuelDetails currentFuelDetails)
    {
        if (!TextUtils.isEmpty(currentFuelDetails.getValue()))
        {
            String txtCurrentFuel = currentFuelDetails.getValue();
            if (!TextUtils.isEmpty(currentFuelDetails.getUnit()))
            {
                txtCurrentFuel = txtCurrentFuel.concat(
                        mHomeActivity.getString(R.string.txt_single_space).concat(getFuelUnit(currentFuelDetails.getUnit())));
            }
            mTVCurrentFuel.setText(txtCurrentFuel);
        }
    }

    private void setPickUpFuelDetails(FuelDetails pickupFuelDetails)
    {
        if (!TextUtils.isEmpty(pickupFuelDetails.getValue()))
        {
            String txtFuelAtPickup = pickupFuelDetails.getValue();
            if (!TextUtils.isEmpty(pickupFuelDetails.getUnit()))
            {
                txtFuelAtPickup = txtFuelAtPickup.concat(
                        mHomeActivity.getString(R.string.txt_single_space).concat(getFuelUnit(pickupFuelDetails.getUnit())));
            }
            mTVFuelPickup.setText(txtFuelAtPickup);
        }
    }

    /**
     * Matches GALLON and LITRE ignoring case; any other unit gives an empty string, so the value
     * is followed by only the space. Both callers check that the unit is non-empty first.
     */
    private String getFuelUnit(String unit)
    {
        if (unit.equalsIgnoreCase("GALLON"))
        {
            return mHomeActivity.getString(R.string.txt_gallons);
        } else if (unit.equalsIgnoreCase("LITRE"))
        {
            return mHomeActivity.getString(R.string.txt_liters);
        }
        return "";
    }

    /**
     * Maps the two options onto the button pair: neither hides the pair, only modify shows the
     * secondary button alone, only return shows the primary alone, and both leave the pair with
     * both buttons as laid out. setRentalProducts calls it when rental options exist.
     */
    private void setCompoundButtonState(RentalOptions rentalOptions)
    {
        //Primary Button - Return Car
        //Secondary Button - Modify return
        if (rentalOptions.isShowModifyReturn() || rentalOptions.isShowReturnCar())
        {
            mCompoundButton.setVisibility(View.VISIBLE);
            if (rentalOptions.isShowModifyReturn() && !rentalOptions.isShowReturnCar())
            {
                mCompoundButton.setOnlySecondaryButton();
            } else if (rentalOptions.isShowReturnCar() && !rentalOptions.isShowModifyReturn())
            {
                mCompoundButton.setOnlyPrimaryButton();
            }
        } else
        {
            mCompoundButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrimaryButtonClick()
    {
        // The return event is sent after loadRememberScreen whichever branch it took, including
        // when nothing opened.
        loadRememberScreen();
        FireBaseTracker.getInstance().trackFAMyRentalInteraction(FireBaseConstants.RentalClickAction.RENTAL_RETURN.getValue());
    }

    /**
     * When the options forbid returning in the app, it shows the dialog naming the return
     * location; otherwise, or with no options, it opens the remember screen. Both branches do
     * nothing without a return location.
     */
    public void loadRememberScreen()
    {
        if (mRentalData.getRentalOptions() != null && !mRentalData.getRentalOptions().isAllowReturnCar())
        {
            LocationDetails returnLocation = mRentalData.getReturnLocation();
            if (returnLocation != null)
            {
                showNonAvisNowLocationDialog(returnLocation.getName());
            }
        } else
        {
            if (mRentalData.getReturnLocation() != null)
            {
                mRentalDashBoardView.loadRememberScreen(mRentalData);
            }
        }
    }

    /**
     * Modify return acts, and sends its event, only when the options allow it; missing options
     * ignore the tap.
     */
    @Override
    public void onSecondaryButtonClick()
    {
        if (mRentalData.getRentalOptions() != null && mRentalData.getRentalOptions().isAllowModifyReturn())
        {
            loadModifyRental();
            FireBaseTracker.getInstance().trackFAMyRentalInteraction(FireBaseConstants.RentalClickAction.RENTAL_MODIFY.getValue());
        }
    }

    public void loadModifyRental()
    {
        if (mRentalData != null && mRentalData.getReturnLocation() != null)
        {
            mRentalDashBoardView.loadModifyRentalScreen(mRentalData);
        }
    }

    /**
     * Shows the connected-car block only if the options allow it and the vehicle reports car
     * features; find, lock, unlock and flash then each show by their own flag.
     */
    private void setConnectedCarFeatures()
    {
        RentalOptions rentalOptions = mRentalData.getRentalOptions();
        if (rentalOptions != null && mRentalData.getRentalOptions().isAllowConnectedCarFeatures() && mRentalData.getVehicle() != null
            && mRentalData.getVehicle().getFeatures() != null && mRentalData.getVehicle()
                                                                             .getFeatures()
                                                                             .getCarFeatures() != null)
        {
            mRLConnectedCarFeatures.setVisibility(View.VISIBLE);
            CarFeatures carFeatures = mRentalData.getVehicle().getFeatures().getCarFeatures();
            mLlFindMyCar.setVisibility(carFeatures.isFindCar() ? View.VISIBLE : View.GONE);
            mLlLockView.setVisibility(carFeatures.isLockDoors() ? View.VISIBLE : View.GONE);
            mLlUnlockView.setVisibility(carFeatures.isUnlockDoors() ? View.VISIBLE : View.GONE);
            mLlFlashView.setVisibility(carFeatures.isFlashLights() ? View.VISIBLE : View.GONE);
        } else
        {
            mRLConnectedCarFeatures.setVisibility(View.GONE);
        }
    }

    /**
     * Entry for the product list adapter: each code added by setRentalProducts maps to one action.
     * After the switch, RentalClickAction.valueOf is called with the same code, so each code put
     * in the list needs a matching enum constant, or valueOf throws IllegalArgumentException.
     */
    public void onItemClick(String serviceName)
    {
        // Read before the switch for every code, so the details and the pick-up address must be
        // present even for codes that don't use them.
        String raNumber = mRentalData.getDetails().getRentalAgreementNumber();
        String carRentalCC = mRentalData.getPickupLocation().getAddress().getCountryCode();
        switch (serviceName)
        {
            case "REQUEST_ROADSIDE_ASSISTANCE":
                GATracker.getInstance()
                         .sendAllStateGATracking("Rental Dashboard", "Data_Click_AllState",
                                                 "Rental Dashboard", mRentalData, "Rental Dashboard");
                mRentalDashBoardView.loadAllStateRoadSideScreen(mRentalData);
                break;

            // XMR follows the same path as the add-ons text: send the view event, then fetch
            // counter product prices; the add-ons screen opens from onSuccessResponse.
            case "XMR":
                sendGATracking("Data_Onrent_ViewAddOns", null);
                callCounterProductPricingService();
                break;

            case "FGA":
                if (mHomeActivity.isNetworkAvailable())
                {
                    mRentalDashBoardView.loadFindGasScreen(raNumber, carRentalCC);
                }
                break;

            // Clears both purpose flags, so a later fix neither opens bus tracking nor change car.
            // With in-app parking allowed and no fix yet, it only asks for location, and the user
            // taps again once a fix exists; with a fix it sends the event and calls the parking
            // service, whose page URL needs mUserLatLong. Without that option the plain
            // find-parking screen opens.
            case "FPR":
                isGPSForShuttle = isGPSChangeCar = false;
                if (mRentalData.getRentalOptions().isAllowParking())
                {
                    if (mUserLatLong == null)
                    {
                        getUserCurrentLocation();
                    } else
                    {
                        trackGAOpenParkWhiz("Data_Parking_OpenParkwhiz", null);
                        callParkWhizFirstService();
                    }
                } else
                {
                    mRentalDashBoardView.loadFindParkingScreen(raNumber, carRentalCC);
                }
                break;

            case "POI":
                mRentalDashBoardView.loadInsuranceCardScreen(mRentalData);
                break;

            // Bus tracking needs network; callTrackBusFunction then handles permission, location
            // services and the fix.
            case "TBK":
                if (mHomeActivity.isNetworkAvailable())
                {
                    callTrackBusFunction();
                }
                break;

            case "VIEW_WIFI":
                callWiFiDetailsService();
                break;

            case "DAL":
                // The steps to the pick-up lot; their screen's button opens the map.
                Intent lotIntent = new Intent(mHomeActivity, DirectionLotActivity.class);
                lotIntent.putExtra("location_details", mRentalData.getPickupLocation());
                lotIntent.putExtra("ra_number", raNumber);
                mHomeActivity.startActivity(lotIntent);
                break;
            // Only the confirmation dialog opens here; the cancel request is sent from its
            // positive button.
            case "CANCEL_RENTAL":
                showCancelRentalDialog();
                break;
            default:
                break;
        }
        // Runs for every code, including ones the switch left without action, and the mapped value
        // goes to the rental interaction event.
        String dashBoardClickValue = FireBaseConstants.RentalClickAction.valueOf(serviceName).getValue();
        FireBaseTracker.getInstance().trackFAMyRentalInteraction(dashBoardClickValue);
    }

    /**
     * Sends a parking analytics event labelled with the agreement number; the membership label is
     * Preferred or My Avis from getPreferredMember. When object is given it must be a
     * ResponseInfo, whose error code and message are added.
     */
    private void trackGAOpenParkWhiz(String eventValue, Object object)
    {
        SparseArray<String> gaData = new SparseArray<>();
        String raNum = mRentalData.getDetails().getRentalAgreementNumber();
        gaData.put(1, AppUtil.getMembershipId());
        gaData.put(40, mRentalData.getDetails().getRentalAgreementNumber());
        gaData.put(3, AppUtil.getCountryCodeOfResidence());
        MembershipDetails membershipDetails = DBManager.getInstance(mHomeActivity).getMembershipDetails();
        gaData.put(75,
                   membershipDetails != null && membershipDetails.getPreferredMember()
                           ? "Preferred"
                           : "My Avis");

        if (object != null)
        {
            ResponseInfo errorInfo = (ResponseInfo) object;
            gaData.put(29, String.valueOf(errorInfo.getErrorCode()));
            gaData.put(49, errorInfo.getErrorMessage());
        }
        GATracker.getInstance()
                 .trackEvent("Avis Now Events", eventValue, raNum, 1L, gaData);
    }

    /**
     * Public entry that fetches prices first; the overload taking a list opens the screen once
     * onSuccessResponse holds a non-empty price list.
     */
    public void loadRentalAddOnsScreen()
    {
        callCounterProductPricingService();
    }

    /**
     * Packs the counter products and the current rental into the bundle for the add-ons screen;
     * without a rental nothing opens.
     */
    private void loadRentalAddOnsScreen(ArrayList<PurchaseAddonsData> counterProductList)
    {
        if (mRentalData != null)
        {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("COUNTER_PROD_LIST", counterProductList);
            bundle.putParcelable("rentalData", mRentalData);

            mRentalDashBoardView.loadRentalAddOnsScreen(bundle);
        }
    }

    /**
     * Marks the pending fix as for bus tracking, then needs Play Services and location permission.
     * The first call only creates LocationUtil, and a fix then continues through
     * onReceiveUserLocation. Later calls open tracking with a known fix, start the 15-second timer
     * without one, or send the GPS-disabled event and drop the fix when location services are off.
     * Without permission it asks for it.
     */
    private void callTrackBusFunction()
    {
        isGPSForShuttle = true;
        isGPSChangeCar = false;

        if (LocationUtil.checkPlayServices(mHomeActivity) && LocationUtil.checkLocationPermission(
                mHomeActivity))
        {
            if (mGps == null)
            {
                mGps = new LocationUtil(this);
            } else if (mGps.isLocationServicesOn(true))
            {
                if (mUserLatLong != null)
                {
                    gotoTrackBusScreen();
                } else
                {
                    startTimerForGPS();
                }
            } else
            {
                trackOnGA("Fail_TrackBus_GPSDisabled");
                mUserLatLong = null;
            }
        } else
        {
            mHomeActivity.askForLocationPermission(mHomeActivity.getString(R.string.txt_location_permission_return));
            trackOnGA("Fail_TrackBus_GPSDisabled");
        }
    }

    /**
     * Picks the branch to track: the pick-up location when isTrackPickupLocationBus, otherwise the
     * return location. isGPSForShuttle is cleared before the distance check so later fixes don't
     * reopen tracking. If AppUtil.isWithinFiveMiles accepts the user and branch coordinates, the
     * tracking activity opens with the rental and both positions; otherwise the distance dialog
     * shows.
     */
    private void gotoTrackBusScreen()
    {
        trackOnGA("Success_TrackBus_GPSEnabled");

        if (mUserLatLong != null)
        {
            LocationDetails currentBranchDetails;
            if (mRentalData.getRentalOptions().isTrackPickupLocationBus())
            {
                currentBranchDetails = mRentalData.getPickupLocation();
            } else
            {
                currentBranchDetails = mRentalData.getReturnLocation();
            }

            isGPSForShuttle = false;
            if (AppUtil.isWithinFiveMiles(5, mUserLatLong, new LatLng(currentBranchDetails.getAddress().getLatitude(),
                                                                      currentBranchDetails.getAddress().getLongitude())))
            {
                Intent trackBusIntent = new Intent(mHomeActivity, TrackAvisBusActivity.class);
                trackBusIntent.putExtra("rentalData", mRentalData);
                trackBusIntent.putExtra("userLatLong", mUserLatLong);
                trackBusIntent.putExtra("LocationLatlong", new LatLng(
                        currentBranchDetails.getAddress().getLatitude(), currentBranchDetails.getAddress().getLongitude()));
                mHomeActivity.startActivity(trackBusIntent);
                mRentalDashBoardView.dismissProgress();
                // Location updates stop once tracking has opened, since that screen is handed the
                // user's position directly.
                mGps.stopLocationClient();
            } else
            {
                mRentalDashBoardView.dismissProgress();
                showFiveMileDialog();
            }
        }
    }

    /**
     * Distance dialog for bus tracking; its OK also stops location updates through mGps.
     */
    private void showFiveMileDialog()
    {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(mHomeActivity.getString(R.string.txt_shuttle_mile_error));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick((dialog, which) ->
        {
            dialog.dismiss();
            mGps.stopLocationClient();
        });
        CustomAlertDialog mCustomAlertDialog = new CustomAlertDialog();
        mCustomAlertDialog.setCustomAlertDialog(dialogData);
        mCustomAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Shows progress and schedules a check 15000 ms later: if there is still no fix it shows the
     * location error, hides progress and clears both purpose flags. A fix arriving first sets
     * mUserLatLong, so the check then does nothing; onReceiveUserLocation removes the task only
     * when no purpose flag is pending.
     */
    private void startTimerForGPS()
    {
        LogUtil.d("LocationDetailsPresenter", "GPS Timer started");
        mRentalDashBoardView.showProgress(true);
        timeOutHandler.postDelayed(timeOutRunnable = () ->
        {
            LogUtil.d("LocationDetailsPresenter", "GPS Time out");
            if (mUserLatLong == null)
            {
                showGpsErrorDialog();
                mRentalDashBoardView.dismissProgress();
                isGPSForShuttle = isGPSChangeCar = false;
            }
        }, 15000);
    }

    /**
     * OK clears isGPSForShuttle again; the timeout has already cleared it, so a fix arriving while
     * the dialog is open also skips tracking.
     */
    private void showGpsErrorDialog()
    {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(mHomeActivity.getString(R.string.txt_customer_loc_error));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick((dialog, which) ->
        {
            isGPSForShuttle = false;
            dialog.dismiss();
        });
        CustomAlertDialog mCustomAlertDialog = new CustomAlertDialog();
        mCustomAlertDialog.setCustomAlertDialog(dialogData);
        mCustomAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Express gate exit analytics: only the Data_ViewExpressExitInfo event adds the vehicle MVA
     * number, and the residence country is added only when personal details hold one. Vehicle,
     * pick-up location and dates are read without null checks.
     */
    private void trackGAOnExpressGateExit(String eventValue)
    {
        SparseArray<String> gaData = new SparseArray<>();
        if (eventValue.equalsIgnoreCase("Data_ViewExpressExitInfo"))
        {
            gaData.put(65, mRentalData.getVehicle().getBasicDetails().getMvaNumber());
        }
        gaData.put(1, AppUtil.getMembershipId());
        gaData.put(40, mRentalData.getDetails().getRentalAgreementNumber());

        if (DBManager.getInstance(mHomeActivity).getPersonalDetails() != null && !TextUtils.isEmpty(
                DBManager.getInstance(mHomeActivity).getPersonalDetails().getCountryCodeOfResidence()))
        {
            gaData.put(3, DBManager.getInstance(mHomeActivity).getPersonalDetails().getCountryCodeOfResidence());
        }
        gaData.put(6, mRentalData.getPickupLocation().getCode());
        gaData.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
        gaData.put(13,
                   CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(mRentalData.getDetails().getPickupDateTime())));
        GATracker.getInstance()
                 .trackEvent("Avis Now Events", eventValue, mRentalData.getDetails().getRentalAgreementNumber(), 1L,
                             gaData);
    }

    /**
     * Location-related analytics; it reads the pick-up and return codes, the pick-up city and
     * country and the pick-up date, so all must be present when it runs.
     */
    private void trackOnGA(String trackValue)
    {
        SparseArray<String> gaData = new SparseArray<>();
        gaData.put(1, AppUtil.getMembershipId());
        MembershipDetails membershipDetails = DBManager.getInstance(mHomeActivity).getMembershipDetails();
        gaData.put(75,
                   membershipDetails != null && membershipDetails.getPreferredMember()
                           ? "Preferred"
                           : "My Avis");
        String raNum = mRentalData.getDetails().getRentalAgreementNumber();
        gaData.put(40, mRentalData.getDetails().getRentalAgreementNumber());
        gaData.put(6, mRentalData.getPickupLocation().getCode());
        gaData.put(12, mRentalData.getReturnLocation().getCode());
        gaData.put(7, mRentalData.getPickupLocation().getAddress().getCity());
        gaData.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
        gaData.put(13,
                   CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(mRentalData.getDetails().getPickupDateTime())));
        GATracker.getInstance()
                 .trackEvent("Avis Now Events", trackValue, raNum, 1L, gaData);
    }

    /**
     * Builds the ordered product list. Order: roadside assistance, then either cancel rental or
     * the add-ons/Wi-Fi item, then parking and gas, bus tracking, always DAL, and POI when an
     * insurance card URL exists. Example: a non-choice location with roadside off, add-ons
     * available, gas and parking allowed and a card URL gives XMR, FPR, FGA, DAL, POI.
     */
    private void setRentalProducts()
    {
        List<String> products = new ArrayList<>();
        // The add-ons label is uppercased in code; its visibility is set below from the add-ons
        // state and keeps its layout value when no options exist or before gate exit at a choice
        // location.
        mTxtAddon.setText(mHomeActivity.getString(R.string.txt_add_ons).toUpperCase());
        if (mRentalData.getRentalOptions() != null)
        {
            if (mRentalData.getRentalOptions().isAllowAllState())
            {
                products.add("REQUEST_ROADSIDE_ASSISTANCE");
                GATracker.getInstance()
                         .sendAllStateGATracking("Rental Dashboard", "Data_AllState_Displayed",
                                                 "Rental Dashboard", mRentalData, "Rental Dashboard");
            }
            String addonState = mRentalData.getRentalOptions().getAddons();
            // At choice locations before gate exit only cancel rental is offered; add-ons and Wi-Fi come after it
            if (mRentalData != null && mRentalData.getPickupLocation() != null && AppUtil.isChoiceLocation(
                    mRentalData.getPickupLocation()))
            {
                if (!mRentalData.getDetails().isGateExitCompleted())
                {
                    if (mRentalData.getRentalOptions().isAllowCancelRental())
                        products.add("CANCEL_RENTAL");
                } else
                {
                    if (!TextUtils.isEmpty(addonState))
                    {
                        if (addonState.equalsIgnoreCase(AppConstants.ADD_ONS_AVAILABLE))
                        {
                            mTxtAddon.setVisibility(View.VISIBLE);
                            products.add("XMR");
                        } else if (addonState.equalsIgnoreCase(AppConstants.WI_FI_ADDED))
                        {
                            mTxtAddon.setVisibility(View.GONE);
                            products.add("VIEW_WIFI");
                        } else
                        {
                            mTxtAddon.setVisibility(View.GONE);
                        }
                    } else
                    {
                        mTxtAddon.setVisibility(View.GONE);
                    }
                }
            } else
            {
                // Same add-ons rule as after gate exit at a choice location: ADD_ONS_AVAILABLE
                // shows the add-ons text and adds XMR, WI_FI_ADDED hides it and adds VIEW_WIFI,
                // and any other or empty state hides it without adding an item.
                if (!TextUtils.isEmpty(addonState))
                {
                    if (addonState.equalsIgnoreCase(AppConstants.ADD_ONS_AVAILABLE))
                    {
                        mTxtAddon.setVisibility(View.VISIBLE);
                        products.add("XMR");
                    } else if (addonState.equalsIgnoreCase(AppConstants.WI_FI_ADDED))
                    {
                        mTxtAddon.setVisibility(View.GONE);
                        products.add("VIEW_WIFI");
                    } else
                    {
                        mTxtAddon.setVisibility(View.GONE);
                    }
                } else
                {
                    mTxtAddon.setVisibility(View.GONE);
                }
            }

            // FPR and FGA come from one option and are always added together, parking first.
            if (mRentalData.getRentalOptions().isAllowGasParking())
            {
                products.add("FPR");
                products.add("FGA");
            }

            if (mRentalData.getRentalOptions().isAllowBusTracking())
            {
                products.add("TBK");
            }

            // The button pair depends on the same options, so its state is set here rather than in
            // a setter of its own.
            setCompoundButtonState(mRentalData.getRentalOptions());
        }

        // DAL is added regardless of options, so the list always has at least one item.
        products.add("DAL");

        if (mRentalData.getVehicle() != null && mRentalData.getVehicle().getBasicDetails() != null && !TextUtils.isEmpty(
                mRentalData.getVehicle().getBasicDetails().getInsuranceCardURL()))
        {
            products.add("POI");
        }

        // A new adapter is made on every call, so a rebuild after refreshed rental data replaces
        // the list rather than adding to it.
        RentalDashboardAdapter adapter = new RentalDashboardAdapter(mHomeActivity, products, this);
        mRVproducts.setAdapter(adapter);
        mRVproducts.setLayoutManager(new LinearLayoutManager(mHomeActivity));
    }

    /**
     * Dispatches view taps; cases that set dashboardClickValue log it after the switch, and the
     * others log an empty value. Unlock, lock, flash and find my car store the action in mAction
     * before authentication, so the later reply can be matched to it.
     */
    @SuppressLint ("NonConstantResourceId")
    @Override
    public void onClick(View v)
    {
        String dashboardClickValue = "";
        switch (v.getId())
        {
            // Both ids open the keyless explanation dialog in mode 0; showFailureDialog's
            // assistance button opens the same dialog in mode 1.
            case R.id.ll_view_phone_connected_to_vehicle:
            case R.id.iv_phone_connected_to_vehicle_info:
                KeyLessVehicleDialog.newInstance(0)
                                    .show(mHomeActivity.getSupportFragmentManager(), "WalkUpRentalPopUp");
                trackWalkUpRentalGA(GAConstants.ACTION_DATA_KEY_LESS_INFO, true, null, null);
                break;
            case R.id.iv_add_ons:
                sendGATracking("Data_Onrent_ViewAddOns", null);
                loadRentalAddOnsScreen();
                dashboardClickValue = FireBaseConstants.RentalClickAction.ADDONS.getValue();
                break;

            case R.id.btn_help:
                onHelpClick(mRentalData);
                break;

            case R.id.ll_unlock:
                mAction = 1;
                showTwoFactorAuthentication(1);
                dashboardClickValue = FireBaseConstants.RentalClickAction.UNLOCK.getValue();
                break;

            case R.id.ll_lock:
                mAction = 2;
                showTwoFactorAuthentication(2);
                dashboardClickValue = FireBaseConstants.RentalClickAction.LOCK.getValue();
                break;

            case R.id.ll_flash:
                mAction = 3;
                showTwoFactorAuthentication(3);
                dashboardClickValue = FireBaseConstants.RentalClickAction.FLASH.getValue();
                break;
            case R.id.ll_find_my_car:
                mAction = 4;
                callFindMyCarFunction();
                dashboardClickValue = FireBaseConstants.RentalClickAction.FIND_MY_CAR.getValue();
                break;
            // After gate exit coverages can't be added, so an error dialog shows; before it the
            // reservation options are fetched and the coverage screen opens from
            // onSuccessResponse.
            case R.id.ll_add_rental_extras:
                if (isGateExitDone(mRentalData))
                {
                    showCoveragesProtectionsError();
                } else
                {
                    callReservationRateService();
                }
                dashboardClickValue = FireBaseConstants.RentalClickAction.XMR.getValue();
                break;
            case R.id.ll_change_vehicle:
                // Change vehicle needs network and then a location fix; the request itself goes
                // out from callChangeCar.
                if (mHomeActivity.isNetworkAvailable())
                {
                    changeCar();
                }
                dashboardClickValue = FireBaseConstants.RentalClickAction.CHANGE_VEHICLE.getValue();
                break;
            case R.id.tv_tap_for_details:
                MyCarMoreDetailActivity.newInstance(null)
                                       .show(mHomeActivity.getSupportFragmentManager(),
                                             MyCarMoreDetailActivity.class.getSimpleName());
                dashboardClickValue = FireBaseConstants.RentalClickAction.RENTAL_TAP_CAR_DETAILS.getValue();
                break;
            // The dialog type follows allowDLValidation: with it the user types license digits
            // first, without it OK goes straight to the certification screen.
            case R.id.ll_express_gate_exit:
                if (mRentalData != null && mRentalData.getRentalOptions() != null)
                {
                    showCreateExpressExitPassDialog(mRentalData.getRentalOptions().allowDLValidation());
                    sendGATrackingExpressGateExit("Data_ExpressGateExitPass");
                }
                dashboardClickValue = FireBaseConstants.RentalClickAction.EXPRESS_GATE_EXIT.getValue();
                break;
        }
        FireBaseTracker.getInstance().trackFAMyRentalInteraction(dashboardClickValue);
    }

    /**
     * Builds one of two non-cancelable dialogs sharing a Not yet button. With license validation
     * it inflates the push-notification layout and repurposes its phone field as a four-character
     * license entry; valid input is sent to DrivingLicenseVerificationService and the dialog
     * closes, invalid input shows the error. Without validation, OK sends its event and opens the
     * certification screen.
     */
    private void showCreateExpressExitPassDialog(boolean allowDLValidation)
    {
        DialogData mDialogData = new DialogData();
        if (allowDLValidation)
        {
            mDialogData.setTitleIcon(R.drawable.ic_express_exit_icon);
            mDialogData.setTitle(UIUtil.getSpannableText(mHomeActivity,
                                                         R.string.txt_express_exit,
                                                         R.string.txt_express_exit,
                                                         null,
                                                         R.color.color_dark_gray));
            mDialogData.setMessage(mHomeActivity.getString(R.string.msg_express_dl));
            mDialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_continue));
            LayoutInflater li = (LayoutInflater) mHomeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(li);
            View customView = li.inflate(R.layout.dialog_push_notification, null);
            EditText edtPhoneNumber = customView.findViewById(R.id.edt_phone_number);
            CustomTextView tvPhoneNumber = customView.findViewById(R.id.tv_phone_number);
            CustomTextView tvPhoneError = customView.findViewById(R.id.tv_phone_error);
            CustomTextView tvExpireTime = customView.findViewById(R.id.tv_expire_time);
            TextView tvExpressExit = customView.findViewById(R.id.tv_express_exit_gate);
            // The filter caps input at 4 characters and isValidDLNumber needs at least 4 after
            // trimming, so exactly four non-space characters pass. Example: 123 shows the error,
            // 1234 is sent.
            edtPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            tvPhoneError.setText(mHomeActivity.getString(R.string.error_invalid_dl));
            tvPhoneNumber.setText(mHomeActivity.getText(R.string.txt_driver_license));
            tvPhoneNumber.setAllCaps(true);
            edtPhoneNumber.setHint(mHomeActivity.getText(R.string.hint_dl_digits));
            tvExpireTime.setText(UIUtil.getSpannableText(mHomeActivity,
                                                         R.string.msg_express_qr,
                                                         R.string.msg_express_qr_bold,
                                                         null,
                                                         R.color.color_dark_gray));
            tvExpireTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_grey, 0, 0, 0);
            tvExpireTime.setVisibility(View.VISIBLE);
            tvExpressExit.setVisibility(View.VISIBLE);
            // Accept receives a View, so it closes the dialog through expressExitDialog, which is
            // assigned at the end of this method before any tap can reach it.
            mDialogData.setAcceptClick(v ->
                                       {
                                           if (isValidDLNumber(edtPhoneNumber.getText().toString().trim()))
                                           {
                                               tvPhoneError.setVisibility(View.GONE);
                                               callDLVerification(edtPhoneNumber.getText().toString().trim());
                                               expressExitDialog.dismiss();
                                               FireBaseTracker.getInstance().trackFAMyRentalInteraction(
                                                       FireBaseConstants.RentalClickAction.EXPRESS_GATE_EXIT_PASS_CONTINUE.getValue());
                                           } else
                                           {
                                               tvPhoneError.setVisibility(View.VISIBLE);
                                           }
                                       });
            mDialogData.setShowCustomView(true);
            mDialogData.setCustomView(customView);
        } else
        {
            mDialogData.setTitle(UIUtil.getSpannableText(mHomeActivity,
                                                         R.string.txt_express_exit,
                                                         R.string.txt_express_exit,
                                                         null,
                                                         R.color.text_color_primary));
            mDialogData.setMessage(UIUtil.getSpannableText(mHomeActivity,
                                                           R.string.msg_create_express_exit,
                                                           R.string.msg_create_express_exit_bold,
                                                           null,
                                                           R.color.text_color_primary));
            mDialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
            mDialogData.setPositiveBtnClick((dialog, which) ->
                                            {
                                                sendGATrackingExpressGateExit("Data_ExpressGateExitPass_ViewNow");
                                                mRentalDashBoardView.loadExpressExitCertificationActivity(mRentalData);
                                                FireBaseTracker.getInstance().trackFAMyRentalInteraction(
                                                        FireBaseConstants.RentalClickAction.EXPRESS_EXIT_PASS.getValue());
                                            });
        }
        mDialogData.setNegativeBtnClick((dialog, which) ->
                                        {
                                            dialog.dismiss();
                                            sendGATrackingExpressGateExit("Data_ExpressGateExitPass_NotYet");
                                            FireBaseTracker.getInstance().trackFAMyRentalInteraction(
                                                    FireBaseConstants.RentalClickAction.EXPRESS_GATE_EXIT_PASS_NOT_YET.getValue());

                                        });
        mDialogData.setCancelable(false);
        mDialogData.setNegativeBtnText(mHomeActivity.getString(R.string.msg_not_yet));
        // The returned dialog is kept in expressExitDialog for the accept callback to dismiss.
        expressExitDialog = UIUtil.getAlertDialog(mHomeActivity, mDialogData);
        expressExitDialog.setCustomAlertDialog(mDialogData);
    }

    /**
     * Null, empty or shorter than four characters is invalid.
     */
    private boolean isValidDLNumber(String dlNumber)
    {
        return !TextUtils.isEmpty(dlNumber) && dlNumber.length() >= 4;
    }

    /**
     * Sends the digits in a GenericRequest; success reaches the DLVerificationResponse branch of
     * onSuccessResponse, which opens the certification screen. Without network nothing is sent,
     * and the entry dialog is closed anyway by the caller.
     */
    private void callDLVerification(String dlNum)
    {
        if (mHomeActivity.isNetworkAvailable())
        {
            DrivingLicenseVerificationService mDrivingLicenseVerificationService;
            mRentalDashBoardView.showProgress(true, this);
            GenericRequest mGenericRequest = new GenericRequest();
            mGenericRequest.setDLVerificationReq(dlNum);
            mDrivingLicenseVerificationService = new DrivingLicenseVerificationService(mGenericRequest, this);
            startRequest(mDrivingLicenseVerificationService);
        }
    }

    /*
    Calling Find My Car Function
     */
    private void callFindMyCarFunction()
    {
        // The consent status picks the path: ACCEPTED goes straight to authentication for find my
        // car; NOT_ACCEPTED shows the consent dialog first; any other value, including null, does
        // nothing. Membership details must be non-null here.
        if ("ACCEPTED".equalsIgnoreCase(DBManager.getInstance(mHomeActivity).getMembershipDetails().getExpressConsentTermsStatus()))
        {
            sendGATracking("Data_FindCar_AuthenticationPrompt", null);
            showTwoFactorAuthentication(4);
        } else if ("NOT_ACCEPTED".equalsIgnoreCase(DBManager.getInstance(mHomeActivity).getMembershipDetails().getExpressConsentTermsStatus()))
        {
            sendGATracking("Success_FindCar_DisplayCCTerms", null);
            showExpressConsentDialog();
        }
    }

    /**
     * Accept sets expressAcceptClicked, starts authentication for find my car and closes this
     * dialog; the message carries tappable privacy and terms links, whose handlers also close the
     * dialog through the kept reference.
     */
    public void showExpressConsentDialog()
    {
        if (mHomeActivity != null)
        {
            DialogData mDialogData = new DialogData();
            mDialogData.setCancelable(true);
            mDialogData.setTitleIcon(R.drawable.ic_express_car);
            mDialogData.setTitle(mHomeActivity.getString(R.string.txt_express_consent_dialog_title));
            mDialogData.setMessage(getExpressConsentMsg());
            mDialogData.setAcceptClick(v ->
                                       {
                                           expressAcceptClicked = true;
                                           showTwoFactorAuthentication(4);
                                           expressConsentAlertDialog.dismiss();
                                       });
            mDialogData.setPositiveBtnText(mHomeActivity.getString(R.string.btn_txt_accept));
            mDialogData.setNegativeBtnText(AppUtil.getAppResources().getString(R.string.btn_text_cancel));
            mDialogData.setNegativeBtnClick((dialogInterface, i) ->
                                            {
                                                sendGATracking("Data_FindCar_CancelCCTerms", null);
                                                dialogInterface.dismiss();
                                            });
            expressConsentAlertDialog = UIUtil.getAlertDialog(mHomeActivity, mDialogData);
        }
    }

    /**
     * Closes the consent dialog before opening the web view. PDF URLs get the terms and conditions
     * title and the others the privacy notice title, and isFromExpressDialog is set to true.
     */
    private void launchTermsConditionActivity(String url, boolean isPdfUrl)
    {
        expressConsentAlertDialog.dismiss();
        Intent webViewIntent = new Intent(mHomeActivity, TermsConditionsWebViewActivity.class);
        webViewIntent.putExtra("EXPRESS_CONSENT_URL", url);
        webViewIntent.putExtra("IS PDF URL", isPdfUrl);

        if (isPdfUrl)
            webViewIntent.putExtra("toolbarTitle", mHomeActivity.getString(R.string.title_terms_and_conditions));
        else
            webViewIntent.putExtra("toolbarTitle", mHomeActivity.getString(R.string.privacy_notice));
        webViewIntent.putExtra("isFromExpressDialog", true);
        mRentalDashBoardView.loadWebViewScreen(webViewIntent);
    }

    /**
     * Builds the consent text with two clickable spans: the privacy link opens the privacy URL for
     * the residence country as a non-PDF page, and the terms link chooses a country-specific PDF
     * through checkCountryCode. Both drop the underline and set a transparent highlight when
     * tapped.
     */
    private SpannableStringBuilder getExpressConsentMsg()
    {
        ClickableSpan privacyClick = new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View widget)
            {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                launchTermsConditionActivity(UIUtil.getPrivacyTermsURL(AppUtil.getCountryCodeOfResidence()), false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds)
            {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan termsClick = new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View widget)
            {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                checkCountryCode(AppUtil.getCountryCodeOfResidence());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds)
            {
                ds.setUnderlineText(false);
            }
        };
        return UIUtil.getSpannableMessage(mHomeActivity, R.string.txt_express_consent_dialog_msg, R.string.privacy_notice, R.string.terms_android, privacyClick, termsClick);
    }

    /**
     * Maps the residence country to a terms URL key: US, PR, CX and CV share the US/CA key, CA
     * uses the French key when the client language is fr, AU and NZ have their own, and any other
     * country gets the EMEA key. A null or empty code opens nothing.
     */
    private void checkCountryCode(String countryCode)
    {
        if (!TextUtils.isEmpty(countryCode))
        {
            switch (countryCode)
            {
                case "US":
                case "PR":
                case "CX":
                case "CV":
                    launchTermsConditionActivity(UIUtil.getUrlConfig("signUpUSCAURL"), true);
                    break;
                case "AU":
                    launchTermsConditionActivity(UIUtil.getUrlConfig("signUpAUURL"), true);
                    break;
                case "CA":
                    if (AppUtil.getClientLanguageCode().equals("fr"))
                    {
                        launchTermsConditionActivity(UIUtil.getUrlConfig("signUpFRCAURL"), true);
                    } else
                    {
                        launchTermsConditionActivity(UIUtil.getUrlConfig("signUpUSCAURL"), true);
                    }
                    break;
                case "NZ":
                    launchTermsConditionActivity(UIUtil.getUrlConfig("signUpNZURL"), true);
                    break;
                default:
                    launchTermsConditionActivity(UIUtil.getUrlConfig("signUpEMEAURL"), true);
                    break;
            }
        }
    }


    private void onHelpClick(RentalData rentalData)
    {
        mRentalDashBoardView.loadHelpScreen(rentalData);
    }

    /**
     * Runs only with network. When isTelematicsFirstCommand is set and
     * AppUtil.isWithinTelematicsTime returns false, actions other than 5 run directly without a
     * dialog. Otherwise TwoFactorAuthDialog opens with prompts from getFPDesc and getPwdDesc; on
     * success it stores the time under telematicsTimeout, sets the first-command flag for actions
     * other than 5, and runs the action.
     */
    private void showTwoFactorAuthentication(int lockOperationParam)
    {
        if (mHomeActivity.isNetworkAvailable())
        {
            if (BoolUtils.isTelematicsFirstCommand() && !AppUtil.isWithinTelematicsTime()
                && lockOperationParam != 5)
            {
                if (lockOperationParam == 4)
                {
                    gotoFindMyCarScreen();
                } else
                {
                    sendTelematicsRequest(lockOperationParam);
                }
            } else
            {
                TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
                twoFactorAuthDialog.setPresenter(this);
                Bundle telematicsOperationParamsBundle = new Bundle();
                telematicsOperationParamsBundle.putString("fpDesc", getFPDesc(lockOperationParam));
                telematicsOperationParamsBundle.putString("pwdDesc", getPwdDesc(lockOperationParam));
                twoFactorAuthDialog.setArguments(telematicsOperationParamsBundle);
                twoFactorAuthDialog.setView(mRentalDashBoardView);
                twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth()
                {
                    @Override
                    public void onTwoFactorAuthSuccess(Object object)
                    {
                        PreferenceManager.putLong("telematicsTimeout", System.currentTimeMillis());

                        if (lockOperationParam != 5)
                        {
                            BoolUtils.setIsTelematicsFirstCommand(true);
                        }
                        if (lockOperationParam == 4)
                        {
                            gotoFindMyCarScreen();
                        } else if (lockOperationParam == 5)
                        {
                            trackGAOnExpressGateExit("Success_AuthorizeGate_Step2Confirmed");
                        } else
                        {
                            // Walk-up mode reports success through onSuccessResponse(null) without
                            // sending a command; mAction still selects the title and message
                            // there.
                            if (rckStatusKeepAsFalse)
                            {
                                onSuccessResponse(null);
                            } else
                            {
                                sendTelematicsRequest(lockOperationParam);
                            }
                        }
                    }

                    @Override
                    public void onTwoFactorAuthFail(Object object)
                    {
                        if (lockOperationParam == 5)
                        {
                            trackGAOnExpressGateExit("Fail_AuthorizeGate_Step2Confirmed");
                        }
                    }
                });
                twoFactorAuthDialog.setTwoFactorCancelListener(() -> LogUtil.i("Rental Dashboard Screen", "onCancel"));
                twoFactorAuthDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
            }
        }
    }

    /**
     * Opens find my car with the agreement number in the bundle; an empty number opens nothing.
     * The consent acceptance event is sent here, once per accept, because both the direct and the
     * dialog path end in this method.
     */
    private void gotoFindMyCarScreen()
    {
        if (mRentalData.getDetails().getRentalAgreementNumber() != null
            && !TextUtils.isEmpty(mRentalData.getDetails().getRentalAgreementNumber()))
        {
            if (expressAcceptClicked)
            {
                sendGATracking("Success_FindCar_AcceptCCTerms", null);
                expressAcceptClicked = false;
            }
            Bundle bundle = new Bundle();
            bundle.putString("ra_number", mRentalData.getDetails().getRentalAgreementNumber());
            mRentalDashBoardView.loadFindMyCarScreen(bundle);
        }
    }

    /**
     * Builds the fpDesc prompt for an action: 1 to 3 format the action word and vehicle name,
     * using lowercase words and, for flash, the lights phrase in walk-up mode; 4 and 5 use fixed
     * texts. It returns null for action 0, other values or an empty name, and needs vehicle basic
     * details to exist.
     */
    private String getFPDesc(int lockOperationParam)
    {
        String name = mRentalData.getVehicle().getBasicDetails().getName();
        if (lockOperationParam != 0 && !TextUtils.isEmpty(name))
        {
            if (lockOperationParam == 1)
            {
                return rckStatusKeepAsFalse ? mContext.getString(R.string.txt_msg_auth_fp_android,
                                                                 AppUtil.getAppResources()
                                                                         .getString(R.string.txt_unlock_small),
                                                                 name) : mContext.getString(R.string.txt_msg_auth_fp_android,
                                                                                            mUnlock, name);
            } else if (lockOperationParam == 2)
            {
                return rckStatusKeepAsFalse ? mContext.getString(R.string.txt_msg_auth_fp_android,
                                                                 AppUtil.getAppResources().getString(R.string.txt_lock_small),
                                                                 name) : mContext.getString(R.string.txt_msg_auth_fp_android,
                                                                                            mLock, name);
            } else if (lockOperationParam == 3)
            {
                return rckStatusKeepAsFalse ? mContext.getString(R.string.txt_msg_auth_fp_android,
                                                                 AppUtil.getAppResources()
                                                                         .getString(R.string.txt_flash_small) + AppUtil.getAppResources()
                                                                                                                       .getString(R.string.txt_single_space)
                                                                         + AppUtil.getAppResources()
                                                                                  .getString(R.string.txt_the_lights_of),
                                                                 name) : mContext.getString(R.string.txt_msg_auth_fp_android,
                                                                                            mFlash, name);
            } else if (lockOperationParam == 4)
            {
                return mContext.getString(R.string.txt_msg_fp_desc_fmc_android);
            } else if (lockOperationParam == 5)
            {
                return mContext.getString(R.string.txt_msg_fp_desc_ege_android);
            }
        }
        return null;
    }

    /**
     * Same mapping as getFPDesc with the password-prompt strings. Example: action 2 outside
     * walk-up mode formats the lock word and the vehicle name into txt_msg_auth_pwd_android.
     */
    private String getPwdDesc(int lockOperationParam)
    {
        String name = mRentalData.getVehicle().getBasicDetails().getName();
        if (lockOperationParam != 0 && !TextUtils.isEmpty(name))
        {
            if (lockOperationParam == 1)
            {
                return rckStatusKeepAsFalse ? mContext.getString(R.string.txt_msg_auth_pwd_android,
                                                                 AppUtil.getAppResources()
                                                                         .getString(R.string.txt_unlock_small),
                                                                 name) : mContext.getString(R.string.txt_msg_auth_pwd_android,
                                                                                            mUnlock, name);
            } else if (lockOperationParam == 2)
            {
                return rckStatusKeepAsFalse ? mContext.getString(R.string.txt_msg_auth_pwd_android,
                                                                 AppUtil.getAppResources().getString(R.string.txt_lock_small),
                                                                 name) : mContext.getString(R.string.txt_msg_auth_pwd_android,
                                                                                            mLock, name);
            } else if (lockOperationParam == 3)
            {

                return rckStatusKeepAsFalse ? mContext.getString(R.string.txt_msg_auth_pwd_android,
                                                                 AppUtil.getAppResources()
                                                                         .getString(R.string.txt_flash_small) + AppUtil.getAppResources()
                                                                                                                       .getString(R.string.txt_single_space)
                                                                         + AppUtil.getAppResources()
                                                                                  .getString(R.string.txt_the_lights_of),
                                                                 name) : mContext.getString(R.string.txt_msg_auth_pwd_android,
                                                                                            mFlash, name);
            } else if (lockOperationParam == 4)
            {
                return mContext.getString(R.string.txt_msg_pwd_desc_fmc_android);
            } else if (lockOperationParam == 5)
            {
                return mContext.getString(R.string.txt_msg_pwd_desc_ege_android);
            }
        }
        return null;
    }

    /**
     * Sends one vehicle command for the agreement number: 1 unlocks, 2 locks, 3 flashes, each
     * after updateCarFeaturesUI marks that control busy and disables the others. Any other value
     * sends nothing.
     */
    private void sendTelematicsRequest(int lockOperationParam)
    {
        RentalRequestData rentalRequestData = new RentalRequestData();
        rentalRequestData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
        VehicleFeatureRequest vehicleFeatureRequest = new VehicleFeatureRequest(rentalRequestData);
        // This flag must be raised before the request starts so that onErrorResponse takes the
        // command-failure branch. The success path and the command-failure branch both reset
        // it.
        isTelematicsService = true;

        if (lockOperationParam == 1)
        {
            updateCarFeaturesUI(1);
            VehicleUnlockService vehicleUnlockService = new VehicleUnlockService(vehicleFeatureRequest, this);
            startRequest(vehicleUnlockService);
        } else if (lockOperationParam == 2)
        {
            updateCarFeaturesUI(2);
            VehicleLockService vehicleLockService = new VehicleLockService(vehicleFeatureRequest, this);
            startRequest(vehicleLockService);
        } else if (lockOperationParam == 3)
        {
            updateCarFeaturesUI(3);
            VehicleFlashService vehicleFlashService = new VehicleFlashService(vehicleFeatureRequest, this);
            startRequest(vehicleFlashService);
        }
    }

    /**
     * For 1, 2 or 3 it disables taps on all four controls and shows the chosen one busy in the
     * accent colour; any other id, 0 from the callers, re-enables them and restores every icon,
     * label and grey colour.
     */
    private void updateCarFeaturesUI(int id)
    {
        if (id == 1)
        {
            disableCarFeatures();
            mIvUnlock.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_unlock_filled));
            mTvUnlock.setText(mContext.getString(R.string.txt_unlocking));
            mTvUnlock.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        } else if (id == 2)
        {
            disableCarFeatures();
            mIvLock.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_lock_filled));
            mTvLock.setText(mContext.getString(R.string.txt_locking));
            mTvLock.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        } else if (id == 3)
        {
            disableCarFeatures();
            mIvFlash.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_flash_filled));
            mTvFlash.setText(mContext.getString(R.string.txt_flashing));
            mTvFlash.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        } else
        {
            enableCarFeatures();
            mIvUnlock.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_unlock));
            mTvUnlock.setText(mContext.getString(R.string.txt_unlock));
            mTvUnlock.setTextColor(ContextCompat.getColor(mContext, R.color.color_cool_gray));
            mIvLock.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_lock));
            mTvLock.setText(mContext.getString(R.string.txt_lock));
            mTvLock.setTextColor(ContextCompat.getColor(mContext, R.color.color_cool_gray));
            mIvFlash.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_flash));
            mTvFlash.setText(mContext.getString(R.string.txt_flash));
            mTvFlash.setTextColor(ContextCompat.getColor(mContext, R.color.color_cool_gray));
        }
    }

    /**
     * Clickability is toggled instead of removing listeners, so the controls stay visible and keep
     * their listeners while a command runs.
     */
    private void enableCarFeatures()
    {
        mLlFindMyCar.setClickable(true);
        mLlLockView.setClickable(true);
        mLlUnlockView.setClickable(true);
        mLlFlashView.setClickable(true);
    }

    private void disableCarFeatures()
    {
        mLlFindMyCar.setClickable(false);
        mLlLockView.setClickable(false);
        mLlUnlockView.setClickable(false);
        mLlFlashView.setClickable(false);
    }

    /**
     * Common analytics for add-on, Wi-Fi, find-car and command events. Add-on view events add
     * pick-up and return codes when present; the add-on success and fail events add
     * choice-location labels. A non-null object must be a ResponseInfo, and details and vehicle
     * basic details are read without checks.
     */
    private void sendGATracking(String result, Object object)
    {
        String raNumber = mRentalData.getDetails().getRentalAgreementNumber();

        SparseArray<String> sparseArray = new SparseArray<>();
        sparseArray.put(1, AppUtil.getMembershipId());
        sparseArray.put(40, raNumber);
        sparseArray.put(65, mRentalData.getVehicle().getBasicDetails().getMvaNumber());
        sparseArray.put(13,
                        CalenderUtils.getGAFormattedDate(
                                CalenderUtils.getDateFromString(mRentalData.getDetails().getPickupDateTime())));
        if (object != null)
        {
            ResponseInfo errorInfo = (ResponseInfo) object;
            sparseArray.put(29, String.valueOf(errorInfo.getErrorCode()));
            sparseArray.put(49, errorInfo.getErrorMessage());
        }
        if (result.equalsIgnoreCase("Data_Onrent_ViewAddOns") || result.equalsIgnoreCase(
                "Data_Onrent_ViewAddXM"))
        {
            if (mRentalData.getPickupLocation() != null)
            {
                sparseArray.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
                if (mRentalData.getPickupLocation().getCode() != null)
                {
                    sparseArray.put(6, mRentalData.getPickupLocation().getCode());
                }
            }

            if (mRentalData.getReturnLocation() != null && mRentalData.getReturnLocation().getCode() != null)
            {
                sparseArray.put(12, mRentalData.getReturnLocation().getCode());
            }
        }
        if (result.equalsIgnoreCase("Success_Onrent_ViewAddOns") ||
            result.equalsIgnoreCase("Fail_Onrent_ViewAddOns"))
        {
            if (mRentalData != null && mRentalData.getPickupLocation() != null)
            {
                sparseArray.put(70,
                                AppUtil.isChoiceLocation(mRentalData.getPickupLocation()) ?
                                        "Choice" :
                                        "NonChoice");

                sparseArray.put(106,
                                AppUtil.isChoiceLocation(mRentalData.getPickupLocation()) ?
                                        "CarAssignment" :
                                        "AppCheckout");
            }
        }
        GATracker.getInstance().trackEvent("Avis Now Events", result, raNumber, 1L, sparseArray);
    }

    /**
     * Forwards a cancellation to cancelRequest in the base presenter.
     */
    @Override
    public void onCancelRequest()
    {
        cancelRequest();
    }

    /**
     * Dispatches on the reply type; a RentalDetailsResponse is accepted only when a notification
     * or express-exit refresh asked for one. Any type not listed, including the null from walk-up
     * mode, falls into the last branch, which builds the result from mAction and then resets the
     * command state.
     */
    @Override
    public void onSuccessResponse(Object object)
    {
        mRentalDashBoardView.dismissProgress();
        if (object instanceof ParkWhizFirstResponse)
        {
            ParkWhizFirstResponse response = (ParkWhizFirstResponse) object;
            Bundle bundle = new Bundle();
            // The web page URL needs mUserLatLong, which onItemClick makes sure of before calling
            // the parking service.
            bundle.putString("EXPRESS_CONSENT_URL", getParkWhizUrl(response.getPartnerResponse()));
            bundle.putString("toolbarTitle", mHomeActivity.getString(R.string.find_discount_parking));
            bundle.putBoolean("PARKWHIZ_URL", true);
            mHomeActivity.start(TermsConditionsWebViewActivity.class, bundle);
        } else if ((notificationData != null || isFromExpressExitPass) && object instanceof RentalDetailsResponse)
        {
            // Only the express-exit flag is cleared before rebuilding; notificationData stays set,
            // so a later RentalDetailsResponse also rebuilds the screen.
            isFromExpressExitPass = false;
            mRentalData = ((RentalDetailsResponse) object).getRentalData();
            initializeDataAndViews();
        } else if (object instanceof CounterProductPricingResponse)
        {
            CounterProductPricingResponse response = (CounterProductPricingResponse) object;
            // An empty product list ends here: no screen opens and no success event is sent.
            if (!UIUtil.isEmptyList(response.getProductsDetails()))
            {
                sendGATracking("Success_Onrent_ViewAddOns", null);
                loadRentalAddOnsScreen(response.getProductsDetails());
            }
        } else if (object instanceof WiFiHotSpotInfoResponse)
        {
            WiFiDetails wiFiDetails = ((WiFiHotSpotInfoResponse) object).getmWiFiDetails();
            // The Wi-Fi dialog needs both a name and a password; a reply lacking either shows
            // nothing.
            if (wiFiDetails != null && !TextUtils.isEmpty(wiFiDetails.getWifiName())
                && !TextUtils.isEmpty(wiFiDetails.getWifiPass()))
            {
                UIUtil.showAlertDialog(mHomeActivity,
                                       UIUtil.showRentalWifiDetailsDialog(mHomeActivity, wiFiDetails.getWifiName(),
                                                                          wiFiDetails.getWifiPass()));
                sendGATracking("Success_Onrent_ViewWiFiPassword", null);
            }
        } else if (object instanceof ReadyLineResponseInfo)
        {
            handleReadyLineResponse((ReadyLineResponseInfo) object);
        } else if (object instanceof CancelRentalResponse)
        {
            // Cancel success and failure both go through showDialog, where isCancelRentalRequest
            // decides whether OK clears the cached data and goes home.
            trackGA("Success_Checkout_CancelRental", null);
            showDialog(R.string.txt_cancel_rental_successful_title);
        } else if (object instanceof ReservationOptionsResponse)
        {
            handleReservationOptionResponse((ReservationOptionsResponse) object);
        } else if (object instanceof DLVerificationResponse)
        {
            // Accepted license digits open the certification screen, as the OK button of the
            // dialog without validation does.
            sendGATrackingExpressGateExit("Data_ExpressGateExitPass_ViewNow");
            mRentalDashBoardView.loadExpressExitCertificationActivity(mRentalData);
        } else
        {
            String message = null;
            String title = null;

            // Read for every action that reaches this branch, so vehicle basic details must be
            // present.
            String nickName = mRentalData.getVehicle().getBasicDetails().getName();
            if (mAction == 1)
            {
                title = mContext.getString(R.string.txt_title_successful_android, mUnlock);
                message = rckStatusKeepAsFalse ? getUnlockWalkupSuccessMessage(nickName) : mContext.getString(
                        R.string.txt_msg_unlock_success_android, nickName);
                sendGATracking("Success_VehicleCommand_LongloopUnlock", null);
            } else if (mAction == 2)
            {
                title = mContext.getString(R.string.txt_title_successful_android, mLock);
                message = rckStatusKeepAsFalse ? getLockWalkupSuccessMessage(nickName) : mContext.getString(
                        R.string.txt_msg_lock_success_android, nickName);
                sendGATracking("Success_VehicleCommand_LongloopLock", null);
            } else if (mAction == 3)
            {
                title = mContext.getString(R.string.txt_title_successful_android, mFlash);
                message = mContext.getString(R.string.txt_msg_flash_success_android, nickName);
                sendGATracking("Success_VehicleCommand_LongloopFlash", null);
            } else if (mAction == 5)
            {
                // Express exit confirmed: the confirm text is set, true is stored under the
                // agreement number, and the exit row, pass text and both location blocks hide, so
                // the location blocks match what setParkingDetails shows on the next rebuild.
                mTvConfirmGateExit.setText(mHomeActivity.getResources().getString(R.string.txt_confirm_express_exit));
                saveRentalToPreference(true);
                showConfirmExitDialog();
                mLlExpressGateExit.setVisibility(View.GONE);
                mTvExpressExitPass.setVisibility(View.GONE);
                mLlLocationDetails.setVisibility(View.GONE);
                mVSpaceDivider.setVisibility(View.GONE);
                mLlLocationDetailsPreExit.setVisibility(View.GONE);
                mVSpaceDividerPreExit.setVisibility(View.GONE);
            }
            // The dialog uses whatever title and message the branch set; for action 5 both are
            // still null when it is shown.
            showSuccessDialog(title, message);
            // Resetting the controls, mAction and the in-flight flag here ends the command, so the
            // next tap starts from a clean state.
            updateCarFeaturesUI(0);
            mAction = 0;
            isTelematicsService = false;
        }
    }

    /**
     * A reply whose info carries NOT_ELIGIBLE_FOR_EXCHANGE shows the not-available dialog and
     * stops. Otherwise it logs the safety rating and eligibility of the offered vehicles and opens
     * the choice readyline screen with the secure-lot flag, the reply, the saved request, the
     * current class code and the currency.
     */
    private void handleReadyLineResponse(ReadyLineResponseInfo readyLineResponse)
    {
        ResponseInfo responseInfo = readyLineResponse.getResponseInfo();
        if (responseInfo != null)
        {
            if (responseInfo.getErrorType() != null && responseInfo.getErrorType()
                                                                   .equals("NOT_ELIGIBLE_FOR_EXCHANGE"))
            {
                showChangeCarErrorDialog(
                        mHomeActivity.getResources().getString(R.string.txt_exchange_negative_title),
                        mHomeActivity.getResources().getString(R.string.txt_exchange_notavailable));
                return;
            }
        }
        SparseArray<String> sparseArray = new SparseArray<>();
        sparseArray.put(130, AppUtil.getSafetyRating(readyLineResponse.getReadyLineVehiclesList()));
        sparseArray.put(131, String.valueOf(readyLineResponse.isSafetyEligible()));
        track("Success_Checkout_ReadylineView", sparseArray);

        // Once the pick-up location exists, its supported services must be non-null for the
        // secure-lot flag.
        mRentalDashBoardView.loadChoiceReadyLineScreen(mRentalData.getPickupLocation() != null
                                                               && mRentalData
                .getPickupLocation().getSupportedServices()
                .isSecureLot(), readyLineResponse,
                                                       getReadyLinServiceRequest(),
                                                       mRentalData.getVehicle()
                                                                  .getBasicDetails()
                                                                  .getVehicleClassCode(),
                                                       mRentalData.getDetails()
                                                                  .getCurrencyCode());
    }

    /**
     * Stores the IMS status only when it reports down, so an up reply leaves any stored status as
     * it was; then opens the coverage screen with the options reply and the current rental.
     */
    private void handleReservationOptionResponse(ReservationOptionsResponse response)
    {
        if (response.getImsStatus() != null && response.getImsStatus().isImsDown())
        {
            PreferenceManager.putBoolean("isIMSStatus", response.getImsStatus().isImsDown());
            PreferenceManager.putObject("imsStatus", response.getImsStatus());
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("existingReservationOptionsResponseDetails", response);
        bundle.putParcelable("rentalResponseDetails", mRentalData);
        mRentalDashBoardView.loadCoverageProtection(bundle);
        AppUtil.trackAddProtectionsCoveragesGA("Success_Checkout_AddCoverages_Consider", mRentalData, null);
    }

    /**
     * Three layers: a command in flight, or walk-up mode, gets the command failure dialog; mAction
     * 5 gets the base handling and stores false for express exit; other replies are matched by
     * service class simple name, ignoring case, to their own dialog or analytics. Progress is
     * dismissed at the end on every path, and the argument must be a ResponseInfo.
     */
    @Override
    public void onErrorResponse(Object object)
    {
        ResponseInfo errorInfo = (ResponseInfo) object;
        String error = errorInfo.getServiceName();
        if (isTelematicsService || rckStatusKeepAsFalse)
        {
            String message = null;
            String title = null;

            if (mAction == 1)
            {
                title = mContext.getString(R.string.txt_title_failed_android, mUnlock);
                message = rckStatusKeepAsFalse ? getAssistanceMessage() : mContext.getString(
                        R.string.txt_msg_failed);
                sendGATracking("Fail_VehicleCommand_LongloopUnlock", object);
            } else if (mAction == 2)
            {
                title = mContext.getString(R.string.txt_title_failed_android, mLock);
                message = rckStatusKeepAsFalse ? getAssistanceMessage() : mContext.getString(
                        R.string.txt_msg_failed);
                sendGATracking("Fail_VehicleCommand_LongloopLock", object);
            } else if (mAction == 3)
            {
                title = mContext.getString(R.string.txt_title_failed_android, mFlash);
                // Flash failures outside walk-up mode show only the title, with no message.
                message = rckStatusKeepAsFalse ? getAssistanceMessage() : null;
                sendGATracking("Fail_VehicleCommand_LongloopFlash", object);
            }
            showFailureDialog(title, message);
            updateCarFeaturesUI(0);
            mAction = 0;
            isTelematicsService = false;
        } else
        {
            if (mAction == 5)
            {
                super.onErrorResponse(object);
                mAction = 0;
                mTvConfirmGateExit.setText("");
                // Storing false under the agreement number sends setParkingDetails down its normal
                // branch on the next rebuild.
                saveRentalToPreference(false);
            } else if (!TextUtils.isEmpty(error) && error.equalsIgnoreCase(ReadyLineService.class.getSimpleName()))
            {
                trackGA("Fail_Checkout_ReadylineView", errorInfo);
                if (errorInfo.getErrorType() != null)
                {
                    switch (errorInfo.getErrorType())
                    {
                        case "NOT_ELIGIBLE_FOR_EXCHANGE":
                            showChangeCarErrorDialog(
                                    mHomeActivity.getResources().getString(R.string.txt_exchange_negative_title),
                                    mHomeActivity.getResources().getString(R.string.txt_exchange_notavailable));
                            break;
                        case "CHANGE_VEHICLE_ATTEMPTS_EXCEEDED":
                            showChangeCarErrorDialog(
                                    mHomeActivity.getResources().getString(R.string.txt_exchange_negative_title),
                                    mHomeActivity.getResources().getString(R.string.txt_exchange_attempt_exceeded));
                            break;
                        case "NO_CARS_AVAILABLE":
                            showChangeCarErrorDialog(
                                    mHomeActivity.getResources().getString(R.string.txt_try_again),
                                    mHomeActivity.getResources().getString(R.string.txt_no_car_available));
                            break;
                        case "READYLINE_PROXIMITY_ERROR":
                            showFiveMileDialog(mHomeActivity.getString(R.string.txt_pick_up_negative),
                                               errorInfo.getErrorMessage());
                            break;
                        default:
                            super.onErrorResponse(object);
                            break;
                    }
                } else
                {
                    super.onErrorResponse(object);
                }
            } else if (!TextUtils.isEmpty(error)
                       && error.equalsIgnoreCase(CancelRentalService.class.getSimpleName()))
            {
                // isCancelRentalRequest is already true here, so this failure dialog is titled and
                // non-cancelable, and its OK also clears the cached data and loads the home
                // screen.
                showDialog(R.string.txt_cancel_rental_unsuccessful_title);
                trackGA("Fail_Checkout_CancelRental", errorInfo);

            } else if (!TextUtils.isEmpty(error) && error.equalsIgnoreCase(
                    ReservationOptionsService.class.getSimpleName()))
            {
                AppUtil.trackAddProtectionsCoveragesGA("Fail_Checkout_AddCoverages_Consider", mRentalData, errorInfo);
                super.onErrorResponse(object);
            } else
            {
                if (!TextUtils.isEmpty(error) && error.equalsIgnoreCase(WiFiHotSpotInfoService.class.getSimpleName()))
                {
                    sendGATracking("Fail_Onrent_ViewWiFiPassword", object);
                } else if (!TextUtils.isEmpty(error) && error.equalsIgnoreCase(ParkWhizFirstService.class.getSimpleName()))
                {
                    trackGAOpenParkWhiz("Fail_Parking_OpenParkwhiz", object);
                } else if (!TextUtils.isEmpty(error)
                           && error.equalsIgnoreCase(CounterProductPricingService.class.getSimpleName()))
                {
                    sendGATracking("Fail_Onrent_ViewAddOns", object);
                }
                // Any other service error leaves the express-exit flag, keyed by the rental
                // agreement number, untouched.
                super.onErrorResponse(object);
            }
        }
        mRentalDashBoardView.dismissProgress();
    }

    /**
     * Standard lock success text, two line breaks, then the walk-up follow-up text; the unlock
     * version below has the same shape.
     */
    private String getLockWalkupSuccessMessage(String nickName)
    {
        return mContext.getString(R.string.txt_msg_lock_success_android, nickName) + mContext.getString(R.string.txt_next_line) +
               mContext.getString(R.string.txt_next_line) +
               mContext.getString(R.string.txt_msg_lock_walkup_success_android);
    }

    private String getUnlockWalkupSuccessMessage(String nickName)
    {
        return mContext.getString(R.string.txt_msg_unlock_success_android, nickName) + mContext.getString(
                R.string.txt_next_line) + mContext.getString(R.string.txt_next_line) +
               mContext.getString(R.string.txt_msg_unlock_walkup_success_android);
    }

    private void showConfirmExitDialog()
    {
        DialogData mDialogData = new DialogData();
        mDialogData.setTitle(mHomeActivity.getString(R.string.scanning_success_title));
        mDialogData.setTitleIcon(R.drawable.ic_accept_disabled);
        mDialogData.setMessage(mHomeActivity.getString(R.string.txt_confirm_express_exit_dialog));
        mDialogData.setPositiveBtnText(mContext.getString(R.string.txt_btn_ok));
        UIUtil.showAlertDialog(mHomeActivity, mDialogData);
    }

    private String getAssistanceMessage()
    {
        return mContext.getString(R.string.txt_msg_failed) + mContext.getString(R.string.txt_next_line) +
               mContext.getString(R.string.txt_next_line) +
               mContext.getString(R.string.txt_msg_failed_walkup_assistance);
    }

    /**
     * Transport failures: base handling first, then the controls are re-enabled and mAction
     * cleared. For express exit the stored flag is removed entirely, where onErrorResponse stores
     * false instead.
     */
    @Override
    public void onFailureResponse(Throwable throwable)
    {
        super.onFailureResponse(throwable);
        updateCarFeaturesUI(0);
        if (mAction == 5)
        {
            mTvConfirmGateExit.setText("");
            PreferenceManager.removeValue(mRentalData.getDetails().getRentalAgreementNumber());
        }
        mAction = 0;
    }

    /**
     * Greeting by hour and minute, with the stored first name appended after a space (or only the
     * space). Traced examples: 9:30 morning, 12:00 morning, 12:01 afternoon, 17:00 afternoon,
     * 17:01 evening, 4:00 evening, 4:01 morning, 3:15 and 22:00 evening.
     */
    private void setWelcomeMessage()
    {
        String userName = mHomeActivity.getString(R.string.txt_single_space) + (!TextUtils.isEmpty(DBManager.getFirstName()) ?
                DBManager.getFirstName() :
                "");
        String goodMorning = mHomeActivity.getResources().getString(R.string.txt_msg_good_morning).concat(userName);
        String goodAfternoon = mHomeActivity.getResources().getString(R.string.txt_msg_good_afternoon).concat(userName);
        String goodEvening = mHomeActivity.getResources().getString(R.string.txt_msg_good_evening).concat(userName);

        if (CalenderUtils.getCurrentHour() > 4 &&
            CalenderUtils.getCurrentHour() < 12)
        {
            mTVWelcomeMsg.setText(goodMorning);
        } else if (CalenderUtils.getCurrentHour() > 12 &&
                   CalenderUtils.getCurrentHour() < 17)
        {
            mTVWelcomeMsg.setText(goodAfternoon);
        } else if (CalenderUtils.getCurrentHour() == 12)
        {
            if (CalenderUtils.getCurrentMin() == 0)
            {
                mTVWelcomeMsg.setText(goodMorning);
            } else
            {
                mTVWelcomeMsg.setText(goodAfternoon);
            }
        } else if (CalenderUtils.getCurrentHour() == 17)
        {
            if (CalenderUtils.getCurrentMin() == 0)
            {
                mTVWelcomeMsg.setText(goodAfternoon);
            } else
            {
                mTVWelcomeMsg.setText(goodEvening);
            }
        } else if (CalenderUtils.getCurrentHour() == 4)
        {
            if (CalenderUtils.getCurrentMin() == 0)
            {
                mTVWelcomeMsg.setText(goodEvening);
            } else
            {
                mTVWelcomeMsg.setText(goodMorning);
            }
        } else
        {
            mTVWelcomeMsg.setText(goodEvening);
        }
    }

    private void showSuccessDialog(String title, String message)
    {
        DialogData dialogData = new DialogData();
        dialogData.setTitle(title);
        dialogData.setMessage(message);
        dialogData.setPositiveBtnText(mContext.getString(R.string.txt_btn_ok));
        UIUtil.showAlertDialog(mHomeActivity, dialogData);
    }

    /**
     * Walk-up mode adds an assistance button that opens the keyless dialog in mode 1.
     */
    private void showFailureDialog(String title, String message)
    {
        DialogData dialogData = new DialogData();
        dialogData.setTitle(title);
        dialogData.setMessage(message);
        dialogData.setPositiveBtnText(mContext.getString(R.string.txt_btn_ok));
        if (rckStatusKeepAsFalse)
        {
            dialogData.setNegativeBtnText(mContext.getString(R.string.txt_btn_assistance));
            dialogData.setNegativeBtnClick((dialog, which) -> KeyLessVehicleDialog.newInstance(1)
                                                                                  .show(mHomeActivity.getSupportFragmentManager(),
                                                                                        "WalkUpRentalPopUp"));
        }
        UIUtil.showAlertDialog(mHomeActivity, dialogData);
    }

    /**
     * Returns the activity, not mContext; the location checks in changeCar and
     * askLocationPermission use this one.
     */
    @Override
    public Context getContext()
    {
        return mHomeActivity;
    }

    /**
     * Each non-null fix updates mUserLatLong. The first fix with no purpose pending also removes
     * the timeout and hides progress, so a background fix doesn't later trigger the location
     * error. A pending purpose then runs, bus tracking before change car, even when latLong is
     * null.
     */
    @Override
    public void onReceiveUserLocation(Location latLong)
    {
        if (latLong != null)
        {
            if (mUserLatLong == null && timeOutRunnable != null && !isGPSForShuttle && !isGPSChangeCar)
            {
                timeOutHandler.removeCallbacks(timeOutRunnable);
                timeOutRunnable = null;
                mRentalDashBoardView.dismissProgress();
            }
            mUserLatLong = new LatLng(latLong.getLatitude(), latLong.getLongitude());
        }
        if (isGPSForShuttle)
        {
            gotoTrackBusScreen();
        } else if (isGPSChangeCar)
        {
            callChangeCar();
        }
    }

    @Override
    public void onConnectionFailed()
    {
        LogUtil.i("Rental Dashboard", "onConnectionFailed");
    }

    @Override
    public void onConnectionSuspended()
    {
        LogUtil.i("Rental Dashboard", "onConnectionSuspended");
    }

    /**
     * Only request code 123 is handled: when its first result is granted, LocationUtil is created
     * if it doesn't exist yet. A denial or empty result changes nothing.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults)
    {
        if (requestCode == 123)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                if (mGps == null)
                {
                    mGps = new LocationUtil(this);
                }
            }
        }
    }

    /**
     * Hides the toolbar and shows the bottom view, asks for location when no LocationUtil exists,
     * restarts the GPS timer when bus tracking is still waiting and location is on, and starts the
     * location client. In the summary flow the panel is toggled after a 350 ms delay.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        mHomeActivity.hideView(R.id.rl_tool_bar);
        mHomeActivity.showBottomView();
        if (mGps == null)
        {
            askLocationPermission();
        }
        if (isGPSForShuttle && mGps != null && mGps.isLocationServicesOn(false))
        {
            startTimerForGPS();
        }
        if (mGps != null)
        {
            mGps.startLocationClient();
        }

        // mRentalSummaryData is replaced before the delayed toggle, so the expand listener hands
        // this summary data to the summary view.
        if (mRentalData != null && mRentalData.isRentalSummaryFlow())
        {
            mRentalSummaryData = mRentalData.getRentalSummaryData();
            Handler handler = new Handler();
            handler.postDelayed(() ->
                                {
                                    if (mCarRentalSummaryPanel != null)
                                    {
                                        mCarRentalSummaryPanel.toggle();
                                    }
                                }, 350L);
        }
    }

    /**
     * Stops location updates and removes the pending timeout, so neither runs while the screen is
     * paused.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        mRentalDashBoardView.dismissProgress();
        if (mGps != null)
        {
            mGps.stopLocationClient();
        }
        timeOutHandler.removeCallbacks(timeOutRunnable);
    }

    private void showNonAvisNowLocationDialog(String locationName)
    {
        DialogData dialogData = new DialogData();
        dialogData.setTitle(mContext.getString(R.string.txt_title_non_avis_now_location));
        dialogData.setMessage(mContext.getString(R.string.txt_msg_non_avis_now_location_android, locationName));
        dialogData.setPositiveBtnText(mContext.getString(R.string.txt_btn_ok));
        UIUtil.showAlertDialog(mHomeActivity, dialogData);
    }

    public void setRentalSummaryData(RentalData rentalData)
    {
        mRentalSummaryData = rentalData;
    }

    /**
     * Wires the summary view to this presenter and sizes the panel to the screen height minus the
     * panel's status bar and bottom bar heights. Example: 2000 px with 80 and 120 px bars gives
     * 1800 px. Expanding scrolls to the bottom, restyles the handle as a bold close header and
     * pushes mRentalSummaryData into the view; collapsing restores the view-summary handle.
     */
    private void setRentalSummaryPanel()
    {
        mRentalSummaryView.setActivity(mHomeActivity);
        mRentalSummaryView.setDashboardRentalData(mRentalData);
        mRentalSummaryView.setPresenter(this);
        mRentalSummaryView.setView(mRentalDashBoardView);
        mCarRentalSummaryPanel.setHeightThreeFourth(true);
        mCarRentalSummaryPanel.setOnExpandListener(new CustomExpandablePanel.OnExpandListener()
        {
            @Override
            public void onCollapse(View handle, View content)
            {
                // The handle's children are read by position: 0 the leading icon, 1 the label, 2
                // the arrow; the casts depend on that layout order.
                mRLRentalSummaryPanelHandle = (RelativeLayout) handle;
                ImageView imageView = (ImageView) mRLRentalSummaryPanelHandle.getChildAt(0);
                TextView textView = (TextView) mRLRentalSummaryPanelHandle.getChildAt(1);
                ImageView arrowImageView = (ImageView) mRLRentalSummaryPanelHandle.getChildAt(2);
                imageView.setImageDrawable(ContextCompat.getDrawable(mHomeActivity, R.drawable.ic_icon_arrow_up));
                textView.setText(R.string.txt_view_rental_summary);
                textView.setAllCaps(true);
                textView.setTextSize(15);
                textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                arrowImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onExpand(View handle, View content)
            {
                mSVRentalSummaryContent.scrollTo(0, mSVRentalSummaryContent.getBottom());
                mRLRentalSummaryPanelHandle = (RelativeLayout) handle;
                ImageView imageView = (ImageView) mRLRentalSummaryPanelHandle.getChildAt(0);
                TextView textView = (TextView) mRLRentalSummaryPanelHandle.getChildAt(1);
                ImageView arrowImageView = (ImageView) mRLRentalSummaryPanelHandle.getChildAt(2);
                imageView.setImageDrawable(ContextCompat.getDrawable(mHomeActivity, R.drawable.ic_close_white));
                textView.setText(R.string.txt_rental_summary);
                textView.setAllCaps(false);
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                textView.setTextSize(18);
                arrowImageView.setVisibility(View.INVISIBLE);

                mRentalSummaryView.setRentalSummaryData(mRentalSummaryData);
                mCarRentalSummaryPanel.setFirstExpandHeight(0);
            }
        });
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mHomeActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int mPanelHeight = (mDisplayMetrics.heightPixels - mCarRentalSummaryPanel.getStatusBarHeight() -
                            mCarRentalSummaryPanel.getBottomBarHeight());
        mCarRentalSummaryPanel.setSize(mPanelHeight);
    }

    /**
     * Needs network and an agreement number; the reply opens the add-ons screen through
     * onSuccessResponse, and an error sends the add-ons fail event in onErrorResponse.
     */
    private void callCounterProductPricingService()
    {
        if (mHomeActivity.isNetworkAvailable() && mRentalData.getDetails() != null &&
            !TextUtils.isEmpty(mRentalData.getDetails().getRentalAgreementNumber()))
        {
            mRentalDashBoardView.showProgress(true);
            startRequest(new CounterProductPricingService(this, mRentalData.getDetails().getRentalAgreementNumber()));
        }
    }

    /**
     * Success shows the name and password in a dialog; failure sends the Wi-Fi fail event before
     * the base handling.
     */
    private void callWiFiDetailsService()
    {
        if (mHomeActivity.isNetworkAvailable())
        {
            mRentalDashBoardView.showProgress(true);
            startRequest(new WiFiHotSpotInfoService(this, mRentalData.getDetails().getRentalAgreementNumber()));
        }
    }

    public boolean isRentalSummaryPanelExpanded()
    {
        return mCarRentalSummaryPanel != null && mCarRentalSummaryPanel.isPanelExpanded();
    }

    /**
     * Toggles only an expanded panel, so a collapsed or missing panel is left as it is.
     */
    public void collapseRentalSummaryPanel()
    {
        if (mCarRentalSummaryPanel != null && mCarRentalSummaryPanel.isPanelExpanded())
        {
            mCarRentalSummaryPanel.toggle();
        }
    }

    /**
     * Location path for parking, acting only without a fix. Unlike the bus and change-car paths it
     * sets no purpose flag, so a later fix only stores mUserLatLong and the parking tap has to be
     * repeated to continue.
     */
    private void getUserCurrentLocation()
    {
        if (mUserLatLong == null)
        {
            if (LocationUtil.checkPlayServices(
                    mHomeActivity) && LocationUtil.checkLocationPermission(
                    mHomeActivity))
            {
                if (mGps == null)
                {
                    mGps = new LocationUtil(this);
                } else if (mGps.isLocationServicesOn(true))
                {
                    if (mUserLatLong != null)
                    {
                        gotoTrackBusScreen();
                    } else
                    {
                        startTimerForGPS();
                    }
                } else
                {
                    mUserLatLong = null;
                }
            } else
            {
                mHomeActivity.askForLocationPermission(mHomeActivity.getString(R.string.txt_location_permission_return));
            }
        }
    }

    /**
     * The request is keyed by the agreement prefix joined to the agreement number; the reply's
     * partner id and token build the web page URL.
     */
    private void callParkWhizFirstService()
    {
        if (mHomeActivity.isNetworkAvailable())
        {
            mRentalDashBoardView.showProgress(true);
            ParkWhizFirstService parkWhizFirstService = new ParkWhizFirstService(
                    mRentalData.getDetails().getRentalAgreementPrefix() +
                    mRentalData.getDetails().getRentalAgreementNumber(), this);
            startRequest(parkWhizFirstService);
        }
    }

    /**
     * Joins the base link with fixed query options, the device id, partner id and token, and the
     * user's coordinates, then replaces spaces with %20; no other character is encoded.
     * mUserLatLong must be non-null.
     */
    private String getParkWhizUrl(PartnerResponse parkWhizToken)
    {
        String url = AppConstants.PARK_WHIZ_URL_LINK +
                     "?ui-components=search-bar,map,event-list,location-list,checkout,time-picker,purchase-confirmation&" +
                     "search-mobile-only=true&custom-payment-name=associated with your rental will be charged&analytics-uuid=" +
                     AppUtil.getDeviceId() + "&partner=" + parkWhizToken.getPartnerId() + "&current-location-latitude=" +
                     mUserLatLong.latitude + "&current-location-longitude=" + mUserLatLong.longitude +
                     "&theme=avis&map-panning=true&custom-payment-token=" + parkWhizToken.getPartnerToken() + "&display-savings=true";

        url = url.replace(" ", "%20");
        return url;
    }

    /**
     * The agreement number is the preference key, so each rental keeps its own express-exit state.
     */
    private void saveRentalToPreference(boolean value)
    {
        PreferenceManager.putBoolean(mRentalData.getDetails().getRentalAgreementNumber(), value);
    }

    /**
     * Keyless info analytics: isWithParams adds membership and agreement number, and the error
     * pair is added only when both code and description are non-null.
     */
    private void trackWalkUpRentalGA(String event, boolean isWithParams, String errorCode, String errorDescription)
    {
        if (mRentalData != null && mRentalData.getDetails() != null)
        {
            String currentRA = !TextUtils.isEmpty(
                    mRentalData.getDetails().getRentalAgreementNumber()) ? mRentalData.getDetails().getRentalAgreementNumber() : "";
            SparseArray<String> gaData = new SparseArray<>();
            if (isWithParams)
            {
                gaData.put(1, AppUtil.getMembershipId());
                gaData.put(40, currentRA);
            }
            String mvaNumber = mRentalData.getVehicle().getBasicDetails().getMvaNumber();
            if (mvaNumber != null)
            {
                gaData.put(65, mvaNumber);
            }
            Vehicle vehicle = mRentalData.getVehicle();
            gaData.put(28,
                       vehicle != null && vehicle.getBasicDetails() != null ? AppUtil.getGAFormattedString(
                               vehicle.getBasicDetails().getName()) : null);
            if (mRentalData.getPickupLocation() != null)
            {
                gaData.put(6, mRentalData.getPickupLocation().getCode());
            }
            gaData.put(111, "NA");
            if (errorCode != null && errorDescription != null)
            {
                gaData.put(29, errorCode);
                gaData.put(49, errorDescription);
            }
            GATracker.getInstance().trackEvent("Avis Now Events", event, currentRA, 1L, gaData);
        }
    }

    /**
     * Passes split-bill changes straight to the summary view, which initViews binds only when a
     * rental was present.
     */
    public void setSecondaryCard(CardDetails cardDetails)
    {
        mRentalSummaryView.updateSplitBillUI(cardDetails);
    }

    public void updateRentalSummaryView(SplitBillOptionsData splitOption, boolean isPrimary)
    {
        mRentalSummaryView.updateRentalSummaryView(splitOption, isPrimary);
    }

    /**
     * A null rental or null details count as gate exit not done.
     */
    private boolean isGateExitDone(RentalData rentalResponseDetails)
    {
        return rentalResponseDetails != null && rentalResponseDetails.getDetails() != null && rentalResponseDetails.getDetails()
                                                                                                                    .isGateExitCompleted();
    }

    private void showCoveragesProtectionsError()
    {
        DialogData dialogData = new DialogData();
        dialogData.setTitleIcon(R.drawable.ic_alert);
        dialogData.setTitle(mHomeActivity.getString(R.string.txt_unable_to_add_coverages_protections_dialog_title));
        dialogData.setMessage(mHomeActivity.getString(R.string.txt_unable_to_add_coverages_protections_dialog_msg));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.showAlertDialog(mHomeActivity, dialogData);
    }

    /**
     * Marks the pending fix as for change car and clears the bus flag. With permission, the first
     * call creates LocationUtil and continues in onReceiveUserLocation; with a fix it calls
     * callChangeCar at once; without one it starts the timer; location off sends the GPS-disabled
     * event and drops the fix. Without permission it asks with no message.
     */
    private void changeCar()
    {
        isGPSChangeCar = true;
        isGPSForShuttle = false;
        if (LocationUtil.checkPlayServices(getContext()) && LocationUtil.checkLocationPermission(getContext()))
        {
            if (mGps == null)
            {
                mGps = new LocationUtil(this);
            } else if (mGps.isLocationServicesOn(true))
            {
                if (mUserLatLong != null)
                {
                    callChangeCar();
                } else
                {
                    startTimerForGPS();
                }
            } else
            {
                trackOnGA("Fail_TrackBus_GPSDisabled");
                mUserLatLong = null;
            }
        } else
        {
            mHomeActivity.askForLocationPermission(null);
        }
    }

    /**
     * Needs a fix: it clears isGPSChangeCar, stops location updates and requests ReadyLine
     * vehicles only when the pick-up address has non-zero latitude and longitude. Example: a
     * pick-up latitude of 0.0 sends nothing, whatever the longitude.
     */
    private void callChangeCar()
    {
        if (mUserLatLong != null)
        {
            isGPSChangeCar = false;
            mGps.stopLocationClient();
            if (mRentalData != null && mRentalData.getPickupLocation() != null &&
                mRentalData.getPickupLocation().getAddress() != null && mRentalData.getPickupLocation()
                                                                                   .getAddress()
                                                                                   .getLatitude() != 0.0D && mRentalData
                    .getPickupLocation().getAddress().getLongitude() != 0.0D)
            {
                callReadyLineService();
            }
        }
    }

    /*
        Method to call ReadyLine service for a vehicle change
     */
    public void callReadyLineService()
    {
        // Builds the CarRentalDetail from the agreement number, pick-up code and country and the
        // charged car group, adding the user's coordinates and the choice flag only at a choice
        // location with a fix. The request is kept for handleReadyLineResponse.
        if (mHomeActivity.isNetworkAvailable() && mRentalData != null)
        {
            mRentalDashBoardView.showProgress(true, this);
            readyLinServiceRequest = new CarRentalDetail();
            readyLinServiceRequest.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
            readyLinServiceRequest.setPickUpLocationCode(mRentalData.getPickupLocation().getCode());
            readyLinServiceRequest.setVehicleClassCode(mRentalData.getDetails().getCarGroupCharged());
            readyLinServiceRequest.setPickupLocationCountryCode(mRentalData.getPickupLocation().getAddress().getCountryCode());
            if (mRentalData.getPickupLocation() != null && AppUtil.isChoiceLocation(mRentalData.getPickupLocation()) && mUserLatLong != null)
            {
                readyLinServiceRequest.setLatitude(mUserLatLong.latitude);
                readyLinServiceRequest.setLongitude(mUserLatLong.longitude);
                readyLinServiceRequest.setChoiceLocation(Boolean.TRUE);
            }
            ReadyLineRequest readyLineRequest = new ReadyLineRequest();
            readyLineRequest.setRentalDetails(readyLinServiceRequest);
            startRequest(new ReadyLineService(this, readyLineRequest, "changeCar"));
        }
    }

    private CarRentalDetail getReadyLinServiceRequest()
    {
        return readyLinServiceRequest;
    }

    private void showChangeCarErrorDialog(String title, String msg)
    {
        DialogData mDialogData = new DialogData();
        mDialogData.setCancelable(true);
        mDialogData.setTitle(title);
        mDialogData.setMessage(msg);
        mDialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        mDialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.showAlertDialog(mHomeActivity, mDialogData);
    }

    private void showCancelRentalDialog()
    {
        DialogData mDialogData = new DialogData();
        mDialogData.setCancelable(true);
        mDialogData.setTitle(mHomeActivity.getResources().getString(R.string.txt_cancel_rental_title));
        mDialogData.setMessage(mHomeActivity.getString(R.string.txt_cancel_rental_message));
        mDialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_cancel_rental));
        mDialogData.setNegativeBtnText(mHomeActivity.getString(R.string.txt_btn_never_mind));
        mDialogData.setPositiveBtnClick((dialog, which) ->
                                        {
                                            dialog.dismiss();
                                            sendCancelRentalRequest();

                                        });
        mDialogData.setNegativeBtnClick((dialog, which) ->
                                        {
                                            dialog.dismiss();
                                        });
        UIUtil.showAlertDialog(mHomeActivity, mDialogData);
    }

    /**
     * Raises isCancelRentalRequest before sending so the result dialog takes the cancel form.
     * Missing personal details or rental parts go out as empty strings, while the vehicle MVA is
     * read without checks; the agreement number is sent with its prefix.
     */
    private void sendCancelRentalRequest()
    {
        if (mHomeActivity.isNetworkAvailable() && mRentalData != null)
        {
            isCancelRentalRequest = true;
            mRentalDashBoardView.showProgress(true, this);
            PersonalDetails personalDetails = DBManager.getInstance(mHomeActivity).getPersonalDetails();
            CancelRentalRequestData cancelRentalRequestData = new CancelRentalRequestData();
            cancelRentalRequestData.setMva(mRentalData.getVehicle().getBasicDetails().getMvaNumber());
            cancelRentalRequestData.setFirstName(personalDetails != null ? personalDetails.getFirstName() : "");
            cancelRentalRequestData.setLastName(personalDetails != null ? personalDetails.getLastName() : "");
            cancelRentalRequestData.setRentalAgreementNumber(
                    mRentalData.getDetails() != null ? mRentalData.getDetails().getRentalAgreementPrefix() + mRentalData.getDetails()
                                                                                                                        .getRentalAgreementNumber() : "");
            cancelRentalRequestData.setConfirmationNumber(
                    mRentalData.getDetails() != null ? mRentalData.getDetails().getConfirmationNumber() : "");
            cancelRentalRequestData.setPickupLocationCode(mRentalData.getPickupLocation() != null ? mRentalData.getPickupLocation().getCode() : "");
            cancelRentalRequestData.setPickUpDateString(mRentalData.getDetails() != null ? mRentalData.getDetails().getPickupDateTime() : "");

            CancelRentalRequest request = new CancelRentalRequest(cancelRentalRequestData);
            startRequest(new CancelRentalService(request, this));
        }
    }

    /**
     * Shared result dialog for cancel rental: the title is set only when isCancelRentalRequest is
     * true, and then OK clears the cached reservation and rental responses and loads the home
     * screen.
     */
    private void showDialog(int title)
    {
        DialogData mDialogData = new DialogData();
        if (isCancelRentalRequest)
        {
            mDialogData.setCancelable(false);
            mDialogData.setTitle(mHomeActivity.getString(title));
        } else
        {
            mDialogData.setCancelable(true);
        }
        mDialogData.setMessage(mHomeActivity.getString(R.string.txt_cancel_confirmation_msg));
        mDialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        mDialogData.setPositiveBtnClick((dialog, which) ->
                                        {
                                            dialog.dismiss();
                                            if (isCancelRentalRequest)
                                            {
                                                RetrieveReservationResponse.setRetrieveReservationResponse(null);
                                                RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
                                                RetrieveCurrentRentalsResponse.setRentalData(null);
                                                mRentalDashBoardView.loadHomeScreen();
                                            }
                                        });
        UIUtil.showAlertDialog(mHomeActivity, mDialogData);
    }

    /**
     * Builds reservation details from the current rental for the coverage screen: profile
     * preferences off, loyalty indicator N, locations, dates, class and rate codes, confirmation
     * number, the coverages already chosen and the discount code; age and residence country come
     * from personal details when they exist.
     */
    private void callReservationRateService()
    {
        if (mHomeActivity.isNetworkAvailable() && mRentalData != null)
        {
            mRentalDashBoardView.showProgress(true);
            ReservationDetails mReservationDetails = new ReservationDetails();
            mReservationDetails.setApplyProfilePreferences(Boolean.FALSE);
            mReservationDetails.setLoyaltyIndicator("N");
            mReservationDetails.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
            mReservationDetails.setReturnLocationCode(mRentalData.getReturnLocation().getCode());
            mReservationDetails.setPickupDateTime(mRentalData.getDetails().getPickupDateTime());
            mReservationDetails.setReturnDateTime(mRentalData.getDetails().getReturnDateTime());
            mReservationDetails.setVehicleClassCode(mRentalData.getVehicle().getBasicDetails().getVehicleClassCode());
            mReservationDetails.setRateCode(mRentalData.getVehicle().getBasicDetails().getRateCode());
            mReservationDetails.setConfirmationNumber(mRentalData.getDetails().getConfirmationNumber());
            PersonalDetails personalDetails = DBManager.getInstance(mHomeActivity).getPersonalDetails();
            mReservationDetails.setSelectedCoverages(getSelectedCoveragesList(mRentalData.getInsurances()));
            mReservationDetails.setLastName(AppUtil.getLastName());
            mReservationDetails.setDiscountCouponCode(mRentalData.getDetails().getDiscountCode());
            if (personalDetails != null)
            {
                mReservationDetails.setAge(String.valueOf(personalDetails.getAge()));
                mReservationDetails.setCountryCodeOfResidence(personalDetails.getCountryCodeOfResidence());
            }
            sendReservationOptionsRequest(mReservationDetails);
        }
    }

    /**
     * Sent through startRequestWithCaptcha, unlike the other services here.
     */
    private void sendReservationOptionsRequest(ReservationDetails mReservationDetails)
    {
        ReservationOptionsRequest mReservationOptionsRequest = new ReservationOptionsRequest(mReservationDetails);
        startRequestWithCaptcha(new ReservationOptionsService(mReservationOptionsRequest, this));
    }

    /**
     * Get the Selected Coverage Details
     *
     * @param insurances list of coverages
     */
    private List<CoveragesDetails> getSelectedCoveragesList(List<Insurance> insurances)
    {
        // Keeps the codes of insurances whose coverage value is Yes, ignoring case. Example: A
        // Yes, B No, C yes gives codes A and C. A null list, or one with no Yes entry, gives null
        // rather than an empty list.
        List<CoveragesDetails> coveragesDetailsList = null;
        if (insurances != null)
        {
            coveragesDetailsList = new ArrayList<>();
            for (Insurance insurance : insurances)
            {
                if (!TextUtils.isEmpty(insurance.getCoverageValue()) && insurance.getCoverageValue().equalsIgnoreCase("Yes"))
                {
                    CoveragesDetails mCoveragesDetails = new CoveragesDetails();
                    mCoveragesDetails.setCoveragesCode(insurance.getCode());
                    coveragesDetailsList.add(mCoveragesDetails);
                }
            }
        }
        return (coveragesDetailsList != null && !UIUtil.isEmptyList(coveragesDetailsList) ? coveragesDetailsList
                : null);
    }

    /**
     * Called from onResume while no LocationUtil exists: with Play Services and permission it
     * creates one, otherwise it asks the activity for location permission with no message.
     */
    private void askLocationPermission()
    {
        if (LocationUtil.checkPlayServices(getContext()) && LocationUtil.checkLocationPermission(getContext()))
        {
            if (mGps == null)
            {
                mGps = new LocationUtil(this);
            } else if (mGps.isLocationServicesOn(true))
            {
                if (mUserLatLong == null)
                {
                    mGps.startLocationClient();
                    startTimerForGPS();
                }
            } else
            {
                mUserLatLong = null;
            }
        } else
        {
            mHomeActivity.askForLocationPermission(null);
        }
    }

    /**
     * Express exit analytics with each missing field sent as an empty string; the event label is
     * the membership id rather than the agreement number.
     */
    private void sendGATrackingExpressGateExit(String event)
    {
        String raNumber = mRentalData.getDetails() != null && mRentalData.getDetails().getRentalAgreementNumber() != null
                          ? mRentalData.getDetails().getRentalAgreementNumber() : "";
        String couponCode = mRentalData.getCoupon() != null && mRentalData.getCoupon().getCouponCode() != null ?
                mRentalData.getCoupon().getCouponCode() : "";
        String mvaNumber = mRentalData.getVehicle() != null && mRentalData.getVehicle().getBasicDetails() != null
                           && mRentalData.getVehicle().getBasicDetails().getMvaNumber() != null ?
                mRentalData.getVehicle().getBasicDetails().getMvaNumber() : "";
        String pickUpCode = mRentalData.getPickupLocation() != null && mRentalData.getPickupLocation().getCode() != null
                            ? mRentalData.getPickupLocation().getCode() : "";

        SparseArray<String> sparseArray = new SparseArray<>();
        sparseArray.put(106, "Rental Dashboard");
        sparseArray.put(1, AppUtil.getMembershipId());
        sparseArray.put(40, raNumber);
        sparseArray.put(20, couponCode);
        sparseArray.put(65, mvaNumber);
        sparseArray.put(6, pickUpCode);
        GATracker.getInstance().trackEvent("Avis Now Events", event, AppUtil.getMembershipId(), 1L, sparseArray);
    }

    /**
     * Overload used for ReadyLine proximity errors: it shows the given title and message, and its
     * OK only closes the dialog without stopping location updates.
     */
    public void showFiveMileDialog(String title, String message)
    {
        if (mHomeActivity != null)
        {
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            dialogData.setTitle(title);
            dialogData.setTitleIcon(R.drawable.ic_express_car);
            dialogData.setMessage(message);
            dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
            dialogData.setPositiveBtnClick((dialogInterface, i) ->
                                           {
                                               dialogInterface.dismiss();
                                           });
            CustomAlertDialog mCustomAlertDialog = new CustomAlertDialog();
            mCustomAlertDialog.setCustomAlertDialog(dialogData);
            mCustomAlertDialog.show(mHomeActivity.getSupportFragmentManager(), "TAG");
        }
    }

    /**
     * Adds the error code and message when errorInfo is non-null, then hands the array to track.
     */
    private void trackGA(String event, ResponseInfo errorInfo)
    {
        SparseArray<String> sparseArray = new SparseArray<>();
        if (errorInfo != null)
        {
            sparseArray.put(29, String.valueOf(errorInfo.getErrorCode()));
            sparseArray.put(49, errorInfo.getErrorMessage());
        }
        track(event, sparseArray);
    }

    /**
     * Fills common checkout analytics from the rental, adds choice-location labels, and for
     * ReadyLine view events at a choice location adds the user's coordinates when a fix exists.
     * Details, pick-up code and address are read before its null check, so they must be present.
     */
    private void track(String event, SparseArray<String> sparseArray)
    {
        String raNumber = mRentalData.getDetails().getRentalAgreementNumber();
        sparseArray.put(1, AppUtil.getMembershipId());
        sparseArray.put(40, raNumber);
        sparseArray.put(6, mRentalData.getPickupLocation().getCode());
        sparseArray.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
        sparseArray.put(13,
                        CalenderUtils.getGAFormattedDate(
                                CalenderUtils.getDateFromString(mRentalData.getDetails().getPickupDateTime())));
        if (mRentalData != null && mRentalData.getPickupLocation() != null)
        {
            sparseArray.put(70,
                            AppUtil.isChoiceLocation(mRentalData.getPickupLocation()) ?
                                    "Choice" :
                                    "NonChoice");

            sparseArray.put(106,
                            AppUtil.isChoiceLocation(mRentalData.getPickupLocation()) ?
                                    "CarAssignment" :
                                    "AppCheckout");
            if ((event.equalsIgnoreCase("Success_Checkout_ReadylineView")
                 || event.equalsIgnoreCase("Fail_Checkout_ReadylineView")) && AppUtil.isChoiceLocation(mRentalData.getPickupLocation()))
            {
                if (mUserLatLong != null)
                {
                    sparseArray.put(124, String.valueOf(mUserLatLong.latitude));
                    sparseArray.put(125, String.valueOf(mUserLatLong.longitude));
                }
            }
        }
        GATracker.getInstance().trackEvent("Avis Now Events", event, raNumber, 1L, sparseArray);
    }
}
