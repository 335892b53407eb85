package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.DriversLicense;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.TTCustomDialog;
import com.eldetec.main.views.interfaces.IEditAccountInfoView;
import com.eldetec.main.views.models.StateData;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.eldetec.main.views.widgets.ToolTipLayout;
import com.eldetec.main.views.widgets.ToolTipPopup;
import com.eldetec.main.views.widgets.password.views.PasswordWithStrengthIndicatorView;
import com.lorviren.androidapp.R;
import java.util.List;

public class EditAccountInfoPresenter extends BaseFragmentPresenter implements View.OnClickListener, AdapterView.OnItemSelectedListener, IRequestListener, View.OnFocusChangeListener, ILWAListener {


    private TextView mTvEditAcctInfo;
    private EditAccountInfoActivity mActivity;
    private Button mBtnSave;
    private View mBaseView;


    private View mAddressEditView;
    private String mCountryCode;
    private TextView mTvAddress3Optional;
    private EditText mEtAddressLine1;
    private EditText mEtAddressLine2;
    private EditText mEtAddressLine3;
    private EditText mEtCity;
    private EditText mEtZipCode;
    private Spinner mSpState;
    private CardView mCvAddress3;
    private CardView mCvCity;
    private CardView mCvZipCode;

    private ImageView mDrivingLicenseImageView;
    private RelativeLayout mZoomAnimationBaseLayout;
    private View mTickImageBackground;
    private ProgressBar mCircleProgress;
    private View mProgressLineWidthReduceView;
    private ImageView mTickImage;
    private TextView mCapturedTextView;
    private TextView mVerifyingTextView;
    private TextView mSuccessTextView;
    private Animation mAnimZoomIn;
    private Animation mAnimFadeOut;
    private Animation mAnimFadeIn;

    private byte[] frontImageByteArray;
    private boolean isDoNotRentLocked;
    private Customer mCustomerData;
    private PasswordWithStrengthIndicatorView mCpNewPasswordEdit;
    private IEditAccountInfoView mEditAccountInfoView;
    private ImageView mImgScanDL;
    private String mDlUpdateCountryCode;
    private String mDlUpdateStateCode;
    private TextView tvScanDL;
    private CardView mCvScanDL;
    private View mDLEditView;
    private TextView mEdtDLNumber;
    private TextView mEdtStateList;
    private TextView mEdtCountryList;
    private ToolTipLayout toolTipLayout;
    private PopupWindow popupWindow;
    private DriversLicense mDlDataAfterDLScan;
    private String mLoadScreen;

    @SuppressLint("InflateParams")
    private void initEditDLInfo(View view) {
        mDLEditView = findView(view, R.id.view_dl_edit);
        mDLEditView.setVisibility(View.VISIBLE);
        mCvScanDL = findView(view, R.id.cv_edit_scan_dl);
        mImgScanDL = findView(view, R.id.img_scan_dl_edit);
        if (mTvEditAcctInfo != null)
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_dl_heading));

        mEdtDLNumber = findView(mDLEditView, R.id.et_dl_number);
        mEdtStateList = findView(mDLEditView, R.id.et_issuing_state);
        mEdtCountryList = findView(mDLEditView, R.id.et_issuing_country);
        // Scanned licence data takes precedence over the licence already stored on the customer.
        if (mDlDataAfterDLScan != null) {
            setUserDLDataAfterDLScan(mDlDataAfterDLScan);
        } else {
            mEdtDLNumber.setText(mCustomerData.getDriversLicense().getLicenseNumber());
            mEdtStateList.setText(getStateName(mCustomerData.getDriversLicense().getCountryCode(),
                    mCustomerData.getDriversLicense().getStateCode()));
            mEdtCountryList.setText(UIUtil.getCountryName(mCustomerData.getDriversLicense().getCountryCode()));
        }

        final LayoutInflater inflater = LayoutInflater.from(mEditAccountInfoView.getContext());
        // Inflated with no parent because it becomes the content of a popup window. That is why
        // InflateParams is suppressed on this method.
        toolTipLayout = (ToolTipLayout) inflater.inflate(R.layout.view_tooltip, null);
        popupWindow = ToolTipPopup.create(mEditAccountInfoView.getContext(), toolTipLayout);
        toolTipLayout.setOnClickListener(v -> toolTipLayout.setVisibility(View.GONE));
        tvScanDL = findView(view, R.id.tv_edit_scan_dl_description);
        setScanDLDescriptionText();
        mImgScanDL.setOnClickListener(this);
        mCvScanDL.setOnClickListener(this);
        // The scan card appears only for TT users whose preference enables the trusted flow. The
        // flow is off when the preference is absent.
        if (AppUtil.isTTUser() && PreferenceManager.getBoolean("enableTrustedFlow", false))
            mCvScanDL.setVisibility(View.VISIBLE);
        else
            mCvScanDL.setVisibility(View.GONE);
        // Must run after mBaseView is set, because every animation view is looked up from it.
        initAnimationViews();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Returns the display name for a state code within the given country's list, or an empty
     * string when the list is null or nothing matches. The loop does not stop at a match, so if
     * codes repeat the last match wins. A null state code never matches, because
     * equalsIgnoreCase(null) is false.
     */
    private String getStateName(String selectedCountryCode1, String selectedStateCode1) {
        String selectedStateName = "";
        List<StateData> stateList = AppUtil.getStateList(mActivity, selectedCountryCode1);
        if (stateList != null) {
            for (int i = 0; i < stateList.size(); i++) {
                StateData stateData = stateList.get(i);
                if (stateData != null && stateData.getStateCode().equalsIgnoreCase(selectedStateCode1)) {
                    selectedStateName = stateData.getStateName();
                }
            }
        }
        return selectedStateName;

    }

    /**
     * Unlike the path that fills from stored customer data, this keeps the scanned state and
     * country codes in mDlUpdateStateCode and mDlUpdateCountryCode.
     */
    private void setUserDLDataAfterDLScan(DriversLicense driversLicense) {
        mEdtDLNumber.setText(driversLicense.getLicenseNumber());
        mDlUpdateStateCode = driversLicense.getStateCode();
        mEdtStateList.setText(getStateName(driversLicense.getCountryCode(), driversLicense.getStateCode()));
        mDlUpdateCountryCode = driversLicense.getCountryCode();
        mEdtCountryList.setText(UIUtil.getCountryName(driversLicense.getCountryCode()));
    }

    /**
     * Only the first address returned by the scan is used. The cursor is moved to the end of line
     * 1 whenever that field has text, even if no scanned address was applied.
     */
    private void setUserAddressDataAfterDLScan(PersonalDetails personalDetails) {
        if (personalDetails != null) {
            List<Address> addresses = personalDetails.getAddress();
            if (addresses != null && !addresses.isEmpty()) {
                setAddressDetails(addresses.get(0));
            }
        }
        if (mEtAddressLine1 != null && !TextUtils.isEmpty(mEtAddressLine1.getText())) {
            mEtAddressLine1.setSelection(mEtAddressLine1.getText().length());
        }
    }


    /**
     * Address 3, city and zip are filled only while their cards are visible. A hidden field is set
     * to "" so it holds no stale value. A null address leaves every field unchanged.
     */
    private void setAddressDetails(Address address) {
        if (address != null) {
            mEtAddressLine1.setText(TextUtils.isEmpty(address.getAddressLine1()) ? "" : address.getAddressLine1());

            mEtAddressLine2.setText(TextUtils.isEmpty(address.getAddressLine2()) ? "" : address.getAddressLine2());

            mEtAddressLine3.setText((mCvAddress3.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(address.getAddressLine3()))
                    ? address.getAddressLine3() : "");

            mEtCity.setText((mCvCity.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(address.getCity()))
                    ? address.getCity() : "");

            setStateDetails(address);

            mEtZipCode.setText((mCvZipCode.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(address.getPostalCode()))
                    ? address.getPostalCode() : "");

        }
    }

    /**
     * When the address has no country code, the state spinner and the optional label are left as
     * they were. The label checks mCountryCode, not the address's code, and is shown for every
     * country except AU and NZ.
     */
    private void setStateDetails(Address address) {
        if (!TextUtils.isEmpty(address.getCountryCode())) {
            populateStateList(address.getCountryCode());
            setStateValue(mSpState, address.getStateCode());
            mTvAddress3Optional.setVisibility(!"AU".equals(mCountryCode) && !"NZ".equals(mCountryCode) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The cross is hidden, so OK is the only way out, and it closes the activity.
     */
    private void showDoNotRentDialog() {
        TTCustomDialog ttCustomDialog = new TTCustomDialog(mActivity);
        ttCustomDialog.setDialogTitle(mActivity.getString(R.string.do_not_rent_title));
        ttCustomDialog.hideCrossImage();
        ttCustomDialog.setDialogMessage(AppConstants.doNotRentMessage);
        ttCustomDialog.setSingleButton(mActivity.getString(R.string.txt_btn_ok), () -> {
            //for do_not_rent dialog
            mActivity.finish();
        });
        ttCustomDialog.show();
    }

    private void showLockedDialog() {
        errorDialogForTT(R.string.err_title_max_attempt, AppConstants.scanDlLockedMessage);
    }

    /**
     * Both "try again" and the cross restore the form first. "Try again" then relaunches the
     * scanner, so a failed scan never leaves the overlay showing.
     */
    private void showErrorAlertOpenScanAgain(String title, String message) {
        TTCustomDialog ttCustomDialog = new TTCustomDialog(mActivity);
        ttCustomDialog.setDialogTitle(title);
        ttCustomDialog.setDialogMessage(message);
        ttCustomDialog.setSingleButton(mActivity.getString(R.string.try_again), () -> {
            showScanViews();
            mEditAccountInfoView.onScanDLClick();
        });
        ttCustomDialog.setCrossImageListener(this::showScanViews);
        ttCustomDialog.show();
    }

    private void showProfileLockDialog(String errorMessage) {

        TTCustomDialog ttCustomDialog = new TTCustomDialog(mActivity);
        // A do-not-rent lock gets its own title, but the message shown is the same caller-supplied
        // text in both cases.
        if (isDoNotRentLocked) {
            ttCustomDialog.setDialogTitle(mActivity.getString(R.string.do_not_rent_title));
        } else {
            ttCustomDialog.setDialogTitle(mActivity.getString(R.string.err_title_profile_lock));
        }
        ttCustomDialog.setDialogMessage(errorMessage);
        ttCustomDialog.hideCrossImage();
        // Refreshes config and content, then leaves for the home screen. The dialog has no cross,
        // so the user cannot stay on this screen.
        ttCustomDialog.setSingleButton(mActivity.getString(R.string.txt_btn_ok), () -> {
            callConfigAndContentService(false);
            // Go to home screen
            mEditAccountInfoView.loadHomeScreen();
        });
        ttCustomDialog.show();
    }

    private void initAnimationViews() {
        mZoomAnimationBaseLayout = mBaseView.findViewById(R.id.zoom_animation_base_layout);
        mDrivingLicenseImageView = mBaseView.findViewById(R.id.zoom_animation_driving_license_image_view);
        mTickImageBackground = mBaseView.findViewById(R.id.tick_image_background);
        mCircleProgress = mBaseView.findViewById(R.id.scan_skip_circle_progressbar);
        mCircleProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        mProgressLineWidthReduceView = mBaseView.findViewById(R.id.progress_width_hide_view);
        mTickImage = mBaseView.findViewById(R.id.tick_image);
        mCapturedTextView = mBaseView.findViewById(R.id.captured_text_view);
        mVerifyingTextView = mBaseView.findViewById(R.id.verifying_text_view);
        mSuccessTextView = mBaseView.findViewById(R.id.success_text_view);
        mAnimZoomIn = AnimationUtils.loadAnimation(mActivity, R.anim.zoom_in);
        mAnimFadeOut = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
        mAnimFadeIn = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
    }

    public void startScanSuccessAnimation(final String dlFrontImage, final String dlBackImage) {

        //Hide scan views and drawables
        hideScanViewsStartZoomAnimation();

        mTickImage.setVisibility(View.VISIBLE);
        // This check runs before the two views are hidden below. If a previous run left
        // "verifying" or "success" showing, the captured label is not shown this time.
        if (mVerifyingTextView.getVisibility() != View.VISIBLE && mSuccessTextView.getVisibility() != View.VISIBLE)
            mCapturedTextView.setVisibility(View.VISIBLE);
        mTickImageBackground.setVisibility(View.VISIBLE);
        mProgressLineWidthReduceView.setVisibility(View.VISIBLE);

        mVerifyingTextView.setVisibility(View.GONE);
        mSuccessTextView.setVisibility(View.GONE);

        mTickImageBackground.clearAnimation();
        // The zoom animation is reloaded on every call, so this listener is attached to a fresh
        // instance. The copy loaded in initAnimationViews is replaced.
        mAnimZoomIn = AnimationUtils.loadAnimation(mActivity, R.anim.zoom_in);
        mAnimZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //call dlscanService after animation, if network is true
                if (mActivity.isNetworkAvailable()) {
                    startDLScanVerificationService(dlFrontImage, dlBackImage);
                    showVerifying();
                } else {
                    showScanViews();
                    mActivity.showAlertDialog(1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Handler() binds to the calling thread's looper, so this method has to run on a looper
        // thread such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            mTickImage.startAnimation(mAnimFadeOut);
            mCapturedTextView.startAnimation(mAnimFadeOut);
            mTickImageBackground.startAnimation(mAnimZoomIn);
        }, 1500);


    }

    /**
     * mLoadScreen must be non-null, because a switch on a null String throws NullPointerException.
     * Values other than the two cases leave the form views visible behind the overlay.
     */
    private void hideScanViewsStartZoomAnimation() {
        //Hide Scan Views
        switch (mLoadScreen) {
            case "EDIT_ADDRESS":
                mTvEditAcctInfo.setVisibility(View.GONE);
                mAddressEditView.setVisibility(View.GONE);
                mBtnSave.setVisibility(View.GONE);
                break;
            case "DRIVER_LICENSE":
                mTvEditAcctInfo.setVisibility(View.GONE);
                mDLEditView.setVisibility(View.GONE);
                mBtnSave.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        //Change Background Color
        mActivity.hideToolbar();
        // Fullscreen is set here and cleared again in showScanViews. Every exit from the animation
        // has to go through showScanViews, or the screen stays fullscreen with the toolbar hidden.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mZoomAnimationBaseLayout.setVisibility(View.VISIBLE);
        mZoomAnimationBaseLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_warm_gray));

        // Setting captured image
        if (frontImageByteArray != null) {
            // Decoding happens only when setFrontImageByteArray supplied bytes. Undecodable bytes
            // make BitmapFactory return null, which leaves the image view empty.
            Bitmap dlFrontImageBitmap = BitmapFactory.decodeByteArray(frontImageByteArray, 0, frontImageByteArray.length);
            mDrivingLicenseImageView.setVisibility(View.VISIBLE);
            mDrivingLicenseImageView.setImageBitmap(dlFrontImageBitmap);
        }
    }

    private void showVerifying() {
        mDrivingLicenseImageView.setVisibility(View.GONE);
        mZoomAnimationBaseLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.animation_background));
        mCircleProgress.setVisibility(View.VISIBLE);
        mTickImage.setVisibility(View.VISIBLE);
        mCapturedTextView.clearAnimation();
        mCapturedTextView.setVisibility(View.GONE);
        mVerifyingTextView.setVisibility(View.VISIBLE);
        mProgressLineWidthReduceView.setVisibility(View.VISIBLE);

        // Swaps the tick for the loading image and fades it in together with the "verifying"
        // label.
        mTickImage.setImageResource(R.drawable.license_loading_image);
        mTickImage.startAnimation(mAnimFadeIn);
        mVerifyingTextView.startAnimation(mAnimFadeIn);

    }

    private void showSuccessViews() {

        mDrivingLicenseImageView.setVisibility(View.GONE);
        mCircleProgress.setVisibility(View.GONE);
        mTickImageBackground.setVisibility(View.GONE);
        // Stops the pending fades and zoom before showing the success image, so a running
        // animation does not hide it.
        mTickImage.clearAnimation();
        mTickImageBackground.clearAnimation();
        mZoomAnimationBaseLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_white));
        mTickImage.setImageResource(R.drawable.tick_image_success);
        mVerifyingTextView.setVisibility(View.GONE);
        mCapturedTextView.setVisibility(View.GONE);
        mSuccessTextView.setVisibility(View.VISIBLE);
        mProgressLineWidthReduceView.setBackgroundResource(R.drawable.circle_green_line);
    }

    /**
     * Puts the overlay back into its pre-scan state and shows the form for the current load screen
     * again. Any exception, such as one from views that were never looked up, is logged and
     * swallowed, so the restore may be only partial.
     */
    private void showScanViews() {
        try {
            mTickImage.clearAnimation();
            mCapturedTextView.clearAnimation();
            mTickImageBackground.clearAnimation();
            mVerifyingTextView.clearAnimation();

            mZoomAnimationBaseLayout.setVisibility(View.GONE);

            mDrivingLicenseImageView.setVisibility(View.GONE);
            mTickImageBackground.setVisibility(View.GONE);
            mCircleProgress.setVisibility(View.GONE);
            mProgressLineWidthReduceView.setVisibility(View.GONE);
            mTickImage.setVisibility(View.GONE);
            mCapturedTextView.setVisibility(View.GONE);
            mVerifyingTextView.setVisibility(View.GONE);
            mSuccessTextView.setVisibility(View.GONE);

            mActivity.showToolbar();
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            switch (mLoadScreen) {
                case "EDIT_ADDRESS":
                    mTvEditAcctInfo.setVisibility(View.VISIBLE);
                    mAddressEditView.setVisibility(View.VISIBLE);
                    mBtnSave.setVisibility(View.VISIBLE);
                    break;
                case "DRIVER_LICENSE":
                    mTvEditAcctInfo.setVisibility(View.VISIBLE);
                    mDLEditView.setVisibility(View.VISIBLE);
                    mBtnSave.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e("TAG", "Exception " + e);
        }
    }

    public void setFrontImageByteArray(byte[] frontImageByteArray) {
        this.frontImageByteArray = frontImageByteArray;
    }

    private void trackContactDetailDialog(String gaActionNameSuccess) {
        // Custom dimensions are sent only for the contact-update failure action. Every other
        // action is tracked with a null map. Both keys carry "Y" when a phone number is present
        // and "N" otherwise.
        SparseArray<String> mapVar = null;
        if (gaActionNameSuccess.equalsIgnoreCase("Fail_AccountManagement_ContactInfo_Update")) {
            mapVar = new SparseArray<>();
            mapVar.put(78, AppUtil.isPhoneNumberNotPresent() ? "N" : "Y");
            mapVar.put(129, !AppUtil.isPhoneNumberNotPresent() ? "Y" : "N");
        }
        GATracker.getInstance().trackEventWithScreen("My Contact Details", "Customer Profile Events",
                gaActionNameSuccess, AppUtil.getMembershipId(), mapVar);
    }

    private class PasswordFieldMoreInfoClickListener implements TextViewWithInfoIcon.IOnInfoIconClickListener {

        @Override
        public void onInfoIconClick(Object dataObject, ImageView imgInfoIcon, int moreInfoX, int moreInfoY) {
            // Clears the header's background highlight before showing the password strength rules.
            mCpNewPasswordEdit.txtPasswordHeader.setBackgroundColor(Color.TRANSPARENT);
            String infoMsg = UIUtil.getInfoMsgWithBullets(mActivity, R.array.password_strength_rules, R.string.txt_title_info_password);
            ViewMoreInfo.moreInfoScreen(mActivity, infoMsg, imgInfoIcon, true, moreInfoX, moreInfoY);
        }
    }

    private class CurrentPasswordFieldMoreInfoClickListener implements TextViewWithInfoIcon.IOnInfoIconClickListener {

        @Override
        public void onInfoIconClick(Object dataObject, ImageView imgInfoIcon, int moreInfoX, int moreInfoY) {

            String infoMsg = UIUtil.getInfoMsgWithBullets(mActivity, R.array.password_rules, R.string.txt_title_info_password);
            ViewMoreInfo.moreInfoScreen(mActivity, infoMsg, imgInfoIcon, true, moreInfoX, moreInfoY);
        }
    }
}
