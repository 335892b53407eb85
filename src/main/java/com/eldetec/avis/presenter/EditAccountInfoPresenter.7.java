package com.eldetec.avis.presenter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import androidx.cardview.widget.CardView;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ProfileRequestEP;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.DLScanVerificationResponse;
import com.eldetec.main.models.responses.LogoutResponse;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.locations.AddressEP;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.AemConfigService;
import com.eldetec.main.network.services.MakeModelService;
import com.eldetec.main.network.services.ProfileDeleteService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.TTCustomDialog;
import com.eldetec.main.views.interfaces.IEditAccountInfoView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.StateData;
import com.lorviren.androidapp.R;
import com.google.gson.JsonArray;

/**
 * Presenter for the account edit screens. It sends profile update requests and routes each result
 * by the update type stored when the request was started.
 */
public class EditAccountInfoPresenter extends BaseFragmentPresenter implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, IRequestListener, View.OnFocusChangeListener, ILWAListener {


    private IEditAccountInfoView mEditAccountInfoView;
    private EditAccountInfoActivity mActivity;

    private boolean isPhonePrimary;

    /**
     * When this is set, an error whose type matches none of the known types is taken as the end of
     * logout, and local data is removed.
     */
    private boolean isLogoutServiceCalled = false;

    private Customer mCustomerData;
    private ProfileUpdateService.UpdateType updateType;
    private boolean isProfileLocked;
    private boolean isDoNotRentLocked;
    private String profileLockedMessage;

    /**
     * These change flags are all rewritten by checkForEPCountryAddress on each call, except
     * stateChanged, which keeps its old value when mStateData is null.
     */
    private boolean address1Changed = false;
    private boolean address2Changed = false;
    private boolean address3Changed = false;

    private boolean zipCodeChanged = false;
    private boolean cityChanged = false;
    private boolean stateChanged = false;
    private boolean isPrimaryAddressChanged = false;

    private EditText mEdtPhone;
    private EditText mEtAddressLine1;
    private EditText mEtAddressLine2;
    private EditText mEtAddressLine3;
    private EditText mEtZipCode;
    private EditText mEtCity;
    private String mLoadScreen;
    private CardView mCvAddress3;
    private CardView mCvCity;
    private CardView mCvZipCode;
    private CardView mCvState;
    private StateData mStateData;

    private boolean isFromUpdateContactInfo;
    private boolean isAddressPrimary = false;

    private AddressEP mAddress;
    private PhoneNumber mPhoneNumber;


    private void checkForEPCountryAddress() {
        if (mAddress != null) {

            // An empty stored line 1 always counts as a change, whatever is typed. Otherwise the
            // text is compared ignoring case, so "Main St" against "main st" is no change.
            address1Changed = ((TextUtils.isEmpty(mAddress.getAddressLine1())) || (!TextUtils.isEmpty(mAddress.getAddressLine1())
                    && !mAddress.getAddressLine1().equalsIgnoreCase(mEtAddressLine1.getText().toString())));

            // Both empty gives no change. One empty and one filled is a change, and two filled
            // values must differ ignoring case.
            address2Changed = isUserAddressChanged(mAddress.getAddressLine2(), mEtAddressLine2.getText().toString());

            // A hidden field never counts as changed, so its stale text cannot trigger an update.
            address3Changed = (mCvAddress3.getVisibility() == View.VISIBLE)
                    && isUserAddressChanged(mAddress.getAddressLine3(), mEtAddressLine3.getText().toString());

            // An empty stored city counts as changed only if something was typed. A filled one
            // must differ ignoring case.
            cityChanged = (mCvCity.getVisibility() == View.VISIBLE)
                    && ((!TextUtils.isEmpty(mAddress.getCity()) && !mAddress.getCity().equalsIgnoreCase(mEtCity.getText().toString()))
                    || (TextUtils.isEmpty(mAddress.getCity()) && !TextUtils.isEmpty(mEtCity.getText().toString())));

            zipCodeChanged = (mCvZipCode.getVisibility() == View.VISIBLE)
                    && ((!TextUtils.isEmpty(mAddress.getPostalCode()) && !mAddress.getPostalCode().equalsIgnoreCase(mEtZipCode.getText().toString()))
                    || (TextUtils.isEmpty(mAddress.getPostalCode()) && !TextUtils.isEmpty(mEtZipCode.getText().toString())));

            // An empty stored state code never counts as changed, even if a state was picked.
            if (mStateData != null)
                stateChanged = (mCvState.getVisibility() == View.VISIBLE) && !TextUtils.isEmpty(mAddress.getStateCode())
                        && !mAddress.getStateCode().equalsIgnoreCase(mStateData.getStateCode());

            // Toggling the primary flag alone is enough to count as an address change.
            isPrimaryAddressChanged = mAddress.isPrimary() != isAddressPrimary;
        } else {
            // With no stored address, any non-empty field is a change. Visibility is checked only
            // for state here.
            address1Changed = !TextUtils.isEmpty(mEtAddressLine1.getText());
            address2Changed = !TextUtils.isEmpty(mEtAddressLine2.getText());
            address3Changed = !TextUtils.isEmpty(mEtAddressLine3.getText());
            cityChanged = !TextUtils.isEmpty(mEtCity.getText());
            zipCodeChanged = !TextUtils.isEmpty(mEtZipCode.getText());
            stateChanged = (mCvState.getVisibility() == View.VISIBLE) && (mStateData != null) && !TextUtils.isEmpty(mStateData.getStateCode());
            isPrimaryAddressChanged = isAddressPrimary;
        }
    }

    /**
     * The analytics event fires whenever a phone is stored, even if nothing changed.
     */
    private boolean checkIfPhoneNoAreNotSame() {
        if (mPhoneNumber != null) {
            GATracker.accountGATracking("Success_AccountManagement_ContactInfo_Phone");
            return !mPhoneNumber.getPhoneNumber().equalsIgnoreCase(mEdtPhone.getText().toString()) ||
                    (isPhonePrimary != mPhoneNumber.isPrimary());
        } else {
            // Only this branch trims, so a field of spaces alone counts as no change when no phone
            // is stored.
            return !TextUtils.isEmpty(mEdtPhone.getText().toString().trim()) || isPhonePrimary;
        }
    }

    private boolean isUserAddressChanged(String address, String typedAddress) {
        return ((!TextUtils.isEmpty(address) || !TextUtils.isEmpty(typedAddress)) &&
                (TextUtils.isEmpty(address) && !TextUtils.isEmpty(typedAddress) ||
                        TextUtils.isEmpty(typedAddress) && !TextUtils.isEmpty(address) ||
                        (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(typedAddress) && !address.equalsIgnoreCase(typedAddress))));
    }

    private void callProfileUpdateService(JsonArray requestData,
                                          ProfileUpdateService.UpdateType updateType) {
        // Kept so onSuccessResponse and handleAuthenticationResponse know which request this
        // result belongs to.
        this.updateType = updateType;
        mEditAccountInfoView.showProgress(false, this);

        ProfileRequestEP profileRequestEP = new ProfileRequestEP(requestData, updateType);
        if (isFromUpdateContactInfo)
            profileRequestEP.setUpdateContactInfo(true);
        String membershipId = AppUtil.getMembershipId();
        String lastName = AppUtil.getLastName();
        // Reset after being copied onto the request, so the contact-info flag applies to this one
        // request only.
        isFromUpdateContactInfo = false;
        startRequest(new ProfileUpdateService(profileRequestEP, membershipId, lastName, this, updateType));
    }

    /**
     * This overload never sets the contact-info flag and leaves isFromUpdateContactInfo as it is.
     */
    private void callProfileUpdateService(Customer requestData,
                                          ProfileUpdateService.UpdateType updateType) {
        this.updateType = updateType;
        mEditAccountInfoView.showProgress(false, this);
        ProfileRequest profileRequest = new ProfileRequest(requestData);
        startRequest(new ProfileUpdateService(profileRequest, AppUtil.getMembershipId(), AppUtil.getLastName(), this, updateType));
    }


    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    @Override
    public void onErrorResponse(Object error) {
        mEditAccountInfoView.dismissProgress();
        showScanViews();

        // The error must be a ResponseInfo or null. When it is null, only the progress is
        // dismissed and the scan views are shown.
        ResponseInfo errorInfo = (ResponseInfo) error;

        // Profile lock code 30033 with either lock type goes straight to the base handler and
        // skips the type-specific handling below.
        if (errorInfo != null && errorInfo.getErrorCode().intValue() != 0 &&
                errorInfo.getErrorCode().intValue() == 30033 &&
                !TextUtils.isEmpty(errorInfo.getErrorType()) && (errorInfo.getErrorType().equalsIgnoreCase("PROFILE_LOCKED_OUT") || errorInfo.getErrorType().equalsIgnoreCase("PRF_LCK"))) {
            super.onErrorResponse(error);
        } else if (errorInfo != null) {

            // This only logs. Errors from these background services still go through the handling
            // below.
            if (!TextUtils.isEmpty(errorInfo.getServiceName()) && (errorInfo.getServiceName().equalsIgnoreCase(AemConfigService.class.getSimpleName()) || errorInfo.getServiceName().equalsIgnoreCase(MakeModelService.class.getSimpleName())))
                LogUtil.d("TAG", "Ignore Errors for BG services");

            // Whichever branch runs, the base handler is called afterwards for every error that is
            // not a lock error.
            if (errorInfo.getErrorType() != null)
                checkForErrorType(error, errorInfo);
            else if (!TextUtils.isEmpty(errorInfo.getServiceName()) && ProfileDeleteService.class.getSimpleName().equalsIgnoreCase(errorInfo.getServiceName())) {
                SparseArray<String> eventParams = new SparseArray<>();
                eventParams.put(49, errorInfo.getErrorMessage());
                eventParams.put(29, String.valueOf(errorInfo.getErrorCode()));
                GATracker.getInstance().trackAccountDeleteEvent("Account Status", "Customer Profile Events", "Submit_Account_Delete", "Account_Delete_Failure", eventParams);
            }
            super.onErrorResponse(error);
        }
    }

    /**
     * Branch order matters. The logout case and the 600023 and screen checks are reached only when
     * the type matches none of the named types.
     */
    private void checkForErrorType(Object error, ResponseInfo errorInfo) {
        String type = errorInfo.getErrorType();
        if (type.equalsIgnoreCase("TT_DO_NOT_RENT")) {
            // The lock state and message are recorded before the logout request is sent.
            isProfileLocked = true;
            isDoNotRentLocked = true;
            profileLockedMessage = errorInfo.getErrorMessage();
            sendLogoutRequest();
        } else if (type.equalsIgnoreCase("TT_VERIFICATION_FAILURE_MAX_RETRY_ATTEMPTS_EXCEEDED")) {
            // This sets a lock in AppConstants, so it outlasts this presenter and this screen.
            AppConstants.isScanDlLocked = true;
            AppConstants.scanDlLockedMessage = errorInfo.getErrorMessage();
            showLockedDialog();
        } else if (type.equalsIgnoreCase("TT_DL_IMAGE_PROCESSING_FAILURE") ||
                type.equalsIgnoreCase("TT_DL_ EXTRACTION_PROCESSING_FAILURE") ||
                type.equalsIgnoreCase("TT_DL_ESF_VERIFICATION_FAILURE") ||
                type.equalsIgnoreCase("TT_DL_MRZ_VERIFICATION_FAILURE") ||
                type.equalsIgnoreCase("TT_DL_GENERAL_VERIFICATION_FAILURE")) {
            showErrorAlertOpenScanAgain(mActivity.getString(R.string.error_scanning_license), errorInfo.getErrorMessage());
        } else if (type.equalsIgnoreCase("TT_CREDIT_HEADER_CHECK_FAILURE")) {
            GATracker.trustedTravelerGATracking("Trusted Traveler Registration - Enrollment", "Not Found", "Credit Header Search");
            errorDialogForTT(R.string.err_title_credit_header, errorInfo.getErrorMessage());
        } else if (type.equalsIgnoreCase("TT_DL_EXPIRED")) {
            showErrorAlertOpenScanAgain(mActivity.getString(R.string.err_title_driver_license_expired), errorInfo.getErrorMessage());
        } else if (type.equalsIgnoreCase("TT_PROFILE_LOCKED_OUT") || type.equalsIgnoreCase("TT_PRF_LCK")) {
            isProfileLocked = true;
            profileLockedMessage = errorInfo.getErrorMessage();
            sendLogoutRequest();
        } else if (type.equalsIgnoreCase("TT_DOC_VERIFICATION_ERROR") || type.equalsIgnoreCase("TT_CREDIT_HEADER_CHECK_ERROR")) {
            errorDialogForTT(R.string.system_error_dialog_title, errorInfo.getErrorMessage());
        } else if (type.equalsIgnoreCase("DL_MAX_ATTEMPTS_EXCEEDED")) {
            // This sets the same global scan lock as the max-retry case, but shows a dialog that
            // finishes the activity instead of the locked dialog.
            AppConstants.isScanDlLocked = true;
            AppConstants.scanDlLockedMessage = errorInfo.getErrorMessage();
            errorDialogForTT(R.string.err_title_max_attempt, errorInfo.getErrorMessage());
        } else if (isLogoutServiceCalled) {
            isLogoutServiceCalled = false;
            removeData();
        } else if (errorInfo.getErrorCode().intValue() != 0 &&
                errorInfo.getErrorCode().intValue() == 600023) {
            // Shown as a plain alert that only dismisses, so the user stays on the screen.
            showError(errorInfo.getErrorMessage());
        } else if (mLoadScreen.equalsIgnoreCase("EDIT_EMIAL_PHONE") && !TextUtils.isEmpty(errorInfo.getErrorMessage())) {
            SparseArray<String> eventParams = new SparseArray<>();
            eventParams.put(49, errorInfo.getErrorMessage());
            eventParams.put(29, String.valueOf(errorInfo.getErrorCode()));
            GATracker.getInstance().trackEventWithScreen("My Contact Details", "Customer Profile Events", "Fail_AccountManagement_ContactInfo_Update",
                    AppUtil.getMembershipId(), eventParams);
        } else {
            super.onErrorResponse(error);
        }
    }

    private void errorDialogForTT(int string, String errorMessage) {
        // Pressing continue closes the whole activity, not just the dialog.
        TTCustomDialog.SingleButtonClickListener singleButtonClickListener = this::finishActivity;
        UIUtil.showTTSingleButtonDialogWithTitleAndMessage(mActivity, mActivity.getString(string),
                errorMessage, singleButtonClickListener, mActivity.getString(R.string.txt_btn_continue));
    }

    private void showError(String errorMessage) {
        DialogData data = new DialogData();
        data.setIcon(R.drawable.ic_alert);
        data.setMessage(errorMessage);
        data.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        data.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.showAlertDialog(mActivity, data);
    }


    @Override
    public void onSuccessResponse(Object result) {
        super.onSuccessResponse(result);
        mEditAccountInfoView.dismissProgress();
        // A logout result ends here, before any other dispatch.
        if (result instanceof LogoutResponse) {
            removeData();
            return;
        }

        if (result instanceof DLScanVerificationResponse)
            handleDLScanResponse((DLScanVerificationResponse) result);

        // Checked before Response, so an object matching both goes to the authentication handler.
        // A null updateType leaves a Response unhandled.
        if (result instanceof AuthenticationResponse) {
            handleAuthenticationResponse((AuthenticationResponse) result);
        } else if (result instanceof Response) {
            Response response = (Response) result;

            if (updateType != null) {
                switch (updateType) {
                    case VALIDATE_PH_NUMBER_ADD:
                        handlePhoneNumberValidationResponse(response, true);
                        break;
                    case VALIDATE_PH_NUMBER_UPDATE:
                        handlePhoneNumberValidationResponse(response, false);
                        break;
                    case DELETE_PROFILE:
                        GATracker.getInstance().trackAccountDeleteEvent("Account Status", "Customer Profile Events", "Submit_Account_Delete", "Account_Delete_Success", null);
                        mEditAccountInfoView.loadHomeScreen("ACCOUNT_DELETION");
                        break;
                }
            }
        }

    }

    private void handleAuthenticationResponse(AuthenticationResponse response) {
        Customer customer = response.getCustomer();
        if (customer != null) {
            // Set to true only for an Amazon link request, and false for every other update type.
            AppUtil.setIsUnlink(updateType != null && updateType == ProfileUpdateService.UpdateType.AMAZON_LINK_PROFILE);
            setCustomerLoginData(customer, response);
        }

        if (updateType != null) {
            switch (updateType) {
                case UPDATE_PWD:
                    GATracker.accountGATracking("Success_AccountManagement_LoginInformation");
                    Customer customerData = CustomerProfileData.getInstance().getCustomer();
                    // Clears the cached days-remaining value after a successful password change.
                    if (customerData != null && customerData.getPersonalDetails() != null && customerData.getPersonalDetails().getDaysRemainToResetPassword() != null)
                        customerData.getPersonalDetails().setDaysRemainToResetPassword(null);

                    // Result codes follow one rule across the cases: 101 for updates, 301 for adds
                    // and 201 for deletes.
                    finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_password));
                    break;
                case UPDATE_ADDRESS:
                    onAddressSuccess(response);
                    finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_address));
                    break;
                case ADD_ADDRESS:
                    onAddressSuccess(response);
                    finishActivityWithResult(301, String.format(mActivity.getResources().getString(R.string.txt_added_success), mActivity.getResources().getString(R.string.txt_address_small)));
                    break;
                case UPDATE_EMAIL:
                    onEmailSuccess(response);
                    finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_email_address));
                    break;
                case ADD_EMAIL:
                    onEmailSuccess(response);
                    finishActivityWithResult(301, String.format(mActivity.getResources().getString(R.string.txt_added_success), mActivity.getResources().getString(R.string.txt_email_address_small)));
                    break;
                case UPDATE_PH_NUMBER:
                    onPhoneSuccess(response);
                    finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_phone_no));
                    break;
                case ADD_PH_NUMBER:
                    onPhoneSuccess(response);
                    finishActivityWithResult(301, String.format(mActivity.getResources().getString(R.string.txt_added_success), mActivity.getResources().getString(R.string.txt_phone_number_small)));
                    break;
                case DELETE_ADDRESS:
                    onAddressSuccess(response);
                    finishActivityWithResult(201, mActivity.getResources().getString(R.string.txt_address));
                    break;
                case DELETE_PH_NUMBER:
                    onPhoneSuccess(response);
                    finishActivityWithResult(201, mActivity.getResources().getString(R.string.txt_phone_no));
                    break;
                case DELETE_EMAIL:
                    onEmailSuccess(response);
                    finishActivityWithResult(201, mActivity.getResources().getString(R.string.txt_email_address));
                    break;
                case UPDATE_NAME:
                    GATracker.accountGATracking("Success_AccountManagement_BasicInformation");
                    DialogData data = new DialogData();
                    // This dialog cannot be cancelled, so the activity finishes only through the
                    // OK button.
                    data.setCancelable(false);
                    data.setMessage(mActivity.getString(R.string.msg_personal_details_update));
                    data.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
                    data.setPositiveBtnClick((dialog, which) -> finishActivity());
                    UIUtil.showAlertDialog(mActivity, data);
                    break;
                case UPDATE_DISCOUNT:
                    onAWDSuccess(response);
                    finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_discount_code_1));
                    break;
                case DELETE_DISCOUNT:
                    onAWDSuccess(response);
                    finishActivityWithResult(201, mActivity.getResources().getString(R.string.txt_discount_code_1));
                    break;
                case ADD_DISCOUNT:
                    onAWDSuccess(response);
                    finishActivityWithResult(301, String.format(mActivity.getResources().getString(R.string.txt_added_success), mActivity.getResources().getString(R.string.txt_awd1)));
                    break;
                case ADD_PHONE_EMAIL:
                    onAddEmailPhoneSuccess(response);
                    trackContactDetailDialog("Success_AccountManagement_ContactInfo_Update");
                    finishActivityWithResult(301, mActivity.getResources().getString(R.string.txt_details_updated_successfully));
                    break;
                case ADD_PRIMARY_EMAIL:
                    onEmailSuccess(response);
                    trackContactDetailDialog("Success_AccountManagement_ContactInfo_Update");
                    finishActivityWithResult(301, mActivity.getResources().getString(R.string.txt_details_updated_successfully));
                    break;
                case ADD_PRIMARY_PHONE:
                    onPhoneSuccess(response);
                    trackContactDetailDialog("Success_AccountManagement_ContactInfo_Update");
                    finishActivityWithResult(301, mActivity.getResources().getString(R.string.txt_details_updated_successfully));
                    break;
                case UPDATE_CC:
                    Customer cardCustomer = response.getCustomer();
                    if (cardCustomer != null && cardCustomer.getCardDetails() != null)
                        mCustomerData.setCardDetails(cardCustomer.getCardDetails());

                    finishActivity();
                    break;
            }
        }
    }

    private void handleDLScanResponse(DLScanVerificationResponse response) {
        if (response != null) {
            // The response info must be non-null. A null error message means the scan was
            // verified.
            if (response.getDLScanVerificationResponseInfo().getErrorMessage() == null) {
                // For an empty or unknown screen, no account details are updated, but the success
                // views are still shown.
                if (!TextUtils.isEmpty(mLoadScreen)) {
                    switch (mLoadScreen) {
                        case "DRIVER_LICENSE":
                            updateDlDetailsOnAccount(response.getCustomer());
                            break;
                        case "EDIT_ADDRESS":
                            updateAddressDetailsOnAccount(response.getCustomer());
                            break;
                    }
                }

                // Show the success state briefly, then return to the scan views.
                showSuccessViews();
                // The handler posts to the calling thread's Looper. The scan views come back after
                // 2000 ms, which is 2 seconds.
                new Handler().postDelayed(this::showScanViews, 2000);
            }
        }
    }


}
