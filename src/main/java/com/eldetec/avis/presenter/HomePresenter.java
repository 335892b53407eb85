package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.eldetec.avis.amazon.LWAHelper;
import com.eldetec.avis.notification.NotificationData;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ShowMyCarActivity;
import com.eldetec.avis.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.avis.views.activities.WalkUpRentalActivity;
import com.eldetec.avis.views.adapters.RentalTilesAdapter;
import com.eldetec.avis.views.adapters.UpComingReservationTileAdapter;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.avis.views.fragments.AmazonDiscountFragment;
import com.eldetec.avis.views.fragments.HomeFragment;
import com.eldetec.avis.views.fragments.ReadyLineFragment;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.amazon.animation.TranslationAnimation;
import com.eldetec.main.analytics.FireBaseConstants;
import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.HomeModel;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ProfileRequestEP;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.models.responses.IMSStatus;
import com.eldetec.main.models.responses.IMSStatusResponse;
import com.eldetec.main.models.responses.MakeModelDetails;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.ExpressConsentService;
import com.eldetec.main.network.services.IMSStatusService;
import com.eldetec.main.network.services.ProfileRulesService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.RentalDetailService;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.NotificationUtils;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.utils.UserPreferences;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.dialogs.PasswordExpireCustomDialog;
import com.eldetec.main.views.interfaces.IHomeView;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.RecentResData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.GaussianBlur;
import com.lorviren.androidapp.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * This class contains all the logical computations required for Home screen.
 */
public class HomePresenter extends BaseFragmentPresenter implements View.OnClickListener, IRequestListener,
        GestureDetector.OnGestureListener, View.OnTouchListener, ILWAListener, ILocationReceiver {

    /**
     * Static, so its value is shared by every HomePresenter; the only write in this class is the
     * reset to false in onResume, so any true value seen there was set by code outside this class.
     */
    public static boolean isForeground;
    /**
     * Handles the pickup local broadcast registered in onCreate and re-evaluates the
     * upcoming-reservation tile; the KEY_SHOW_FLYOUT extra decides whether the proximity flyout
     * may also appear, and it defaults to false when a sender leaves it out.
     */
    private final BroadcastReceiver mReservationServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment fragment = mHomeActivity.getSupportFragmentManager().findFragmentById(R.id.layout_container);
            // Only act while the home fragment fills layout_container; a broadcast that arrives
            // while another screen occupies the container leaves the tiles untouched.
            if (fragment instanceof HomeFragment) {
                isShowReservationTile(intent.getBooleanExtra("KEY_SHOW_FLYOUT", false));
            }
        }
    };
    /**
     * Fires on the profile broadcast registered in onCreate and reruns the same banner and
     * password-reminder check that onResume runs, so a profile change reaches the banners without
     * waiting for the next resume.
     */
    private final BroadcastReceiver mMyAvisUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBannerForMyAvisUser();
        }
    };
    /**
     * Fires on the rentals broadcast: checkForViewMyCar first gets a chance to open the
     * assigned-car screen, then the rental tile is rebuilt with shimmer requested, which makes
     * rentalTilesViewInit send its display event unless the tile list was already visible.
     */
    private final BroadcastReceiver mRentalServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkForViewMyCar();
            isShowRentalTile(true);
        }
    };
    public IHomeView mHomeView;
    /**
     * Written by rentalTilesViewInit from its argument and forced to false when the rental tile
     * list was already visible before the rebuild; it is public, so code holding this presenter
     * can read it after the tiles are built.
     */
    public boolean isShimmerNeedToShow;
    private View mBaseView;
    private ImageView ivHelp;
    private TextView tvSignIn;
    private HomeModel mHomeModel;
    private ImageView ivHomeScreenBG, ivLogo;
    private RelativeLayout rlAnonymous;
    /**
     * The two tap flags are set in onTouch when a touch lands on the anonymous banner or the
     * search card, consumed by onSingleTapUp to turn the tap into a click, and cleared by onFling.
     * isScrolledUp records that the upward-fling layout is active, so a second upward fling does
     * nothing until a downward one resets it.
     */
    private boolean isRlAnonymousSingleTapped, isSearchLocationSingleTapped, isScrolledUp;
    private LinearLayout mAmazonLogin;
    private RelativeLayout rlFragment, mRlPickUp, rlAccelerateRewards, mRlScrollToView, mRlSearchLocationView;
    private RelativeLayout rlRootRentalTileView;
    /**
     * The rental shown in the rental tile: the first rental of the stored current-rentals
     * response, or the rental returned in a RentalDetailsResponse. Null means no rental tile;
     * callRentalDetailsService and the dismiss tracking in GATrackerForPreRental also read it.
     */
    private RentalData rentalTileObjectData;
    private CardView mCvLocationSearch, mCvAmazonCardView;
    private TextView tvAmazonBenefitsHead, tvAmazonBenefitsOfferHead, tvAmazonBenefitsOfferHeadCard;
    private TextView tvWhere;
    /**
     * alertDialog holds the contact-details dialog so its buttons can close it;
     * mNotificationUpdateDialog is checked before the push prompt is built, so once it is set
     * showPushNotificationDialog builds no second prompt; expressConsentAlertDialog is dismissed
     * when consent succeeds and before a terms page opens.
     */
    private CustomAlertDialog alertDialog, mDeclineLWAAlert, mNotificationUpdateDialog, expressConsentAlertDialog;
    /**
     * The rental flyout; kept so closeFlyout can dismiss it and so showRentalFlyout does not stack
     * a second flyout while one is on screen.
     */
    private Snackbar mSnackBar;
    // Amazon LWA
    private RequestContext mRequestContext;
    /**
     * Last ready-line result; read by viewReadyLineFlow to open the vehicle screens and by
     * trackGAPickUpEarly for the vehicle count and details.
     */
    private ReadyLineResponseInfo mReadyLineResponse;
    /**
     * The reservation every tile action refers to: set by isShowReservationTile to the first
     * reservation that allows checkout, by onViewDetailsClick and by onReadyLineResponseReceived,
     * and read by the flyout, the ready-line request, the response handlers and the tracking
     * helpers.
     */
    private ReservationResponseDetails mReservationResponseDetails;
    /**
     * Request body built by the last callReadyLineService call, passed on with the response to the
     * choice ready-line screen.
     */
    private CarRentalDetail readyLineRequest;
    /**
     * Chooses how a RetrieveReservationResponse is handled: true, set by onViewDetailsClick, opens
     * the reservation summary; false, as in the notification restore in onCreate, opens the
     * completion screen. The summary path resets it to false.
     */
    private boolean isEditModifyEvent;
    /**
     * Set only from an express consent error in onErrorResponse; the next trackGA call attaches
     * them under keys 29 and 49 and then nulls them, so they ride on exactly one event.
     */
    private String errorCode, errorMsg;
    /**
     * Phone field of the most recently inflated push prompt layout; besides the accept handler,
     * trackGAPushNotification reads it to report whether a number was typed.
     */
    private EditText mPhoneNumber;
    /**
     * Dismiss label of the flyout variant last shown, choose-car or directions; setRentalTileView
     * passes it to closeFlyout when it closes the flyout itself, so the matching Dismiss event is
     * logged.
     */
    private String flyoutButtonText;
    private RentalTilesAdapter rentalTilesAdapter;
    private UpComingReservationTileAdapter upComingResTilesAdapter;
    private RecyclerView mRvRentalTiles;
    private RecyclerView mRvUpComingReservationTiles;
    /**
     * System notification setting as read by the last showPushNotificationDialog call; the accept
     * handler uses it to decide whether to send the user to the settings screen.
     */
    private boolean isPushEnable;
    private HomeActivity mHomeActivity;
    /**
     * Selects the walk-up tracking events in the consent cancel, success and error paths instead
     * of the login ones; each path that reads it as true sets it back to false.
     */
    private boolean isWalkUpExpressConsentFlow;
    /**
     * Null until setUserLatLng supplies a location. While null, the flyout always shows the
     * directions variant, callReadyLineService omits coordinates, and GATrackerForPreRental
     * reports "0" for both coordinates.
     */
    private LatLng mCurrentLatLng;
    /**
     * Built in onCreate with this presenter as the gesture listener; onTouch feeds it events from
     * the touch-enabled views so that onFling and onSingleTapUp run.
     */
    private GestureDetector mDetector;

    /**
     * Only resets flags and creates the model; no view field is bound until onCreate, so methods
     * that touch views must not run before onCreate.
     */
    public HomePresenter(IHomeView mHomeView) {
        super(mHomeView);
        this.mHomeView = mHomeView;
        this.mHomeModel = new HomeModel();
        isRlAnonymousSingleTapped = false;
        isSearchLocationSingleTapped = false;
        isScrolledUp = false;
        isEditModifyEvent = false;
        mCurrentLatLng = null;
    }

    /**
     * Wires the home screen once its layout exists. Steps that use only the intent or preferences
     * (notification restore, terms dialog, push start) come before the views are bound, while
     * every step after the findView block relies on those bindings; updateUI and the tile checks,
     * for example, read the banner and RecyclerView fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(BaseActivity mActivity, Bundle savedInstanceState, View mBaseView) {
        super.onCreate(mActivity, savedInstanceState, mBaseView);
        mHomeActivity = (HomeActivity) mActivity;
        this.mBaseView = mBaseView;
        AppUtil.drawBehindStatusBar(mHomeActivity.getWindow(), mHomeActivity);
        // Restores a notification-opened reservation: the stored NotificationData is fetched again
        // with isEditModifyEvent false, so its response is routed to the reservation completion
        // screen.
        if (savedInstanceState != null && (savedInstanceState.getParcelable("NOTIFICATION_DATA")) != null) {
            NotificationData notificationData = savedInstanceState.getParcelable("NOTIFICATION_DATA");
            if (notificationData != null) {
                isEditModifyEvent = false;
                sendRetrieveReservationService(notificationData.getConfirmationNumber(), notificationData.getLastName());
            }
        }
        // Outside a US locale the terms and privacy dialog is offered; it checks its own accepted
        // preference, so a user who already accepted sees nothing.
        if (!AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("US")) {
            showTermsAndNoticeDialog();
        }
        // This case can hap while checking push notification flow
        if (mHomeActivity.getIntent() != null && mHomeActivity.getIntent().getExtras() != null &&
                mHomeActivity.getIntent().getExtras().getBoolean("IS_FROM_PUSH")) {
            // startPushResFlow copies any coupon or AWD extras and then sets IS_FROM_PUSH to false
            // on the intent, so handling the same intent again does not restart the reservation
            // flow.
            startPushResFlow();
        }
        rlFragment = (RelativeLayout) findView(mBaseView, R.id.rl_fragment_home);
        tvWhere = (TextView) findView(mBaseView, R.id.tv_where);
        tvAmazonBenefitsOfferHead = (TextView) findView(mBaseView, R.id.tv_amazon_benefits_offer_head);
        tvAmazonBenefitsOfferHeadCard = (TextView) findView(mBaseView, R.id.tv_amazon_benefits_offer_head_card);
        tvAmazonBenefitsHead = (TextView) findView(mBaseView, R.id.tv_amazon_benefits_head);
        ivHomeScreenBG = (ImageView) findView(mBaseView, R.id.img_background);
        ivLogo = (ImageView) findView(mBaseView, R.id.iv_logo);
        // Visible by default; the expanded upcoming tile and the upward-fling layout hide it
        // again.
        ivLogo.setVisibility(View.VISIBLE);
        // background
        setBackGround();
        // Fills the benefit texts from the stored primeDayIndicator flag; the IMS response stores
        // a fresh flag and calls this again.
        setAmazonBenefitsContent();
        rlAnonymous = (RelativeLayout) findView(mBaseView, R.id.rl_anonymous);
        tvSignIn = (TextView) findView(mBaseView, R.id.btn_sign_in);
        mCvLocationSearch = (CardView) findView(mBaseView, R.id.cv_location_search);
        mCvAmazonCardView = (CardView) findView(mBaseView, R.id.cv_amazon_card_view);
        mRlScrollToView = (RelativeLayout) findView(mBaseView, R.id.rl_amazon_scroll_reveal);
        mRlSearchLocationView = (RelativeLayout) findView(mBaseView, R.id.rl_search_location_view);
        mAmazonLogin = (LinearLayout) findView(mBaseView, R.id.ll_btn_lwa);
        mAmazonLogin.setOnClickListener(this);
        ivHelp = (ImageView) findView(mBaseView, R.id.iv_help);
        ivHelp.setOnClickListener(this);
        mRlPickUp = (RelativeLayout) findView(mBaseView, R.id.view_pick_up);
        mRlPickUp.setOnClickListener(this);
        RelativeLayout rlFindCar = (RelativeLayout) findView(mBaseView, R.id.view_find_car);
        rlFindCar.setOnClickListener(this);
        findView(mBaseView, R.id.img_lock).setOnClickListener(this);
        findView(mBaseView, R.id.img_unlock).setOnClickListener(this);
        findView(mBaseView, R.id.img_flash).setOnClickListener(this);
        rlAccelerateRewards = (RelativeLayout) findView(mBaseView, R.id.view_accelerate_rewards);
        mRvRentalTiles = (RecyclerView) findView(mBaseView, R.id.rv_rental_tiles);
        mRvUpComingReservationTiles = (RecyclerView) findView(mBaseView, R.id.rv_upcoming_reservation_tiles);
        rlRootRentalTileView = (RelativeLayout) findView(mBaseView, R.id.rl_root_tileview);
        // Registered on the activity's LocalBroadcastManager; onDestroyView unregisters it
        // together with the other two receivers.
        LocalBroadcastManager.getInstance(mHomeActivity).registerReceiver(mReservationServiceReceiver, new IntentFilter("BROADCAST_PICKUP"));
        mDetector = new GestureDetector(mHomeActivity, this);
        // Signed-in or recognized users get the greeting from HomeModel; everyone else gets the
        // generic question built by joining two string resources.
        tvWhere.setText(AppUtil.isUserAuthOrRecognized() ? mHomeModel.getWhereText(mHomeActivity) : mHomeActivity.getString(R.string.txt_where_can_we_take).concat(mHomeActivity.getString(R.string.txt_question_mark)));
        // updateUI needs the view fields bound above, and the visibilities it sets are later read
        // by setRentalTileView to place the tiles.
        updateUI(mBaseView);
        // Amazon LWA
        mRequestContext = RequestContext.create(mHomeActivity);
        // this receiver updates the banner for My Avis users
        LocalBroadcastManager.getInstance(mHomeActivity).registerReceiver(mMyAvisUserReceiver, new IntentFilter("MY_AVIS_USER"));
        LocalBroadcastManager.getInstance(mHomeActivity).registerReceiver(mRentalServiceReceiver, new IntentFilter("BROADCAST_RENTALS"));
        // KEY_IS_FROM_SPLASH is a one-shot static flag: the startup event and the IMS status call
        // happen once after the splash screen, and clearing it keeps later re-creations of this
        // presenter from repeating them. The IMS response later reruns the dialog choice below.
        if (AppConstants.KEY_IS_FROM_SPLASH) {
            LocalyticsTracker.getInstance().trackEvent("App Startup Completed", getUserStateAMZ());
            AppConstants.KEY_IS_FROM_SPLASH = false;
            callIMSStatusService();
        }
        // The confirm-details dialog is for a fresh non-LWA login marked by the isFromLogin extra;
        // every other launch goes through showDialogPreferences, which chains consent, push and
        // assigned-car checks.
        if (AppUtil.showConfirmDetailsDialog() && mHomeActivity.getIntent() != null && mHomeActivity.getIntent().getExtras() != null
                && mHomeActivity.getIntent().getExtras().getBoolean("isFromLogin", false) && !AppUtil.isLoginWithAmazon()) {
            showConfirmDetailDialog();
        } else {
            showDialogPreferences();
        }
        BoolUtils.setIsFromOneWay(false);
        isFromDeepLink();
        // Order matters: the rental tile is built first because isShowReservationTile does nothing
        // while the rental tile list is visible, so an active rental hides the
        // upcoming-reservation tile. Neither call asks for shimmer or the flyout here.
        isShowRentalTile(false);
        isShowReservationTile(false);
        // Shown once after the account deletion was confirmed
        if (mHomeActivity.getIntent() != null && !TextUtils.isEmpty(mHomeActivity.getIntent().getStringExtra("ACCOUNT_DELETION_SCREEN"))
                && BoolUtils.isConfirmAccountDeleteClicked()) {
            // Needs both the ACCOUNT_DELETION_SCREEN extra and the confirm flag, and the flag is
            // cleared right after, so the deletion notice appears once even if the same intent is
            // handled again.
            showAccountDeletedDialog();
            BoolUtils.setConfirmAccountDeleteClicked(false);
        }
    }

    /**
     * Shows an indefinite snackbar carrying the rental flyout, only while the home fragment is on
     * screen and no flyout is already visible. The pickup lot's coordinates and the user's
     * location choose between the in-proximity choose-car variant and the directions-to-lot
     * variant. A NullPointerException from a missing nested field, such as a pickup location
     * without an address, is logged and leaves no flyout shown.
     */
    private void showRentalFlyout(ReservationResponseDetails data) {
        try {
            Fragment fragment = mHomeActivity.getSupportFragmentManager().findFragmentById(R.id.layout_container);
            if (fragment instanceof HomeFragment) {
                if (mSnackBar == null || !mSnackBar.isShown()) {
                    // Empty text and indefinite duration: the snackbar only hosts the custom
                    // layout and stays until closeFlyout dismisses it.
                    mSnackBar = Snackbar.make(mHomeActivity.findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);
                    View customView = LayoutInflater.from(mHomeActivity).inflate(R.layout.view_rental_flyout, null);
                    Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) mSnackBar.getView();
                    // Zero padding, the custom view inserted at index 0 and a transparent
                    // background leave only the inflated flyout visible instead of the default
                    // snackbar styling.
                    snackbarLayout.setPadding(0, 0, 0, 0);
                    snackbarLayout.addView(customView, 0);
                    snackbarLayout.setBackgroundColor(ContextCompat.getColor(mHomeActivity, R.color.transparent));
                    ImageView ivClose = customView.findViewById(R.id.iv_close);
                    TextView tvRentalStepMsg = customView.findViewById(R.id.txt_rental_step_msg);
                    TextView tvRentalDesc = customView.findViewById(R.id.txt_rental_description);
                    TextView tvInProximityButton = customView.findViewById(R.id.txt_button);
                    // Check for Proximity
                    if (mCurrentLatLng != null &&
                            AppUtil.isWithinProximityRadius(AppUtil.getProximityRadius(data), mCurrentLatLng,
                                    new LatLng(data.getPickupLocation().getAddress().getLatitude(),
                                            data.getPickupLocation().getAddress().getLongitude()))) {
                        // Reached only with a known location inside the radius that
                        // AppUtil.getProximityRadius takes from the reservation; a null
                        // mCurrentLatLng short-circuits the test to the directions variant below.
                        tvRentalStepMsg.setText(mHomeActivity.getResources().getString(R.string.txt_your_rental_ready));
                        // Secure-lot choice locations get a second sentence appended after a
                        // space.
                        if (AppUtil.isSecureLot(data) && AppUtil.isChoiceLocation(data.getPickupLocation())) {
                            tvRentalDesc.setText(mHomeActivity.getResources().getString(R.string.txt_after_confirming_your_car) + " " +
                                    mHomeActivity.getResources().getString(R.string.txt_the_keys_are_inside));
                        } else {
                            tvRentalDesc.setText(mHomeActivity.getResources().getString(R.string.txt_after_confirming_your_car));
                        }
                        tvInProximityButton.setText(mHomeActivity.getResources().getString(R.string.txt_choose_my_car));
                        // Remembered so that an automatic close from setRentalTileView logs the
                        // Dismiss event of this variant.
                        flyoutButtonText = "Dismiss_ChooseYourCar_Flyout";
                        GATrackerForPreRental("Home", "Data_ChooseYourCar_Flyout_Displayed", "InProximity");
                        // The button starts the ready-line request with the current location and
                        // closes with an empty label, so closeFlyout adds no abandon or dismiss
                        // event on a click-through.
                        tvInProximityButton.setOnClickListener(v -> {
                            callReadyLineService(data, mCurrentLatLng);
                            closeFlyout("");
                            GATrackerForPreRental("Home", "Data_Click_ChooseYourCar_Flyout", "InProximity");
                        });
                    } else {
                        tvRentalStepMsg.setText(mHomeActivity.getResources().getString(R.string.txt_today_is_your_rental));
                        tvRentalDesc.setText(mHomeActivity.getResources().getString(R.string.txt_when_you_within_proximity));
                        tvInProximityButton.setText(mHomeActivity.getResources().getString(R.string.txt_direction_to_the_lot));
                        flyoutButtonText = "Dismiss_DirectionsToLot_Flyout";
                        GATrackerForPreRental("Home", "Data_DirectionsToLot_Flyout_Displayed", "NotInProximity");
                        tvInProximityButton.setOnClickListener(v -> {
                            UIUtil.loadDirectionToLot(mHomeActivity, data.getPickupLocation());
                            closeFlyout("");
                            GATrackerForPreRental("Home", "Data_Click_DirectionsToLot_Flyout", "NotInProximity");
                        });
                    }
                    // The close icon passes the visible button label, which closeFlyout maps to
                    // the Abandon event of the variant shown.
                    ivClose.setOnClickListener(v -> closeFlyout(tvInProximityButton.getText().toString()));
                    mSnackBar.show();
                }
            }
        } catch (NullPointerException e) {
            LogUtil.e("HomePresenter -> showRentalFlyout()", e.getMessage());
        }
    }

    /**
     * Dismisses the flyout and logs at most one event chosen by the label: the two localized
     * button labels, passed by the close icon, give Abandon events; the two Dismiss_ keys, passed
     * from flyoutButtonText by the automatic close, give Dismiss events. Any other text, such as
     * the empty string from the flyout buttons, logs nothing.
     */
    private void closeFlyout(String buttonText) {
        if (mSnackBar != null) {
            mSnackBar.dismiss();
        }
        if (buttonText.equalsIgnoreCase(mHomeActivity.getResources().getString(R.string.txt_direction_to_the_lot))) {
            GATrackerForPreRental("Home", "Abandon_DirectionsToLot_Flyout", "NotInProximity");
        } else if (buttonText.equalsIgnoreCase(mHomeActivity.getResources().getString(R.string.txt_choose_my_car))) {
            GATrackerForPreRental("Home", "Abandon_ChooseYourCar_Flyout", "InProximity");
        } else if (buttonText.equalsIgnoreCase("Dismiss_DirectionsToLot_Flyout")) {
            GATrackerForPreRental("Home", "Dismiss_DirectionsToLot_Flyout", "NotInProximity");
        } else if (buttonText.equalsIgnoreCase("Dismiss_ChooseYourCar_Flyout")) {
            GATrackerForPreRental("Home", "Dismiss_ChooseYourCar_Flyout", "InProximity");
        }
    }

    /**
     * Uses the CustomAlertDialog from this module's views.dialogs package, not the imported one,
     * configured through setCustomDialogData and shown as a fragment. The local alertDialog hides
     * the field of the same name, so the OK lambda closes this notice and never the
     * contact-details dialog.
     */
    private void showAccountDeletedDialog() {
        com.eldetec.avis.views.dialogs.CustomAlertDialog alertDialog = new com.eldetec.avis.views.dialogs.CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setTitle(UIUtil.fromHtml("<font col5or='#6561D'>" + mHomeActivity.getResources().getString(R.string.title_account_deleted) + "</font>"));
        dialogData.setIcon(R.drawable.ic_accept_disabled);
        dialogData.setMessage(UIUtil.fromHtml("<font color='#989290'>" + mHomeActivity.getResources().getString(R.string.msg_dialog_account_deleted) + "</font>"));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(view -> alertDialog.dismiss());
        alertDialog.setCustomDialogData(dialogData);
        alertDialog.show(mHomeActivity.getSupportFragmentManager(), HomePresenter.class.getSimpleName());
    }

    /**
     * Builds the horizontally snapping rental tile list from rentalTileObjectData and does nothing
     * when that is null. The upcoming-reservation list is hidden first because both lists share
     * the tile area, and the adapter gets a one-item placeholder list along with the rental.
     */
    private void rentalTilesViewInit(boolean isShimmerNeedToShow) {
        if (rentalTileObjectData != null) {
            if (mRvUpComingReservationTiles.getVisibility() == View.VISIBLE) {
                mRvUpComingReservationTiles.setVisibility(View.GONE);
            }
            this.isShimmerNeedToShow = isShimmerNeedToShow;
            // An already visible list means this is a refresh, so the display event is suppressed;
            // for example the rentals broadcast passes true, but if the tile was already shown the
            // flag ends up false and no event is sent.
            if (mRvRentalTiles.getVisibility() == View.VISIBLE) {
                this.isShimmerNeedToShow = false;
            }
            ArrayList<String> itemsData = new ArrayList<>();
            itemsData.add("first");
            rentalTilesAdapter = new RentalTilesAdapter(mHomeActivity, this, itemsData, rentalTileObjectData);
            SnapHelper snapHelper = new PagerSnapHelper();
            mRvRentalTiles.setLayoutManager(new LinearLayoutManager(mHomeActivity, RecyclerView.HORIZONTAL, false));
            // attachToRecyclerView throws IllegalStateException when the RecyclerView already has
            // an OnFlingListener, which the previous PagerSnapHelper leaves behind, so clearing it
            // lets this method run again on the same list.
            mRvRentalTiles.setOnFlingListener(null);
            snapHelper.attachToRecyclerView(mRvRentalTiles);
            mRvRentalTiles.setAdapter(rentalTilesAdapter);
            mRvRentalTiles.setVisibility(View.VISIBLE);
            if (this.isShimmerNeedToShow) {
                GATracker.getInstance().sendGATrackingRentalTilesGateExit(rentalTileObjectData, "Home",
                        "Home Rental", "Data_OnRentalTile_Displayed", "OnRental");
            }
            // Layout is finished 50 ms later on the main looper, after the adapter is set, so
            // setRentalTileView can read the adapter's express-view state and the banner
            // visibilities.
            new Handler(Looper.getMainLooper()).postDelayed(this::setRentalTileView, 50);
        }
    }

    /**
     * Places the search view above the tile container and the tile container above the first
     * visible banner; margins are dp values multiplied by the screen density.
     */
    private void setRentalTileView() {
        float scale = mHomeActivity.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.ABOVE, R.id.rl_root_tileview);
        int bottomMargin;
        // Bottom margin in dp: no banner with the express view showing gives 30, no banner without
        // it gives 45; with a banner visible the same two cases give 22 and 26.
        if (mRlPickUp.getVisibility() == View.GONE &&
                rlAccelerateRewards.getVisibility() == View.GONE &&
                rlAnonymous.getVisibility() == View.GONE) {
            // Larger bottom margin when no banner is shown below the tiles
            bottomMargin = rentalTilesAdapter != null && rentalTilesAdapter.isExpressViewVisible() ? 30 : 45;
        } else {
            // Smaller bottom margin when a banner is shown below the tiles
            bottomMargin = rentalTilesAdapter != null && rentalTilesAdapter.isExpressViewVisible() ? 22 : 26;
        }
        // Example: at density 3.0 with no banner and no express view, the left, top and right
        // margins become 30 px and the bottom 135 px; the int cast drops fractional pixels.
        rlParams.setMargins((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (bottomMargin * scale));
        mRlSearchLocationView.setLayoutParams(rlParams);

        RelativeLayout.LayoutParams rlParamTileView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Banner priority is pickup, then rewards, then anonymous; when none is visible the tile
        // container keeps its current layout params.
        if (mRlPickUp.getVisibility() == View.VISIBLE) {
            rlParamTileView.addRule(RelativeLayout.ABOVE, R.id.view_pick_up);
            rlRootRentalTileView.setLayoutParams(rlParamTileView);
        } else if (rlAccelerateRewards.getVisibility() == View.VISIBLE) {
            rlParamTileView.addRule(RelativeLayout.ABOVE, R.id.view_accelerate_rewards);
            rlRootRentalTileView.setLayoutParams(rlParamTileView);
        } else if (rlAnonymous.getVisibility() == View.VISIBLE) {
            rlParamTileView.addRule(RelativeLayout.ABOVE, R.id.rl_anonymous);
            rlRootRentalTileView.setLayoutParams(rlParamTileView);
        }
        // Close the flyout once the rental tiles are shown
        if (mRvRentalTiles.getVisibility() == View.VISIBLE && mSnackBar != null && mSnackBar.isShown()) {
            // The stored label makes closeFlyout log the Dismiss event of the variant that was
            // showing.
            closeFlyout(flyoutButtonText);
        }
    }

    /**
     * Shows the upcoming-reservation tile for mReservationResponseDetails in a one-item horizontal
     * list without a snap helper. Any exception during setup is only logged, which can leave the
     * tile list in whatever state it reached.
     */
    private void upComingReservationTileViewInit() {
        try {
            ArrayList<String> itemsData = new ArrayList<>();
            itemsData.add("first");
            upComingResTilesAdapter = new UpComingReservationTileAdapter(mHomeActivity, this, itemsData, mReservationResponseDetails);
            mRvUpComingReservationTiles.setLayoutManager(new LinearLayoutManager(mHomeActivity, RecyclerView.HORIZONTAL, false));
            mRvUpComingReservationTiles.setOnFlingListener(null);
            mRvUpComingReservationTiles.setAdapter(upComingResTilesAdapter);
            mRvUpComingReservationTiles.setVisibility(View.VISIBLE);
            // The pre-rental display event is sent only when the reservation does not allow
            // choosing a car; choose-car reservations are not logged here.
            if (mReservationResponseDetails != null && mReservationResponseDetails.getReservationOptions() != null &&
                    !mReservationResponseDetails.getReservationOptions().isAllowCheckoutChooseCar()) {
                GATrackerForPreRental("Home", "Data_UpcomingRentalTile_Displayed", "PreRental");
            }
            // Applies the collapsed layout after a 50 ms delay so it runs after the adapter is
            // attached.
            new Handler(Looper.getMainLooper()).postDelayed(() -> setUpcomingTileView(false), 50);
        } catch (Exception e) {
            LogUtil.e("HomePresenter Exception", e.getMessage());
        }
    }

    /**
     * Lays out the upcoming tile in two states. Expanded: the search-location view is pinned to
     * the top below the status bar and the logo and help icon become invisible. Collapsed: they
     * reappear, and the search view sits above the tile container for choice locations or is
     * centered otherwise. Both states pin the tile container to the parent bottom and hide all
     * three banners.
     */
    private void setUpcomingTileView(boolean isExpandVisible) {
        try {
            float scale = mHomeActivity.getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams rlParamTileView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (isExpandVisible) {
                rlParamTileView.removeRule(RelativeLayout.ABOVE);
                rlParamTileView.removeRule(RelativeLayout.CENTER_IN_PARENT);
                rlParamTileView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ivLogo.setVisibility(View.INVISIBLE);
                ivHelp.setVisibility(View.INVISIBLE);
            } else {
                ivLogo.setVisibility(View.VISIBLE);
                ivHelp.setVisibility(View.VISIBLE);
                rlParamTileView.removeRule(RelativeLayout.BELOW);
                rlParams.removeRule(RelativeLayout.BELOW);
                rlParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParamTileView.removeRule(RelativeLayout.CENTER_IN_PARENT);
                if (AppUtil.isChoiceLocation(mReservationResponseDetails)) {
                    rlParamTileView.addRule(RelativeLayout.ABOVE, R.id.rl_root_tileview);
                } else {
                    rlParamTileView.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
            }
            // rlParams goes to the tile container, and rlParamTileView to the search-location view
            // below.
            rlRootRentalTileView.setLayoutParams(rlParams);
            if (isExpandVisible) {
                // The expanded state uses the status bar height in pixels as the top margin, so
                // the view starts under the status bar; the other margins are 10 dp scaled by
                // density.
                rlParamTileView.setMargins((int) (10 * scale), getStatusBarHeight(), (int) (10 * scale), (int) (10 * scale));
            } else {
                rlParamTileView.setMargins((int) (10 * scale), (int) (5 * scale), (int) (10 * scale), (int) (10 * scale));
            }
            mRlSearchLocationView.setLayoutParams(rlParamTileView);
            mRlPickUp.setVisibility(View.GONE);
            rlAccelerateRewards.setVisibility(View.GONE);
            rlAnonymous.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.e("HomePresenter Exception:", e.getMessage());
        }
    }

    /**
     * Reads the platform's status_bar_height dimension; getIdentifier returns 0 when that resource
     * does not exist, and the method then returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = mHomeActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mHomeActivity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Handles a launch URI with a path: a quick-pass path only logs an event, and a
     * reservation-details path stores the CONFIRM_NUM query value in
     * BoolUtils.confirmationNumberFromLink and opens the rental screen. LAST_NAME is read but only
     * logged, and the intent action is cleared once either path has run.
     */
    private void isFromDeepLink() {
        if (AppUtil.isPathNotEmpty(mHomeActivity)) {
            Uri intentLaunch = mHomeActivity.getIntent().getData();
            if (intentLaunch.getPath().contains("/en/products-and-services/services/quickpass")) {
                GATracker.getInstance().trackEventWithScreen("Home", "Quick Pass",
                        "Data_ReservationEmail_Deeplink", AppUtil.getMembershipId(), null);
            } else if (intentLaunch.getPath().contains("/en/reservation/reservation-details")) {
                String lastName = intentLaunch.getQueryParameter("LAST_NAME");
                String confirmationNo = intentLaunch.getQueryParameter("CONFIRM_NUM");
                LogUtil.d("TAG", "TAG LastName:" + lastName + " ConfirmationNumber:" + confirmationNo);
                BoolUtils.confirmationNumberFromLink = confirmationNo;
                mHomeActivity.onRentalClick();
            }
            mHomeActivity.getIntent().setAction(null);
        }
    }

    /**
     * Only for authenticated users. A missing phone or email picks the update title with an update
     * button and no confirm text; otherwise, when AppUtil.isConfirmContactInfo holds, a confirm
     * title with Edit and Confirm buttons. Stored email and phone fill the dialog when present,
     * and the popup event is tracked as soon as it is built.
     */
    private void showConfirmDetailDialog() {
        if (AppUtil.isUserAuthenticated()) {
            DialogData dialogData = new DialogData();
            dialogData.setConfirmDetailDialogIcon(R.drawable.ic_alert);
            if (AppUtil.isPhoneNumberNotPresent() || AppUtil.isEmailNotPresent()) {
                dialogData.setConfirmDialogTitle(mHomeActivity.getString(R.string.txt_update_contact_details));
                dialogData.setConfirmDialogMessage(mHomeActivity.getString(R.string.txt_message_update_details));
                dialogData.setDetailsNegativeButtonTxt(mHomeActivity.getString(R.string.txt_update_contact_details_btn));
            } else if (AppUtil.isConfirmContactInfo()) {
                dialogData.setConfirmDialogTitle(mHomeActivity.getString(R.string.txt_confirm_details_title));
                dialogData.setConfirmDialogMessage(mHomeActivity.getString(R.string.txt_confirm_details_message));
                dialogData.setDetailsNegativeButtonTxt(mHomeActivity.getString(R.string.txt_edit));
                dialogData.setDetailPositiveButtonTxt(mHomeActivity.getString(R.string.txt_btn_confirm));
            }
            String email = AppUtil.getEmailId();
            if (!TextUtils.isEmpty(email)) {
                dialogData.setmEmailId(email);
            }
            String phoneNumber = AppUtil.getPhoneNumber();
            if (!TextUtils.isEmpty(phoneNumber)) {
                dialogData.setmPhoneNumber(phoneNumber);
            }
            dialogData.setCancelable(true);
            dialogData.setShowConfirmDetails(true);

            dialogData.setOnDetailNegativeButtonClick(v -> {
                openEditAccountScreen();
                alertDialog.dismiss();
                String eventName = "Data_AccountManagement_UpdateContact_Click";
                trackContactDetailDialog(eventName);
            });
            // Confirm sends the stored email and phone back unchanged and raises the confirm flag,
            // which the AuthenticationResponse branch of onSuccessResponse reads to show a saved
            // snackbar before clearing it.
            dialogData.setOnDetailPositiveButtonClick(v -> {
                callUpdateContactDetailsService(AppUtil.getEmailId(), AppUtil.getPhoneNumber());
                alertDialog.dismiss();
                BoolUtils.setConfirmDialogClicked(true);
                String eventName = "Data_AccountManagement_Confirm_Contact_Click";
                trackContactDetailDialog(eventName);

            });
            // Assigned after the lambdas are built; they read the field only when clicked, by
            // which time it holds this dialog.
            alertDialog = UIUtil.getAlertDialog(mHomeActivity, dialogData);

            String eventName = "Success_AccountManagement_ContactInfo_Popup";
            trackContactDetailDialog(eventName);
        }
    }

    /**
     * Gives the anonymous banner fresh params pinned to the parent bottom with 10 dp margins; new
     * params drop any BELOW or ABOVE rule set by the fling layouts.
     */
    private void setBannersToBottom() {
        float scale = mHomeActivity.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlParams.setMargins((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
        rlAnonymous.setLayoutParams(rlParams);
    }

    /**
     * Attributes for the startup event: signed-in or recognized users are split into linked and
     * plain authenticated, and anyone else is anonymous.
     */
    private HashMap<String, String> getUserStateAMZ() {
        HashMap<String, String> attributes = new HashMap<>();
        if (AppUtil.isUserAuthOrRecognized()) {
            if (AppUtil.isAmazonLinked()) {
                attributes.put("User State", "AMAZON_LINKED");
                LogUtil.e("Localytics User State", "Amazon_Linked");
            } else {
                attributes.put("User State", "AUTHENTICATED");
                LogUtil.e("Localytics User State", "Authenticated");
            }
        } else {
            attributes.put("User State", "ANONYMOUS");
            LogUtil.e("Localytics User State", "Anonymous");
        }
        return attributes;
    }

    /**
     * Sets sign-in and anonymous banner visibility from the auth state, then picks the input
     * model: US users who are neither signed in nor logged in with LWA get touch listeners that
     * feed the gesture detector, while everyone else gets plain click listeners with the
     * scroll-reveal and card views hidden.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void updateUI(View mBaseView) {
        mHomeActivity.hideToolbar();
        tvSignIn.setVisibility(AppUtil.isUserAuthOrRecognized() ? View.GONE : View.VISIBLE);
        tvSignIn.setOnClickListener(this);
        /* Show/Hide anonymous view here */
        rlAnonymous.setVisibility(AppUtil.isUserAuthOrRecognized() ? View.GONE : View.VISIBLE);
        /* Set text here for DR */
        if (AppUtil.isClientCountryDR() || AppUtil.isClientCountryAUNZ()) {
            // DR and AUNZ clients get a region-specific earn-points text.
            TextView tvEarn = (TextView) findView(mBaseView, R.id.tv_earn_points);
            tvEarn.setText(mHomeActivity.getString(R.string.txt_earn_points_make_reservation_dr));
        }

        /*
         * For US:
         * Hide Banners and amazon card for authenticated/Amazon user and
         * anonymous,Authenticated/Amazon user click detection will change
         */
        if (AppUtil.isClientCountryUS()) {
            if (AppUtil.isUserAuthOrRecognized() || AppUtil.isLoginWithAmazon()) {
                mRlScrollToView.setVisibility(View.GONE);
                setBannersToBottom();
                mCvAmazonCardView.setVisibility(View.GONE);
                ivHomeScreenBG.setOnTouchListener(null);
                rlAnonymous.setOnClickListener(this);
                mCvLocationSearch.setOnClickListener(this);
            } else {
                ivHomeScreenBG.setOnTouchListener(this);
                mRlScrollToView.setOnTouchListener(this);
                mCvAmazonCardView.setOnTouchListener(this);
                rlAnonymous.setOnTouchListener(this);
                mCvLocationSearch.setOnTouchListener(this);
            }
        } else {
            mRlScrollToView.setVisibility(View.GONE);
            setBannersToBottom();
            mCvAmazonCardView.setVisibility(View.GONE);
            ivHomeScreenBG.setOnTouchListener(null);
            rlAnonymous.setOnClickListener(this);
            mCvLocationSearch.setOnClickListener(this);
        }
        // The rewards banner uses a plain click listener in every state.
        rlAccelerateRewards.setOnClickListener(this);
    }

    /**
     * The customer comes from the in-memory profile singleton, falling back to the database copy.
     * Signed-in users get the profile-completion or rewards banner, doNotRent hides the anonymous
     * banner regardless, and the password reminder check runs last.
     */
    private void updateBannerForMyAvisUser() {
        Customer customer = CustomerProfileData.getInstance().getCustomer();
        if (customer == null) {
            customer = DBManager.getCustomer();
        }
        if (customer != null && AppUtil.isUserAuthOrRecognized()) {
            checkForCompleteProfile(customer);
        }
        if (AppConstants.doNotRent) {
            rlAnonymous.setVisibility(View.GONE);
        }
        showDaysRemainToResetPasswordDialog(customer);

    }


    /**
     * Shows a password reminder at most once per calendar day per kind, comparing
     * UIUtil.getCurrentDate with the date stored under CURRENT_DATE or GRACE_PERIOD_DATE. The
     * grace-period reminder is checked only when the days-remaining field is null, and a
     * days-remaining value of zero or less shows nothing.
     */
    private void showDaysRemainToResetPasswordDialog(Customer customer) {
        if (AppUtil.isUserAuthOrRecognized()) {
            if (customer != null && customer.getPersonalDetails() != null &&
                    customer.getPersonalDetails().getDaysRemainToResetPassword() != null) {
                // The days value is a string that must parse as a decimal integer; for example "5"
                // with no stored date shows the reminder and stores today, and a second call the
                // same day finds the stored date equal and skips it.
                if (Integer.parseInt(customer.getPersonalDetails().getDaysRemainToResetPassword()) > 0) {
                    String currentDate = PreferenceManager.getString("CURRENT_DATE");
                    if (currentDate == null) {
                        checkDaysRemainedToResetPassword(false, customer);
                        PreferenceManager.putString("CURRENT_DATE", UIUtil.getCurrentDate());
                    } else if (!currentDate.equals(UIUtil.getCurrentDate())) {
                        checkDaysRemainedToResetPassword(false, customer);
                        PreferenceManager.putString("CURRENT_DATE", UIUtil.getCurrentDate());
                    }
                }
            } else if (customer != null && customer.getMembershipDetails() != null && customer.getMembershipDetails().
                    getPasswordGracePeriod() != null && customer.getMembershipDetails().getPasswordGracePeriod()) {
                String gracePeriodCurrentDate = PreferenceManager.getString("GRACE_PERIOD_DATE");
                if (gracePeriodCurrentDate == null) {
                    checkDaysRemainedToResetPassword(true, customer);
                    PreferenceManager.putString("GRACE_PERIOD_DATE", UIUtil.getCurrentDate());
                } else if (!gracePeriodCurrentDate.equals(UIUtil.getCurrentDate())) {
                    checkDaysRemainedToResetPassword(true, customer);
                    PreferenceManager.putString("GRACE_PERIOD_DATE", UIUtil.getCurrentDate());
                }
            }
        }
    }

    /**
     * Builds the reminder with the grace-period or expiry message; its single button opens the
     * edit-password screen for this customer.
     */
    private void checkDaysRemainedToResetPassword(boolean isGracePeriod, Customer customer) {
        PasswordExpireCustomDialog alertDialog = new PasswordExpireCustomDialog(mHomeActivity);
        alertDialog.setAlertImage(R.drawable.shield);
        if (isGracePeriod) {
            alertDialog.setDialogMessage(mHomeActivity.getString(R.string.txt_grace_period));
        } else {
            alertDialog.setDialogMessage(mHomeActivity.getString(R.string.txt_password_expire));
        }
        alertDialog.setSingleButton(mHomeActivity.getString(R.string.btn_txt_set_new_password), () -> openEditPasswordScreen(customer, false));
        alertDialog.show();
    }

    /**
     * Without membership details nothing changes. A tier equal, ignoring case, to the basic member
     * tier with doNotRent off shows the complete-profile banner; any other non-empty tier, or
     * doNotRent, hides it and checks the rewards banner. An empty tier with doNotRent off leaves
     * the banner as it was.
     */
    private void checkForCompleteProfile(Customer customer) {
        if (customer.getMembershipDetails() != null) {
            String membershipTier = customer.getMembershipDetails().getMembershipTier();
            if (!TextUtils.isEmpty(membershipTier) && membershipTier.equalsIgnoreCase("My Avis Member") && !AppConstants.doNotRent) {
                //if membership tier is my avis member
                rlAnonymous.setVisibility(View.VISIBLE);
                rlAnonymous.setOnClickListener(this);
                ((TextView) findView(mBaseView, R.id.tv_avis_preferred)).setText(mHomeActivity.getString(R.string.txt_complete_your_profile));
                ((TextView) findView(mBaseView, R.id.tv_earn_points)).setText(mHomeActivity.getString(R.string.txt_earn_points_make_reservation));
            } else if ((!TextUtils.isEmpty(membershipTier) && !membershipTier.equalsIgnoreCase("My Avis Member")) || AppConstants.doNotRent) {
                rlAnonymous.setVisibility(View.GONE);
                checkRewardBanner(customer);
            }
        }
    }

    /**
     * The rewards banner appears only for customers eligible for loyalty but not opted in and not
     * enrolled in the frequent traveler program, while the pickup banner and the upcoming tiles
     * are both hidden. rentalTilesViewInit then lays any rental tile out against the newly shown
     * banner and does nothing without a rental.
     */
    private void checkRewardBanner(Customer customer) {
        if ((customer.getLoyaltyDetails().getEligibleForLoyalty() != null && customer.getLoyaltyDetails().getEligibleForLoyalty())
                && (customer.getLoyaltyDetails().getOptedIntoLoyalty() != null && !customer.getLoyaltyDetails().getOptedIntoLoyalty())
                && (customer.getFrequentTravelerProgram() != null && customer.getFrequentTravelerProgram().getFTPEnrolled() != null
                && !customer.getFrequentTravelerProgram().getFTPEnrolled() && mRlPickUp.getVisibility() == View.GONE &&
                mRvUpComingReservationTiles.getVisibility() == View.GONE)) {
            rlAccelerateRewards.setVisibility(View.VISIBLE);
            rentalTilesViewInit(false);
        } else {
            rlAccelerateRewards.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches one reservation by confirmation number with the last name passed separately; offline
     * nothing happens and no progress is shown. The response arrives in the
     * RetrieveReservationResponse branch of onSuccessResponse.
     */
    private void sendRetrieveReservationService(String confirmationNum, String lastName) {
        if (mHomeActivity.isNetworkAvailable()) {
            mHomeView.showProgress(true, this);
            ReservationDetails reservationDetails = new ReservationDetails();
            reservationDetails.setConfirmationNumber(confirmationNum);
            RetrieveReservationRequest request = new RetrieveReservationRequest(reservationDetails);
            RetrieveReservationService mRetrieveReqService = new RetrieveReservationService(lastName, request, this, false);
            startRequest(mRetrieveReqService);
        }
    }

    /**
     * Non-cancelable and offered only until the stored accept flag is true. Accept stores the
     * flag; Decline shows a notice whose OK reopens this dialog, so the user comes back here until
     * accepting.
     */
    private void showTermsAndNoticeDialog() {
        if (!PreferenceManager.getBoolean("termsandprivacynotice", false)) {
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(false);
            dialogData.setTitle(mHomeActivity.getResources().getString(R.string.txt_terms_title));
            dialogData.setTitleIcon(R.drawable.ic_alert);
            dialogData.setMessage(getTermsPolicyDialogMessage(R.string.txt_terms_msg));
            dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_accept_account));
            dialogData.setPositiveBtnClick((dialog, which) -> {
                trackGATermsAndNotice("Accept");
                PreferenceManager.putBoolean("termsandprivacynotice", true);
                dialog.dismiss();
            });
            dialogData.setNegativeBtnText(mHomeActivity.getString(R.string.txt_terms_decline));
            dialogData.setNegativeBtnClick((dialog, which) -> {
                trackGATermsAndNotice("Decline");
                showAppNotUseDialog();
            });
            UIUtil.getAlertDialog(mHomeActivity, dialogData);
        }
    }

    private void showAppNotUseDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setTitle(mHomeActivity.getResources().getString(R.string.txt_avis_notuse_title));
        dialogData.setTitleIcon(R.drawable.ic_alert);
        dialogData.setMessage(getTermsPolicyDialogMessage(R.string.txt_avis_notuse_msg));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick((dialog, which) -> showTermsAndNoticeDialog());
        UIUtil.getAlertDialog(mHomeActivity, dialogData);
    }

    /**
     * Builds the dialog text with two clickable links: UIUtil.getSpannableMessage receives the
     * terms resource with the terms span and the privacy resource with the privacy span. Both
     * spans clear the click highlight and drop the underline, and both pages open through
     * startWebActivity with the residence country code.
     */
    private SpannableStringBuilder getTermsPolicyDialogMessage(int messageId) {

        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT); // transparent color on click
                startWebActivity(UIUtil.getPrivacyTermsURL(AppUtil.getCountryCodeOfResidence()));
                GATracker.getInstance().trackScreen("Terms of Use");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // set to false to remove underLine

            }
        };
        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT); // transparent color on click
                startWebActivity(UIUtil.getTermsOfUseURL(AppUtil.getCountryCodeOfResidence()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // set to false to remove underLine
            }
        };
        return UIUtil.getSpannableMessage(mHomeActivity, messageId, R.string.terms_of_use_android,
                R.string.privacy_notice, clickableSpanTerms, clickableSpanPrivacy);
    }

    /**
     * Opens the URL in TermsConditionsWebViewActivity with the PDF flag always true, unlike
     * launchTermsConditionActivity, which sets it per link and adds a toolbar title.
     */
    private void startWebActivity(String url) {
        Intent termsConIntent = new Intent(mHomeActivity, TermsConditionsWebViewActivity.class);
        termsConIntent.putExtra("EXPRESS_CONSENT_URL", url);
        termsConIntent.putExtra("IS PDF URL", true);
        mHomeActivity.startActivity(termsConIntent);
    }

    /**
     * Empty unless the user is authenticated and membership details exist in the database;
     * showDialogPreferences treats empty as having no status.
     */
    private String getExpressStatus() {
        MembershipDetails membershipDetails = DBManager.getInstance(mHomeActivity).getMembershipDetails();
        return ((AppUtil.isUserAuthenticated() && membershipDetails != null) ?
                membershipDetails.getExpressConsentTermsStatus() : "");
    }

    /**
     * Start-up prompt chain. With an authenticated user, the consent flag set and membership
     * details stored, NOT_ACCEPTED shows the consent dialog and stops, ACCEPTED or NOT_ELIGIBLE
     * clears the flag and tries the push prompt, an empty status goes straight to
     * checkForViewMyCar, and any other status does nothing. In every other case the push prompt is
     * tried and checkForViewMyCar runs only if it returns false.
     */
    private void showDialogPreferences() {
        if (AppUtil.isUserAuthenticated() && PreferenceManager.getBoolean("expressConsentDialogShow", false) &&
                DBManager.getInstance(mHomeActivity).getMembershipDetails() != null) {
            String expressStatus = getExpressStatus();
            if (!TextUtils.isEmpty(expressStatus)) {
                if (expressStatus.equalsIgnoreCase("NOT_ACCEPTED")) {
                    trackGA("Success_LogIn_DisplayCCTerms");
                    showExpressConsentDialog(mHomeActivity.getString(R.string.txt_express_consent_dialog_title), getExpressConsentMsg());
                } else if (expressStatus.equalsIgnoreCase("ACCEPTED")) {
                    PreferenceManager.putBoolean("expressConsentDialogShow", false);
                    trackGA("Data_LogIn_CCTermsAlreadyAccepted");
                    if (!showPushNotificationDialog())
                        checkForViewMyCar();
                } else if (expressStatus.equalsIgnoreCase("NOT_ELIGIBLE")) {
                    PreferenceManager.putBoolean("expressConsentDialogShow", false);
                    if (!showPushNotificationDialog())
                        checkForViewMyCar();
                }
            } else {
                checkForViewMyCar();
            }
        } else if (!showPushNotificationDialog()) {
            checkForViewMyCar();
        }
    }

    /**
     * Returns true whenever the prompt conditions hold, even when an earlier prompt exists and
     * nothing new is built; callers use false to move on to checkForViewMyCar. Conditions:
     * authenticated, the notificationDialog preference not yet false, stored communication
     * preferences, and either push not opted in or notifications disabled for the app.
     */
    private boolean showPushNotificationDialog() {
        // The already-opted-in event is sent on every call where the system setting is on, before
        // the conditions below are tested.
        isPushEnable = NotificationUtils.checkIsNotificationEnabled(mHomeActivity);
        if (isPushEnable) {
            trackGAPushNotification("Data_LogIn_PushAlreadyOptedIn");
        }
        if (AppUtil.isUserAuthenticated() && PreferenceManager.getBoolean("notificationDialog", true)
                && DBManager.getInstance(mHomeActivity).getCommunicationPreferences() != null &&
                (!DBManager.getInstance(mHomeActivity).getCommunicationPreferences().getOptedInPush() || !isPushEnable)) {
            boolean isPushOptedIn = DBManager.getInstance(mHomeActivity).getCommunicationPreferences().getOptedInPush();
            Object systemService = mHomeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(systemService);
            LayoutInflater inflater = (LayoutInflater) systemService;
            View dialogView = inflater.inflate(R.layout.dialog_push_notification, null);
            TextView tvPhoneError = dialogView.findViewById(R.id.tv_phone_error);
            mPhoneNumber = (EditText) dialogView.findViewById(R.id.edt_phone_number);
            mPhoneNumber.setOnClickListener(v -> tvPhoneError.setVisibility(View.GONE));
            if (mHomeActivity != null && mNotificationUpdateDialog == null) {
                DialogData dialogData = new DialogData();
                dialogData.setCancelable(true);
                dialogData.setTitleIcon(R.drawable.ic_alert);
                dialogData.setTitle(mHomeActivity.getString(R.string.txt_allow_notifications));
                dialogData.setMessage(mHomeActivity.getString(R.string.txt_allow_notification_msg));
                // The phone field is added only when the stored profile has no phone list, and the
                // accept handler validates it only in that case.
                if (DBManager.getInstance(mHomeActivity).getPersonalDetails().getPhoneNumbers() == null) {
                    dialogData.setShowCustomView(true);
                    dialogData.setCustomView(dialogView);
                    tvPhoneError.setVisibility(View.GONE);
                }
                dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_allow));
                dialogData.setNegativeBtnText(AppUtil.getAppResources().getString(R.string.txt_do_not_allow));
                dialogData.setNegativeBtnClick((dialog, which) -> {
                    trackGAPushNotification("Data_LogIn_CancelPushPrompt");
                    PreferenceManager.putBoolean("notificationDialog", false);
                    dialog.dismiss();
                    checkForViewMyCar();
                    GATracker.accountGATracking("Success_AccountManagement_PushOptout");
                });
                // Accept: an empty or invalid phone shows the error text and keeps the dialog
                // open. Otherwise a user not opted into push gets a profile update carrying the
                // typed number, and an opted-in user with notifications disabled is sent to the
                // settings screen; either way notificationDialog is cleared so the prompt does not
                // return.
                dialogData.setAcceptClick(v -> {
                    if (dialogData.isShowCustomView() && TextUtils.isEmpty(mPhoneNumber.getText().toString())) {
                        tvPhoneError.setVisibility(View.VISIBLE);
                    } else if (dialogData.isShowCustomView() && !RegExUtil.isValidPhone(mPhoneNumber.getText().toString())) {
                        tvPhoneError.setVisibility(View.VISIBLE);
                        tvPhoneError.setText(mHomeActivity.getString(R.string.txt_incorrect_phone));
                    } else {
                        if (!isPushOptedIn) {
                            callProfileUpdateService(mPhoneNumber.getText().toString());
                            PreferenceManager.putBoolean("notificationDialog", false);
                            if (mNotificationUpdateDialog != null) {
                                mNotificationUpdateDialog.dismiss();
                            }

                        } else if (!isPushEnable) {
                            mHomeView.showSettingScreenForPush();
                            PreferenceManager.putBoolean("notificationDialog", false);
                            mNotificationUpdateDialog.dismiss();
                        }
                    }
                });
                mNotificationUpdateDialog = UIUtil.getAlertDialog(mHomeActivity, dialogData);
                trackGAPushNotification("Data_LogIn_DisplayPushPrompt");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a partial Customer carrying only communication preferences and, when given, the phone
     * number. Push is always opted in; the other flags are copied from the database copy, with the
     * e-receipt flag left null when the stored residence country is US or CA. Sent as an
     * UPDATE_COMMUNICATION profile update.
     */
    private void callProfileUpdateService(String phoneNumber) {
        Customer customer = new Customer();
        CommunicationPreferences preferences = new CommunicationPreferences();
        preferences.setOptedInPush(true);
        if (DBManager.getInstance(mHomeActivity).getCommunicationPreferences() != null) {
            CommunicationPreferences prefs = DBManager.getInstance(mHomeActivity).getCommunicationPreferences();
            preferences.setOptedInEmailPromotions(prefs.getOptedInEmailPromotions());
            preferences.setOptedInSMS(prefs.getOptedInSMS());
            preferences.setOptedInEreceipt(AppUtil.isCountryUSOrCA(AppUtil.getCCRFromPreference()) ? null : prefs.getOptedInEreceipt());
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            PersonalDetails personalDetails = new PersonalDetails();
            List<PhoneNumber> phoneNumbers = new ArrayList<>();
            PhoneNumber phoneDetails = new PhoneNumber();
            phoneDetails.setPhoneNumber(phoneNumber);
            phoneNumbers.add(phoneDetails);
            personalDetails.setPhoneNumbers(phoneNumbers);
            customer.setPersonalDetails(personalDetails);
        }
        customer.setCommunicationPreferences(preferences);
        ProfileRequest profileRequest = new ProfileRequest(customer);
        startRequest(new ProfileUpdateService(profileRequest, AppUtil.getMembershipId(), AppUtil.getLastName(),
                this, ProfileUpdateService.UpdateType.UPDATE_COMMUNICATION));
    }

    /**
     * Logs which banner label was tapped, profile completion for the basic member tier and the
     * join label otherwise, then starts sign-up through startProfileRequestForTTFlag with US as
     * the fallback country.
     */
    private void onRlAnonymousClicked() {
        Customer customer = CustomerProfileData.getInstance().getCustomer();
        if (customer == null) {
            customer = DBManager.getCustomer();
        }
        if (customer != null && AppUtil.isUserAuthOrRecognized() && customer.getMembershipDetails() != null) {
            String membershipTier = customer.getMembershipDetails().getMembershipTier();
            if (!TextUtils.isEmpty(membershipTier) && membershipTier.equalsIgnoreCase("My Avis Member")) {
                GATracker.getInstance().trackEvent("Enrollment Sign Up", "Click", "Home - Complete Your Profile");
            } else {
                GATracker.getInstance().trackEvent("Enrollment Sign Up", "Click", "Home - Join Avis Preferred");
            }
        } else {
            GATracker.getInstance().trackEvent("Enrollment Sign Up", "Click", "Home - Join Avis Preferred");
        }
        String countryCode = AppUtil.getCountryCodeOfResidence();
        startProfileRequestForTTFlag(TextUtils.isEmpty(countryCode) ? "US" : countryCode);

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // Dispatches clicks by view id; the pickup banner needs a network connection and forwards
        // the current reservation to the view, and the rewards banner sets two BoolUtils flags
        // before opening the account screen.
        switch (v.getId()) {
            case R.id.btn_sign_in:
                onSignInClick();
                break;
            case R.id.cv_location_search:
                onLocationSearchClick();
                FireBaseTracker.getInstance().trackFirebaseStartReservation(FireBaseConstants.FAPageType.HOME.getValue());
                break;
            case R.id.iv_help:
                onHelpClick();
                break;
            case R.id.ll_btn_lwa:
                loginWithAmazon();
                break;
            case R.id.rl_anonymous:
                onRlAnonymousClicked();
                break;
            case R.id.view_pick_up:
                if (mHomeActivity.isNetworkAvailable()) {
                    mHomeView.onPickUpClick(mReservationResponseDetails);
                }
                break;
            case R.id.view_accelerate_rewards:
                BoolUtils.setIsFromRewardsBanner(true);
                BoolUtils.setIsBannerClickedFromHomeScreen(true);
                mHomeActivity.openMyAccount();
                break;
            default:
                break;
        }
    }

    /**
     * Needs the RequestContext created in onCreate, the activity and a network connection; without
     * any of them nothing happens. Constructing LWAHelper with this presenter passed three times
     * is the whole call, and the helper object is not kept.
     */
    private void loginWithAmazon() {
        if (mRequestContext != null && mHomeActivity != null && mHomeActivity.isNetworkAvailable()) {
            new LWAHelper(this, this, this,
                    mRequestContext, mHomeActivity);
        }
    }

    /**
     * A stored favourite location skips the search and goes straight to confirmation; otherwise
     * the search screen opens and ReservationData records where the flow started.
     */
    private void onLocationSearchClick() {
        LocationDetails favouriteLocation = PreferenceManager.getObject("FavoriteLocation", LocationDetails.class);
        if (favouriteLocation != null) {
            mHomeView.loadConfirmLocation(favouriteLocation);
        } else {
            mHomeView.loadLocationSearch();
            ReservationData.getInstance().setLocationFrom("Search Location");
        }
    }

    public void onSignUpClick() {
        mHomeView.loadSignUpScreen();
    }

    public void onSignInClick() {
        mHomeView.loadLoginScreen();
    }

    private void onHelpClick() {
        mHomeView.loadHelpScreen();
    }

    /**
     * Public entry that shows the consent dialog with the standard title and the linked message.
     */
    public void showExpressConsentDialog() {
        showExpressConsentDialog(mHomeActivity.getString(R.string.txt_express_consent_dialog_title), getExpressConsentMsg());
    }

    /**
     * Cancelable consent dialog whose Accept calls the consent service. Cancel clears the consent
     * flag so showDialogPreferences stops asking, then either logs the walk-up cancel and leaves
     * walk-up mode, or logs the login cancel and continues to the push prompt or
     * checkForViewMyCar.
     */
    private void showExpressConsentDialog(String expressTitle, CharSequence expressMsg) {
        if (mHomeActivity != null) {
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            dialogData.setTitleIcon(R.drawable.ic_express_car);
            dialogData.setTitle(expressTitle);
            dialogData.setMessage(expressMsg);
            dialogData.setPositiveBtnClick((dialog, which) -> callExpressConsentService());
            dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.btn_txt_accept));
            dialogData.setNegativeBtnText(AppUtil.getAppResources().getString(R.string.btn_text_cancel));
            dialogData.setNegativeBtnClick((dialog, which) -> {
                PreferenceManager.putBoolean("expressConsentDialogShow", false);
                dialog.dismiss();
                if (isWalkUpExpressConsentFlow) {
                    WalkUpRentalActivity.Companion.trackWalkUpEventOnGA("Data_WalkUp_CancelCCTerms",
                            new SparseArray<>());
                    isWalkUpExpressConsentFlow = false;
                } else {
                    trackGA("Data_LogIn_CancelCCTerms");
                    if (!showPushNotificationDialog()) {
                        checkForViewMyCar();
                    }
                }
            });
            expressConsentAlertDialog = UIUtil.getAlertDialog(mHomeActivity, dialogData);
        }
    }

    /**
     * Offline does nothing. The Response branch of onSuccessResponse and the ExpressConsentService
     * branch of onErrorResponse finish this flow.
     */
    private void callExpressConsentService() {
        if (mHomeActivity.isNetworkAvailable()) {
            ExpressConsentService mExpressConsentService = new ExpressConsentService(this);
            mHomeView.showProgress(true);
            startRequest(mExpressConsentService);
        }
    }

    /**
     * Opens ShowMyCarActivity for the current rental at most once, because the viewmycar
     * preference, true by default, is set false after the launch. Also requires
     * AppUtil.allowTileToShow to be false, a stored rental, a signed-in or recognized user and a
     * rental that allows car-assignment notifications.
     */
    public void checkForViewMyCar() {
        RentalData rentalData = RetrieveCurrentRentalsResponse.getRentalData();
        if (!AppUtil.allowTileToShow() && rentalData != null && AppUtil.isUserAuthOrRecognized() &&
                PreferenceManager.getBoolean("viewmycar", true) &&
                rentalData.getRentalOptions().isAllowCarAssignmentNotification()) {
            Intent myCarIntent = new Intent(mHomeActivity, ShowMyCarActivity.class);
            myCarIntent.putExtra("rentalData", rentalData);
            mHomeActivity.startActivity(myCarIntent);
            PreferenceManager.putBoolean("viewmycar", false);
        }
    }

    /**
     * Uses only the first rental of the stored current-rentals response, and only when the user is
     * signed in or recognized and the response allows rental tiles.
     */
    private void isShowRentalTile(boolean isShimmerNeed) {
        if (AppUtil.isUserAuthOrRecognized() && RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse() != null
                && RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse().getAllowRentalTiles()
                && !UIUtil.isEmptyList(RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse().getRentals())
                && RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse().getRentals().get(0) != null) {
            rentalTileObjectData = RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse().getRentals().get(0);
            rentalTilesViewInit(isShimmerNeed);
        }
    }

    /**
     * Picks the first stored reservation that allows checkout, shows its tile and stops looking;
     * nothing runs while the rental tile list is visible. The flyout also needs the caller's
     * showFlyout, a reservation that allows choose-car, pickup coordinates and a still-hidden
     * rental list, and with no location plus a denied permission a separate display event records
     * the denial.
     */
    private void isShowReservationTile(boolean showFlyout) {
        if (AppUtil.isUserAuthOrRecognized() && RetrieveReservationResponse.getRetrieveReservationResponse() != null
                && !UIUtil.isEmptyList(RetrieveReservationResponse.getRetrieveReservationResponse().getReservationDetailsList()) &&
                mRvRentalTiles.getVisibility() == View.GONE) {
            for (ReservationResponseDetails response : RetrieveReservationResponse.getRetrieveReservationResponse().getReservationDetailsList()) {
                if (response.getReservationOptions() != null && response.getReservationOptions().isAllowCheckout()) {
                    mReservationResponseDetails = response;
                    upComingReservationTileViewInit();
                    if (showFlyout && mCurrentLatLng == null && BoolUtils.isUserDeniedPermission) {
                        GATrackerForPreRental("Home",
                                "Data_UpcomingRentalTile_Displayed", "NotInProximity_UserLocDenied");
                    }
                    if (response.getReservationOptions().isAllowCheckoutChooseCar() && showFlyout
                            && AppUtil.isPickUpLatLongAvailable(response) && mRvRentalTiles.getVisibility() == View.GONE) {
                        showRentalFlyout(response);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Consent dialog text with two links; here the privacy resource and span come first, matching
     * the argument order of the call below. Privacy opens as a web page through
     * launchTermsConditionActivity, while Terms goes through checkCountryCode to a
     * country-specific PDF.
     */
    private SpannableStringBuilder getExpressConsentMsg() {
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT); // transparent color on click
                launchTermsConditionActivity(UIUtil.getPrivacyTermsURL(AppUtil.getCountryCodeOfResidence()), false);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // set to false to remove underLine
            }
        };
        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT); // transparent color on click
                checkCountryCode(AppUtil.getCountryCodeOfResidence());

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // set to false to remove underLine
            }
        };

        return UIUtil.getSpannableMessage(mHomeActivity, R.string.txt_express_consent_dialog_msg, R.string.privacy_notice,
                R.string.terms_android, clickableSpanPrivacy, clickableSpanTerms);
    }

    /**
     * Dismisses the consent dialog first, so expressConsentAlertDialog must already be set; the
     * web view starts through the view with the URL, the PDF flag, a matching toolbar title and
     * isFromExpressDialog set.
     */
    private void launchTermsConditionActivity(String url, boolean isPDF) {
        expressConsentAlertDialog.dismiss();
        Intent termsConIntent = new Intent(mHomeActivity, TermsConditionsWebViewActivity.class);
        termsConIntent.putExtra("EXPRESS_CONSENT_URL", url);
        termsConIntent.putExtra("IS PDF URL", isPDF);
        if (isPDF) {
            termsConIntent.putExtra("toolbarTitle", mHomeActivity.getString(R.string.title_terms_and_conditions));
        } else {
            termsConIntent.putExtra("toolbarTitle", mHomeActivity.getString(R.string.privacy_notice));
        }
        termsConIntent.putExtra("isFromExpressDialog", true);
        mHomeView.loadWebViewScreen(termsConIntent);
    }

    /**
     * Maps the residence country to a URL config key: "AU" and "NZ" have their own keys, "CA" with
     * client language "fr" uses signUpFRCAURL, "CA" otherwise and "US", "CV", "CX" or "PR" use
     * signUpUSCAURL, and any unlisted code uses signUpEMEAURL. An empty or null code opens
     * nothing.
     */
    private void checkCountryCode(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            switch (countryCode) {
                case "AU": // Australia
                    launchTermsConditionActivity(UIUtil.getUrlConfig("signUpAUURL"), true);
                    break;
                case "CA": // Canada
                    if (AppUtil.getClientLanguageCode().equals("fr"))
                        launchTermsConditionActivity(UIUtil.getUrlConfig("signUpFRCAURL"), true);
                    else
                        launchTermsConditionActivity(UIUtil.getUrlConfig("signUpUSCAURL"), true);
                    break;
                case "US":
                case "CV":
                case "CX":
                case "PR":
                    launchTermsConditionActivity(UIUtil.getUrlConfig("signUpUSCAURL"), true);
                    break;
                case "NZ": // New Zealand
                    launchTermsConditionActivity(UIUtil.getUrlConfig("signUpNZURL"), true);
                    break;
                default:
                    launchTermsConditionActivity(UIUtil.getUrlConfig("signUpEMEAURL"), true);
                    break;
            }
        }
    }


    /**
     * Routes each successful response by type. The LWA button is re-enabled and progress dismissed
     * first, whatever the type, and the plain Response check is the last branch.
     */
    @Override
    public void onSuccessResponse(Object mResponse) {
        super.onSuccessResponse(mResponse);
        mAmazonLogin.setEnabled(true);
        mHomeView.dismissProgress();
        if (mResponse instanceof ReadyLineResponseInfo) {
            mHomeView.dismissProgress();
            // Stores the ready-line result and hands it on with the reservation held in
            // mReservationResponseDetails and that reservation's choice-location flag.
            mReadyLineResponse = (ReadyLineResponseInfo) mResponse;
            onReadyLineResponseReceived(mReservationResponseDetails, mReadyLineResponse,
                    AppUtil.isChoiceLocation(mReservationResponseDetails));
        } else if (mResponse instanceof AuthenticationResponse) {
            AuthenticationResponse amazonLoginResponse = (AuthenticationResponse) mResponse;
            Customer customer = amazonLoginResponse.getCustomer();
            // Signed-in path: communication preferences from the response are merged into the
            // in-memory profile and the database copy, with phone numbers copied too when both
            // sides have personal details. Only recognized users get the database row rewritten,
            // after which DBManager is rebuilt around the updated customer.
            if (AppUtil.isUserAuthOrRecognized()) {
                Customer responseCustomer = CustomerProfileData.getInstance().getCustomer();
                if (responseCustomer != null && amazonLoginResponse.getCustomer().getCommunicationPreferences() != null) {
                    responseCustomer.setCommunicationPreferences(amazonLoginResponse.getCustomer().getCommunicationPreferences());
                    CustomerProfileData.getInstance().setCustomer(responseCustomer);
                    if (responseCustomer.getCommunicationPreferences().getOptedInPush()) {
                        GATracker.accountGATracking("Success_AccountManagement_PushOptin");
                    }
                }
                Customer mDBCustomer = DBManager.getCustomer();
                if (mDBCustomer != null) {
                    if (amazonLoginResponse.getCustomer().getCommunicationPreferences() != null) {
                        mDBCustomer.setCommunicationPreferences(amazonLoginResponse.getCustomer().getCommunicationPreferences());
                    }
                    if (amazonLoginResponse.getCustomer().getPersonalDetails() != null &&
                            amazonLoginResponse.getCustomer().getPersonalDetails().getPhoneNumbers() != null &&
                            mDBCustomer.getPersonalDetails() != null) {
                        mDBCustomer.getPersonalDetails().setPhoneNumbers(amazonLoginResponse.getCustomer().
                                getPersonalDetails().getPhoneNumbers());
                    }

                    DBUser updateUser = new DBUser(mHomeActivity);
                    if (AppUtil.isUserRecognized()) {
                        updateUser.updateData(mDBCustomer, () -> {
                            DBManager.clearInstance();
                            DBManager.setCustomer(mDBCustomer);
                            DBManager.getInstance(mHomeActivity);
                        });
                    }
                }

                // The flag is raised by the contact-details Confirm button; the saved snackbar
                // appears once and the flag is cleared.
                if (BoolUtils.isConfirmDialogClicked()) {
                    UIUtil.showSnackBarWithAction(mHomeActivity, findView(mHomeActivity, R.id.layout_container),
                            mHomeActivity.getContext().getResources().getString(R.string.txt_changes_saved),
                            mHomeActivity.getContext().getResources().getString(R.string.txt_details_updated_successfully));
                    BoolUtils.setConfirmDialogClicked(false);
                }

            } else if (customer != null) {
                // Logged-out path: a customer whose first partner entry is not a linked profile is
                // stored as an LWA login and sent to the discount screen, while a linked one
                // completes the normal login in setCustomerLoginData.
                if (!isCustomerProfileLinked(customer.getPartnerInfoList())) {
                    mHomeView.dismissProgress();
                    CustomerProfileData.getInstance().setCustomer(customer);
                    AppConstants.IS_AMAZON_LOGIN = true;
                    AppUtil.setUserLoginPrefData(customer, amazonLoginResponse.getResponseInfo());
                    Fragment fragment = new AmazonDiscountFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromAmazonLogin", true);
                    fragment.setArguments(bundle);
                    mHomeActivity.loadPrimeDiscountScreen(fragment, R.id.layout_container);
                } else {
                    setCustomerLoginData(customer, amazonLoginResponse);
                }
            }
            // Runs for every AuthenticationResponse, signed in or not: the push prompt or the
            // assigned-car check follows, the accept-push event is logged, and notificationDialog
            // is cleared.
            if (!showPushNotificationDialog()) {
                checkForViewMyCar();
            }
            trackGAPushNotification("Success_LogIn_AcceptPushPrompt");
            PreferenceManager.putBoolean("notificationDialog", false);
        } else if (mResponse instanceof RetrieveReservationResponse) {
            ReservationResponseDetails mRetrieveReqDetails = ((RetrieveReservationResponse) mResponse).getReservationDetails();
            if (mRetrieveReqDetails != null) {
                // From onViewDetailsClick: the summary opens only when a current reservation is
                // held, with its choose-car and choice-location flags, and the flag is reset
                // either way.
                if (isEditModifyEvent) {
                    boolean isEnableChooseCar = (mReservationResponseDetails != null && mReservationResponseDetails.getReservationOptions() != null) ?
                            mReservationResponseDetails.getReservationOptions().isAllowCheckoutChooseCar() : false;
                    if (mReservationResponseDetails != null) {
                        mHomeView.onViewReservationSummary(mRetrieveReqDetails, isEnableChooseCar,
                                AppUtil.isChoiceLocation(mReservationResponseDetails));
                    }
                    isEditModifyEvent = false;
                } else {
                    // Notification path: opens the completion screen for the fetched reservation.
                    RecentResData mResData = new RecentResData();
                    mResData.setConfirmationNumber(mRetrieveReqDetails.getBasicDetails().getConfirmationNumber());
                    mResData.setReservationName(mRetrieveReqDetails.getPickupLocation().getName());
                    mResData.setReservationDate(UIUtil.getFormattedDatesString(
                            mRetrieveReqDetails.getBasicDetails().getPickupDateTime(),
                            mRetrieveReqDetails.getBasicDetails().getReturnDateTime()));
                    mHomeView.loadReservationCompleteScreen(mRetrieveReqDetails);
                }
            }
            mHomeView.dismissProgress();
        } else if (mResponse instanceof IMSStatusResponse) {
            IMSStatusResponse mIMSResponse = (IMSStatusResponse) mResponse;
            // Each IMS field is stored in preferences, then initializeRoktSDK and the benefit
            // texts run again with the new values; a down status shows its message as a snackbar,
            // and reCAPTCHA is initialized last.
            if (mIMSResponse.getImsStatus() != null) {
                IMSStatus imsStatus = mIMSResponse.getImsStatus();
                PreferenceManager.putBoolean("isIMSStatus", imsStatus.isImsDown());
                PreferenceManager.putBoolean("primeDayIndicator", imsStatus.isPrimeDayInd());
                PreferenceManager.putObject("imsStatus", mIMSResponse.getImsStatus());
                PreferenceManager.putBoolean("isAllowRecaptcha", imsStatus.isAllowCaptcha());
                PreferenceManager.putBoolean("allowCS", imsStatus.isAllowCS());
                PreferenceManager.putBoolean("enableTrustedFlowForAwd", imsStatus.isEnableTrustedFlowForAwd());
                PreferenceManager.putBoolean("isImsCalled", true);
                PreferenceManager.putBoolean("isRoktEnabled", imsStatus.isRoktEnabled());
                initializeRoktSDK();
                setAmazonBenefitsContent();
                if (imsStatus.isImsDown()) {
                    UIUtil.showSnackBarWithoutAction(mHomeActivity, rlFragment, imsStatus.getMessageTitle(),
                            imsStatus.getMessageDescription());
                }
                EnterpriseToken.initializeReCaptcha();
            }
            // The dialog choice from onCreate runs again here, after the IMS flags are stored, and
            // also when the response carries no status.
            if (AppUtil.showConfirmDetailsDialog() && !AppUtil.isLoginWithAmazon()) {
                showConfirmDetailDialog();
            } else {
                showDialogPreferences();
            }
        } else if (mResponse instanceof RentalDetailsResponse) {
            // A rental detail refresh replaces the tile data and rebuilds the tiles without the
            // display event.
            rentalTileObjectData = ((RentalDetailsResponse) mResponse).getRentalData();
            rentalTilesViewInit(false);
        } else if (mResponse instanceof Response) {
            // Consent accepted: close the consent dialog, log the walk-up or login success and
            // reload the profile through retrieveProfile; the login path also clears the consent
            // flag and continues to the push prompt or the assigned-car check.
            mHomeView.dismissProgress();
            if (expressConsentAlertDialog != null) {
                expressConsentAlertDialog.dismiss();
            }
            if (isWalkUpExpressConsentFlow) {
                WalkUpRentalActivity.Companion.trackWalkUpEventOnGA("Success_WalkUp_AcceptCCTerms", new SparseArray<>());
                isWalkUpExpressConsentFlow = false;
                retrieveProfile();
            } else {
                trackGA("Success_LogIn_AcceptCCTerms");
                PreferenceManager.putBoolean("expressConsentDialogShow", false);
                retrieveProfile();
                if (!showPushNotificationDialog()) {
                    checkForViewMyCar();
                }
            }
        }
    }

    /**
     * Only the first partner entry counts; a null or empty list means not linked.
     */
    private boolean isCustomerProfileLinked(List<PartnerInfo> partnerInfoList) {
        if (partnerInfoList != null && !partnerInfoList.isEmpty()) {
            return partnerInfoList.get(0).isLinkedProfile();
        }
        return false;
    }

    /**
     * Restores the centered search view: greeting text, a slide from a negative offset, then
     * centered params. Example: on a 2340 px screen the offset is -(2340 / 2.6) = -900 px,
     * animated to 0.
     */
    private void setSearchLocationUI() {
        tvWhere.setVisibility(View.VISIBLE);
        tvWhere.setText(AppUtil.isUserAuthOrRecognized() ? mHomeModel.getWhereText(mHomeActivity) :
                mHomeActivity.getString(R.string.txt_where_can_we_take).concat(mHomeActivity.getString(R.string.txt_question_mark)));
        new TranslationAnimation.TranslationAnimationBuilder(mRlSearchLocationView, TranslationAnimation.TranslationMode.TranslationY,
                -(UIUtil.getScreenHeight(mHomeActivity) / 2.6f), 0).build().showAnimation();
        setSearchLocationUIMargin(mHomeActivity.getResources().getDisplayMetrics().density);
    }

    /**
     * Slides the search view and the LWA card from a quarter screen above back into place and
     * shows the scroll-reveal view again; used when the user declines LWA and continues without
     * it.
     */
    private void resetAmazonCardUI() {
        new TranslationAnimation.TranslationAnimationBuilder(mRlSearchLocationView, TranslationAnimation.TranslationMode.TranslationY,
                -(UIUtil.getScreenHeight(mHomeActivity) / 4), 0).build().showAnimation();
        new TranslationAnimation.TranslationAnimationBuilder(mCvAmazonCardView, TranslationAnimation.TranslationMode.TranslationY,
                -(UIUtil.getScreenHeight(mHomeActivity) / 4), 0).build().showAnimation();
        mRlScrollToView.setVisibility(View.VISIBLE);
    }

    /**
     * Completes a linked LWA login. The in-memory profile is cleared and the LWA flag reset before
     * the login preferences are stored; then the customer is processed, greeting and banners
     * refreshed, the stored confirmationNumber cleared, and the reservation and rental lists
     * requested again.
     */
    private void setCustomerLoginData(Customer customer, AuthenticationResponse amazonLoginResponse) {
        CustomerProfileData.getInstance().setCustomer(null);
        AppConstants.IS_AMAZON_LOGIN = false;
        AppUtil.setUserLoginPrefData(customer, amazonLoginResponse.getResponseInfo());
        handleCustomerResponse(customer);
        tvWhere.setText(mHomeModel.getWhereText(mHomeActivity, customer));
        updateUI(mBaseView);
        PreferenceManager.putString("confirmationNumber", null);
        setSearchLocationUI();
        retrieveReservationList();
        retrieveRentalsList();
        mHomeView.dismissProgress();
    }

    /**
     * Null does nothing. A membership whose activation status is explicitly false hides the LWA
     * views and opens the activation screen. Otherwise login state is stored, cached reservations
     * dropped, the customer saved to the database and the profile singleton, profile rules and
     * make/model requested when a residence country exists, and the favourite location looked up.
     */
    private void handleCustomerResponse(Customer customer) {
        if (customer != null) {
            MembershipDetails membershipDetails = customer.getMembershipDetails();
            if (membershipDetails != null && membershipDetails.getActivationStatus() != null && !membershipDetails.getActivationStatus()) {
                mRlScrollToView.setVisibility(View.GONE);
                setBannersToBottom();
                mCvAmazonCardView.setVisibility(View.GONE);
                loadActivateScreen(customer);
            } else {
                PreferenceManager.putBoolean("isFirstTimeLogin", false);
                PreferenceManager.putBoolean("isfingerprint", true);
                RetrieveReservationResponse.setRetrieveReservationResponse(null);
                PreferenceManager.removeValue("recentReservations");
                LocalyticsUtil.sendCustomDimensions(customer);
                callDBUpdate(customer);
                DBManager.getInstance(mHomeActivity);
                CustomerProfileData.getInstance().setCustomer(customer);
                PersonalDetails personalDetails = customer.getPersonalDetails();
                TravelPreferences travelPreferences = customer.getTravelPreferences();
                EnhancedElements enhancedElements = customer.getEnhancedElements();
                if (personalDetails != null) {
                    String countryCode = personalDetails.getCountryCodeOfResidence();
                    if (!TextUtils.isEmpty(countryCode)) {
                        sendProfileRuleRequest(countryCode);
                        // Enhanced-profile clients send make/model from EnhancedElements and the
                        // rest from TravelPreferences, through the two sendMakeModel overloads.
                        if (AppUtil.showEnhancedProfile()) {
                            sendMakeModel(enhancedElements, countryCode);
                        } else {
                            sendMakeModel(travelPreferences, countryCode);
                        }
                    }
                }
                callLocationSearch(travelPreferences);
            }
        }
    }

    /**
     * Passes the customer in a bundle to the activation screen and ends the progress indicator.
     */
    private void loadActivateScreen(Customer mCustomer) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("customer", mCustomer);
        mHomeView.loadActivationScreen(bundle);
        mHomeView.dismissProgress();
    }

    /**
     * Skips the request for an empty country code; the rules response goes to this presenter's
     * listener methods.
     */
    private void sendProfileRuleRequest(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            ProfileRulesService rulesService = new ProfileRulesService(countryCode, this);
            startRequest(rulesService);
        }
    }

    /**
     * Looks up the favourite location only when it exists and has a code.
     */
    private void callLocationSearch(TravelPreferences travelPreferences) {
        if (travelPreferences != null) {
            LocationDetails locationDetails = travelPreferences.getFavouriteLocation();
            if (locationDetails != null && locationDetails.getCode() != null) {
                sendLocationSearchByCode(locationDetails.getCode());
            }
        }
    }

    /**
     * Sends only the first make/model entry, and only when it has a code.
     */
    private void sendMakeModel(TravelPreferences travelPreferences, String countryCode) {
        if (travelPreferences != null) {
            List<MakeModelDetails> makeModels = travelPreferences.getMakeModelDetails();
            if (makeModels != null && !makeModels.isEmpty()) {
                MakeModelDetails models = makeModels.get(0);
                if (models != null && models.getMakeModelCode() != null) {
                    sendMakeModelRequest(countryCode, models);
                }
            }
        }
    }

    /**
     * Stores the customer in UserPreferences and inserts it into the database. The insert callback
     * re-arms the consent dialog flag, rebuilds DBManager around this customer, refreshes config
     * and content, and registers tracking with the membership id.
     */
    private void callDBUpdate(Customer customer) {
        UserPreferences.getInstance().setCustomer(customer);
        DBUser addUser = new DBUser(mHomeActivity);
        addUser.insertData(customer, () -> {
            PreferenceManager.putBoolean("expressConsentDialogShow", true);
            DBManager.clearInstance();
            DBManager.setCustomer(customer);
            DBManager.getInstance(mHomeActivity);
            super.callConfigAndContentService();
            LocalyticsTracker.registerLocalytics(customer.getMembershipDetails().getMembershipId());
        });
    }

    /**
     * A non-null error must be a ResponseInfo. Consent errors keep code and message for the next
     * trackGA and log a walk-up or login failure; ready-line errors show a dialog and log, with
     * NO_CARS_AVAILABLE logged apart; IMS errors reach the base handler only for
     * APP_FORCE_UPGRADE; every other service goes to the base handler and logs a push-accept
     * failure.
     */
    @Override
    public void onErrorResponse(Object mError) {
        mHomeView.dismissProgress();
        mAmazonLogin.setEnabled(true);
        if (mError != null) {
            ResponseInfo responseInfo = (ResponseInfo) mError;
            if (!TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(ExpressConsentService.class.getSimpleName())) {
                if (responseInfo.getErrorCode() != null) {
                    errorCode = String.valueOf(responseInfo.getErrorCode());
                }
                if (!TextUtils.isEmpty(responseInfo.getErrorMessage())) {
                    errorMsg = responseInfo.getErrorMessage();
                }
                PreferenceManager.putBoolean("expressConsentDialogShow", false);
                if (isWalkUpExpressConsentFlow) {
                    SparseArray<String> error = new SparseArray<>();
                    if (responseInfo.getErrorCode() != null) {
                        // Walk-up tracking gets the code under key 29 and the message under key
                        // 49, each only when present.
                        error.put(29, String.valueOf(responseInfo.getErrorCode()));
                    }
                    if (!TextUtils.isEmpty(responseInfo.getErrorMessage())) {
                        error.put(49, responseInfo.getErrorMessage());
                    }
                    WalkUpRentalActivity.Companion.trackWalkUpEventOnGA("Fail_WalkUp_AcceptCCTerms", error);
                } else {
                    trackGA("Fail_LogIn_AcceptCCTerms");
                }
            } else if (!TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(ReadyLineService.class.getSimpleName())) {
                showReadyLineErrorDialog(responseInfo);
                if (responseInfo.getErrorType() != null && responseInfo.getErrorType().equalsIgnoreCase("NO_CARS_AVAILABLE")) {
                    trackGAPickUpEarly("Fail_EarlyCheckout_ReadylineView_NoCarsAvailable", String.valueOf(responseInfo.getErrorCode()),
                            responseInfo.getErrorMessage(), mReadyLineResponse);
                } else {
                    trackGAPickUpEarly("Fail_EarlyCheckout_ReadylineView", String.valueOf(responseInfo.getErrorCode()),
                            responseInfo.getErrorMessage(), mReadyLineResponse);
                }
            } else if (!TextUtils.isEmpty(responseInfo.getErrorType()) && responseInfo.getErrorType().equalsIgnoreCase("APP_FORCE_UPGRADE")
                    && !TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(IMSStatusService.class.getSimpleName())) {
                super.onErrorResponse(mError); // IMS Service - Handling APP_FORCE_UPGRADE error
            } else if (TextUtils.isEmpty(responseInfo.getServiceName()) || !responseInfo.getServiceName().equalsIgnoreCase(IMSStatusService.class.getSimpleName())) {
                super.onErrorResponse(mError);
                trackGAPushNotification("Fail_LogIn_AcceptPushPrompt");
            }
        }
    }

    /**
     * Proximity errors get the title-and-message dialog of showFiveMileDialog. Otherwise
     * CREDIT_CARD_EXPIRED gets an icon, a fixed message and Update/Close buttons, and any other
     * type shows the server message with customer-care text and one OK. Update sends recognized
     * users through two-factor authentication first and everyone else straight to the card update
     * screen.
     */
    private void showReadyLineErrorDialog(ResponseInfo responseInfo) {
        if ("READYLINE_PROXIMITY_ERROR".equals(responseInfo.getErrorType())) {
            showFiveMileDialog(mHomeActivity.getString(R.string.txt_pick_up_negative), responseInfo.getErrorMessage());
        } else {
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
                dialogData.setIcon(R.drawable.ic_alert);
            }
            dialogData.setMessage("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType()) ?
                    mHomeActivity.getResources().getString(R.string.txt_credit_card_error) :
                    mHomeActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()));
            dialogData.setPositiveBtnText("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType()) ?
                    mHomeActivity.getString(R.string.update).toUpperCase() : mHomeActivity.getString(R.string.txt_btn_ok));
            if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
                dialogData.setNegativeBtnText(mHomeActivity.getString(R.string.close).toUpperCase());
                dialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
            }
            dialogData.setPositiveBtnClick((dialog, which) -> {
                if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
                    if (AppUtil.isUserRecognized()) {
                        dialog.dismiss();
                        showTwoFactorAuthentication(responseInfo);
                    } else {
                        mHomeView.loadCreditCardProfileUpdate();
                    }
                }
                dialog.dismiss();
            });
            UIUtil.showAlertDialog(mHomeActivity, dialogData);
        }
    }

    /**
     * Shows a cancelable dialog with the given title and message and one OK button, using the
     * imported CustomAlertDialog through setCustomAlertDialog.
     */
    public void showFiveMileDialog(String apiTitleKey, String msg) {
        if (mHomeActivity != null) {
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            dialogData.setTitle(apiTitleKey);
            dialogData.setTitleIcon(R.drawable.ic_express_car);
            dialogData.setMessage(msg);
            dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
            dialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
            CustomAlertDialog customAlertDialog = new CustomAlertDialog();
            customAlertDialog.setCustomAlertDialog(dialogData);
            customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), "TAG");
        }
    }

    /**
     * Two-factor dialog for card updates with two prompt texts passed as arguments; on success it
     * closes and the ready-line error dialog is shown again. The failure and cancel callbacks are
     * empty.
     */
    private void showTwoFactorAuthentication(ResponseInfo responseInfo) {
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        twoFactorAuthDialog.setPresenter(this);
        Bundle bundle = new Bundle();
        bundle.putString("fpDesc", mHomeActivity.getResources().getString(R.string.txt_authenticate_to_update_cc));
        bundle.putString("pwdDesc", mHomeActivity.getResources().getString(R.string.txt_enter_your_password_cc_update));
        twoFactorAuthDialog.setArguments(bundle);
        twoFactorAuthDialog.setView(mHomeView);
        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object mResponse) {
                twoFactorAuthDialog.dismiss();
                showReadyLineErrorDialog(responseInfo);
            }

            @Override
            public void onTwoFactorAuthFail(Object mError) {
            }
        });
        twoFactorAuthDialog.setTwoFactorCancelListener(() -> {
        });
        twoFactorAuthDialog.show(mHomeActivity.getSupportFragmentManager(), HomePresenter.class.getName());
    }

    /**
     * Builds one early-checkout tracking event with numeric keys: membership id, confirmation
     * number, location and vehicle class codes, coordinates for choice locations when known,
     * vehicle details from the ready-line list, and the error code and text when given. The event
     * label is the confirmation number.
     */
    private void trackGAPickUpEarly(String action, String errorCode, String errorType, ReadyLineResponseInfo readyLineResponseInfo) {
        SparseArray<String> paramList = new SparseArray<>();
        String confirmationNo = mReservationResponseDetails.getBasicDetails().getConfirmationNumber() != null ?
                mReservationResponseDetails.getBasicDetails().getConfirmationNumber() : "";
        paramList.put(1, AppUtil.getMembershipId());
        paramList.put(11, confirmationNo);
        if (mReservationResponseDetails != null && mReservationResponseDetails.getPickupLocation() != null) {
            paramList.put(6, mReservationResponseDetails.getPickupLocation().getCode());
            paramList.put(104, mReservationResponseDetails.getBasicDetails().getVehicleClassCode());
            if (AppUtil.isChoiceLocation(mReservationResponseDetails)) {
                if (mCurrentLatLng != null) {
                    paramList.put(124, String.valueOf(mCurrentLatLng.latitude));
                    paramList.put(125, String.valueOf(mCurrentLatLng.longitude));
                }
            }
            paramList.put(70, AppUtil.isChoiceLocation(mReservationResponseDetails) ? "Choice" : "NonChoice");
        }
        if (mReadyLineResponse != null && mReadyLineResponse.getReadyLineVehiclesList() != null) {
            // Key 77 counts the vehicles in the stored ready-line result, which can differ from
            // the readyLineResponseInfo argument.
            paramList.put(77, String.valueOf(mReadyLineResponse.getReadyLineVehiclesList().size()));
        }
        if (!TextUtils.isEmpty(errorCode)) {
            paramList.put(29, errorCode);
        }
        // onErrorResponse passes the server error message in errorType, so key 49 holds that
        // message.
        if (!TextUtils.isEmpty(errorType)) {
            paramList.put(49, errorType);
        }
        if (readyLineResponseInfo != null && !readyLineResponseInfo.getReadyLineVehiclesList().isEmpty()) {
            paramList.put(96, AppUtil.getCarClass(readyLineResponseInfo.getReadyLineVehiclesList()));
            paramList.put(102, AppUtil.getVehicleYear(readyLineResponseInfo.getReadyLineVehiclesList()));
            paramList.put(28, AppUtil.getMakeModel(readyLineResponseInfo.getReadyLineVehiclesList()));
            paramList.put(81, AppUtil.getUpSellType(readyLineResponseInfo.getReadyLineVehiclesList()));
            paramList.put(103, AppUtil.getUpgradePrice(readyLineResponseInfo.getReadyLineVehiclesList()));
            paramList.put(130, AppUtil.getSafetyRating(readyLineResponseInfo.getReadyLineVehiclesList()));
            paramList.put(131, String.valueOf(readyLineResponseInfo.isSafetyEligible()));
        }
        paramList.put(106, "UpcomingRes");
        GATracker.getInstance().trackEvent("Avis Now Events", action, confirmationNo, 1L, paramList);
    }

    /**
     * Logs the terms screen and then an event whose action is Accept or Decline.
     */
    private void trackGATermsAndNotice(String action) {
        String screenResId = "TOU & Privacy notice pop up";
        String category = "Legal";
        String label = "TOU & Privacy Notice";
        GATracker.getInstance().trackScreen(screenResId);
        GATracker.getInstance().trackEvent(category, label, action);
    }

    /**
     * Track GA event using category, action and label.
     *
     * @param action - The action that has to be tracked
     */

    private void trackGA(String action) {
        // Adds rental context when a current rental exists: country code, agreement number and
        // pickup date formatted by CalenderUtils. Stored consent error values are attached and
        // then nulled, so the next event does not repeat them.
        SparseArray<String> paramList = new SparseArray<>();
        paramList.put(1, AppUtil.getMembershipId());

        RentalData rentalData = RetrieveCurrentRentalsResponse.getRentalData();
        if (rentalData != null) {
            if (rentalData.getPickupLocation() != null) {
                paramList.put(33, rentalData.getPickupLocation().getAddress().getCountryCode());
            }
            if (rentalData.getDetails() != null) {
                paramList.put(40, rentalData.getDetails().getRentalAgreementNumber());
                paramList.put(13, CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(rentalData.getDetails().getPickupDateTime())));
            }
        }
        if (!TextUtils.isEmpty(errorCode)) {
            paramList.put(29, errorCode);
            errorCode = null;
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            paramList.put(49, errorMsg);
            errorMsg = null;
        }
        GATracker.getInstance().trackEvent("Avis Now Events", action, AppUtil.getMembershipId(), 1L, paramList);
    }

    /**
     * Key 78 is added only for the accept success and failure events: "Yes" when the prompt's
     * phone field holds text, otherwise "No", including when no prompt was ever inflated.
     */
    private void trackGAPushNotification(String action) {
        SparseArray<String> paramList = new SparseArray<>();
        paramList.put(1, AppUtil.getMembershipId());
        if (action.equalsIgnoreCase("Success_LogIn_AcceptPushPrompt") || action.equalsIgnoreCase("Fail_LogIn_AcceptPushPrompt")) {
            if (mPhoneNumber != null && !TextUtils.isEmpty(mPhoneNumber.getText())) {
                paramList.put(78, "Yes");
            } else {
                paramList.put(78, "No");
            }
        }
        GATracker.getInstance().trackEvent("Push Notifications", action, AppUtil.getMembershipId(), 1L, paramList);
    }

    /**
     * Builds the ready-line request from the confirmation number, the pickup country and the
     * reservation total parsed as the base rate, which must be a numeric string. The parameter
     * hides the mCurrentLatLng field. Location code and coordinates are added only when the
     * reservation in mReservationResponseDetails is a choice location and a location was passed;
     * offline nothing is sent.
     */
    public void callReadyLineService(ReservationResponseDetails reservationDetails, LatLng mCurrentLatLng) {
        if (mHomeActivity.isNetworkAvailable()) {
            mHomeView.showProgress(true);
            readyLineRequest = new CarRentalDetail();
            readyLineRequest.setConfirmationNumber(reservationDetails.getBasicDetails().getConfirmationNumber());
            readyLineRequest.setPickupLocationCountryCode(reservationDetails.getPickupLocation().getAddress().getCountryCode());
            readyLineRequest.setBaseRate(Double.parseDouble(reservationDetails.getRates().getTotals().getReservationTotal()));
            if (AppUtil.isChoiceLocation(mReservationResponseDetails) && mCurrentLatLng != null) {
                readyLineRequest.setPickUpLocationCode(reservationDetails.getPickupLocation().getCode());
                readyLineRequest.setLatitude(mCurrentLatLng.latitude);
                readyLineRequest.setLongitude(mCurrentLatLng.longitude);
                readyLineRequest.setChoiceLocation(true);
            }
            ReadyLineRequest readyLine = new ReadyLineRequest();
            readyLine.setRentalDetails(readyLineRequest);
            // Successes reach the ReadyLineResponseInfo branch of onSuccessResponse, and errors
            // come back to onErrorResponse under the ReadyLineService name.
            ReadyLineService readyLineService = new ReadyLineService(this, readyLine, "pickUp");
            startRequest(readyLineService);
        }
    }

    /**
     * Loads the home background drawable with Picasso; an exception on the first attempt leads to
     * one retry of the same load.
     */
    private void setBackGround() {
        try {
            if (UIUtil.isNetworkAvailable(mHomeActivity)) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                mHomeActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            }
            Picasso.get().load(R.drawable.avis_new_home_screen_bg).into(ivHomeScreenBG);
        } catch (Exception e) {
            Picasso.get().load(R.drawable.avis_new_home_screen_bg).into(ivHomeScreenBG);
        }
    }

    /**
     * Public refresh for the rental tile: needs a network and current tile data, and the result
     * replaces the tile through the RentalDetailsResponse branch.
     */
    public void callRentalDetailsService() {
        if (mHomeActivity.isNetworkAvailable() && rentalTileObjectData != null) {
            RentalDetailService rentalDetailService = new RentalDetailService(this, rentalTileObjectData.getDetails().getRentalAgreementNumber(),
                    rentalTileObjectData.getPickupLocation().getCode());
            mHomeView.showProgress(true, this);
            startRequest(rentalDetailService);
        }
    }

    @Override
    public void onConnectionFailed() {
    }

    @Override
    public void onConnectionSuspended() {
    }

    @Override
    public void onReceiveUserLocation(Location mUserLocation) {
    }

    /**
     * Forwards cancellation to the base presenter's cancelRequest.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    @Override
    public Context getContext() {
        return mHomeActivity.getContext();
    }

    /**
     * Returning false makes the detector report the down event as unhandled, so onTouch returns
     * false for it and the view's own handling still sees it.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Replays a tap as the click it stands for: whichever flag onTouch set picks the banner or
     * search action, and it is cleared first so one tap fires one action.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (isRlAnonymousSingleTapped) {
            isRlAnonymousSingleTapped = false;
            onRlAnonymousClicked();
        } else if (isSearchLocationSingleTapped) {
            isSearchLocationSingleTapped = false;
            onLocationSearchClick();
        }
        return false;
    }

    /**
     * Blurs the background drawable into the background view; (25, 800) is used for the raised
     * layout and (1, 0) to undo it.
     */
    private void applyBlurView(int radius, int size) {
        GaussianBlur.with(getContext()).size(size).radius(radius).put(R.drawable.avis_new_home_screen_bg, ivHomeScreenBG);
    }

    /**
     * Layout for the upward fling: background blurred, search view at the parent's top with no
     * margins, anonymous banner below it and the LWA card below that with 10 dp side margins.
     * Header texts and icons become invisible rather than gone, so they keep their space.
     */
    private void setSearchLocationAndBannerOnTop() {
        applyBlurView(25, 800);
        float scale = mHomeActivity.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.setMargins(0, 0, 0, 0);
        mRlSearchLocationView.setLayoutParams(rlParams);

        RelativeLayout.LayoutParams rlParamAnonymous = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParamAnonymous.addRule(RelativeLayout.BELOW, R.id.rl_search_location_view);
        rlParamAnonymous.setMargins((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
        rlAnonymous.setLayoutParams(rlParamAnonymous);

        RelativeLayout.LayoutParams rlParamCardView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParamCardView.addRule(RelativeLayout.BELOW, R.id.rl_anonymous);
        rlParamCardView.setMargins((int) (10 * scale), 0, (int) (10 * scale), 0);
        mCvAmazonCardView.setLayoutParams(rlParamCardView);
        // Raised above its siblings in drawing order so the banner and card animate beneath it.
        mRlSearchLocationView.bringToFront();

        tvWhere.setVisibility(View.INVISIBLE);
        tvSignIn.setVisibility(View.INVISIBLE);
        ivLogo.setVisibility(View.INVISIBLE);
        ivHelp.setVisibility(View.INVISIBLE);
    }

    /**
     * Undoes setSearchLocationAndBannerOnTop: blur reset, search view centered again, anonymous
     * banner above the scroll-reveal view, and the header shown again.
     */
    private void resetSearchLocationAndBannerUI() {
        applyBlurView(1, 0);// reset blur effect
        float scale = mHomeActivity.getResources().getDisplayMetrics().density;
        setSearchLocationUIMargin(scale);
        RelativeLayout.LayoutParams rlParamAnonymous = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParamAnonymous.removeRule(RelativeLayout.BELOW);
        rlParamAnonymous.addRule(RelativeLayout.ABOVE, R.id.rl_amazon_scroll_reveal);
        rlParamAnonymous.setMargins((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
        rlAnonymous.setLayoutParams(rlParamAnonymous);

        tvSignIn.setVisibility(View.VISIBLE);
        ivLogo.setVisibility(View.VISIBLE);
        tvWhere.setVisibility(View.VISIBLE);
        ivHelp.setVisibility(View.VISIBLE);
    }

    /**
     * Centers the search view with 10 dp margins on all sides but the bottom; -1 is
     * RelativeLayout.TRUE.
     */
    private void setSearchLocationUIMargin(float scale) {
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        rlParams.setMargins((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (0 * scale));
        mRlSearchLocationView.setLayoutParams(rlParams);
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Only upward and downward flings, as classified by getSlope, do anything. Up, once until a
     * downward reset: hides the scroll-reveal view, animates the search view, banner and card, and
     * applies the raised layout. Down, only while the scroll-reveal view is hidden: animates them
     * back and restores the normal layout. Both tap flags are cleared so the fling is not also
     * taken as a tap.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        isRlAnonymousSingleTapped = false;
        isSearchLocationSingleTapped = false;
        switch (getSlope(e1.getX(), e1.getY(), e2.getX(), e2.getY())) {
            case 1:
                if (!isScrolledUp) {
                    isScrolledUp = true;
                    mRlScrollToView.setVisibility(View.GONE);
                    // Example on a 2400 px screen: the banner animation gets 2000 and 0, and the
                    // card animation gets 2400 and about 923.
                    new TranslationAnimation.TranslationAnimationBuilder(mRlSearchLocationView, TranslationAnimation.TranslationMode.TranslationY,
                            mRlSearchLocationView.getBottom(), 0).build().showAnimation();
                    new TranslationAnimation.TranslationAnimationBuilder(rlAnonymous, TranslationAnimation.TranslationMode.TranslationY,
                            UIUtil.getScreenHeight(mHomeActivity) / 1.2f, 0).build().showAnimation();
                    new TranslationAnimation.TranslationAnimationBuilder(mCvAmazonCardView, TranslationAnimation.TranslationMode.TranslationY,
                            (UIUtil.getScreenHeight(mHomeActivity) / 1.0f), UIUtil.getScreenHeight(mHomeActivity) / 2.6f).build().showAnimation();
                    setSearchLocationAndBannerOnTop();
                }
                return true;
            case 3:
                isScrolledUp = false;
                if (mRlScrollToView.getVisibility() == View.GONE) {
                    new TranslationAnimation.TranslationAnimationBuilder(mRlSearchLocationView, TranslationAnimation.TranslationMode.TranslationY,
                            -(UIUtil.getScreenHeight(mHomeActivity) / 2.6f), 0).build().showAnimation();
                    new TranslationAnimation.TranslationAnimationBuilder(mCvAmazonCardView, TranslationAnimation.TranslationMode.TranslationY,
                            -(UIUtil.getScreenHeight(mHomeActivity) / 4.0f), 0).build().showAnimation();
                    mRlScrollToView.setVisibility(View.VISIBLE);
                    resetSearchLocationAndBannerUI();
                }
                return true;
        }
        return false;
    }

    /**
     * Swipe angle in degrees with y flipped, since screen y grows downward. Example: (100, 500) to
     * (110, 200) gives atan2(300, 10) ≈ 88°, so 1 (up); (100, 200) to (100, 500) gives -90°, so 3
     * (down); a sideways swipe like (100, 300) to (400, 310) gives about -2° and returns 0.
     */
    private int getSlope(float x1, float y1, float x2, float y2) {
        Double angle = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
        if (angle > 45 && angle <= 135) {
            //top
            return 1;
        } else if (angle < -45 && angle >= -135) {
            // down
            return 3;
        }
        return 0;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onPause() {
    }

    /**
     * The receivers registered in onCreate are released with the view they update.
     */
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(mHomeActivity).unregisterReceiver(mReservationServiceReceiver);
        LocalBroadcastManager.getInstance(mHomeActivity).unregisterReceiver(mMyAvisUserReceiver);
        LocalBroadcastManager.getInstance(mHomeActivity).unregisterReceiver(mRentalServiceReceiver);
    }

    /**
     * Touches on the LWA card, background and scroll-reveal view go straight to the gesture
     * detector; the anonymous banner and search card first set their tap flag. performClick keeps
     * accessibility click handling in place. The flags and the FireBaseTracker start event are set
     * on every touch event delivered to these views, not only on the final tap.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.cv_amazon_card_view:
            case R.id.img_background:
            case R.id.rl_amazon_scroll_reveal:
                v.performClick();
                return mDetector.onTouchEvent(event);
            case R.id.rl_anonymous:
                isRlAnonymousSingleTapped = true;
                v.performClick();
                return mDetector.onTouchEvent(event);
            case R.id.cv_location_search:
                isSearchLocationSingleTapped = true;
                v.performClick();
                FireBaseTracker.getInstance().trackFirebaseStartReservation(FireBaseConstants.FAPageType.HOME.getValue());
                return mDetector.onTouchEvent(event);
            default:
                return false;
        }
    }

    /**
     * Clears the static isForeground flag, forwards resume to the login RequestContext and
     * reapplies the US touch or hidden-card setup. An intent URI host is handled once, because the
     * intent data is cleared right after, and the banners are re-evaluated last.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onResume() {
        super.onResume();
        if (isForeground) {
            isForeground = false;
        }
        if (mRequestContext != null) {
            mRequestContext.onResume();
        }
        if (AppUtil.isClientCountryUS()) {
            if (AppUtil.isUserAuthOrRecognized() || AppUtil.isLoginWithAmazon()) {
                mRlScrollToView.setVisibility(View.GONE);
                mCvAmazonCardView.setVisibility(View.GONE);
            } else {
                ivHomeScreenBG.setOnClickListener(this);
                ivHomeScreenBG.setOnTouchListener(this);
                mRlScrollToView.setOnTouchListener(this);
                mCvAmazonCardView.setOnTouchListener(this);
            }
        } else {
            mRlScrollToView.setVisibility(View.GONE);
            mCvAmazonCardView.setVisibility(View.GONE);
        }
        if (mHomeActivity.getIntent() != null && mHomeActivity.getIntent().getData() != null
                && !TextUtils.isEmpty(mHomeActivity.getIntent().getData().getHost())) {
            handleInApp(mHomeActivity.getIntent().getData().getHost());
            mHomeActivity.getIntent().setData(null);
        }
        updateBannerForMyAvisUser();
    }

    /**
     * Copies the optional COUPON_CODE and AWD extras into ReservationData, marks the intent as
     * handled and starts the reservation flow.
     */
    private void startPushResFlow() {
        if (mHomeActivity.getIntent().getExtras() != null) {
            if (!TextUtils.isEmpty(mHomeActivity.getIntent().getExtras().getString("COUPON_CODE"))) {
                ReservationData.getInstance().setInAppCouponCode(mHomeActivity.getIntent().getExtras().getString("COUPON_CODE"));
            }
            if (!TextUtils.isEmpty(mHomeActivity.getIntent().getExtras().getString("AWD"))) {
                ReservationData.getInstance().setInAppAWD(mHomeActivity.getIntent().getExtras().getString("AWD"));
            }
        }
        mHomeActivity.getIntent().putExtra("IS_FROM_PUSH", false);
        mHomeView.loadResFlowFromPush();
    }

    /**
     * Matches the host, ignoring case, against string resources to open the account, car or rental
     * screen. Sign-up and sign-in hosts act only for users who are not authenticated; sign-up goes
     * through the trusted-flow check with US as the fallback country.
     */
    private void handleInApp(String host) {
        if (host.equalsIgnoreCase(mHomeActivity.getString(R.string.host_account))) {
            LocalyticsTracker.getInstance().trackEvent("InApp Account");
            mHomeActivity.openMyAccount();
        } else if (host.equalsIgnoreCase(mHomeActivity.getString(R.string.host_mycar))) {
            LocalyticsTracker.getInstance().trackEvent("InApp MyCar");
            mHomeActivity.openMyCarFragment();
        } else if (host.equalsIgnoreCase(mHomeActivity.getString(R.string.host_rental))) {
            LocalyticsTracker.getInstance().trackEvent("InApp Rental");
            mHomeActivity.openRentalFragment();
        } else if (host.equalsIgnoreCase(mHomeActivity.getString(R.string.host_start_signup))) {
            if (!AppUtil.isUserAuthenticated()) {
                LocalyticsTracker.getInstance().trackEvent("InApp SignUp");
                String countryCode = AppUtil.getCountryCodeOfResidence();
                startProfileRequestForTTFlag(TextUtils.isEmpty(countryCode) ? "US" : countryCode);
            }
        } else if (host.equalsIgnoreCase(mHomeActivity.getString(R.string.host_signin))) {
            if (!AppUtil.isUserAuthenticated()) {
                LocalyticsTracker.getInstance().trackEvent("InApp SignIn");
                mHomeView.loadLoginScreen();
            }
        }
    }

    /**
     * After LWA is declined, a dialog offers retrying the login or continuing without it;
     * continuing slides the card views back. Both handlers do nothing while the dialog field is
     * unset.
     */
    @Override
    public void onLWADecline() {
        DialogData customData = new DialogData();
        customData.setTitle(AppUtil.getAppContext().getString(R.string.txt_amazon_benefits));
        customData.setMessage(AppUtil.getAppContext().getString(R.string.txt_lwa_decline_msg));
        customData.setLWAShow(true);
        customData.setOnClickLWA(v -> {
            if (mDeclineLWAAlert != null) {
                mDeclineLWAAlert.dismiss();
                loginWithAmazon();
            }
        });
        customData.setOnClickWithoutPrime(v -> {
            if (mDeclineLWAAlert != null) {
                resetAmazonCardUI();
                mDeclineLWAAlert.dismiss();
            }
        });
        mDeclineLWAAlert = UIUtil.getAlertDialog(mHomeActivity, customData);
    }

    /**
     * Stores both arguments in the fields and raises BoolUtils.isReadyLineFromHome. Rental data in
     * the response runs the confirm-vehicle flow; otherwise a non-empty vehicle list opens the
     * ready-line screens, and an empty one does nothing.
     */
    public void onReadyLineResponseReceived(ReservationResponseDetails mReservationResponseDetails,
                                            ReadyLineResponseInfo mReadyLineResponse, boolean isChoiceLocation) {
        this.mReservationResponseDetails = mReservationResponseDetails;
        this.mReadyLineResponse = mReadyLineResponse;
        BoolUtils.isReadyLineFromHome = true;
        if (this.mReadyLineResponse.getRentalData() != null) {
            vehicleConfirmFlow(this.mReadyLineResponse.getRentalData());
        } else if (!UIUtil.isEmptyList(this.mReadyLineResponse.getReadyLineVehiclesList())) {
            viewReadyLineFlow(isChoiceLocation);
        }
    }


    /**
     * Stores the rental as the current one, refreshes both lists, marks the confirm-vehicle origin
     * and opens the car screen.
     */
    private void vehicleConfirmFlow(RentalData rentalData) {
        RetrieveCurrentRentalsResponse.setRentalData(rentalData);
        retrieveRentalsList();
        retrieveReservationList();
        BoolUtils.setIsFromConfirmVehicle(true);
        mHomeActivity.openMyCarFragment();
    }

    /**
     * Choice locations use the view's choice screen with the last request and the vehicle class;
     * others get a toolbar and a ReadyLineFragment that replaces the container and is added to the
     * back stack, so Back returns home. Both paths log the early-checkout success.
     */
    private void viewReadyLineFlow(boolean isChoiceLocation) {
        if (isChoiceLocation) {
            mHomeView.loadChoiceReadyLineScreen(mReadyLineResponse,
                    AppUtil.isSecureLot(mReservationResponseDetails), readyLineRequest, AppUtil.getVehicleClassCode(mReservationResponseDetails));
        } else {
            mHomeActivity.showView(R.id.rl_tool_bar);
            mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_vehicle_selection_readyline));
            mHomeActivity.setToolbarTitleGravity(Gravity.CENTER);
            Fragment mFragment = new ReadyLineFragment();
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("reservation_data", mReservationResponseDetails);
            mBundle.putParcelable("vehicleList", mReadyLineResponse);
            mBundle.putBoolean("isPickUpEarly", true);
            mBundle.putBoolean("secureLoc", mReservationResponseDetails.getPickupLocation().
                    getSupportedServices().isSecureLot());
            mFragment.setArguments(mBundle);
            FragmentManager mFragmentManager = mHomeActivity.getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mHomeActivity.setFragmentName(ReadyLineFragment.class.getSimpleName());
            mFragmentTransaction.replace(R.id.layout_container, mFragment);
            mFragmentTransaction.addToBackStack(ReadyLineFragment.class.getSimpleName());
            mFragmentTransaction.commit();
        }
        trackGAPickUpEarly("Success_EarlyCheckout_ReadylineView", null, null,
                mReadyLineResponse);
    }

    /**
     * Chooses between trusted and standard sign-up. Offline or without a country code, standard
     * sign-up opens at once; otherwise the profile rules decide, and an error or failure also
     * falls back to standard sign-up. It uses its own listener, so this response never reaches
     * onSuccessResponse.
     */
    private void startProfileRequestForTTFlag(String countryCode) {
        if (!UIUtil.isNetworkAvailable(mHomeActivity) || TextUtils.isEmpty(countryCode)) {
            onSignUpClick();
            return;
        }
        mHomeView.showProgress(true);
        startRequest(new ProfileRulesService(countryCode, new IResponseListener() {
            @Override
            public void onSuccessResponse(Object mResponse) {
                mHomeView.dismissProgress();
                if ((mResponse != null && mResponse instanceof ProfileRulesResponse) && ((ProfileRulesResponse) mResponse).
                        getProfileRules().getViewProfile().isEnableTrustedFlow()) {
                    mHomeView.loadSignUpTTScreen();
                } else {
                    onSignUpClick();
                }
            }

            @Override
            public void onErrorResponse(Object mError) {
                mHomeView.dismissProgress();
                onSignUpClick();
            }

            @Override
            public void onFailureResponse(Throwable e) {
                mHomeView.dismissProgress();
                onSignUpClick();
            }
        }));
    }

    /**
     * Offline skips the call; progress is shown with false, and the response reaches the
     * IMSStatusResponse branch of onSuccessResponse.
     */
    private void callIMSStatusService() {
        if (mHomeActivity.isNetworkAvailable()) {
            mHomeView.showProgress(false);
            IMSStatusService serviceManager = new IMSStatusService(this);
            startRequest(serviceManager);
        }
    }

    /**
     * A transport failure only ends the progress indicator; no dialog is shown.
     */
    @Override
    public void onFailureResponse(Throwable error) {
        mHomeView.dismissProgress();

    }

    /**
     * The head text is set twice; its final value depends on the stored primeDayIndicator flag,
     * false by default.
     */
    private void setAmazonBenefitsContent() {
        tvAmazonBenefitsOfferHeadCard.setText(Html.fromHtml(mHomeActivity.getString(R.string.txt_html_amazon_big_deal_offer)));
        tvAmazonBenefitsOfferHead.setText(Html.fromHtml(mHomeActivity.getString(R.string.txt_html_amazon_big_deal_offer)));
        tvAmazonBenefitsHead.setText(Html.fromHtml(mHomeActivity.getString(R.string.txt_htm_amazon_benefit_head)));
        if (PreferenceManager.getBoolean("primeDayIndicator", false)) {
            tvAmazonBenefitsHead.setText(Html.fromHtml(mHomeActivity.getString(R.string.txt_new_amazon_benefits_head_on_primeday)));
        } else {
            tvAmazonBenefitsHead.setText(Html.fromHtml(mHomeActivity.getString(R.string.txt_htm_amazon_benefit_head)));
        }
    }

    /**
     * Only the popup event carries extra keys; keys 78 and 129 are both derived from phone
     * presence, so a missing phone gives "N" for both. Other events pass null.
     */
    private void trackContactDetailDialog(String action) {
        SparseArray<String> array = null;
        if (action.equalsIgnoreCase("Success_AccountManagement_ContactInfo_Popup")) {
            array = new SparseArray<>();
            array.put(78, AppUtil.isPhoneNumberNotPresent() ? "N" : "Y");
            array.put(129, !AppUtil.isPhoneNumberNotPresent() ? "Y" : "N");
        }
        GATracker.getInstance().trackEventWithScreen("Home", "Customer Profile Events", action,
                AppUtil.getMembershipId(), array);
    }

    /**
     * Sends the given email and phone as the primary contact. Enhanced-profile clients send JSON
     * arrays from getContactRequest; others send a Customer whose personal details carry one email
     * and one phone. Both use ADD_PHONE_EMAIL, and the progress shown here ends in the response
     * handlers.
     */
    private void callUpdateContactDetailsService(String emailId, String enteredPhoneNumber) {
        mHomeView.showProgress(true);
        ProfileUpdateService profileUpdateService;
        PersonalDetails personalDetails;
        List<Email> emailList;
        Email email;
        List<PhoneNumber> phoneNumbers;
        PhoneNumber number;
        if (AppUtil.showEnhancedProfile()) {
            JsonArray mEmailArray = getContactRequest("email", emailId);
            JsonArray mPhoneArray = getContactRequest("phoneNumber", enteredPhoneNumber);
            ProfileRequestEP profileRequest = new ProfileRequestEP(mEmailArray, mPhoneArray);
            profileRequest.setUpdateContactInfo(true);
            profileUpdateService = new ProfileUpdateService(profileRequest, AppUtil.getMembershipId(), AppUtil.getLastName(),
                    this, ProfileUpdateService.UpdateType.ADD_PHONE_EMAIL);
        } else {
            Customer mCustomer = new Customer();
            personalDetails = new PersonalDetails();
            emailList = new ArrayList<>();
            email = new Email();
            email.setEmail(emailId);
            emailList.add(email);
            personalDetails.setEmails(emailList);
            phoneNumbers = new ArrayList<>();
            number = new PhoneNumber();
            number.setPhoneNumber(enteredPhoneNumber);
            phoneNumbers.add(number);
            personalDetails.setPhoneNumbers(phoneNumbers);
            personalDetails.setUpdateContactInfo(true);
            mCustomer.setPersonalDetails(personalDetails);
            ProfileRequest profileRequest = new ProfileRequest(mCustomer);
            profileUpdateService = new ProfileUpdateService(profileRequest, AppUtil.getMembershipId(), AppUtil.getLastName(),
                    this, ProfileUpdateService.UpdateType.ADD_PHONE_EMAIL);
        }
        startRequest(profileUpdateService);
    }

    /**
     * Wraps one contact as a one-element array marked primary at position 1. A value containing
     * "***" is sent as UPDATE and any other as ADD; for example a plain phone number with no
     * asterisks yields operationType ADD.
     */
    private JsonArray getContactRequest(String key, String value) {
        JsonArray mArray = new JsonArray();
        JsonObject myProfileObject = new JsonObject();
        myProfileObject.addProperty(key, value);
        myProfileObject.addProperty("primary", true);
        myProfileObject.addProperty("positionInd", 1);
        if (value.contains("***")) {
            myProfileObject.addProperty("operationType", "UPDATE");
        } else {
            myProfileObject.addProperty("operationType", "ADD");
        }
        mArray.add(myProfileObject);
        return mArray;
    }

    /**
     * Retrieves the tapped reservation again with isEditModifyEvent raised, so its response opens
     * the summary, and the tapped data becomes the current reservation. Offline nothing happens.
     */
    public void onViewDetailsClick(ReservationResponseDetails data) {
        if (mHomeActivity.isNetworkAvailable()) {
            isEditModifyEvent = true;
            sendRetrieveReservationService(data.getBasicDetails().getConfirmationNumber(), data.getCustomerInfo().getLastName());
            this.mReservationResponseDetails = data;
        }
    }

    /**
     * Public toggle used when the upcoming tile expands or collapses.
     */
    public void isExpandVehicleVisible(boolean mIsVisible) {
        setUpcomingTileView(mIsVisible);
    }

    /**
     * Opens info tips with the step, the reservation and the user's location, which may be null.
     */
    public void startInfoTipsActivity(ReservationResponseDetails data, AppConstants.RES_TILE_STEPS steps) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("RES_STEPS", steps);
        mBundle.putParcelable("ReservationResponseDetails", data);
        mBundle.putParcelable("userLatLong", mCurrentLatLng);
        mHomeView.loadInfoTipsViewActivity(mBundle);
    }

    /**
     * Stores the latest location and redraws the upcoming tile; the flyout, ready-line request and
     * tracking read the new value on their next use.
     */
    public void setUserLatLng(LatLng userLatLng) {
        this.mCurrentLatLng = userLatLng;
        if (upComingResTilesAdapter != null) {
            upComingResTilesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Logs a pre-rental home event with the current reservation's confirmation number and location
     * code (empty when unknown), user tier, secure-lot flag and coordinates ("0" when unknown).
     * The choice flag is added only with a reservation, and the rental agreement number only for
     * the two Dismiss events.
     */
    public void GATrackerForPreRental(String screenResId, String action, String label) {
        String mConfirmationNo = mReservationResponseDetails != null && mReservationResponseDetails.getBasicDetails() != null && mReservationResponseDetails.getBasicDetails().getConfirmationNumber() != null ?
                mReservationResponseDetails.getBasicDetails().getConfirmationNumber() : "";
        String mLocationCode = mReservationResponseDetails != null && mReservationResponseDetails.getPickupLocation() != null &&
                mReservationResponseDetails.getPickupLocation().getCode() != null ? mReservationResponseDetails.getPickupLocation().getCode() : "";
        SparseArray<String> paramList = new SparseArray<>();
        paramList.put(1, AppUtil.getMembershipId());
        paramList.put(30, UserPreferences.getInstance() != null ? UserPreferences.getInstance().getUserTier() : "");
        paramList.put(11, mConfirmationNo);
        paramList.put(6, mLocationCode);

        paramList.put(62, AppUtil.isSecureLot(mReservationResponseDetails) ? "Yes" : "No");
        paramList.put(124, mCurrentLatLng != null ? String.valueOf(mCurrentLatLng.latitude) : "0");
        paramList.put(125, mCurrentLatLng != null ? String.valueOf(mCurrentLatLng.longitude) : "0");
        if (mReservationResponseDetails != null) {
            paramList.put(70, AppUtil.isChoiceLocation(mReservationResponseDetails) ? "Choice" : "NonChoice");
        }
        if (action.equalsIgnoreCase("Dismiss_ChooseYourCar_Flyout") ||
                action.equalsIgnoreCase("Dismiss_DirectionsToLot_Flyout")) { // adds the Rental Agreement Number
            if (rentalTileObjectData != null &&
                    rentalTileObjectData.getDetails() != null) {
                paramList.put(40, rentalTileObjectData.getDetails().getRentalAgreementNumber());
            }
        }
        GATracker.getInstance().trackEventWithScreen(screenResId, "Home Rental", action, label, paramList);
    }
}
