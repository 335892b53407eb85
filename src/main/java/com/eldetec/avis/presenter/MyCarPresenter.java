/*
 * Presenter for the current-rental screen. It reads the active rental from the shared
 * RetrieveCurrentRentalsResponse holder and draws the vehicle, parking and option views from it,
 * or shows a no-rental panel that differs for signed-in and anonymous users. Clicks and the
 * two-button bar start network requests: confirm car, cancel rental, change-car vehicle list,
 * coverage options and profile rules. Their results come back through onSuccessResponse and
 * onErrorResponse, which branch on the result type or on the failing service's name. mRentalData,
 * notificationData and isCancelRentalRequest decide how each response is handled. onCreate must
 * run first, because it sets the activity, finds the views and registers the rentals broadcast
 * receiver that onPause unregisters.
 */
package com.eldetec.avis.presenter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.eldetec.avis.notification.NotificationData;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.MyCarMoreDetailActivity;
import com.eldetec.avis.views.dialogs.CustomAlertDialog;
import com.eldetec.avis.views.fragments.ReadyLineFragment;
import com.eldetec.avis.views.fragments.RentalDashBoardFragment;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CancelRentalRequest;
import com.eldetec.main.models.requests.CancelRentalRequestData;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.ConfirmVehicleRequest;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.responses.CancelRentalResponse;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.models.responses.vehicles.VehicleBasicDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.CancelRentalService;
import com.eldetec.main.network.services.ConfirmRentalService;
import com.eldetec.main.network.services.ProfileRulesService;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.RentalDetailService;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IMyCarView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own request listener, as the listener for the two-button bar and as the click
 * listener for every view wired in initViews, so all user and network events for the screen arrive
 * at methods of this one object.
 */
public class MyCarPresenter extends BaseFragmentPresenter implements IRequestListener, CompoundButtonView.ICompoundButtonListener, View.OnClickListener {

    /**
     * The screen this presenter drives: progress, navigation to other screens and hand-off of the
     * rental data all go through it.
     */
    private final IMyCarView mIMyCarView;
    private CustomTextView mTvCity;
    private CustomTextView mTvLicenseNumber;
    private CustomTextView mTvSpaceNum;
    private HomeActivity mHomeActivity;
    /**
     * The rental being shown; null means the no-rental panel is drawn. It is replaced from the
     * shared holder at creation, by a notification lookup, or when the rentals broadcast arrives.
     */
    private RentalData mRentalData;
    private Context mContext;
    private LinearLayout mLlSeats;
    private CustomTextView mTvSeats;
    private LinearLayout mLlDoors;
    private CustomTextView mTvDoors;
    private CustomTextView mTvDirection;
    private ImageView mIvVehicleImage;
    private View mViewNoRental;
    private CustomTextView mTvLuggage;
    private View mViewDirectionDivider;
    private View mViewTrackBusDivider;
    private CustomTextView mTvTrackBus;
    private LinearLayout mLlLuggage;
    private ImageView mIvSpace;
    private View mViewCancelDivider;
    private CustomTextView mTvCancelRental;
    private CustomTextView mTvEarnPoints;
    /**
     * Kept only so that track can report the offered vehicles for the ready-line events; it is set
     * before the ready-line fragment opens.
     */
    private ReadyLineResponseInfo mReadyLineResponse;
    private CustomTextView mTvMsg;
    private CompoundButtonView mCompoundButtonView;
    private TextViewWithInfoIcon ivInfoStarRating;
    private View safetyRatingView;
    private NestedScrollView mClMyCar;
    private View mClNoRental;
    private View mAddCoverageProtectionView;
    private RelativeLayout mRvSearchReservation;
    private RelativeLayout mRvSignIn;
    /**
     * Non-null only while a lookup started from a notification is pending. While it is set, a
     * RentalDetailsResponse is read as that lookup's answer instead of as a confirm-car result.
     */
    private NotificationData notificationData;
    /**
     * Stays empty unless getUserDetails finds an authenticated user with stored membership
     * details; track sends it with every event.
     */
    private String memberShipId = "";
    private ImageView mConnectedCarIcon;
    /**
     * Set when a cancel request is sent and not reset anywhere in this class. It makes showDialog
     * build a titled, non-cancelable dialog whose OK clears the cached rental and returns home.
     */
    private boolean isCancelRentalRequest = false;
    private CustomTextView mTvName;
    private CustomTextView mTvVehicleFeatures2;
    private CustomTextView mTvVehicleFeatures1;
    private ImageView mIVAddCoverageProtection;
    /**
     * Set only by getUserDetails, together with isPreferredMember.
     */
    private boolean isUserAuthenticated;
    private boolean isPreferredMember;

    /**
     * The context is taken from the view at construction, so it is available before onCreate
     * supplies the activity.
     */
    public MyCarPresenter(IMyCarView iMyCarView) {
        super(iMyCarView);
        this.mIMyCarView = iMyCarView;
        mContext=iMyCarView.getContext();
        
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle args, View rootView) {
        // Order matters here: the activity must be stored and the views found before setView runs,
        // because setView and everything it calls read those fields. A host that is not a
        // HomeActivity fails at the cast.
        super.onCreate(activity, args, rootView);
        this.mHomeActivity = (HomeActivity) activity;
        this.mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
        // Runs before any tracking, so memberShipId is filled by the time the first event is sent.
        getUserDetails();
        initViews(rootView);
        // When opened from a notification, the view is not drawn here. setView runs after the
        // rental details request succeeds or fails, or at once when there is no network.
        if(args != null && (args.getParcelable("NOTIFICATION_DATA") != null)){
            notificationData = args.getParcelable("NOTIFICATION_DATA");
            activity.showProgress(true, this);
            callRentalDetailsService(notificationData);
        }else{
            setView();
        }
        // Registered after the first draw; the receiver reloads the screen when the rentals
        // broadcast fires, which also dismisses the progress that setView may show.
        LocalBroadcastManager.getInstance(mHomeActivity)
                .registerReceiver(mRentalServiceReceiver, new IntentFilter("BROADCAST_RENTALS"));

    }

    /**
     * Called only from onCreate. A successful answer is handled in the notification branch of
     * onSuccessResponse; a failure comes back under the RentalDetailService name in
     * onErrorResponse.
     */
    private void callRentalDetailsService(NotificationData data) {
        if (mHomeActivity.isNetworkAvailable()) {
            // The rental is looked up by agreement prefix plus number at the notification's pickup
            // location. Nothing is sent when the network is down, and the progress shown by
            // onCreate is dismissed and the cached rental is drawn instead.
            RentalDetailService service = new RentalDetailService(this, data.getRaPrefix() + data.getRaNum(), data.getPickUpLocationCode());
            startRequest(service);
        } else {
            // Clearing the field here means any later RentalDetailsResponse is handled as the
            // answer to a confirm-car request.
            notificationData = null;
            mIMyCarView.dismissProgress();
            setView();
        }
    }


    /**
     * Looks up and caches every view the drawing methods use, and routes the buttons to onClick
     * and the two-button bar to onPrimaryButtonClick and onSecondaryButtonClick. This must precede
     * setView, because the drawing methods read these fields without null checks.
     */
    private void initViews(View rootView) {
        findView(rootView, R.id.txt_more_details).setOnClickListener(this);
        findView(rootView, R.id.tv_location_search).setOnClickListener(this);
        findView(rootView, R.id.btn_help).setOnClickListener(this);
        findView(rootView, R.id.btn_help_my_car).setOnClickListener(this);
        findView(rootView, R.id.btn_sign_in).setOnClickListener(this);
        findView(rootView, R.id.btn_sign_up).setOnClickListener(this);
        mClMyCar = findView(rootView, R.id.my_car_view);
        mViewNoRental = findView(rootView, R.id.ll_add_image);
        mViewNoRental.setOnClickListener(this);
        mClNoRental = findView(rootView, R.id.view_no_rental);
        mTvCity = findView(rootView, R.id.tv_city);
        mTvLicenseNumber = findView(rootView, R.id.tv_license_number);
        mTvName = findView(rootView, R.id.txt_name);
        mTvName = findView(rootView, R.id.txt_name);
        mTvCancelRental = findView(rootView, R.id.tv_cancel_rental);
        mTvCancelRental.setOnClickListener(this);
        mTvDirection = findView(rootView, R.id.tv_direction);
        mTvDirection.setOnClickListener(this);
        mAddCoverageProtectionView=findView(rootView, R.id.view_add_coverage_protection);
        mIVAddCoverageProtection=findView(rootView, R.id.img_add_coverage);
        findView(rootView, R.id.tv_add_coverages_protections).setOnClickListener(this);
        mTvTrackBus = findView(rootView, R.id.tv_track_bus);
        mTvTrackBus.setOnClickListener(this);
        mTvMsg = findView(rootView, R.id.txt_msg);
        mIvSpace = findView(rootView, R.id.iv_space);
        mIvVehicleImage = findView(rootView, R.id.iv_vehicle_image);
        mTvVehicleFeatures1 = findView(rootView, R.id.tv_vehicle_features_1);
        mTvVehicleFeatures2 = findView(rootView, R.id.tv_vehicle_features_2);
        mTvSpaceNum = findView(rootView, R.id.txt_space_num);
        mLlSeats = findView(rootView, R.id.ll_seats);
        mTvSeats = findView(rootView, R.id.tv_seat);
        mLlLuggage = findView(rootView, R.id.ll_luggage);
        mTvLuggage = findView(rootView, R.id.tv_luggage);
        mLlDoors = findView(rootView, R.id.ll_door);
        mTvDoors = findView(rootView, R.id.tv_door);
        mCompoundButtonView = findView(rootView, R.id.ll_buttons);
        mCompoundButtonView.setListener(this);
        mViewCancelDivider = findView(rootView, R.id.view_cancel_rental);
        mViewTrackBusDivider = findView(rootView, R.id.view_track_bus);
        mViewDirectionDivider = findView(rootView, R.id.view_direction);
        mRvSearchReservation = findView(rootView, R.id.rv_authenticated);
        mRvSignIn = findView(rootView, R.id.rv_sign_in);
        mTvEarnPoints = findView(rootView, R.id.tv_earn_points);
        mConnectedCarIcon = findView(rootView, R.id.iv_connected_car_image);
        ivInfoStarRating = findView(rootView, R.id.iv_star_rating_info);
        safetyRatingView = findView(rootView, R.id.rl_safety_rating_view);
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onCreate; broadcasts sent after this point are not seen
        // by this presenter.
        LocalBroadcastManager.getInstance(mHomeActivity).unregisterReceiver(mRentalServiceReceiver);
    }

    /**
     * Draws one of two layouts. With a rental present, setRentalView fills the vehicle card.
     * Otherwise the no-rental panel is shown with a bottom panel that depends on whether the user
     * is signed in or recognized.
     */
    private void setView() {
        if(mRentalData != null){
            setRentalView();
        }else{
            mClMyCar.setVisibility(GONE);
            mClNoRental.setVisibility(VISIBLE);
            // Users whose client locale country is US see the earn-points wording; every other
            // country sees the faster-reservations wording. The comparison ignores case.
            mTvEarnPoints.setText(AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("US") ?
                    mHomeActivity.getString(R.string.txt_earn_points_make_reservation) : mHomeActivity.getString(R.string.txt_make_faster_reservations));
            if(AppUtil.isUserAuthOrRecognized()){
                mViewNoRental.setBackgroundResource(R.drawable.no_rental_auth);
                mRvSearchReservation.setVisibility(VISIBLE);
                mRvSignIn.setVisibility(GONE);
                // The image area fills its parent but is anchored above the bottom panel that is
                // visible, the reservation search here and the sign-in panel in the other branch.
                RelativeLayout.LayoutParams currentRentalParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                currentRentalParams.addRule(RelativeLayout.ABOVE, R.id.rv_authenticated);
                mViewNoRental.setLayoutParams(currentRentalParams);
                // If profile or current-rental loading is still running, progress is shown. It is
                // dismissed when the rentals broadcast reaches mRentalServiceReceiver.
                if(BoolUtils.isProfileServiceRunning() || BoolUtils.isCurrentRentalServiceRunning()){
                    mHomeActivity.showProgress(true);
                }
            }else{
                mViewNoRental.setBackgroundResource(R.drawable.no_rental_anonymous);
                mRvSearchReservation.setVisibility(GONE);
                mRvSignIn.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams currentRentalParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                currentRentalParams.addRule(RelativeLayout.ABOVE, R.id.rv_sign_in);
                mViewNoRental.setLayoutParams(currentRentalParams);
            }
        }
    }

    /**
     * Fills the rental card field by field. Text fields are set only when their source value is
     * present, so a missing plate, name or city leaves the view's existing text in place. Buttons
     * and links are then shown or hidden from the rental options, and the safety-rating row is
     * shown last.
     */
    private void setRentalView() {
        setAddCoverageView();
        mClMyCar.setVisibility(VISIBLE);
        mClNoRental.setVisibility(GONE);
        if (mRentalData.getVehicle() != null && mRentalData.getVehicle().getBasicDetails() != null) {
            if (!TextUtils.isEmpty(mRentalData.getVehicle().getBasicDetails().getLicensePlate())) {
                String strPlateNumber = mRentalData.getVehicle().getBasicDetails().getLicensePlate();
                mTvLicenseNumber.setText(strPlateNumber);
            }
            if (!TextUtils.isEmpty(mRentalData.getVehicle().getBasicDetails().getName())) {
                mTvName.setText(mRentalData.getVehicle().getBasicDetails().getName());
            }
        }
        if (mRentalData.getPickupLocation() != null && mRentalData.getPickupLocation().getAddress() != null) {
            // The city line is the welcome string, then the single-space string, then the pickup
            // city.
            mTvCity.setText(mHomeActivity.getString(R.string.txt_welcome_to_android).concat(mHomeActivity.getString(R.string.txt_single_space) + mRentalData.getPickupLocation().getAddress().getCity()));
        }
        // Without feature data, the seat, luggage and door rows are hidden. With it,
        // setVehicleFeatures decides each row and the first features line may gain a bluetooth
        // suffix.
        if (mRentalData.getVehicle() != null && mRentalData.getVehicle().getFeatures() != null) {
            setVehicleFeatures();
            String strBluetooth = mHomeActivity.getString(R.string.txt_comma_space)
                    .concat(mHomeActivity.getString(R.string.txt_car_bluetooth));
            // For a bluetooth-equipped car with features text "Automatic", the line becomes
            // "Automatic" followed by the comma-space string and the bluetooth string. If the
            // features text is null, null is set in either branch.
            if (mRentalData.getVehicle().getFeatures().isBluetoothEquipped()) {
                mTvVehicleFeatures1.setText(mRentalData.getVehicle().getFeatures().getFeaturesType1() != null ?
                        mRentalData.getVehicle().getFeatures().getFeaturesType1().concat(strBluetooth) : mRentalData.getVehicle().getFeatures().getFeaturesType1());
            } else {
                mTvVehicleFeatures1.setText(mRentalData.getVehicle().getFeatures().getFeaturesType1());
            }
        } else {
            mLlSeats.setVisibility(GONE);
            mLlLuggage.setVisibility(GONE);
            mLlDoors.setVisibility(GONE);
        }
        // Parking details appear only when the rental options ask for the parking space; otherwise
        // the message, space icon and space number are all hidden.
        if (mRentalData.getRentalOptions() != null && mRentalData.getRentalOptions().isShowParkingSpace()) {
            setParkingDetails();
        } else {
            mTvMsg.setVisibility(GONE);
            mIvSpace.setVisibility(GONE);
            mTvSpaceNum.setVisibility(GONE);
        }

        setVehicleImage();
        // Both buttons are labelled and shown first, and the option checks below can then reduce
        // the bar. Without rental options, both buttons stay, while the cancel and track-bus links
        // are hidden.
        mCompoundButtonView.setButtonText(R.string.confirm_vehicle_caps, R.string.txt_change_vehicle_caps);
        mCompoundButtonView.setVisibility(VISIBLE);
        if(this.mRentalData.getRentalOptions() != null && this.mRentalData.getRentalOptions().isAllowCancelRental()){
            mTvCancelRental.setVisibility(VISIBLE);
            mViewCancelDivider.setVisibility(VISIBLE);
        }else {
            mTvCancelRental.setVisibility(GONE);
            mViewCancelDivider.setVisibility(GONE);
        }
        if(this.mRentalData.getRentalOptions() != null && this.mRentalData.getRentalOptions().isAllowBusTracking()){
            mTvTrackBus.setVisibility(VISIBLE);
            mViewTrackBusDivider.setVisibility(VISIBLE);
        }else {
            mTvTrackBus.setVisibility(GONE);
            mViewTrackBusDivider.setVisibility(GONE);
        }
        // When changing the car is not allowed, only the confirm button remains. When confirming
        // is not allowed, the whole bar is hidden, whatever the change-car setting.
        if(this.mRentalData.getRentalOptions() != null && !this.mRentalData.getRentalOptions().isAllowChangeCar()) {
            mCompoundButtonView.setOnlyPrimaryButton();
        }
        if(this.mRentalData.getRentalOptions() != null && !this.mRentalData.getRentalOptions().isAllowConfirmCar()){
            mCompoundButtonView.setVisibility(GONE);
        }
        // A five-star vehicle shows the safety row with an inline info icon. Tapping the icon
        // opens the rating explanation positioned at the tapped anchor and coordinates.
        if (AppUtil.isFiveStarRating(mRentalData.getVehicle())) {
            safetyRatingView.setVisibility(VISIBLE);
            ivInfoStarRating.setText(" [img src=ic_info/]", R.style.HeadingMedium_Gray);
            ivInfoStarRating.setonInfoIconClickListener((source, anchor, x, y) -> {
                ViewMoreInfo.moreInfoScreen(mHomeActivity, mContext.getString(R.string.txt_rating_info), anchor, x, y);

            });
        } else {
            safetyRatingView.setVisibility(GONE);
        }
    }

    /**
     * The add-coverage entry is shown, with its icon, only when the rental options report that
     * coverages are available; without options it is hidden.
     */
    private void setAddCoverageView() {
        if(mRentalData.getRentalOptions()!=null &&mRentalData.getRentalOptions().isCoveragesAvailable()) {
            mAddCoverageProtectionView.setVisibility(VISIBLE);
            mIVAddCoverageProtection.setBackground(UIUtil.getDrawable(mContext, R.drawable.ic_add_wizard));
        }else {
            mAddCoverageProtectionView.setVisibility(GONE);
        }
    }

    /**
     * Passes the vehicle image URL and then the global image URL, in that order, to the image
     * loader, with the no-photo drawable given for both drawable arguments. Without a vehicle or
     * its basic details, the image view is not touched.
     */
    private void setVehicleImage() {
        List<String> imageUrlList = new ArrayList<>();
        Vehicle vehicle = mRentalData.getVehicle();
        if(vehicle != null && vehicle.getBasicDetails() != null) {
            imageUrlList.add(mRentalData.getVehicle().getBasicDetails().getImageURL());
            imageUrlList.add(mRentalData.getVehicle().getBasicDetails().getGlobalImagesUrl());

            PicassoUtil.getInstance().showImage(imageUrlList, mIvVehicleImage, true,
                    R.drawable.ic_no_photo, R.drawable.ic_no_photo);
        }
    }

    /**
     * Has three outcomes. At a secure lot with a known space, the secure message, space icon and
     * space number are shown. At a secure lot without a space, a confirm-car message is shown and
     * the space views are hidden. At any other location, the non-secure message is shown with the
     * space views hidden.
     */
    private void setParkingDetails() {
        if (mRentalData.getPickupLocation() != null && mRentalData.getPickupLocation().getSupportedServices() != null &&
                mRentalData.getPickupLocation().getSupportedServices().isSecureLot()) {
            mTvMsg.setVisibility(VISIBLE);
            mTvMsg.setText(mContext.getResources().getString(R.string.txt_secure_msg) + mContext.getResources().getString(R.string
                    .txt_single_space));
            mIvSpace.setVisibility(VISIBLE);
            mTvSpaceNum.setVisibility(VISIBLE);
            if(!TextUtils.isEmpty(mRentalData.getVehicle().getBasicDetails().getParkingSpace())) {
                // The space number is prefixed with the single-space string, so space "B12" is
                // shown as the single-space string followed by "B12".
                mTvSpaceNum.setText(mContext.getResources().getString(R.string
                        .txt_single_space) + mRentalData.getVehicle().getBasicDetails().getParkingSpace());
            } else{
                mTvMsg.setVisibility(VISIBLE);
                mTvMsg.setText(mContext.getResources().getString(R.string.txt_msg_without_space_confirm_car));
                mIvSpace.setVisibility(GONE);
                mTvSpaceNum.setVisibility(GONE);
            }
        } else {
            mTvMsg.setVisibility(VISIBLE);
            mTvMsg.setText(mContext.getResources().getString(R.string.txt_non_secure_msg));
            mIvSpace.setVisibility(GONE);
            mTvSpaceNum.setVisibility(GONE);
        }
    }

    /**
     * Each feature row is shown only when its value is non-empty. Its content description is the
     * value followed by a label string, so seats "5" is read out as "5" plus the seats string.
     * Empty values hide the row.
     */
    private void setVehicleFeatures() {
        if (!TextUtils.isEmpty(mRentalData.getVehicle().getFeatures().getSeats())) {
            mLlSeats.setVisibility(VISIBLE);
            mTvSeats.setText(mRentalData.getVehicle().getFeatures().getSeats());
            mTvSeats.setContentDescription(mRentalData.getVehicle().getFeatures().getSeats()
                    + AppUtil.getAppContext().getResources().getString(R.string.txt_seats));
        } else {
            mLlSeats.setVisibility(GONE);
        }
        if (mRentalData.getVehicle().getFeatures().getLuggageCapacity() != null && !TextUtils.isEmpty(mRentalData
                .getVehicle().getFeatures().getLuggageCapacity().getLargeSuitcase())) {
            mLlLuggage.setVisibility(VISIBLE);
            mTvLuggage.setText(mRentalData.getVehicle().getFeatures().getLuggageCapacity().getLargeSuitcase());
            mTvLuggage.setContentDescription(mRentalData.getVehicle().getFeatures().getLuggageCapacity().getLargeSuitcase()
                    + AppUtil.getAppContext().getResources().getString(R.string.txt_luggages));
        } else {
            mLlLuggage.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(mRentalData
                .getVehicle().getFeatures().getDoors())) {
            mLlDoors.setVisibility(VISIBLE);
            mTvDoors.setText(mRentalData.getVehicle().getFeatures().getDoors());
            mTvDoors.setContentDescription(mRentalData.getVehicle().getFeatures().getDoors()
                    + AppUtil.getAppContext().getResources().getString(R.string.txt_door));
        } else {
            mLlDoors.setVisibility(GONE);
        }
        // The connected-car icon is always made important for accessibility, and its drawable and
        // description switch between the connected and non-connected versions.
        mConnectedCarIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        if (mRentalData.getVehicle().getFeatures().isConnectedCar()) {
            mConnectedCarIcon.setImageDrawable(ContextCompat.getDrawable(mHomeActivity, R.drawable.ic_connected_car));
            mConnectedCarIcon.setContentDescription(mContext.getString(R.string.txt_connected_car_title));
        } else {
            mConnectedCarIcon.setImageDrawable(ContextCompat.getDrawable(mHomeActivity, R.drawable.ic_non_connected_car));
            mConnectedCarIcon.setContentDescription(mContext.getString(R.string.txt_non_connected));
        }
        // The miles-per-gallon value must parse as an integer. "32" shows "32" followed by the
        // single-space and mpg strings, and "0" hides the line. A null or non-numeric value
        // throws, is logged, and leaves the line as it was; the rows above are already set by
        // then.
        try {
            if (Integer
                    .parseInt(mRentalData.getVehicle().getFeatures().getMilesPerGallon()) != 0) {
                mTvVehicleFeatures2.setText(mRentalData.getVehicle().getFeatures().getMilesPerGallon()
                        .concat(AppUtil.getAppResources().getString(R.string.txt_single_space) + AppUtil.getAppResources().getString(R.string.txt_mpg)));
            } else {
                mTvVehicleFeatures2.setVisibility(GONE);
            }
        } catch (Exception e){
            LogUtil.e(getClass().getName(),e.toString());
        }
    }

    /**
     * Runs only from the positive button of the cancel dialog. Nothing is sent, and no message is
     * shown, when the network is down or no rental is loaded.
     */
    private void sendCancelRentalRequest() {
        if (mHomeActivity.isNetworkAvailable() && mRentalData != null) {
            // Set before the request starts, so that both the success and the failure dialog are
            // built in cancel mode.
            isCancelRentalRequest = true;
            mIMyCarView.showProgress(true, this);
            PersonalDetails personalDetails = DBManager.getInstance(mHomeActivity).getPersonalDetails();
            CancelRentalRequestData cancelRentalRequestData = new CancelRentalRequestData();
            cancelRentalRequestData.setMva(mRentalData.getVehicle().getBasicDetails().getMvaNumber());
            // Fields that cannot be read are sent as empty strings. The agreement number here is
            // the prefix joined to the number, while the confirm and ready-line requests send the
            // number alone.
            cancelRentalRequestData.setFirstName(personalDetails != null ? personalDetails.getFirstName() : "");
            cancelRentalRequestData.setLastName(personalDetails != null ? personalDetails.getLastName() : "");
            cancelRentalRequestData.setRentalAgreementNumber(mRentalData.getDetails() != null ? mRentalData.getDetails()
                    .getRentalAgreementPrefix() + mRentalData.getDetails().getRentalAgreementNumber() : "");
            cancelRentalRequestData.setConfirmationNumber(mRentalData.getDetails() != null ? mRentalData.getDetails()
                    .getConfirmationNumber() : "");
            cancelRentalRequestData.setPickupLocationCode(mRentalData.getPickupLocation() != null ? mRentalData.getPickupLocation()
                    .getCode() : "");
            cancelRentalRequestData.setPickUpDateString(mRentalData.getDetails() != null ? mRentalData.getDetails().getPickupDateTime() : "");
            CancelRentalRequest cancelRentalRequest = new CancelRentalRequest(cancelRentalRequestData);
            startRequest(new CancelRentalService(cancelRentalRequest, this));
        }
    }

    /**
     * Reads membership details only for an authenticated user who has them stored. Otherwise the
     * membership id stays empty and both flags stay false.
     */
    private void getUserDetails() {
        if (AppUtil.isUserAuthenticated() && DBManager.getInstance(mHomeActivity).getMembershipDetails() != null) {
            MembershipDetails membershipDetails = DBManager.getInstance(mHomeActivity).getMembershipDetails();
            this.isPreferredMember = membershipDetails.getPreferredMember();
            this.memberShipId = membershipDetails.getMembershipId();
            this.isUserAuthenticated = true;
        }
    }

    /**
     * Dispatches on the result's type after dismissing progress. The order of the checks matters:
     * a RentalDetailsResponse goes to the notification branch while notificationData is set, and
     * otherwise is handled as the outcome of confirming the car. A null result does nothing beyond
     * the base handling and the dismissal.
     */
    @Override
    public void onSuccessResponse(Object result) {
        super.onSuccessResponse(result);
        mIMyCarView.dismissProgress();
        if (result != null) {
            if (result instanceof CancelRentalResponse) {
                trackGA("Success_Checkout_CancelRental", false);
                showDialog(R.string.txt_cancel_rental_successful_title, R.string.txt_cancel_confirmation_msg);
            }else if (notificationData != null && result instanceof RentalDetailsResponse) {
                // The notification's rental replaces the current one in the presenter, the shared
                // holder and the view. The extra is then removed from the activity's intent and
                // the field cleared, so the notification is consumed once.
                mRentalData = ((RentalDetailsResponse) result).getRentalData();
                RetrieveCurrentRentalsResponse.setRentalData(mRentalData);
                mIMyCarView.setRentalData(mRentalData);
                mHomeActivity.getIntent().removeExtra("NOTIFICATION_DATA");
                notificationData = null;
                // If the car has already left through the gate, the dashboard replaces this
                // screen, allowing state loss. Otherwise the confirm-car dialog is shown, unless
                // tiles are allowed, and the rental card is drawn.
                if(mRentalData.getDetails().isGateExitCompleted()){
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("rentalData", RetrieveCurrentRentalsResponse.getRentalData());
                    Fragment fragment = new RentalDashBoardFragment();
                    fragment.setArguments(bundle);
                    mHomeActivity.replaceFragmentAllowingStateLoss(fragment, R.id.layout_container);
                }else {
                    if(!AppUtil.allowTileToShow()) {
                        showConfirmCar();
                    }
                    setView();
                }
            } else if (result instanceof RentalDetailsResponse) {
                RentalData rentalDetails = ((RentalDetailsResponse) result).getRentalData();
                if (rentalDetails != null) {
                    // Only the rental options and the gate-exit flag are copied from the response
                    // into the existing rental, which is then written back to the shared holder;
                    // all other rental fields are kept.
                    mRentalData.setRentalOptions(rentalDetails.getRentalOptions());
                    mRentalData.getDetails().setGateExitCompleted(rentalDetails.getDetails().isGateExitCompleted());
                    RetrieveCurrentRentalsResponse.setRentalData(mRentalData);
                    // Flags the express-exit dialog for later, records the confirm event with the
                    // membership label, offers the rate-app dialog, and then opens the dashboard.
                    BoolUtils.setIsShowExpressExitDialog(true);
                    trackGA("Success_Checkout_ConfirmCar", true);
                    mHomeActivity.showRateAppDialog(mRentalData, true);
                    loadRentalDashBoard();
                }
            } else if (result instanceof ReadyLineResponseInfo) {
                ReadyLineResponseInfo readyLineResponseInfo = (ReadyLineResponseInfo) result;
                ResponseInfo responseInfo = readyLineResponseInfo.getResponseInfo();
                // A ready-line reply can succeed and still carry NOT_ELIGIBLE_FOR_EXCHANGE; that
                // shows the same dialog as the matching error response and does not open the
                // vehicle list.
                if (null != responseInfo && responseInfo.getErrorType() != null && responseInfo.getErrorType().equals("NOT_ELIGIBLE_FOR_EXCHANGE")) {
                    showChangeCarErrorDialog(mHomeActivity.getResources().getString(R.string.txt_exchange_negative_title),
                           mHomeActivity.getResources().getString(R.string.txt_exchange_notavailable));
                } else {
                    // Stored before tracking, because track reads this response to report the
                    // offered vehicles.
                    mReadyLineResponse = readyLineResponseInfo;
                    trackGA("Success_Checkout_ReadylineView", false);
                    startReadyLineFragment();
                }
            } else if (result instanceof ReservationOptionsResponse){
                ReservationOptionsResponse reservationOptionsResponse=(ReservationOptionsResponse)result;
                // The service status is written to preferences only when it reports down; an up
                // status leaves any earlier stored values untouched.
                if(reservationOptionsResponse.getImsStatus() != null && reservationOptionsResponse.getImsStatus().isImsDown()){
                    PreferenceManager.putBoolean("isIMSStatus", reservationOptionsResponse.getImsStatus().isImsDown());
                    PreferenceManager.putObject("imsStatus", reservationOptionsResponse.getImsStatus());
                }
                // Hands both the coverage options and the current rental to the view, which opens
                // the coverage screen with them.
                Bundle bundle = new Bundle();
                bundle.putParcelable("existingReservationOptionsResponseDetails", reservationOptionsResponse);
                bundle.putParcelable("rentalResponseDetails", mRentalData);
                mIMyCarView.loadCoverageProtection(bundle);
                AppUtil.trackAddProtectionsCoveragesGA("Success_Checkout_AddCoverages_Consider", mRentalData, null);
            }
        }
    }

    /**
     * Assumes every failure object is a ResponseInfo and matches its service name, ignoring case,
     * against the simple class names of the services this presenter starts. An empty service name
     * or a null failure gets no dialog, and progress is dismissed after every branch.
     */
    @Override
    public void onErrorResponse(Object failureResponse) {
        if (failureResponse != null) {
            ResponseInfo responseInfo = (ResponseInfo) failureResponse;
            String serviceName = responseInfo.getServiceName();
            if (!TextUtils.isEmpty(serviceName)) {
                if (serviceName.equalsIgnoreCase(CancelRentalService.class.getSimpleName())) {
                    showDialog(R.string.txt_cancel_rental_unsuccessful_title, R.string.txt_cancel_confirmation_msg);
                    trackGA("Fail_Checkout_CancelRental", responseInfo);
                } else if (serviceName.equalsIgnoreCase(RentalDetailService.class.getSimpleName())){
                    // A failed notification lookup falls back to the cached current rental if
                    // there is one; without it, the home screen is loaded.
                    notificationData = null;
                    if(RetrieveCurrentRentalsResponse.getRentalData() != null) {
                        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
                        mIMyCarView.setRentalData(mRentalData);
                        setView();
                    }else{
                        mIMyCarView.loadHomeScreen();
                    }
                } else if (serviceName.equalsIgnoreCase(ConfirmRentalService.class.getSimpleName())){
                    // A failed confirm is only tracked here; no dialog is shown from this branch.
                    trackGA("Fail_Checkout_ConfirmCar", responseInfo);
                } else if (serviceName.equalsIgnoreCase(ReadyLineService.class.getSimpleName())){
                    trackGA("Fail_Checkout_ReadylineView", responseInfo);
                    // Two error types get their own dialogs, any other non-null type is tracked
                    // with no dialog, and a null type falls back to the base handling.
                    if(responseInfo.getErrorType() != null) {
                        if(responseInfo.getErrorType().equals("NO_CARS_AVAILABLE")){
                            showChangeCarErrorDialog(mHomeActivity.getResources().getString(R.string.txt_try_again),
                                    mHomeActivity.getResources().getString(R.string.txt_no_car_available));
                        } else if(responseInfo.getErrorType().equals("NOT_ELIGIBLE_FOR_EXCHANGE")){
                            showChangeCarErrorDialog(mHomeActivity.getResources().getString(R.string.txt_exchange_negative_title),
                                    mHomeActivity.getResources().getString(R.string.txt_exchange_notavailable));
                        }
                    }else {
                        super.onErrorResponse(failureResponse);
                    }
                } else if (serviceName.equalsIgnoreCase(ReservationOptionsService.class.getSimpleName())){
                    // Failures of the coverage options request are tracked with the rental and
                    // error details before the base handling.
                    AppUtil.trackAddProtectionsCoveragesGA("Fail_Checkout_AddCoverages_Consider", mRentalData, responseInfo);
                    super.onErrorResponse(failureResponse);
                }else {
                    super.onErrorResponse(failureResponse);
                }
            }
        }
        mIMyCarView.dismissProgress();
    }

    /**
     * Opens the vehicle list with the stored ready-line reply, early pickup set to false, and a
     * secure-lot flag that is false when the location or its services are missing.
     */
    private void startReadyLineFragment() {
        Fragment readyLineFragment = new ReadyLineFragment();
        Bundle extras = new Bundle();
        extras.putParcelable("vehicleList", mReadyLineResponse);
        extras.putBoolean("isPickUpEarly", false);
        extras.putBoolean("secureLoc", mRentalData.getPickupLocation() != null && mRentalData.getPickupLocation().getSupportedServices() != null
                && mRentalData.getPickupLocation().getSupportedServices().isSecureLot());
        readyLineFragment.setArguments(extras);
        mHomeActivity.replaceFragmentWithoutAnimation(readyLineFragment, R.id.layout_container);
    }

    /**
     * A cancelable dialog with a single OK that only dismisses it; used for the no-cars and
     * not-eligible cases.
     */
    private void showChangeCarErrorDialog(String title, String msg) {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(title);
        dialogData.setMessage(msg);
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.showAlertDialog(mHomeActivity, dialogData);
    }

    /**
     * When isConfirmCar is true and membership details are stored, their preferred-member flag
     * is mapped to one of two labels.
     */
    private void trackGA(String gaEventName, boolean isConfirmCar) {
        // When no label applies, the map starts empty, and track adds the fields common to every
        // event.
        SparseArray<String> map = new SparseArray<>();
        if (isConfirmCar) {
            MembershipDetails membershipDetails = DBManager.getInstance(mHomeActivity).getMembershipDetails();
            if (membershipDetails != null) {
                map.put(75, membershipDetails.getPreferredMember().booleanValue()
                        ? "Preferred" : "My Avis");
            }
        }
        track(gaEventName, map);
    }

    /**
     * Adds the error code, as a string, and the error message when a failure is known; a null
     * failure sends only the common fields.
     */
    private void trackGA(String gaEventName, ResponseInfo responseInfo) {
        SparseArray<String> map = new SparseArray<>();
        if(responseInfo != null) {
            map.put(29, String.valueOf(responseInfo.getErrorCode()));
            map.put(49, responseInfo.getErrorMessage());
        }
        track(gaEventName, map);
    }

    /**
     * Adds the membership id, agreement number, pickup code, pickup country and formatted pickup
     * date to every event, reading the rental's details, pickup location and address directly. It
     * is therefore only reached while a rental with those parts is loaded.
     */
    private void track(String gaEventName, SparseArray<String> map) {
        String raNumber = mRentalData.getDetails().getRentalAgreementNumber();
        map.put(1, memberShipId);
        map.put(40, raNumber);
        map.put(6, mRentalData.getPickupLocation().getCode());
        map.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
        map.put(13, CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(mRentalData.getDetails().getPickupDateTime())));
        // For the two ready-line events, per-vehicle lists are added in the list's order, along
        // with the current car's class code.
        if(gaEventName.equals("Success_Checkout_ReadylineView") || gaEventName.equals("Fail_Checkout_ReadylineView")) {
            if (mReadyLineResponse != null && mReadyLineResponse.getReadyLineVehiclesList() != null) {
                map.put(77, String.valueOf(mReadyLineResponse.getReadyLineVehiclesList().size()));
                map.put(96, getCarClass(mReadyLineResponse.getReadyLineVehiclesList()));
                map.put(102, getVehicleYear(mReadyLineResponse.getReadyLineVehiclesList()));
                map.put(28, getMakeModel(mReadyLineResponse.getReadyLineVehiclesList()));
                map.put(104, mRentalData.getVehicle().getBasicDetails().getVehicleClassCode());
                map.put(103, getUpgradePrice(mReadyLineResponse.getReadyLineVehiclesList()));
                map.put(81, getUpsellType(mReadyLineResponse.getReadyLineVehiclesList()));
                map.put(130, AppUtil.getSafetyRating(mReadyLineResponse.getReadyLineVehiclesList()));
                map.put(131, String.valueOf(mReadyLineResponse.isSafetyEligible()));
            }
        }
        // Written after the ready-line block, so keys 130 and 131 end up holding the current
        // rental's values, not the offered vehicles'.
        if(mRentalData != null) {
            map.put(130, AppUtil.getSafetyRating(mRentalData.getVehicle()));
            map.put(131, String.valueOf(mRentalData.isSafetyEligible()));
        }
        // The location type pair is added only for the ready-line and cancel-rental events, and
        // only when a pickup location exists.
        if (gaEventName.equalsIgnoreCase("Success_Checkout_ReadylineView") || gaEventName.equalsIgnoreCase("Fail_Checkout_ReadylineView")
                || gaEventName.equalsIgnoreCase("Success_Checkout_CancelRental") || gaEventName.equalsIgnoreCase("Fail_Checkout_CancelRental")) {
            if (mRentalData != null && mRentalData.getPickupLocation() != null) {
                map.put(70, AppUtil.isChoiceLocation(mRentalData.getPickupLocation()) ? "Choice" : "NonChoice");
                map.put(106, AppUtil.isChoiceLocation(mRentalData.getPickupLocation()) ? "CarAssignment" :
                        "AppCheckout");
            }
        }
        // The agreement number is also used as the event label, and the value is always 1.
        GATracker.getInstance().trackEvent("Avis Now Events", gaEventName, raNumber, 1L, map);
    }

    /**
     * Builds one entry per vehicle, in list order, joined with ", ". Two vehicles where only the
     * first is an upgrade give "Upgrade, Exchange"; a vehicle without checkout fees counts as an
     * exchange, and an empty list gives "".
     */
    private String getUpsellType(List<Vehicle> vehicles) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < vehicles.size(); i++) {
            if(vehicles.get(i).getCheckoutFees() != null && vehicles.get(i).getCheckoutFees().isCarUpgrade()) {
                stringBuilder.append("Upgrade");
            }else {
                stringBuilder.append("Exchange");
            }
            if (i < vehicles.size() - 1) {
                stringBuilder.append(", ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Lists class codes in vehicle order, using "NA" for an empty code, so codes "C" and "" give
     * "C, NA".
     */
    private String getCarClass(List<Vehicle> vehicles) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < vehicles.size(); i++) {
            if (TextUtils.isEmpty(vehicles.get(i).getBasicDetails().getVehicleClassCode())) {
                stringBuilder.append("NA");
            } else {
                stringBuilder.append(vehicles.get(i).getBasicDetails().getVehicleClassCode());
            }
            if (i < vehicles.size() - 1) {
                stringBuilder.append(", ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Lists model years in vehicle order, using "NA" for a missing year.
     */
    private String getVehicleYear(List<Vehicle> vehicles) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < vehicles.size(); i++) {
            if (TextUtils.isEmpty(vehicles.get(i).getFeatures().getYear())) {
                stringBuilder.append("NA");
            } else {
                stringBuilder.append(vehicles.get(i).getFeatures().getYear());
            }
            if (i < vehicles.size() - 1) {
                stringBuilder.append(", ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Lists vehicle names in vehicle order, using "NA" for a missing name.
     */
    private String getMakeModel(List<Vehicle> vehicles) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < vehicles.size(); i++) {
            if (TextUtils.isEmpty(vehicles.get(i).getBasicDetails().getName())) {
                stringBuilder.append("NA");
            } else {
                stringBuilder.append(vehicles.get(i).getBasicDetails().getName());
            }
            if (i < vehicles.size() - 1) {
                stringBuilder.append(", ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Lists the upgrade charge for each upgrade and "0" for everything else, so an upgrade costing
     * 15 followed by an exchange gives "15, 0".
     */
    private String getUpgradePrice(List<Vehicle> vehicles) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < vehicles.size(); i++) {
            if(vehicles.get(i).getCheckoutFees() != null && vehicles.get(i).getCheckoutFees().isCarUpgrade()) {
                stringBuilder.append(vehicles.get(i).getCheckoutFees().getUpgradeCharge());
            }else {
                stringBuilder.append("0");
            }
            if (i < vehicles.size() - 1) {
                stringBuilder.append(", ");
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onCancelRequest() {
        mIMyCarView.dismissProgress();
        cancelRequest();
    }

    /**
     * The consider-cancellation event is recorded when the dialog opens and a do-not-cancel event
     * when it is declined. Only the positive button sends the request.
     */
    private void showCancelRentalDialog() {
        trackGA("Data_CancelRental_ConsiderCancellation", false);
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(mHomeActivity.getResources().getString(R.string.txt_cancel_rental_title));
        dialogData.setMessage(mHomeActivity.getString(R.string.txt_cancel_rental_message));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_cancel_rental));
        dialogData.setNegativeBtnText(mHomeActivity.getString(R.string.txt_btn_never_mind));
        dialogData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            sendCancelRentalRequest();
        });
        dialogData.setNegativeBtnClick((dialog, which) -> {
            dialog.dismiss();
            trackGA("Data_CancelRental_ConsiderCancellation_DoNotCancel", false);
        });
        UIUtil.showAlertDialog(mHomeActivity, dialogData);
    }

    /**
     * Serves both the cancel success and the cancel failure. While the cancel flag is set, the
     * dialog gets a title and cannot be dismissed by cancelling; without the flag, only the
     * message is shown.
     */
    private void showDialog(int title, int message) {
        DialogData dialogData = new DialogData();
        if(isCancelRentalRequest){
            dialogData.setCancelable(false);
            dialogData.setTitle(mHomeActivity.getString(title));
        } else {
            dialogData.setCancelable(true);
        }
        dialogData.setMessage(mHomeActivity.getString(message));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            // In cancel mode, either outcome clears the cached reservation, the rentals response
            // and the rental data before loading home, so no later screen reads the old rental.
            if (isCancelRentalRequest) {
                RetrieveReservationResponse.setRetrieveReservationResponse(null);
                RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
                RetrieveCurrentRentalsResponse.setRentalData(null);
                mIMyCarView.loadHomeScreen();
            }
        });
        UIUtil.showAlertDialog(mHomeActivity, dialogData);
    }

    @Override
    public void onPrimaryButtonClick() {
        // With express gate exit, the user must acknowledge the barcode dialog first, and its OK
        // sends the confirm request. Otherwise the request is sent at once.
        if(mRentalData.getRentalOptions() != null && mRentalData.getRentalOptions().isExpressGateExit()) {
            CustomAlertDialog expressExitAlertDialog = new CustomAlertDialog();
            DialogData data = new DialogData();
            data.setTitle(UIUtil.fromHtml(mHomeActivity.getString(R.string.txt_express_exit)));
            data.setIcon(R.drawable.ic_icon_barcode_dialog);
            data.setMessage(mHomeActivity.getString(R.string.msg_express_exit));
            data.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
            data.setPositiveClick(v -> {
                expressExitAlertDialog.dismiss();
                callConfirmRentalService();
            });
            expressExitAlertDialog.setCustomDialogData(data);
            expressExitAlertDialog.show(mHomeActivity.getSupportFragmentManager(), HomePresenter.class.getSimpleName());
        } else {
            callConfirmRentalService();
        }
    }

    /**
     * Sends the agreement number, without its prefix, and the pickup code, each only when present.
     * Success returns as a RentalDetailsResponse and failure under ConfirmRentalService. Nothing
     * happens offline or without a rental.
     */
    private void callConfirmRentalService() {
        if (mHomeActivity.isNetworkAvailable() && mRentalData != null) {
            mIMyCarView.showProgress(true, this);
            CarRentalDetail carRentalDetail = new CarRentalDetail();
            if (mRentalData.getDetails() != null) {
                carRentalDetail.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
            }
            if (mRentalData.getPickupLocation() != null) {
                carRentalDetail.setPickUpLocationCode(mRentalData.getPickupLocation().getCode());
            }
            ConfirmVehicleRequest confirmVehicleRequest = new ConfirmVehicleRequest();
            confirmVehicleRequest.setRentalDetails(carRentalDetail);
            ConfirmRentalService confirmRentalService = new ConfirmRentalService(this, confirmVehicleRequest);
            startRequest(confirmRentalService);
        }
    }

    @Override
    public void onSecondaryButtonClick() {
        mIMyCarView.changeCar();
    }

    /**
     * Reads the rental from the shared holder, which the confirm branch has just updated, rather
     * than from the field.
     */
    private void loadRentalDashBoard() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("rentalData", RetrieveCurrentRentalsResponse.getRentalData());
        Fragment fragment = new RentalDashBoardFragment();
        fragment.setArguments(bundle);
        mHomeActivity.replaceFragmentWithoutAnimation(fragment, R.id.layout_container);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Shared by the two sign-up paths, which both fall back to "US" when no country of
        // residence is stored.
        String countryCode;
        switch (v.getId()) {
            case R.id.btn_help:
            case R.id.btn_help_my_car:
                trackGAForCustomerAssistance();
                mIMyCarView.loadHelpScreen();
                break;
            case R.id.txt_more_details:
                MyCarMoreDetailActivity myCarMoreDetailActivity = MyCarMoreDetailActivity.newInstance(null);
                myCarMoreDetailActivity.show(mHomeActivity.getSupportFragmentManager(), "MyCarMoreDetail");
                break;
            case R.id.tv_cancel_rental:
                showCancelRentalDialog();
                break;
            case R.id.btn_sign_in:
                onSignInClick();
                break;
            case R.id.btn_sign_up:
                countryCode = AppUtil.getCountryCodeOfResidence();
                startProfileRequestForTTFlag(!TextUtils.isEmpty(countryCode) ? countryCode :
                        "US");
                break;
            case R.id.tv_location_search:
                mHomeActivity.loadSearchReservation();
                break;
            case R.id.ll_add_image:
                // The no-rental image starts sign-up only for anonymous users; for signed-in or
                // recognized users the tap does nothing.
                if (!AppUtil.isUserAuthOrRecognized()) {
                    countryCode = AppUtil.getCountryCodeOfResidence();
                    startProfileRequestForTTFlag(!TextUtils.isEmpty(countryCode) ? countryCode :
                            "US");
                }
                break;
            case R.id.tv_track_bus:
                mIMyCarView.trackAvisBus();
                break;
            case R.id.tv_direction:
                UIUtil.loadDirectionToLot(mHomeActivity,mRentalData.getPickupLocation());
                break;
            case R.id.tv_add_coverages_protections:
                // Coverages cannot be added once the car has passed the gate exit, so an
                // explanatory dialog is shown instead of the request.
                if (isGateExitDone(mRentalData)) {
                    shoCoveragesProtectionsError();
                } else {
                    callReservationRateService();

                }
                break;
            default:
                break;
        }
    }

    public void onSignInClick() {
        mIMyCarView.loadLoginScreen();
    }

    /**
     * Shows a dialog the user cannot dismiss except through OK. At a secure lot, the title names
     * the car and its space only when make, model and space are all non-empty; if any is missing
     * there is no title. At any other location, the non-secure text is the title.
     */
    private void showConfirmCar() {
        DialogData notifyData = new DialogData();
        notifyData.setCancelable(false);
        boolean isSecure = mRentalData.getPickupLocation() != null && mRentalData.getPickupLocation().getSupportedServices() != null && mRentalData.getPickupLocation().getSupportedServices().isSecureLot();
        trackConfirmCarScreen(isSecure);
        String msgSecureNonSecure = "";
        if (isSecure) {
            if (mRentalData.getVehicle() != null) {
                VehicleBasicDetails vehicleBasicDetails = mRentalData.getVehicle().getBasicDetails();
                if (vehicleBasicDetails != null && !TextUtils.isEmpty(vehicleBasicDetails.getMake())
                        && !TextUtils.isEmpty(vehicleBasicDetails.getModel()) && !TextUtils.isEmpty(vehicleBasicDetails.getParkingSpace())) {
                    // With make "Make", model "Model" and space "B12", the formatted secure text
                    // receives "Make Model", and " B12." is appended after it.
                    String secureMsg = String.format(mHomeActivity.getResources().getString(R.string.msg_secure_parking_android),
                            (mRentalData.getVehicle().getBasicDetails().getMake() + " " + mRentalData.getVehicle().getBasicDetails().getModel()));
                    msgSecureNonSecure = secureMsg.concat(" " + mRentalData.getVehicle().getBasicDetails().getParkingSpace() + ".");
                }
            }
        } else {
            msgSecureNonSecure = mHomeActivity.getString(R.string.msg_non_secure_parking);
        }
        if (!TextUtils.isEmpty(msgSecureNonSecure)) {
            notifyData.setTitle(msgSecureNonSecure);
        }
        // The message depends on whether changing the car is allowed; missing rental options
        // select the no-change wording.
        notifyData.setMessage(mRentalData.getRentalOptions() != null && mRentalData.getRentalOptions().isAllowChangeCar() ?
                mHomeActivity.getString(R.string.msg_confirm_vehicle) : mHomeActivity.getString(R.string.msg_confirm_vehicle_non_change));
        notifyData.setPositiveBtnText(AppUtil.getAppContext().getResources().getString(R.string.txt_btn_ok));
        notifyData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            // Tracking happens on OK, with the membership label, under the secure or non-secure
            // assignment event.
            trackGA(isSecure ? "Data_ViewSecureAssignment" : "Data_ViewNonSecureAssignment", true);
        });

        UIUtil.showAlertDialog(mHomeActivity, notifyData);
    }

    private void trackConfirmCarScreen(boolean isSecure) {
        // Records the screen view under a secure or non-secure name chosen by the flag.
        GATracker.getInstance().trackScreen(isSecure ? "Secure Assignment Modal" : "Non-Secure Assignment Modal\n");
    }

    /**
     * Requests the vehicles available to switch to, using the agreement number, pickup code,
     * charged car group and pickup country. The reply goes to the ready-line branches of the two
     * response handlers, and nothing is sent offline or without a rental.
     */
    public void callReadyLineService() {
        if (mHomeActivity.isNetworkAvailable() && mRentalData != null) {
            mIMyCarView.showProgress(true, this);
            CarRentalDetail carRentalDetail = new CarRentalDetail();
            carRentalDetail.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
            carRentalDetail.setPickUpLocationCode(mRentalData.getPickupLocation().getCode());
            carRentalDetail.setVehicleClassCode(mRentalData.getDetails().getCarGroupCharged());
            carRentalDetail.setPickupLocationCountryCode(mRentalData.getPickupLocation().getAddress().getCountryCode());
            ReadyLineRequest readyLineRequest = new ReadyLineRequest();
            readyLineRequest.setRentalDetails(carRentalDetail);
            ReadyLineService readyLineService = new ReadyLineService(this, readyLineRequest, "changeCar");
            startRequest(readyLineService);
        }
    }

    /**
     * Uses the membership id from AppUtil, not the cached field, and adds the agreement number
     * only when a rental is loaded.
     */
    private void trackGAForCustomerAssistance() {
        SparseArray<String> map = new SparseArray<>();
        map.put(1, AppUtil.getMembershipId());
        if (mRentalData != null)
            map.put(40, mRentalData.getDetails().getRentalAgreementNumber());
        GATracker.getInstance().trackEvent("General", "Customer Assistance", "Confirm Car",
                1L, map);
    }

    /**
     * When the rentals broadcast arrives, the field is refreshed from the shared holder, the
     * activity's progress is dismissed, and the activity is asked to open this screen again.
     */
    private BroadcastReceiver mRentalServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
            mHomeActivity.dismissProgress();
            mHomeActivity.onMyCarClick();
        }
    };


    /**
     * Explains that coverages cannot be added after gate exit; OK only dismisses the dialog.
     */
    private void shoCoveragesProtectionsError() {
        DialogData dialogData = new DialogData();
        dialogData.setTitleIcon(R.drawable.ic_alert);
        dialogData.setTitle(mHomeActivity.getString(R.string.txt_unable_to_add_coverages_protections_dialog_title));
        dialogData.setMessage(mHomeActivity.getString(R.string.txt_unable_to_add_coverages_protections_dialog_msg));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.showAlertDialog(mHomeActivity, dialogData);
    }


    /**
     * Builds the coverage-options request from the loaded rental, with profile preferences off and
     * the loyalty indicator "N". Age and country of residence are added only when personal details
     * are stored. The progress here is shown without a cancel listener, and nothing is sent
     * offline.
     */
    private void callReservationRateService() {
        if (mHomeActivity.isNetworkAvailable()) {
            mIMyCarView.showProgress(true);
            ReservationDetails reservationDetails = new ReservationDetails();
            reservationDetails.setApplyProfilePreferences(Boolean.FALSE);
            reservationDetails.setLoyaltyIndicator("N");
            reservationDetails.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
            reservationDetails.setReturnLocationCode(mRentalData.getReturnLocation().getCode());
            reservationDetails.setPickupDateTime(mRentalData.getDetails().getPickupDateTime());
            reservationDetails.setReturnDateTime(mRentalData.getDetails().getReturnDateTime());
            reservationDetails.setVehicleClassCode(mRentalData.getVehicle().getBasicDetails().getVehicleClassCode());
            reservationDetails.setRateCode(mRentalData.getVehicle().getBasicDetails().getRateCode());
            reservationDetails.setConfirmationNumber(mRentalData.getDetails().getConfirmationNumber());
            PersonalDetails personalDetails = DBManager.getInstance(mHomeActivity).getPersonalDetails();
            // Coverages already selected on the rental are passed along; none selected gives null
            // rather than an empty list.
            List<CoveragesDetails> coveragesDetails = getSelectedCoveragesList(mRentalData.getInsurances());
            reservationDetails.setSelectedCoverages(coveragesDetails);
            reservationDetails.setLastName(AppUtil.getLastName());
            reservationDetails.setDiscountCouponCode(mRentalData.getDetails().getDiscountCode());
            if (personalDetails != null) {
                reservationDetails.setAge(String.valueOf(personalDetails.getAge()));
                reservationDetails.setCountryCodeOfResidence(personalDetails.getCountryCodeOfResidence());
            }
            sendReservationOptionsRequest(reservationDetails);
        }
    }

    private void sendReservationOptionsRequest(ReservationDetails reservationDetails) {
        ReservationOptionsRequest reservationOptionsRequest = new ReservationOptionsRequest(reservationDetails);
        // The options request goes through the captcha-enabled start path, unlike the other
        // requests in this presenter.
        startRequestWithCaptcha(new ReservationOptionsService(reservationOptionsRequest, this));
    }

    /**
     * Null-safe: a missing rental or missing details count as not exited.
     */
    private boolean isGateExitDone(RentalData rentalData) {
        return rentalData != null && rentalData.getDetails() != null && rentalData.getDetails().isGateExitCompleted();
    }

    /**
     * Keeps the codes of insurances whose coverage value is "Yes", ignoring case. Codes A "Yes", B
     * "No" and C "YES" give A and C. A null list, or no matches, gives null.
     */
    private List<CoveragesDetails> getSelectedCoveragesList(List<Insurance> insurances) {

        List<CoveragesDetails> selectedCoverages = null;

        if (insurances != null) {
            selectedCoverages = new ArrayList<>();
            for (Insurance insurance : insurances) {

                if (  ! TextUtils.isEmpty( insurance.getCoverageValue() ) &&

                        insurance.getCoverageValue().equalsIgnoreCase("Yes") ) {


                    final CoveragesDetails details = new CoveragesDetails();

                    details.setCoveragesCode(insurance.getCode());
                    selectedCoverages.add(details);
                }
            }
        }
        return UIUtil.isEmptyList(selectedCoverages) ? null : selectedCoverages;
    }

    /**
     * Uses its own listener instead of this presenter, so these results never reach
     * onSuccessResponse. Only a profile-rules reply with the trusted flow enabled leads to the
     * trusted sign-up. Every error, failure or other reply, as well as being offline or having an
     * empty country, leads to the standard sign-up.
     */
    private void startProfileRequestForTTFlag(String countryCode) {
        if (UIUtil.isNetworkAvailable(mHomeActivity) && !TextUtils.isEmpty(countryCode)) {
            mIMyCarView.showProgress(true);
            ProfileRulesService profileRulesService = new ProfileRulesService(countryCode, new IResponseListener() {
                @Override
                public void onSuccessResponse(Object result) {
                    mIMyCarView.dismissProgress();
                    if(result!=null && result instanceof ProfileRulesResponse) {
                        boolean isTrustedTravelerFlow = ((ProfileRulesResponse) result).getProfileRules().getViewProfile().isEnableTrustedFlow();
                        if (isTrustedTravelerFlow) {
                            mIMyCarView.loadSignUpTTScreen();
                            return;
                        }
                    }
                    mIMyCarView.loadSignUpScreen();
                }

                @Override
                public void onErrorResponse(Object failureResponse) {
                    mIMyCarView.dismissProgress();
                    mIMyCarView.loadSignUpScreen();
                }

                @Override
                public void onFailureResponse(Throwable throwable) {
                    mIMyCarView.dismissProgress();
                    mIMyCarView.loadSignUpScreen();
                }
            });
            startRequest(profileRulesService);
        } else {
            mIMyCarView.loadSignUpScreen();
        }
    }
}
