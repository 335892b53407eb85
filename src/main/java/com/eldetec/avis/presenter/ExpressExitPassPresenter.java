/*
 * Shows the express exit pass after the terms are accepted. onCreate sets full screen brightness
 * so the pass can be scanned. It then reads the rental and the express exit response from the
 * intent extras and keeps the QR image text and time factor. initView, called last, finds the
 * views and fills them from those values. The renter's first name, agreement number, expiry time
 * and QR bitmap are each shown only when their data is present. The close button goes back.
 */
package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ExpressExitPassActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.responses.ExpressExitResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.lorviren.androidapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExpressExitPassPresenter extends BaseActivityPresenter implements View.OnClickListener
{
    /**
     * Set in onCreate from the activity passed in; every view lookup and string read goes through
     * it.
     */
    private ExpressExitPassActivity mExpressExitPassActivity;
    private ImageView mImgBarcode;
    private TextView mTVRANumber;
    private TextView mTVRentalAgreementNumberValue;
    private TextView mTVExpireTime;
    private TextView mTVResUserName;
    private TextView mTVParkingSpace;
    private TextView mTVVehicleName;
    private RelativeLayout mRlParkingSpace;
    private RelativeLayout mRlVehicleName;
    private RelativeLayout mRlRentalAgreementNumber;
    private Button btnCloseScreen;

    /**
     * Base64 text of the QR image from the response; stays null when the response extra is
     * missing.
     */
    private String mQRImage;
    /**
     * Seconds until the pass expires, kept as text and parsed in getExpireTime.
     */
    private String mTimeFactor;
    private RentalData mRentalData;

    public ExpressExitPassPresenter(IBaseView iBaseView)
    {
        super(iBaseView);
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle arguments)
    {
        super.onCreate(baseActivity);
        mExpressExitPassActivity = (ExpressExitPassActivity) baseActivity;

        GATracker.getInstance().trackScreen("Express Exit Pass");

        // Full brightness so the pass can be scanned
        AppUtil.drawBehindStatusBar(mExpressExitPassActivity.getWindow(), mExpressExitPassActivity);
        WindowManager.LayoutParams layout = mExpressExitPassActivity.getWindow().getAttributes();
        // 1F is the maximum window brightness.
        layout.screenBrightness = 1F;
        mExpressExitPassActivity.getWindow().setAttributes(layout);

        // Without extras the rental and response fields stay null, and initView then fills
        // nothing.
        if (mExpressExitPassActivity.getIntent().getExtras() != null)
        {
            mRentalData = mExpressExitPassActivity.getIntent().getExtras().getParcelable("rentalData");
            ExpressExitResponse expressExitResponse = mExpressExitPassActivity.getIntent().getExtras().getParcelable("expExitResponse");

            if (expressExitResponse != null)
            {
                mQRImage = expressExitResponse.getQrcodeRead();
                mTimeFactor = expressExitResponse.getTimeFactor();
            }
        }

        mExpressExitPassActivity.configureToolbar();
        mExpressExitPassActivity.setToolbarTitle(mExpressExitPassActivity.getString(R.string.txt_express_exit));

        // Runs after the extras are read because setRentalData depends on them.
        initView();
    }

    public void initView()
    {
        mTVResUserName = findView(mExpressExitPassActivity, R.id.tv_res_user);
        mTVRANumber = findView(mExpressExitPassActivity, R.id.tv_express_ra_number);
        mTVExpireTime = findView(mExpressExitPassActivity, R.id.tv_expire_time);
        mImgBarcode = findView(mExpressExitPassActivity, R.id.iv_barcode_image);
        mTVParkingSpace = findView(mExpressExitPassActivity, R.id.tv_space_value);
        mTVVehicleName = findView(mExpressExitPassActivity, R.id.tv_vehicle_name);
        mRlParkingSpace = findView(mExpressExitPassActivity, R.id.rl_parking_space);
        mRlVehicleName = findView(mExpressExitPassActivity, R.id.rl_vehicle_name);
        mRlRentalAgreementNumber = findView(mExpressExitPassActivity, R.id.rl_ra_number);
        mTVRentalAgreementNumberValue = findView(mExpressExitPassActivity, R.id.tv_ra_number_value);
        btnCloseScreen = findView(mExpressExitPassActivity, R.id.btn_close);
        btnCloseScreen.setOnClickListener(this);

        // A null rental skips every field, including the QR image and expiry time that come from
        // the response.
        if (mRentalData != null)
            setRentalData();
    }

    private void setRentalData()
    {
        // Each setter sets text and makes its view visible only when its data is present.
        setUserName();
        setMVANumber();
        setExitPassExpireTime();
        setQRImage();
    }

    private void setUserName()
    {
        // The check uses the customer name, but the text uses the first name; for a first name X
        // the text is "X, " followed by the pass-ready string.
        if (!TextUtils.isEmpty(DBManager.getCustomerName()))
        {
            mTVResUserName.setVisibility(View.VISIBLE);
            mTVResUserName.setText(DBManager.getFirstName().concat(", ").concat(mExpressExitPassActivity.getString(R.string.txt_pass_ready)));
        }
    }

    private void setMVANumber()
    {
        // The check is on details, the rental agreement number and the MVA number; the text shown
        // is the rental agreement number. Missing vehicle data hides the line.
        if (mRentalData.getDetails() != null && !TextUtils.isEmpty(mRentalData.getDetails().getRentalAgreementNumber())
                && mRentalData.getVehicle() != null && mRentalData.getVehicle().getBasicDetails() != null
                && !TextUtils.isEmpty(mRentalData.getVehicle().getBasicDetails().getMvaNumber()))
        {
            mTVRANumber.setVisibility(View.VISIBLE);
            mTVRANumber.setText(mExpressExitPassActivity.getResources().getString(R.string.txt_ra).concat(" ")
                    .concat(mRentalData.getDetails().getRentalAgreementNumber()));
        }
    }

    private void setExitPassExpireTime()
    {
        if (!TextUtils.isEmpty(mTimeFactor))
        {
            mTVExpireTime.setVisibility(View.VISIBLE);
            // The formatted clock time fills the placeholder in the expiry string resource.
            mTVExpireTime.setText(String.format(mExpressExitPassActivity.getResources().getString(R.string.txt_exit_pass_expire_time), getExpireTime(mTimeFactor)));
        }
    }

    // timeFactor is a number of seconds from now
    private String getExpireTime(String timeFactor)
    {
        // Example: "900" gives 900 × 1000 = 900000 ms, 15 minutes from now. Long.parseLong throws
        // NumberFormatException on non-numeric text.
        long currentTimeMillis = System.currentTimeMillis() + Long.parseLong(timeFactor) * 1000L;
        // "hh:mm a" gives 12-hour time with an AM/PM marker in the default locale.
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(currentTimeMillis));
    }

    private void setQRImage()
    {
        if (!TextUtils.isEmpty(mQRImage))
        {
            // Decodes with Base64.DEFAULT; BitmapFactory returns null when the bytes are not an
            // image, which leaves the view empty.
            byte[] decodedString = Base64.decode(mQRImage.getBytes(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            mImgBarcode.setImageBitmap(decodedByte);
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v)
    {
        // Only the close button is handled; it goes back like the system back action.
        switch (v.getId())
        {
            case R.id.btn_close:
                mExpressExitPassActivity.onBackPressed();
                break;
        }
    }
}
