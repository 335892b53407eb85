/*
 * Drives a screen that shows how far a car pickup has progressed and offers the next action. On
 * creation it looks up the views, then reads the launching intent. A reservation plus a step value
 * selects one of three step layouts, and a rental object alone selects the final step layout.
 * Clicks start network requests, open directions or an express-exit dialog, or close the screen,
 * and each sends an analytics event. Results return through onSuccessResponse and onErrorResponse,
 * which dispatch on the response type. The reservation, the rental, the ready-line request and the
 * user position are shared in fields across these calls.
 */
package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ExpressExitCertificationActivity;
import com.eldetec.avis.views.activities.InfoTipsActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.GenericRequest;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.responses.DLVerificationResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.DrivingLicenseVerificationService;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.utils.UserPreferences;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.interfaces.IExpressCallBack;
import com.eldetec.main.views.interfaces.InfoTipsView;
import com.lorviren.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

/**
 * Serves as the click listener for its own views, as the network listener for every request it
 * starts, and as the callback target of the express-exit dialog.
 */
public class InfoTipsPresenter extends BaseActivityPresenter implements View.OnClickListener, IRequestListener, IExpressCallBack {
    private InfoTipsActivity infoTipsActivity;
    private Button mBtnChooseCar, mBtnDirectionLot;
    private TextView mTvStepByStep, tvPickupLocationName, tvLocationName, tvDateTime, tvVehicleName, tvSpaceNumKey, tvSpaceValue,
            tvCVehicleName, tvLicencePlateNumber, tvExpressExit, tvVehicleClassName, tvTitle, tvTitleExpressExit;
    private ImageView mIvCircularProgress, mIvLocationImage, mIvCarImage, mIvVehicle, mIvScanImage, mIvVehicleImage;
    private CardView mCvReservationDetails, mCvChooseCar, mCvSpaceNumber;
    private View mView_location, mViewCar;
    /**
     * The same object as the base view, cast to InfoTipsView in the constructor, so the view
     * passed in must implement that interface.
     */
    private final InfoTipsView infoTipsView;
    /**
     * Starts as an empty object and is replaced by the intent extra whenever the intent has
     * extras, which may leave it null.
     */
    private ReservationResponseDetails reservationResponseDetails;
    private ReadyLineResponseInfo mReadyLineResponse;
    /**
     * Built by callReadyLineService and later handed to the choice ready-line screen, so
     * viewReadyLineFlow depends on that earlier call having filled it.
     */
    private CarRentalDetail readyLineRequest;
    private LinearLayout mVExpressExitPass, mainSpaceView;
    /**
     * Assigned only on the intent path that has no reservation but carries rentalData;
     * stepThreeSetData and the express-exit click read it.
     */
    private RentalData rentalObjectData;
    /**
     * Comes from the intent and may be null; analytics then reports "0.0", and the ready-line
     * request omits coordinates.
     */
    private LatLng mUserLatLong;
    private LocationDetails mLocationDetails;

    public InfoTipsPresenter(IBaseView view) {
        super(view);
        this.infoTipsView = (InfoTipsView) view;
        mLocationDetails =new LocationDetails();
        // Stays in place only when the intent carries no extras, in which case no step layout is
        // applied.
        reservationResponseDetails = new ReservationResponseDetails();
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        this.infoTipsActivity = (InfoTipsActivity) activity;
        // initView must run before getIntentExtras, because every step method writes into the
        // views that initView caches.
        initView();
        getIntentExtras();
    }

    /**
     * Caches the views in fields through findView. The close icon stays local because only its
     * click listener is needed; all four listeners route to onClick, which switches on the view
     * id.
     */
    private void initView() {
        mTvStepByStep = (TextView) findView(infoTipsActivity, R.id.tv_step_by_step);
        mBtnChooseCar = (Button) findView(infoTipsActivity, R.id.btn_choose_car);
        mBtnDirectionLot = (Button) findView(infoTipsActivity, R.id.btn_direction_lot);
        //images
        mIvCircularProgress = (ImageView) findView(infoTipsActivity, R.id.iv_circular_progress);
        mIvLocationImage = (ImageView) findView(infoTipsActivity, R.id.iv_location_image);
        mIvCarImage = (ImageView) findView(infoTipsActivity, R.id.iv_car_image);
        mIvScanImage = (ImageView) findView(infoTipsActivity, R.id.iv_scan_image);
        mView_location = findView(infoTipsActivity, R.id.view_location);
        mViewCar = findView(infoTipsActivity, R.id.view_car);
        //View
        mCvReservationDetails = (CardView) findView(infoTipsActivity, R.id.cv_reservation_details);
        mCvChooseCar = (CardView) findView(infoTipsActivity, R.id.cv_choose_car);
        mCvSpaceNumber = (CardView) findView(infoTipsActivity, R.id.cv_space_number);
        mVExpressExitPass = (LinearLayout) findView(infoTipsActivity, R.id.mv_express_exit_pass);
        //TextViews
        tvPickupLocationName = (TextView) findView(infoTipsActivity, R.id.view_pickup_location_name);
        tvLocationName = (TextView) findView(infoTipsActivity, R.id.view_location_name);
        tvDateTime = (TextView) findView(infoTipsActivity, R.id.view_date_time);
        tvVehicleClassName = (TextView) findView(infoTipsActivity, R.id.view_vehicle_class_name);
        tvVehicleName = (TextView) findView(infoTipsActivity, R.id.view_vehicle_name);
        tvLicencePlateNumber = (TextView) findView(infoTipsActivity, R.id.txt_licence_plate_number);
        tvCVehicleName = (TextView) findView(infoTipsActivity, R.id.txt_name);
        tvSpaceValue = (TextView) findView(infoTipsActivity, R.id.txt_space_value);
        //Images
        mIvVehicleImage = (ImageView) findView(infoTipsActivity, R.id.iv_vehicle_image);
        mIvVehicle = (ImageView) findView(infoTipsActivity, R.id.img_vehicle);
        ImageView mIvCloseImage = (ImageView) findView(infoTipsActivity, R.id.view_close_image);
        mainSpaceView = (LinearLayout) findView(infoTipsActivity, R.id.view_main_space);

        tvTitle = (TextView) findView(infoTipsActivity, R.id.tv_title);
        tvSpaceNumKey = (TextView) findView(infoTipsActivity, R.id.view_space_num_key);
        tvExpressExit = (TextView) findView(infoTipsActivity, R.id.view_express_exit);
        tvTitleExpressExit = (TextView) findView(infoTipsActivity, R.id.view_title_express_exit);
        //Listener
        mBtnChooseCar.setOnClickListener(this);
        mBtnDirectionLot.setOnClickListener(this);
        mVExpressExitPass.setOnClickListener(this);
        mIvCloseImage.setOnClickListener(this);
    }

    private void getIntentExtras() {
        // Both the intent and its extras must exist; otherwise the layout keeps its defaults and
        // every data field stays at its constructor value.
        if (infoTipsActivity.getIntent() != null && infoTipsActivity.getIntent().getExtras() != null) {
            // getParcelable returns null when the key is absent, and that null sends control to
            // the rental branch below.
            reservationResponseDetails = infoTipsActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails");
            if (reservationResponseDetails != null) {
                mUserLatLong = infoTipsActivity.getIntent().getExtras().getParcelable("userLatLong");
                // When RES_STEPS is missing, no step method runs even though a reservation exists.
                AppConstants.RES_TILE_STEPS resTileSteps = (AppConstants.RES_TILE_STEPS) infoTipsActivity.getIntent().getExtras().getSerializable("RES_STEPS");
                if (resTileSteps != null && reservationResponseDetails != null) {
                    switch (resTileSteps) {
                        case STEP_0_DEFAULT:
                            stepDefaultViewCase();
                            break;
                        case STEP_1_DIRECTION:
                            stepOneDirectionViewCase();
                            break;
                        case STEP_2_CHOOSE_CAR:
                            stepTwoChooseCarViewCase();
                            break;
                        // Any other step constant falls back to the default layout.
                        default:
                            stepDefaultViewCase();
                            break;
                    }
                }
            } else if (infoTipsActivity.getIntent() != null && infoTipsActivity.getIntent().getExtras() != null && infoTipsActivity.getIntent().getExtras().getParcelable("rentalData") != null) {
                // Read with the untyped get and cast, although the condition above tested it with
                // getParcelable.
                rentalObjectData = (RentalData) infoTipsActivity.getIntent().getExtras().get("rentalData");
                stepThreeSetData();
            }
        }
    }

    /**
     * First-step layout: a one-step progress ring and a completed location icon. No directions
     * button or reservation card is shown.
     */
    private void stepDefaultViewCase() {
        tvTitle.setText(R.string.txt_here_what_expect);
        mTvStepByStep.setText(R.string.txt_info_and_tips);
        tvPickupLocationName.setText(reservationResponseDetails.getPickupLocation().getName());
        mIvCircularProgress.setImageResource(R.drawable.ic_full_circle_progress_one_step_green);
        mIvLocationImage.setImageResource(R.drawable.ic_completed_location_green);
        mTvStepByStep.setText(R.string.txt_info_and_tips);
        // The name is written again only when both the name and the code are non-empty.
        if (reservationResponseDetails.getPickupLocation() != null && !TextUtils.isEmpty(reservationResponseDetails.getPickupLocation().getName()) &&
                !TextUtils.isEmpty(reservationResponseDetails.getPickupLocation().getCode())) {
            tvPickupLocationName.setText(reservationResponseDetails.getPickupLocation().getName());
        }
    }

    /**
     * Text is built by concatenation in setText, hence the lint suppression.
     */
    @SuppressLint("SetTextI18n")
    private void stepOneDirectionViewCase() {
        tvTitle.setText(R.string.txt_here_what_expect);
        mTvStepByStep.setText(R.string.txt_info_and_tips);
        tvPickupLocationName.setText(reservationResponseDetails.getPickupLocation().getName());
        mIvCircularProgress.setImageResource(R.drawable.ic_full_circle_progress_one_step_green);
        mIvLocationImage.setImageResource(R.drawable.ic_completed_location_green);
        // Unlike the default step, this step reveals the directions button and the reservation
        // card.
        mBtnDirectionLot.setVisibility(View.VISIBLE);
        mCvReservationDetails.setVisibility(View.VISIBLE);
        if (reservationResponseDetails.getPickupLocation() != null && !TextUtils.isEmpty(reservationResponseDetails.getPickupLocation().getName()) &&
                !TextUtils.isEmpty(reservationResponseDetails.getPickupLocation().getCode())) {
            tvPickupLocationName.setText(reservationResponseDetails.getPickupLocation().getName());
            // Joins the name and code with a comma; for example, name "Airport" and code "XYZ"
            // give "Airport, XYZ".
            tvLocationName.setText(reservationResponseDetails.getPickupLocation().getName() + ", " +
                    reservationResponseDetails.getPickupLocation().getCode());
        }
        if (reservationResponseDetails.getBasicDetails().getPickupDateTime() != null) {
            tvDateTime.setText(UIUtil.getDateTimeResTile(reservationResponseDetails.getBasicDetails().getPickupDateTime(), infoTipsActivity));
        }
        tvSpaceNumKey.setText(R.string.txt_once_confirmed_inside_the_vehicle);
    }

    private void stepTwoChooseCarViewCase() {
        // Starts the reservation lookup before setting up the views. Its answer reaches
        // setVehicleDetailsData through onSuccessResponse, and only then does the choose-car card
        // appear.
        sendRetrieveReservationService(reservationResponseDetails.getBasicDetails().getConfirmationNumber(), reservationResponseDetails.getCustomerInfo().getLastName());
        mCvReservationDetails.setVisibility(View.GONE);
        mBtnDirectionLot.setVisibility(View.GONE);
        mIvLocationImage.setImageResource(R.drawable.ic_completed_location_green);
        if (reservationResponseDetails.getPickupLocation() != null && !TextUtils.isEmpty(reservationResponseDetails.getPickupLocation().getName()) &&
                !TextUtils.isEmpty(reservationResponseDetails.getPickupLocation().getCode())) {
            tvPickupLocationName.setText(reservationResponseDetails.getPickupLocation().getName());
        }
        // Two-step progress ring. The location line turns green and the choose-car button becomes
        // visible, while the reservation card and the directions button are hidden.
        mIvCircularProgress.setImageResource(R.drawable.ic_full_circle_progress_second_step_green);
        mBtnChooseCar.setVisibility(View.VISIBLE);
        mIvScanImage.setImageResource(R.drawable.ic_scan_gray);
        mTvStepByStep.setText(R.string.txt_info_and_tips_pickup);
        mIvCarImage.setImageResource(R.drawable.ic_car_green);
        mView_location.setBackgroundResource(R.color.view_line_green);
        mIvLocationImage.setImageResource(R.drawable.ic_completed_location_green);
        tvTitle.setText(R.string.txt_here_what_next);
        tvSpaceNumKey.setText(R.string.txt_once_confirmed_inside_the_vehicle);
    }

    /**
     * Resource ids are not compile-time constants in every module setup, so the switch on R.id
     * values needs this suppression.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose_car:
                // Starts the ready-line request, then logs the click. Progress is shown inside
                // callReadyLineService only when the network is available.
                callReadyLineService(reservationResponseDetails);
                GATrackerForPreRental("InfoTips_WhatToExpect", "Data_Click_ChooseYourCar", "InProximity");
                break;
            case R.id.btn_direction_lot:
                // Directions open only when a pickup location with a non-empty code exists;
                // otherwise the click does nothing and logs nothing.
                if (reservationResponseDetails != null && reservationResponseDetails.getPickupLocation() != null && !TextUtils.isEmpty(reservationResponseDetails.getPickupLocation().getCode())) {
                    UIUtil.loadDirectionToLot(infoTipsActivity, reservationResponseDetails.getPickupLocation());
                    GATrackerForPreRental("InfoTips_WhatToExpect", "Data_Click_DirectionsToLot", "NotInProximity");
                }
                break;
            case R.id.view_close_image:
                // Notifies the view first; the abandon event is logged only on the reservation
                // path, since the rental path leaves this field null.
                infoTipsView.onCloseInfoTipsViewClick();
                if (reservationResponseDetails!=null){
                    GATrackerForPreRental("InfoTips_WhatToExpect", "Abandon_WhatToExpect", "PreRental");
                }
                break;
            case R.id.mv_express_exit_pass:
                // The dialog opens only when rental options exist. The tracking event below is
                // sent in either case.
                if (rentalObjectData.getRentalOptions() != null) {
                    UIUtil.showCreateExpressExitPassDialog(rentalObjectData, infoTipsActivity, this, rentalObjectData.getRentalOptions().allowDLValidation(),
                            "InfoTips_WhatToExpect", "OnRental");
                }
                GATracker.getInstance().sendGATrackingRentalTilesGateExit(rentalObjectData, "InfoTips_WhatToExpect", "Home Rental", "Data_ExpressGateExitPass_InfoTips", "OnRental");
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorResponse(Object obj) {
        // Errors from the reservation lookup skip the base handler and show nothing, because that
        // request runs without a progress indicator. The cast assumes every error object is a
        // ResponseInfo.
        if (!(((ResponseInfo) obj).getServiceName().equalsIgnoreCase(RetrieveReservationService.class.getSimpleName())))
            super.onErrorResponse(obj);
        // Progress is dismissed for every failure, including ready-line and licence verification.
        infoTipsView.dismissProgress();
    }

    @Override
    public void onSuccessResponse(Object obj) {
        // The base handler runs first for every response, and only then is the result dispatched
        // on its runtime type.
        super.onSuccessResponse(obj);
        if (obj instanceof RetrieveReservationResponse) {
            RetrieveReservationResponse response = (RetrieveReservationResponse) obj;
            // No dismissProgress here, because the lookup never called showProgress.
            setVehicleDetailsData(response.getReservationDetails());
        } else if (obj instanceof ReadyLineResponseInfo) {
            infoTipsView.dismissProgress();
            mReadyLineResponse = (ReadyLineResponseInfo) obj;
            // Passes the presenter's own fields, so the reassignments inside
            // onReadyLineResponseReceived leave them unchanged.
            onReadyLineResponseReceived(reservationResponseDetails, mReadyLineResponse);
        } else if (obj instanceof DLVerificationResponse) {
            infoTipsView.dismissProgress();
            // A successful licence verification goes straight to the certificate screen.
            loadCertificateScreen();
        }
    }

    /**
     * Fills the choose-car card from the looked-up reservation and shows it only when vehicle
     * basic details exist; a partial response leaves the card hidden.
     */
    private void setVehicleDetailsData(ReservationResponseDetails reservationDetails) {
        if (reservationDetails != null && reservationDetails.getVehicle() != null && reservationDetails.getVehicle().getBasicDetails() != null) {
            tvVehicleClassName.setText(reservationDetails.getVehicle().getBasicDetails().getClassName());
            // When a similar vehicle may be assigned, the name is followed by the single-space and
            // or-similar strings; otherwise the plain name is used.
            String vehicleName = !(reservationDetails.getVehicle().getBasicDetails().isSimilarVehicleMayBeAssigned()) ?
                    reservationDetails.getVehicle().getBasicDetails().getName() : reservationDetails.getVehicle().getBasicDetails().getName()
                    .concat(infoTipsActivity.getResources().getString(R.string.txt_single_space))
                    .concat(infoTipsActivity.getResources().getString(R.string.txt_or_similar));
            tvVehicleName.setText(vehicleName);
            String imageUrl = reservationDetails.getVehicle().getBasicDetails().getImageURL();
            // An image is requested only for a non-empty URL, and the no-photo drawable is passed
            // for both the placeholder and the error case.
            if (!TextUtils.isEmpty(imageUrl))
                PicassoUtil.getInstance().showImage(imageUrl, mIvVehicleImage, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
            mCvChooseCar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Final step, driven only by rentalObjectData: every step icon and line turns green and the
     * three-step progress ring is shown. The space-number card becomes visible.
     */
    public void stepThreeSetData() {
        mIvLocationImage.setImageResource(R.drawable.ic_completed_location_green);
        mIvScanImage.setImageResource(R.drawable.ic_scan_green);
        mViewCar.setBackgroundResource(R.color.view_line_green);
        mCvSpaceNumber.setVisibility(View.VISIBLE);
        mIvCarImage.setImageResource(R.drawable.ic_car_green);
        mView_location.setBackgroundResource(R.color.view_line_green);
        mIvCircularProgress.setImageResource(R.drawable.ic_full_circle_progress_third_step_green);
        mTvStepByStep.setText(R.string.txt_info_and_tips_all_set);
        tvTitle.setText(R.string.txt_here_what_next);
        tvSpaceNumKey.setText(R.string.txt_had_to_space_number_vehicle);
        // The express-exit row is clickable only when the rental options allow express gate exit;
        // otherwise the see-agent texts replace it.
        if (rentalObjectData.getRentalOptions() != null && rentalObjectData.getRentalOptions().isExpressGateExit()) {
            mVExpressExitPass.setVisibility(View.VISIBLE);
            tvTitleExpressExit.setText(R.string.txt_express_exitt);
            tvExpressExit.setText(R.string.txt_your_express_exit);
        } else {
            mVExpressExitPass.setVisibility(View.GONE);
            tvTitleExpressExit.setText(R.string.txt_see_agent);
            tvExpressExit.setText(R.string.txt_see_agent_to_exit);
        }

        if (rentalObjectData.getPickupLocation() != null && !TextUtils.isEmpty(rentalObjectData.getPickupLocation().getName()))
            tvPickupLocationName.setText(rentalObjectData.getPickupLocation().getName());
        if (rentalObjectData.getVehicle() != null && rentalObjectData.getVehicle().getBasicDetails() != null) {
            // An empty vehicle name is shown as blank text.
            String vehicleName = !TextUtils.isEmpty(rentalObjectData.getVehicle().getBasicDetails().getName())
                    ? rentalObjectData.getVehicle().getBasicDetails().getName() : "";
            tvCVehicleName.setText(vehicleName);
            // An empty plate leaves the plate view with its layout text.
            if (!TextUtils.isEmpty(rentalObjectData.getVehicle().getBasicDetails().getLicensePlate()))
                tvLicencePlateNumber.setText(rentalObjectData.getVehicle().getBasicDetails().getLicensePlate());
            String imageUrl = rentalObjectData.getVehicle().getBasicDetails().getImageURL();
            if (!TextUtils.isEmpty(imageUrl))
                PicassoUtil.getInstance().showImage(imageUrl, mIvVehicle, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
            // The parking-space row appears only when a space value exists and is hidden
            // otherwise.
            if (!TextUtils.isEmpty(rentalObjectData.getVehicle().getBasicDetails().getParkingSpace())){
                tvSpaceValue.setText(rentalObjectData.getVehicle().getBasicDetails().getParkingSpace());
                mainSpaceView.setVisibility(View.VISIBLE);
            }
            else{
                mainSpaceView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Offline, nothing is sent and no message is shown, so the choose-car card stays hidden.
     */
    private void sendRetrieveReservationService(String confirmationNumber, String lastName) {
        if (infoTipsActivity.isNetworkAvailable()) {
            ReservationDetails reservationDetails = new ReservationDetails();
            reservationDetails.setConfirmationNumber(confirmationNumber);
            RetrieveReservationRequest request = new RetrieveReservationRequest(reservationDetails);
            // Responses come back to this presenter, which is passed as the listener.
            startRequest(new RetrieveReservationService(lastName, request, this, false));
        }
    }

    /**
     * Public, so it may be called from outside as well as from the choose-car click. The request
     * is stored in readyLineRequest for viewReadyLineFlow to forward.
     */
    public void callReadyLineService(ReservationResponseDetails reserDetails) {
        if (infoTipsActivity.isNetworkAvailable()) {
            infoTipsView.showProgress(true);
            readyLineRequest = new CarRentalDetail();
            readyLineRequest.setConfirmationNumber(reserDetails.getBasicDetails().getConfirmationNumber());
            readyLineRequest.setPickupLocationCountryCode(reserDetails.getPickupLocation().getAddress().getCountryCode());
            // The reservation total string is parsed as a double, for example "245.80" becomes
            // 245.8; a non-numeric value makes Double.parseDouble throw.
            readyLineRequest.setBaseRate(Double.parseDouble(reserDetails.getRates().getTotals().getReservationTotal()));
            // The location code, the coordinates and the choice flag are added only for a choice
            // location whose user position is known.
            if (AppUtil.isChoiceLocation(reserDetails) && mUserLatLong != null) {
                readyLineRequest.setPickUpLocationCode(reserDetails.getPickupLocation().getCode());
                readyLineRequest.setLatitude((mUserLatLong.latitude));
                readyLineRequest.setLongitude((mUserLatLong.longitude));
                readyLineRequest.setChoiceLocation(true);
            }
            ReadyLineRequest readyLineRequestData = new ReadyLineRequest();
            readyLineRequestData.setRentalDetails(readyLineRequest);
            // Offline, neither the progress indicator nor the request is started.
            startRequest(new ReadyLineService(this, readyLineRequestData, "pickUp"));
        }
    }

    /**
     * Navigation happens only when the response lists at least one vehicle. An empty list leaves
     * the user here with progress already dismissed.
     */
    private void onReadyLineResponseReceived(ReservationResponseDetails reservationResponseDetails, ReadyLineResponseInfo mReadyLineResponse) {
        this.reservationResponseDetails = reservationResponseDetails;
        this.mReadyLineResponse = mReadyLineResponse;
        if (!UIUtil.isEmptyList(mReadyLineResponse.getReadyLineVehiclesList()))
            viewReadyLineFlow();
    }

    private void viewReadyLineFlow() {
        // For a non-choice location nothing happens after the response.
        if (AppUtil.isChoiceLocation(reservationResponseDetails)) {
            infoTipsView.loadChoiceReadyLineScreen(mReadyLineResponse, AppUtil.isSecureLot(reservationResponseDetails),
                    readyLineRequest, AppUtil.getVehicleClassCode(reservationResponseDetails));
        }
    }

    /**
     * Called from the express-exit dialog with the entered licence number; a successful
     * verification then opens the certificate screen through onSuccessResponse.
     */
    @Override
    public void onCallDLVerification(String dlNumber) {
        callDLVerification(dlNumber);
    }

    @Override
    public void loadExpressExitCertificate() {
        loadCertificateScreen();
    }

    @Override
    public void onCancelRequest() {
        //Not required
    }

    private void callDLVerification(String dlNumber) {
        // Offline, the verification is skipped without feedback, and the dialog callback has no
        // further effect.
        if (infoTipsActivity.isNetworkAvailable()) {
            infoTipsView.showProgress(true, this);
            GenericRequest genericRequest = new GenericRequest();
            genericRequest.setDLVerificationReq(dlNumber);
            startRequest(new DrivingLicenseVerificationService(genericRequest, this));
        }
    }

    private void loadCertificateScreen() {
        // Passes the rental under the same "rentalData" key that getIntentExtras reads, together
        // with this screen's name.
        Intent certificateIntent = new Intent(infoTipsActivity, ExpressExitCertificationActivity.class);
        certificateIntent.putExtra("rentalData", rentalObjectData);
        certificateIntent.putExtra("SCREEN NAME", "InfoTips_WhatToExpect");
        // The result returns to the activity's onActivityResult under this request code.
        infoTipsActivity.startActivityForResult(certificateIntent, 157);
    }

    /**
     * Builds the custom dimension map for a pre-rental event and sends it. Any value that cannot
     * be derived falls back to an empty string, or to "0.0" for the coordinates.
     */
    public void GATrackerForPreRental(String screenName, String action, String label) {

        SparseArray<String> customDimensionsPreRental = new SparseArray<>();

        String membershipId = AppUtil.getMembershipId();
        String reservationNum = "";
        String pickUpLocation = "";
        String secureLot = "";
        String tier = "";

        // Each getter is checked step by step because on the rental path, or with a partial
        // reservation, any link can be null.
        if (reservationResponseDetails != null && reservationResponseDetails.getBasicDetails() != null &&
                reservationResponseDetails.getBasicDetails().getConfirmationNumber() != null) {
            reservationNum = reservationResponseDetails.getBasicDetails().getConfirmationNumber();
        }

        if (reservationResponseDetails != null &&
                reservationResponseDetails.getPickupLocation() != null &&
                reservationResponseDetails.getPickupLocation().getCode() != null) {
            // The secure-lot flag and the pickup code are reported only when a pickup code exists;
            // otherwise both stay empty.
            secureLot = AppUtil.isSecureLot(reservationResponseDetails) ? "Yes" : "No";
            pickUpLocation = reservationResponseDetails.getPickupLocation().getCode();
        }

        // Keys are analytics custom dimension indexes
        customDimensionsPreRental.put(1, membershipId);
        // The tier comes from user preferences when that singleton exists, otherwise from the
        // empty default.
        customDimensionsPreRental.put(30, UserPreferences.getInstance() != null ? UserPreferences.getInstance().getUserTier() : tier);
        customDimensionsPreRental.put(11, reservationNum);
        customDimensionsPreRental.put(6, pickUpLocation);
        customDimensionsPreRental.put(62, secureLot);
        customDimensionsPreRental.put(124, mUserLatLong != null ? String.valueOf(mUserLatLong.latitude) : "0.0");
        customDimensionsPreRental.put(125, mUserLatLong != null ? String.valueOf(mUserLatLong.longitude) : "0.0");
        // The choice dimension is added only for a reservation, so rental-path events leave it out
        // entirely.
        if (reservationResponseDetails != null) {
            customDimensionsPreRental.put(70, AppUtil.isChoiceLocation(reservationResponseDetails) ? "Choice" : "NonChoice");
        }


        GATracker.getInstance().trackEventWithScreen(screenName, "Home Rental",
                action, label, customDimensionsPreRental);
    }
}
