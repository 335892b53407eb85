package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.ModifyReservationHelper;
import com.eldetec.main.models.responses.CouponCodeResponse;
import com.eldetec.main.models.responses.DiscountCodeDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.CouponCodeService;
import com.eldetec.main.network.services.DiscountCodeService;
import com.eldetec.main.views.interfaces.IConfirmSelectionView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.utils.UIUtil;
import com.lorviren.androidapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The trip of a reservation (round trip or one way): pick-up and return location, dates and times,
 * read from ReservationData. A location opens the location search, a date the date step; continue
 * looks for the vehicles to book and hands them to the view. A discount (wizard) code and a
 * coupon code typed on the trip are checked with the rental API before the search, which then
 * prices with them; a code the API does not know shows its message instead.
 * Ids of fragment_round_trip: tv_pick_up_location, ll_return_location with tv_return_location
 * (one way only), tv_pick_up_date_time, tv_return_date_time, edt_discount_code, edt_coupon_code,
 * tv_selection_error.
 */
public class BaseLocationDateTimePresenter extends BaseFragmentPresenter implements IRequestListener {

    /**
     * The app-given wizard (AWD) number was applied once in this booking flow.
     */
    public static boolean isAWDShown;
    /**
     * The app-given coupon was announced once in this booking flow.
     */
    public static boolean isDiscountShow;

    private final IConfirmSelectionView mConfirmSelectionView;
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("EEE, MMM d", Locale.US);
    private BaseActivity mActivity;
    private ReservationData mReservationData;
    private TextView mTvPickUpLocation, mTvReturnLocation, mTvPickUpDateTime, mTvReturnDateTime, mTvError;
    private EditText mEdtDiscountCode, mEdtCouponCode;

    public BaseLocationDateTimePresenter(IConfirmSelectionView view) {
        super(view);
        mConfirmSelectionView = view;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View parentView) {
        super.onCreate(baseActivity, savedInstanceState, parentView);
        mActivity = baseActivity;
        mReservationData = ReservationData.getInstance();
    }

    /**
     * Binds the trip views. A round trip returns the car where it was picked up, so the return
     * location is hidden.
     */
    public void initViews(View parentView, boolean isRoundTrip) {
        mTvPickUpLocation = findView(parentView, R.id.tv_pick_up_location);
        mTvReturnLocation = findView(parentView, R.id.tv_return_location);
        mTvPickUpDateTime = findView(parentView, R.id.tv_pick_up_date_time);
        mTvReturnDateTime = findView(parentView, R.id.tv_return_date_time);
        mTvError = findView(parentView, R.id.tv_selection_error);
        mEdtDiscountCode = findView(parentView, R.id.edt_discount_code);
        mEdtCouponCode = findView(parentView, R.id.edt_coupon_code);
        findView(parentView, R.id.ll_return_location).setVisibility(isRoundTrip ? View.GONE : View.VISIBLE);
        mTvPickUpLocation.setOnClickListener(v -> mConfirmSelectionView.onSwitchActivity("change_pick_up_location", true));
        mTvReturnLocation.setOnClickListener(v -> mConfirmSelectionView.onSwitchActivity("change_return_location", true));
        View.OnClickListener dateClick = v -> mConfirmSelectionView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PICK_UP_RETURN_DATE, new Bundle());
        mTvPickUpDateTime.setOnClickListener(dateClick);
        mTvReturnDateTime.setOnClickListener(dateClick);
        checkForSavedData();
    }

    /**
     * Shows what the reservation holds so far.
     */
    public void checkForSavedData() {
        if (mTvPickUpLocation == null) {
            return;
        }
        if (mReservationData.getPickUpLocation() != null) {
            mTvPickUpLocation.setText(mReservationData.getPickUpLocation().getName());
        }
        if (mReservationData.getReturnLocation() != null) {
            mTvReturnLocation.setText(mReservationData.getReturnLocation().getName());
        }
        mTvPickUpDateTime.setText(dateTime(mReservationData.getPickUpDate(), mReservationData.getPickUpTime()));
        mTvReturnDateTime.setText(dateTime(mReservationData.getReturnDate(), mReservationData.getReturnTime()));
        mEdtDiscountCode.setText(mReservationData.getDiscountCouponCode());
        mEdtCouponCode.setText(mReservationData.getCouponCode());
    }

    private String dateTime(Date date, String time) {
        if (date == null) {
            return mActivity.getString(R.string.txt_select_date_time);
        }
        return mDateFormat.format(date) + (TextUtils.isEmpty(time) ? "" : " " + time);
    }

    /**
     * An AWD number handed to the app (deep link, notification) becomes the reservation's
     * discount code, once per booking flow.
     */
    public void checkAWD() {
        if (!isAWDShown && !TextUtils.isEmpty(mReservationData.getInAppAWD())) {
            mReservationData.setDiscountCouponCode(UIUtil.formatAwd(mReservationData.getInAppAWD()));
            isAWDShown = true;
        }
    }

    /**
     * A coupon handed to the app is announced once per booking flow and used for the search.
     */
    public void checkInAppCouponCode() {
        if (!isDiscountShow) {
            isDiscountShow = true;
            mReservationData.setCouponCode(mReservationData.getInAppCouponCode());
            DialogData dialogData = new DialogData();
            dialogData.setMessage(mActivity.getString(R.string.txt_in_app_coupon_applied, mReservationData.getInAppCouponCode()));
            dialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
            UIUtil.showAlertDialog(mActivity, dialogData);
        }
    }

    /**
     * Looks for vehicles once the pick-up location and both dates and times are chosen.
     */
    public void onContinue() {
        if (mReservationData.getPickUpLocation() == null || mReservationData.getPickUpDate() == null
                || mReservationData.getReturnDate() == null || TextUtils.isEmpty(mReservationData.getPickUpTime())
                || TextUtils.isEmpty(mReservationData.getReturnTime())) {
            mTvError.setText(R.string.txt_select_location_date_time_error);
            return;
        }
        mTvError.setText("");
        if (mReservationData.getReturnLocation() == null) {
            mReservationData.setReturnLocation(mReservationData.getPickUpLocation());
        }
        if (!mActivity.isNetworkAvailable()) {
            mActivity.showNetworkError();
            return;
        }
        // a code typed or changed is checked first; an emptied field drops its code
        String discount = mEdtDiscountCode.getText().toString().trim();
        String coupon = mEdtCouponCode.getText().toString().trim();
        mActivity.showProgress(true, this);
        if (!discount.equalsIgnoreCase(TextUtils.isEmpty(mReservationData.getDiscountCouponCode()) ? "" : mReservationData.getDiscountCouponCode())) {
            if (!discount.isEmpty()) {
                startRequest(new DiscountCodeService(discount, this));
                return;
            }
            mReservationData.setDiscountCouponCode(null);
        }
        if (!coupon.equalsIgnoreCase(TextUtils.isEmpty(mReservationData.getCouponCode()) ? "" : mReservationData.getCouponCode())) {
            if (!coupon.isEmpty()) {
                startRequest(new CouponCodeService(coupon, this));
                return;
            }
            mReservationData.setCouponCode(null);
        }
        startRequestWithCaptcha(new ModifyReservationHelper(this).getFindVehicleToBookService(false));
    }

    @Override
    public void onSuccessResponse(Object response) {
        mActivity.dismissProgress();
        if (response instanceof DiscountCodeDetails) {
            mReservationData.setDiscountCouponCode(((DiscountCodeDetails) response).getDiscountCode());
            onContinue();
        } else if (response instanceof CouponCodeResponse) {
            mReservationData.setCouponCode(((CouponCodeResponse) response).getCouponInfo().getCouponCode());
            onContinue();
        } else if (response instanceof FindVehiclesToBookResponse) {
            mConfirmSelectionView.onVehicleResponseReceive(new Bundle(), (FindVehiclesToBookResponse) response, false);
        }
    }

    /**
     * A code the rental API does not know shows its message under the trip.
     */
    @Override
    public void onErrorResponse(Object response) {
        ResponseInfo info = response instanceof ResponseInfo ? (ResponseInfo) response : null;
        if (info != null && (DiscountCodeService.class.getSimpleName().equals(info.getServiceName())
                || CouponCodeService.class.getSimpleName().equals(info.getServiceName()))) {
            mActivity.dismissProgress();
            mTvError.setText(info.getErrorMessage());
        } else {
            super.onErrorResponse(response);
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }
}
