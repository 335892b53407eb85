package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.adapters.StateAdapter;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.ProfileDeleteService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.network.services.UnlinkAmazonAccService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IEditAccountInfoView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.StateData;
import com.eldetec.main.views.widgets.ToolTipArrowDirection;
import com.eldetec.main.views.widgets.ToolTipLayout;
import com.eldetec.main.views.widgets.password.views.CustomPasswordView;
import com.eldetec.main.views.widgets.password.views.PasswordWithStrengthIndicatorView;
import com.lorviren.androidapp.R;

/**
 * This class acts as a presenter class for Edit Account Info Activity.
 */
public class EditAccountInfoPresenter extends BaseFragmentPresenter implements View.OnClickListener, AdapterView.OnItemSelectedListener, IRequestListener, View.OnFocusChangeListener, ILWAListener {

    private static final String TAG = EditAccountInfoPresenter.class.getSimpleName();
    private boolean isAddressPrimary = false, isDiscountCodePrimary = false, isEnhanceProfileCountry, isPhonePrimary,
    isEmailPrimary = false, isEmailOptedInEReceipt = false, isEmailOptedInPromotions = false;
    private ProfileUpdateService.UpdateType updateType;
    private IEditAccountInfoView mEditAccountInfoView;
    private EditAccountInfoActivity mActivity;
    private StateAdapter mStateAdapter;
    private LinearLayout mLlAddressLine1, mLlPhoneNumber, mLlState, mLlCity, mLlZipCode;
    private RelativeLayout mRlAddressLine3;
    private EditText mEtAddressPhoneNumber, mEtAWDNumber, mEtAddressLine1, mEtAddressLine3, mEtCity, mEtZipCode, mEdtPhone, mEdtEmail;
    private Spinner mSpState;
    private String mCountryCode, mLoadScreen;
    private Customer mCustomerData;
    private Address mPrimaryAddress;
    private DiscountCodes mPrimaryDiscountCode;
    private Email mPrimaryEmail;
    private PhoneNumber mPrimaryPhoneNumber;
    private TextView mTvAddressLine1Error, mTvAddress3Optional, mTvAddressLine3Error, mTvCityError, mTvZipCodeError, mTvPhoneNumberError, mTvEmailError, mTvPhoneError, mTvAWDError;
    private CardView mCVEditEmailAdd, mCVEditPhoneAdd, mCVEditWADAdd, mCvCity, mCvZipCode;
    private CustomPasswordView mCpCurrentPasswordEdit;
    private PasswordWithStrengthIndicatorView mCpNewPasswordEdit;
    private PopupWindow popupWindow;
    private ToolTipLayout toolTipLayout;

    /**
     * Validates the AWD info.
     */
    private boolean isValidateAWDInfo() {
        // The input is trimmed, so a code of only spaces counts as empty and is rejected.
        String strAWD = mEtAWDNumber.getText().toString().trim();
        if (TextUtils.isEmpty(strAWD)) {
            mTvAWDError.setVisibility(View.VISIBLE);
            mCVEditWADAdd.setBackgroundResource(R.drawable.border_red);
            return false;
        } else {
            mTvAWDError.setVisibility(View.GONE);
            mCVEditWADAdd.setBackgroundResource(R.drawable.cardview_border);
            return true;
        }
    }

    /**
     * @param validData to validate non enhance profile countries.
     */
    private boolean isValidAddressNonEPCountry(boolean validData) {
        // The address phone is checked only for countries without an enhanced profile. Otherwise
        // the incoming result is returned as is, so this step never turns false into true.
        if (!isEnhanceProfileCountry) {
            if (!RegExUtil.isValidPhone(mEtAddressPhoneNumber.getText().toString().trim())) {
                mTvPhoneNumberError.setVisibility(View.VISIBLE);
                mLlPhoneNumber.setBackgroundResource(R.drawable.border_red);
                validData = false;
            } else {
                mTvPhoneNumberError.setVisibility(View.GONE);
                mLlPhoneNumber.setBackgroundResource(R.drawable.cardview_border);
            }
        }
        return validData;
    }

    /**
     * Validates Address Info
     */
    private boolean isValidateUserAddressInfo() {
        boolean validData = true;
        String firstLine = mEtAddressLine1.getText().toString().trim();
        String secondLine = mEtAddressLine3.getText().toString().trim();
        String city = mEtCity.getText().toString().trim();
        String postalCode = mEtZipCode.getText().toString().trim();
        // Every field is checked even after one fails, so all errors show at once and fields that
        // are now valid lose their red border. validData can only go from true to false.
        if (TextUtils.isEmpty(firstLine)) {
            mTvAddressLine1Error.setVisibility(View.VISIBLE);
            mLlAddressLine1.setBackgroundResource(R.drawable.border_red);
            validData = false;
        } else {
            mTvAddressLine1Error.setVisibility(View.GONE);
            // A border reset to cardview_border also clears a red border left by an earlier failed
            // check.
            mLlAddressLine1.setBackgroundResource(R.drawable.cardview_border);
        }
        // Address line 3 is required only while its "optional" label is hidden; when the label
        // shows, an empty line 3 passes and any earlier error on it is cleared.
        if (mTvAddress3Optional.getVisibility() == View.GONE && TextUtils.isEmpty(secondLine)) {
            mTvAddressLine3Error.setVisibility(View.VISIBLE);
            mRlAddressLine3.setBackgroundResource(R.drawable.border_red);
            validData = false;
        } else {
            mTvAddressLine3Error.setVisibility(View.GONE);
            mRlAddressLine3.setBackgroundResource(R.drawable.cardview_border);
        }
        if (mCvCity.getVisibility() == View.VISIBLE && TextUtils.isEmpty(city)) {
            mTvCityError.setVisibility(View.VISIBLE);
            mLlCity.setBackgroundResource(R.drawable.border_red);
            validData = false;
        } else {
            mTvCityError.setVisibility(View.GONE);
            mLlCity.setBackgroundResource(R.drawable.cardview_border);
        }
        StateData stateData = mStateAdapter.getItem(mSpState.getSelectedItemPosition());
        String mStateCode = "";
        if (stateData != null) {
            mStateCode = stateData.getStateCode();
        }
        // Only a state code of "YY" at position 0 counts as no state chosen, and only while the
        // spinner is shown. A null item or an empty code at position 0 passes.
        if (mSpState.getVisibility() == View.VISIBLE && mSpState.getSelectedItemPosition() == 0 && stateData != null && !TextUtils.isEmpty(mStateCode) && mStateCode.equalsIgnoreCase("YY")) {
                mLlState.setBackgroundResource(R.drawable.border_red);
                validData = false;
        } else {
            mLlState.setBackgroundResource(R.drawable.cardview_border);
        }
        if (mCvZipCode.getVisibility() == View.VISIBLE && TextUtils.isEmpty(postalCode)) {
            mTvZipCodeError.setVisibility(View.VISIBLE);
            mLlZipCode.setBackgroundResource(R.drawable.border_red);
            validData = false;
        } else {
            mTvZipCodeError.setVisibility(View.GONE);
            mLlZipCode.setBackgroundResource(R.drawable.cardview_border);

            // Both branches end in the same phone check, so it always runs last and can only keep
            // or clear the result from the address fields.
            return isValidAddressNonEPCountry(validData);
        }
        return isValidAddressNonEPCountry(validData);
    }


    /**
     * Validates  phone info
     */
    private boolean isValidatePhoneInfo() {
        String strPhone = mEdtPhone.getText().toString().trim();
        if (!RegExUtil.isValidPhone(strPhone)) {
            mCVEditPhoneAdd.setBackgroundResource(R.drawable.border_red);
            mTvPhoneError.setVisibility(View.VISIBLE);
            return false;
        } else {
            mTvPhoneError.setVisibility(View.GONE);
            mCVEditPhoneAdd.setBackgroundResource(R.drawable.cardview_border);
        }
        return true;
    }

    /**
     * Validates email info
     */
    private boolean isValidateUserEmailInfo() {
        String strEmail = mEdtEmail.getText().toString().trim();
        boolean validData = true;
        if (!RegExUtil.isValidEmail(strEmail)) {
            mTvEmailError.setVisibility(View.VISIBLE);
            mCVEditEmailAdd.setBackgroundResource(R.drawable.border_red);
            validData = false;
        } else {
            mTvEmailError.setVisibility(View.GONE);
            mCVEditEmailAdd.setBackgroundResource(R.drawable.cardview_border);
            validData = true;
        }
        return validData;
    }

    /**
     * Validates user password
     */
    private boolean isValidateUserPasswordInfo() {
        String currentPassword = mCpCurrentPasswordEdit.getText().toString().trim();
        String newPassword = mCpNewPasswordEdit.getText().toString().trim();
        // The checks run in order. An empty current password stops first, then a current password
        // equal to the new one. The strength rules of the new password are reached only after both
        // pass.
        if (TextUtils.isEmpty(currentPassword)) {
            mCpCurrentPasswordEdit.showErrorMessage(true);
            return false;
        } else if(currentPassword.equals(newPassword)) {
            // The current password keeps its earlier error state here, because only the dialog is
            // shown before returning.
            mEditAccountInfoView.showAlertDialog(mActivity.getString(R.string.txt_same_Password));
            return false;
        } else {
            mCpCurrentPasswordEdit.showErrorMessage(false);
        }
        return mCpNewPasswordEdit.isPasswordValid();
    }

    /**
     * Method to populate state list
     *
     * @param countryCode code for which states list has to be populated.
     */
    private void populateStateList(final String countryCode) {
        // The country code is stored with the new adapter, and the spinner is given a fresh list
        // for that country.
        mCountryCode = countryCode;
        mStateAdapter = new StateAdapter(mActivity, R.layout.view_spinner_row, AppUtil.getStateList(mActivity, countryCode));
        mSpState.setAdapter(mStateAdapter);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Each checkbox case reads the state after the click toggled it, so true means the user
        // just checked the box.
        boolean checked = false;
        switch (v.getId()) {
            case R.id.btn_delete_account:
                GATracker.getInstance().trackAccountDeleteEvent("Account Status", "Customer Profile Events", "Click_Yes_Account_Delete", "NA", null);
                showTwoFactorAuthDialog();
                break;
            case R.id.btn_save:
                sendProfileUpdateRequest();
                break;

            case R.id.btn_unlink_amz:
                showAmazonUnlinkDialog();
                break;

            case R.id.cb_primary_address: {
                CheckBox checkBox = (CheckBox) v;
                checked = checkBox.isChecked();
                onPrimaryAddressClick(checkBox);
            }
            break;

            case R.id.cb_primary_awd: {
                CheckBox checkBox = (CheckBox) v;
                checked = checkBox.isChecked();
                checkIfUserAWDAreNotSame();
                onPrimaryAwdClick(checkBox, checked);
                break;
            }
            case R.id.cb_primary_phone: {
                CheckBox checkBox = (CheckBox) v;
                checked = checkBox.isChecked();
                String phoneText = mActivity.getResources().getString(R.string.txt_phone_no);
                if (isValidatePhoneInfo()) {
                    String phone = mEdtPhone.getText().toString().trim();
                    // The replace dialog is shown only when a stored primary phone exists, differs
                    // from the entered one ignoring case, and the box is being checked. Otherwise
                    // isPhonePrimary just follows the box, including unchecking.
                    if (mPrimaryPhoneNumber != null && !TextUtils.isEmpty(mPrimaryPhoneNumber.getPhoneNumber()) &&
                            !mPrimaryPhoneNumber.getPhoneNumber().equalsIgnoreCase(phone) && checked) {
                        String title = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_title), phoneText);
                        String message = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_desc), phoneText, phoneText);
                        showPrimaryFieldChangeDialog(mPrimaryPhoneNumber, title, message);
                    } else {
                        isPhonePrimary = checkBox.isChecked();
                    }
                } else {
                    // An invalid phone unchecks the box, so isPhonePrimary is left unchanged by
                    // this click.
                    checkBox.setChecked(false);
                }
            }
            break;
            case R.id.cb_primary_email: {
                CheckBox checkBox = (CheckBox) v;
                checked = checkBox.isChecked();
                onPrimaryEmailClick(checkBox);
                break;
            }
            case R.id.cb_receive_electronic: {
                CheckBox checkBox = (CheckBox) v;
                // The opt-in flags copy the box on every click, with no validation.
                isEmailOptedInEReceipt = checkBox.isChecked();
            }
            break;
            case R.id.cb_receive_email_offers: {
                CheckBox checkBox = (CheckBox) v;
                isEmailOptedInPromotions = checkBox.isChecked();
            }
            break;
            case R.id.cv_edit_scan_dl:
            case R.id.cv_scan_dl:
                scanDrivingLicenseClick();
                break;

            case R.id.img_scan_dl_address_update:
            case R.id.img_scan_dl_edit:
                toolTipLayout.setVisibility(View.VISIBLE);
                // The window coordinates of the tapped icon put the popup's top-left just under
                // the icon. For example, an icon at (40, 300) that is 48 px high puts the popup at
                // (40, 348). This is why the arrow points up.
                int location[] = new int[2];
                v.getLocationInWindow(location);
                toolTipLayout.setArrowDirection(ToolTipArrowDirection.TOP);
                popupWindow.showAtLocation(v, 0, location[0], location[1] + v.getHeight());
                break;

            case R.id.iv_state_arrow:
                mSpState.performClick();
                break;

            case R.id.ll_btn_lwa:
                loginWithAmazon();
                break;
        }
    }

    /**
     * Invokes when delete profile button is clicked.
     */
    private void showTwoFactorAuthDialog() {
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        twoFactorAuthDialog.setPresenter(EditAccountInfoPresenter.this);
        Bundle bundle = new Bundle();
        bundle.putString("pwdDesc", mActivity.getString(R.string.txt_enter_password_delete_account));
        bundle.putBoolean("touchIdEnabled", true);
        twoFactorAuthDialog.setArguments(bundle);
        twoFactorAuthDialog.setView(mEditAccountInfoView);
        // The delete request starts only after the second factor succeeds. Failure and cancel do
        // nothing, so the account stays.
        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object object) {
                callProfileDeleteService();
            }
            @Override
            public void onTwoFactorAuthFail(Object object) { }
        });
        twoFactorAuthDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {

            }
        });
        twoFactorAuthDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Call profile delete service to delete an account.
     */
    private void callProfileDeleteService() {
        // updateType is set before the request starts, so it already reads DELETE_PROFILE when the
        // response arrives at this listener.
        updateType = ProfileUpdateService.UpdateType.DELETE_PROFILE;
        mEditAccountInfoView.showProgress(false, this);
        startRequest(new ProfileDeleteService(this));
    }

    /**
     * Method to handle AWD is made primary after being changed.
     *
     * @param checkBox to check if its checked and show alert dialog accordingly.
     * @param checked  for checkbox.
     */
    private void onPrimaryAwdClick(CheckBox checkBox, boolean checked) {
        String strAWDNo = mEtAWDNumber.getText().toString().trim();
        if (isValidateAWDInfo()) {
            // The same rule applies to the discount code: the dialog appears only when checking a
            // code that differs from the stored primary. Otherwise the flag follows the box.
            if (mPrimaryDiscountCode != null && !TextUtils.isEmpty(mPrimaryDiscountCode.getDiscountCode()) &&
                    !mPrimaryDiscountCode.getDiscountCode().equalsIgnoreCase(strAWDNo) && checked) {
                String dcCode = mActivity.getResources().getString(R.string.txt_discount_code_1);
                String title = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_title), dcCode);
                String message = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_desc), dcCode, dcCode);
                showPrimaryFieldChangeDialog(mPrimaryDiscountCode, title, message);
            } else {
                isDiscountCodePrimary = checkBox.isChecked();
            }
        } else {
            // A blank code unchecks the box, leaving isDiscountCodePrimary as it was.
            checkBox.setChecked(false);
        }
    }

    /**
     * Method to handle email is made primary after being changed.
     *
     * @param checkBox to check if its checked and show alert dialog accordingly.
     */
    private void onPrimaryEmailClick(CheckBox checkBox) {
        boolean checked = checkBox.isChecked();
        if (isValidateUserEmailInfo()) {
            String email = mEdtEmail.getText().toString().trim();
            // The dialog appears only when checking an email that differs from the stored primary,
            // ignoring case. An invalid email unchecks the box and leaves isEmailPrimary as it
            // was.
            if (mPrimaryEmail != null && !TextUtils.isEmpty(mPrimaryEmail.getEmail()) &&
                    !mPrimaryEmail.getEmail().equalsIgnoreCase(email) && checked) {
                String emailText = mActivity.getResources().getString(R.string.txt_email_address);
                String title = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_title), emailText);
                String message = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_desc), emailText, emailText);
                showPrimaryFieldChangeDialog(mPrimaryEmail, title, message);
            } else {
                isEmailPrimary = checkBox.isChecked();
            }
        } else {
            checkBox.setChecked(false);
        }
    }

    private void scanDrivingLicenseClick() {
        // Do-not-rent is checked before the lock, and either one ends the scan before the view is
        // told. A later check cannot run once an earlier one returns.
        if(AppConstants.doNotRent) {
            showDoNotRentDialog();
            return;
        }
        if(AppConstants.isScanDlLocked) {
            showLockedDialog();
            return;
        }
        mEditAccountInfoView.onScanDLClick();
        // Analytics are sent only for the two known load screens. Any other or empty mLoadScreen
        // still starts the scan but records nothing.
        if (!TextUtils.isEmpty(mLoadScreen)) {
            switch (mLoadScreen) {
                case "DRIVER_LICENSE":
                    GATracker.trustedTravelerGATracking("Edit Profile - Driver's License",
                            "Click", "Edit Driver's License - Scan Driver's License");
                    break;
                case "EDIT_ADDRESS":
                    GATracker.trustedTravelerGATracking("Edit Profile - Address",
                            "Click", "Edit Account - Scan Driver's License");
                    break;
            }
        }
    }

    /**
     * Method to handle Address  is made primary after being changed.
     *
     * @param checkBox to check if its checked and show alert dialog accordingly.
     */
    private void onPrimaryAddressClick(CheckBox checkBox) {

        boolean checked = checkBox.isChecked();
        if (isValidateUserAddressInfo()) {
            // Unlike phone, email and discount code, any existing primary address triggers the
            // replace dialog when the box is checked, even if the entered address matches it.
            if ((mPrimaryAddress != null && checked)) {
                String addressText = mActivity.getResources().getString(R.string.txt_address);
                String title = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_title), addressText);
                String message = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_desc), addressText, addressText);
                showPrimaryFieldChangeDialog(mPrimaryAddress, title, message);
            } else {
                isAddressPrimary = checkBox.isChecked();
            }
        } else {
            checkBox.setChecked(false);
        }
    }

    /**
     * Method to display alert dialog that allows unlinking of the Amazon account from the user's account.
     */
    private void showAmazonUnlinkDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitleIcon(R.drawable.ic_alert);
        dialogData.setTitle(mActivity.getString(R.string.txt_dialog_unlink_txt));
        dialogData.setMessage(mActivity.getString(R.string.txt_dialog_unlink_sub_txt));
        dialogData.setPositiveBtnText(mActivity.getText(R.string.btn_txt_confirm));
        dialogData.setNegativeBtnText(mActivity.getText(R.string.txt_btn_cancel));
        UIUtil.getAlertDialog(mActivity, dialogData);
        dialogData.setPositiveBtnClick((dialog, sender) -> {
            // Without a network connection, Confirm does nothing: no progress is shown and no
            // request is sent.
            if(mActivity.isNetworkAvailable()){
                mActivity.showProgress(true);
                callUnlinkService();
            }
        });
        dialogData.setNegativeBtnClick((dialog, sender) -> dialog.dismiss());
    }

    /**
     * Method to execute service to unlink the Amazon account from the user's account.
     */
    private void callUnlinkService() {
        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onSuccessResponse(Object object) {
                AuthenticationResponse authenticationResponse = (AuthenticationResponse) object;
                Customer customer = authenticationResponse.getCustomer();
                // Nothing is stored when the response carries no customer.
                if (customer != null) {
                    AppUtil.setIsUnlink(true);
                    setCustomerLoginData(customer, authenticationResponse);
                }
            }
            @Override
            public void onErrorResponse(Object error) {
                // Error and failure pass to the base handling, then remove the progress shown when
                // Confirm was tapped.
                EditAccountInfoPresenter.super.onErrorResponse(error);
                mActivity.dismissProgress();
            }

            @Override
            public void onFailureResponse(Throwable throwable) {
                EditAccountInfoPresenter.super.onFailureResponse(throwable);
                mActivity.dismissProgress();
            }
        };
        startRequest(new UnlinkAmazonAccService(iResponseListener));
    }

    /**
     * Method to set login and user data required.
     */
    private void setCustomerLoginData(Customer customer, AuthenticationResponse authenticationResponse) {
        // mCustomerData must be non-null here. The enhanced elements held before the unlink are
        // copied onto the customer returned by the service.
        customer.setEnhancedElements(mCustomerData.getEnhancedElements());
        // The user state is set to AUTHENTICATED before the response info is saved, so the saved
        // login data shows a signed-in user after the unlink.
        authenticationResponse.getResponseInfo().setUserState("AUTHENTICATED");
        CustomerProfileData.getInstance().setCustomer(customer);
        // The Amazon login flag is cleared before the login data is saved and the customer is
        // handled.
        AppConstants.IS_AMAZON_LOGIN = false;
        AppUtil.setUserLoginPrefData(customer, authenticationResponse.getResponseInfo());
        handleCustomerResponse(customer);
        // The saved confirmation number is cleared before reservations and rentals are reloaded
        // for the updated customer.
        PreferenceManager.putString("confirmationNumber", null);
        retrieveReservationList();
        retrieveRentalsList();
    }

}
