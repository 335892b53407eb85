/*
 * Fills a keyless-assistance help screen and reports analytics for it. On creation it looks up the
 * text views, fills six of them with bulleted text built from string arrays, turns part of the
 * call-now line into a tappable link that opens the dialer, and sends one analytics event. The
 * rental data is read once in the constructor from RetrieveCurrentRentalsResponse and reused by
 * each analytics event, including the one sent when the link is tapped. initViews must run before
 * setViews because setViews writes into the fields that initViews fills.
 */
package com.eldetec.avis.presenter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.analytics.GAConstants;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.lorviren.androidapp.R;

public class KeyLessAssistancePresenter extends BaseFragmentPresenter {

    private Context mContext;
    private View mBaseView;
    private TextView mConnectionMsg, mFiveFeet, mBluetoothOff, mErrorLock, mCloseApp, mLogoutApp, mCallNow;
    private RentalData mRentalData;

    public KeyLessAssistancePresenter(IBaseView baseView) {
        super(baseView);
        mContext = baseView.getContext();
        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View baseView) {
        super.onCreate(activity, savedInstanceState, baseView);
        mBaseView = baseView;
        // Views are looked up only after mBaseView is stored, since initViews reads it.
        initViews();
        setViews();
        trackWalkUpRentalGA(GAConstants.ACTION_DATA_KEYLESS_KEYLESSINFO_ASSISTANCE);
    }

    private void initViews() {
        mConnectionMsg = (TextView) findView(mBaseView, R.id.tv_msg_connect);
        mFiveFeet = (TextView) findView(mBaseView, R.id.tv_five_feet);
        mBluetoothOff = (TextView) findView(mBaseView, R.id.tv_bluetooth_off);
        mErrorLock = (TextView) findView(mBaseView, R.id.tv_lock_error);
        mCloseApp = (TextView) findView(mBaseView, R.id.tv_close_app);
        mLogoutApp = (TextView) findView(mBaseView, R.id.tv_logout_app);
        mCallNow = (TextView) findView(mBaseView, R.id.tv_call_now);
    }

    private void setViews() {
        mConnectionMsg.setText(getInfoMsgWithBullets(mContext, R.array.kyl_assistance));
        mFiveFeet.setText(getInfoMsgWithBullets(mContext, R.array.kyl_condition1));
        mBluetoothOff.setText(getInfoMsgWithBullets(mContext, R.array.kyl_condition2));
        mErrorLock.setText(getInfoMsgWithBullets(mContext, R.array.kyl_lock_unlock));
        mCloseApp.setText(getInfoMsgWithBullets(mContext, R.array.kyl_lock_unlock_condition1));
        mLogoutApp.setText(getInfoMsgWithBullets(mContext, R.array.kyl_lock_unlock_condition2));
        setHeadingMessage();
    }

    /**
     * Builds one CharSequence from the string array with resource id data, wrapping each item in a
     * bullet with a 30-pixel gap and joining items with no separator added, so any line breaks
     * must come from the strings themselves. An empty array yields the empty string.
     */
    private CharSequence getInfoMsgWithBullets(Context context, int data) {
        String[] information = context.getResources().getStringArray(data);
        CharSequence charSequence = "";
        for (String text : information) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new BulletSpan(30), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Only the item that equals the kyl_lock_unlock string, ignoring case, gets extra
            // styling: the first occurrence of the lock word and the first of the unlock word
            // inside it are set in bold.
            if (!TextUtils.isEmpty(text) && text.equalsIgnoreCase(context.getString(R.string.kyl_lock_unlock))) {
                String txtToLock = context.getString(R.string.txt_kyl_lock);
                int lock = text.indexOf(txtToLock);
                int lockEnd = lock + txtToLock.length();
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), lock, lockEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                String txtToUnlock = context.getString(R.string.txt_kyl_unlock);
                int unlock = text.indexOf(txtToUnlock);
                int unlockEnd = unlock + txtToUnlock.length();
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), unlock, unlockEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            charSequence = TextUtils.concat(charSequence, spannableString);
        }
        return charSequence;
    }

    private void setHeadingMessage() {
        // Tapping the linked span opens the dialer with the customer-service number and logs a
        // call-for-assistance event.
        ClickableSpan customerCare = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                UIUtil.openDialerScreen(mContext, mContext.getString(R.string.call_customer_services));
                trackWalkUpRentalGA("Data_Keyless_CallForAssistance");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the parent span's drawing setup but removes the default underline from the
                // link.
                ds.setUnderlineText(false);
            }
        };
        mCallNow.setText(UIUtil.getSpannableText(mContext, R.string.kyl_call_now, R.string.txt_call_now,
                customerCare, R.color.colorPrimary));
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        mCallNow.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sends an analytics event with the rental agreement number as its label and 1 as its value.
     * With no rental data, the label and key 65 become empty strings and keys 28 and 6 are left
     * out. Key 111 is always NA.
     */
    private void trackWalkUpRentalGA(String gaAction) {
        // GA custom dimensions keyed by index
        SparseArray<String> customDimensions = new SparseArray<>();
        String rentalAgreementNo = mRentalData != null ? mRentalData.getDetails().getRentalAgreementNumber() : "";
        customDimensions.put(65, mRentalData != null ? mRentalData.getVehicle().getBasicDetails().getMvaNumber() : "");
        customDimensions.put(111, "NA");
        Vehicle vehicle = mRentalData != null ? mRentalData.getVehicle() : null;
        // The car class name is formatted by AppUtil before being stored and is skipped when the
        // vehicle or its basic details are missing.
        String carClassName = (vehicle != null && vehicle.getBasicDetails() != null) ? AppUtil.getGAFormattedString(vehicle.getBasicDetails().getName()) : null;
        if (carClassName != null)
            customDimensions.put(28, carClassName);
        if (mRentalData != null && mRentalData.getPickupLocation() != null)
            customDimensions.put(6, mRentalData.getPickupLocation().getCode());
        GATracker.getInstance().trackEvent("Avis Now Events", gaAction, rentalAgreementNo, 1L, customDimensions);
    }
}
