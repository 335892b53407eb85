package com.eldetec.avis.presenter;

import android.os.Parcelable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.DLDocuments;
import com.eldetec.main.models.requests.DLScanVerificationRequest;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.requests.DiscountCodesEP;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.DriversLicense;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.locations.AddressEP;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.LogoutService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.utils.UserPreferences;
import com.eldetec.main.views.dialogs.PrimaryFieldUpdateDialog;
import com.eldetec.main.views.interfaces.IEditAccountInfoView;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the edit-account screen. mLoadScreen picks which field is being edited. It handles
 * delete and primary-field dialogs, profile and license updates, logout cleanup and license scan
 * verification.
 */
public class EditAccountInfoPresenter extends BaseFragmentPresenter implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, IRequestListener, View.OnFocusChangeListener, ILWAListener {

    private IEditAccountInfoView mEditAccountInfoView;
    private String mLoadScreen;
    private EditAccountInfoActivity mActivity;
    private Email mEmail;
    private PhoneNumber mPhoneNumber;
    private AddressEP mAddress;
    private Customer mCustomerData;
    private TextView tvScanDL;
    private boolean isPhonePrimary;
    
    private TextView mEdtDLNumber;
    private boolean isProfileLocked;
    private String mDlUpdateStateCode;
    private String mDlUpdateCountryCode;
    private boolean isEnhanceProfileCountry;
    private ProfileUpdateService.UpdateType updateType;
    private String profileLockedMessage;
    
    private boolean isDialogDismissFromButton;
    private DiscountCodesEP mDiscountCode;
    private boolean isAddressPrimary = false;
    private boolean isDiscountCodePrimary = false;
    private boolean isEmailPrimary = false;
    private CheckBox mCBPrimaryEmail = null;
    private CheckBox mCBPrimaryAWD = null;
    private CheckBox mCBPrimaryAddress = null;
    private CheckBox mCBPrimaryPhoneNumber;
    private boolean isLogoutServiceCalled = false;

    /**
     * Asks before deleting the email, address, discount code or phone number that params refers
     * to. Confirming sends a DELETE for that item's position.
     */
    private void showDeleteConfirmDialog(final Parcelable params, String title, String message) {
        final DialogData alertData = new DialogData();
        alertData.setCancelable(true);
        alertData.setTitle(title);
        alertData.setMessage(message);
        alertData.setIcon(R.drawable.ic_alert);

        alertData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_confirm));
        alertData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            JsonArray jsonArray = new JsonArray();
            JsonObject json = new JsonObject();
            // Sent as -1 when an email or phone has no positionInd. The type stays null if params
            // is none of the four handled classes.
            int positionInd = -1;
            ProfileUpdateService.UpdateType type = null;
            if (params instanceof Email) {
                if (mEmail.getPositionInd() != null) {
                    positionInd = mEmail.getPositionInd();
                }
                type = ProfileUpdateService.UpdateType.DELETE_EMAIL;
            } else if (params instanceof Address) {
                positionInd = mAddress.getPositionInd();
                type = ProfileUpdateService.UpdateType.DELETE_ADDRESS;
            } else if (params instanceof DiscountCodes) {
                positionInd = mDiscountCode.getPositionInd();
                type = ProfileUpdateService.UpdateType.DELETE_DISCOUNT;
            } else if (params instanceof PhoneNumber) {
                if (mPhoneNumber.getPositionInd() != null) {
                    positionInd = mPhoneNumber.getPositionInd();
                }
                type = ProfileUpdateService.UpdateType.DELETE_PH_NUMBER;
            }
            // The request is a one-element array holding a single DELETE operation for the chosen
            // position.
            json.addProperty("positionInd", positionInd);
            json.addProperty("operationType", "DELETE");
            jsonArray.add(json);

            callProfileUpdateService(jsonArray, type);
        });
        alertData.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        alertData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.getAlertDialog(mActivity, alertData);
    }

    

    /**
     * Asks before making the item that params refers to primary. Cancelling or dismissing unchecks
     * its checkbox.
     */
    private void showPrimaryFieldChangeDialog(final Parcelable params, String title, String message) {
        final DialogData alertData = new DialogData();
        alertData.setCancelable(true);
        alertData.setTitle(title);
        alertData.setMessage(message);
        alertData.setIcon(R.drawable.ic_alert);

        alertData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_confirm));
        alertData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            // Marks the close as coming from a button, so the dismiss listener leaves the checkbox
            // alone. Confirming only records the primary flag and sends no request here.
            isDialogDismissFromButton = true;
            if (params instanceof Email) {
                isEmailPrimary = true;
            } else if (params instanceof Address) {
                isAddressPrimary = true;
            } else if (params instanceof DiscountCodes) {
                isDiscountCodePrimary = true;
            } else if (params instanceof PhoneNumber) {
                isPhonePrimary = true;
            }
        });
        alertData.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        alertData.setNegativeBtnClick((dialog, which) -> {
            dialog.dismiss();
            isDialogDismissFromButton = true;
            resetCheckBox(params);
        });
        // Dismissed without pressing a button: undo the primary selection
        PrimaryFieldUpdateDialog.OnPrimaryDialogDismissListener listener = dialogInterface -> {
            if(isDialogDismissFromButton) return;
            resetCheckBox(params);
        };
        // Cleared before showing so a button press on an earlier dialog cannot stop this dialog's
        // dismiss listener from resetting the checkbox.
        isDialogDismissFromButton = false;
        PrimaryFieldUpdateDialog primaryFieldUpdateDialog = new PrimaryFieldUpdateDialog();
        primaryFieldUpdateDialog.setCustomAlertDialog(mLoadScreen, params, alertData, listener);
        primaryFieldUpdateDialog.show(mActivity.getSupportFragmentManager(), mLoadScreen);
    }

    /**
     * Clears both the primary flag and its checkbox. The matching checkbox field must already be
     * bound, since these start as null.
     */
    private void resetCheckBox(Parcelable params) {
        if (params instanceof Email) {
            isEmailPrimary = false;
            mCBPrimaryEmail.setChecked(false);
        } else if (params instanceof Address) {
            isAddressPrimary = false;
            mCBPrimaryAddress.setChecked(false);
        } else if (params instanceof DiscountCodes) {
            isDiscountCodePrimary = false;
            mCBPrimaryAWD.setChecked(false);
        } else if (params instanceof PhoneNumber) {
            isPhonePrimary = false;
            mCBPrimaryPhoneNumber.setChecked(false);
        }
    }

    public void onBackPressed() {
        // With no load screen set, back does nothing, and the activity stays open.
        if (!TextUtils.isEmpty(mLoadScreen)) {
            boolean userChanges = false;
            if (isEnhanceProfileCountry) {
                // ADD and EDIT screens of one kind share the same change check. The check runs
                // only for enhanced-profile countries, so elsewhere back always closes without
                // asking.
                switch (mLoadScreen) {
                    case "EDIT_EMAIL":
                    case "ADD_EMAIL":
                        userChanges = userHasMadeChanges("EDIT_EMAIL");
                        break;
                    case "EDIT_PHONE":
                    case "ADD_PHONE":
                        userChanges = userHasMadeChanges("EDIT_PHONE");
                        break;
                    case "EDIT_ADDRESS":
                    case "ADD_ADDRESS":
                        userChanges = userHasMadeChanges("EDIT_ADDRESS");
                        break;
                    case "EDIT_AWD":
                    case "ADD_AWD":
                        userChanges = userHasMadeChanges("EDIT_AWD");
                        break;
                    default:
                        break;
                }
            }

            // Compared without case, unlike the switch above, which matches exact strings only.
            if (mLoadScreen.equalsIgnoreCase("EDIT_EMIAL_PHONE")) {
                trackContactDetailDialog("Data_AccountManagement_ContactInfo_Close");
            }
            if (mLoadScreen.equalsIgnoreCase("ACCOUNT_DELETION")) {
                GATracker.getInstance().trackAccountDeleteEvent("Account Status",
                        "Customer Profile Events", "Abandon_Account_Delete", "NA", null);
            }

            if (userChanges) {
                showExitConfirmDialog(mActivity.getString(R.string.txt_discard_changes_ep),
                        mActivity.getString(R.string.txt_discard_changes_ep_msg));
            } else {
                finishActivity();
            }
        }
    }

    /**
     * Yes closes the activity and drops unsaved edits. Cancel only closes the dialog.
     */
    private void showExitConfirmDialog(String title, String message) {
        final DialogData alertData = new DialogData();
        alertData.setCancelable(true);
        alertData.setTitle(title);
        alertData.setMessage(message);
        alertData.setIcon(R.drawable.ic_alert);

        alertData.setPositiveBtnText(mActivity.getString(R.string.txt_yes));
        alertData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            finishActivity();
        });
        alertData.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        alertData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.getAlertDialog(mActivity, alertData);
    }

    private void updateAddressDetailsOnAccount(Customer personalDetailData) {
        if (personalDetailData != null && personalDetailData.getPersonalDetails() != null) {
            // The address is written into the shared CustomerProfileData customer first, so
            // updateDB saves those same details.
            PersonalDetails personalDetails = CustomerProfileData.getInstance().getCustomer().getPersonalDetails();
            personalDetails.setAddress(personalDetailData.getPersonalDetails().getAddress());
            CustomerProfileData.getInstance().getCustomer().setPersonalDetails(personalDetails);
            EnhancedElements enhancedElements = null;
            // The response's enhanced elements are used when present. Otherwise the edited address
            // is merged into the cached list.
            if (isEnhanceProfileCountry) {
                if (personalDetailData.getEnhancedElements() != null) {
                    enhancedElements = personalDetailData.getEnhancedElements();
                    CustomerProfileData.getInstance().getCustomer().setEnhancedElements(enhancedElements);
                } else {
                    enhancedElements = getNonEnhancedElements(personalDetailData);
                }
            }
            updateDB(personalDetails, enhancedElements);

            if (personalDetailData.getPersonalDetails().getAddress() != null)
                mCustomerData.getPersonalDetails().setAddress(personalDetailData.getPersonalDetails().getAddress());
            if (personalDetailData.getPersonalDetails().getPhoneNumbers() != null)
                mCustomerData.getPersonalDetails().setPhoneNumbers(personalDetailData.getPersonalDetails().getPhoneNumbers());

        }

        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.txt_update_personal_info), Toast.LENGTH_LONG).show();

        // The toast and result 101 happen even when the response held no personal details.
        finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_address));
    }


    private void updateDB(PersonalDetails personalDetails, EnhancedElements enhancedElements) {
        final Customer customerDB = DBManager.getCustomer();
        if (customerDB != null) {
            final DBUser dbUser = new DBUser(mActivity);
            customerDB.setPersonalDetails(personalDetails);
            // Enhanced elements are written only for enhanced-profile countries, so others keep
            // what the database held.
            if (isEnhanceProfileCountry)
                customerDB.setEnhancedElements(enhancedElements);

            // The cached DBManager customer is replaced only after the database write finishes.
            // Nothing is saved when no customer is cached.
            dbUser.updateData(customerDB, () -> {

                DBManager.clearInstance();
                DBManager.setCustomer(customerDB);
                DBManager.getInstance(mActivity);
            });
        }
    }

    private EnhancedElements getNonEnhancedElements(Customer personalDetailData) {
        EnhancedElements enhancedElements = CustomerProfileData.getInstance().getCustomer().getEnhancedElements();
        List<AddressEP> addressEPS = enhancedElements.getAddress();
        List<AddressEP> updatedAddressEPList = new ArrayList<AddressEP>();
        Address updatedAddress = (Address) personalDetailData.getPersonalDetails().getAddress().get(0);
        for (AddressEP addressEP : addressEPS) {
            // Entries are updated in place and the list keeps its order. Only the entry whose
            // positionInd matches mAddress takes the first address from the response. Requires an
            // enhanced address list and at least one address in the response.
            if (addressEP.getPositionInd() == mAddress.getPositionInd()) {
                addressEP.setPrimary(mAddress.isPrimary());
                addressEP.setAddressLine1(updatedAddress.getAddressLine1());
                addressEP.setAddressLine2(updatedAddress.getAddressLine2());
                addressEP.setAddressLine3(updatedAddress.getAddressLine3());
                addressEP.setCity(updatedAddress.getCity());
                addressEP.setCountryCode(updatedAddress.getCountryCode());
                addressEP.setLatitude(updatedAddress.getLatitude());
                addressEP.setLongitude(updatedAddress.getLongitude());
                addressEP.setPostalCode(updatedAddress.getPostalCode());
                addressEP.setStateCode(updatedAddress.getStateCode());
            }
            updatedAddressEPList.add(addressEP);
        }
        enhancedElements.setAddress(updatedAddressEPList);
        CustomerProfileData.getInstance().getCustomer().setEnhancedElements(enhancedElements);
        return enhancedElements;
    }

    /**
     * Saves the driver's license to the local database, then closes with the license result.
     */
    private void updateDlDetailsOnAccount(Customer customerData) {
        if (customerData != null && customerData.getPersonalDetails() != null) {
            // The license saved is the one CustomerProfileData already holds. customerData only
            // decides whether the save runs.
            DriversLicense license = CustomerProfileData.getInstance().getCustomer().getDriversLicense();
            CustomerProfileData.getInstance().getCustomer().setDriversLicense(license);

            final Customer customerDB = DBManager.getCustomer();
            if (customerDB != null) {
                final DBUser dbUser = new DBUser(mActivity);
                customerDB.setDriversLicense(license);
                dbUser.updateData(customerDB, () -> {
                    DBManager.clearInstance();
                    DBManager.setCustomer(customerDB);
                    DBManager.getInstance(mActivity);
                });
            }
        }
        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.txt_update_personal_info), Toast.LENGTH_LONG).show();
        // Result 101 is also used for the address update. The label string tells the caller which
        // field changed.
        finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_driver_license));
    }

    private void validateFields() {
        // When offline this returns without a request or any message.
        if (this.mActivity.isNetworkAvailable()) {
            callProfileUpdateServiceEditDL();
        }
    }


    private void callProfileUpdateServiceEditDL() {
        final DriversLicense dlUpdateRequest = new DriversLicense();
        // Trimmed so stray spaces are not sent as part of the number. The request carries only the
        // license: number, country and state.
        String DLNumber = mEdtDLNumber.getText().toString().trim();
        dlUpdateRequest.setLicenseNumber(DLNumber);
        dlUpdateRequest.setCountryCode(mDlUpdateCountryCode);
        dlUpdateRequest.setStateCode(mDlUpdateStateCode);

        final Customer customer = new Customer();
        customer.setDriversLicense(dlUpdateRequest);


        String membershipNumber = AppUtil.getMembershipId();
        String lastName = AppUtil.getLastName();
        // Kept in a field as well as passed to the service.
        updateType = ProfileUpdateService.UpdateType.UPDATE_DL;

        ProfileRequest profileRequest = new ProfileRequest(customer);
        profileRequest.setTransactionType("Updated");
        BaseService baseService = new ProfileUpdateService(profileRequest, membershipNumber, lastName, this, updateType);
        // User state is not saved unless the user is authenticated or recognized.
        baseService.setDoNotSaveUserState(AppUtil.isUserAuthOrRecognized() ? false : true);
        mEditAccountInfoView.showProgress(true,this);
        startRequest(baseService);
    }


    private void sendLogoutRequest() {
        // Set before the request starts, marking a logout as in progress.
        isLogoutServiceCalled = true;
        mEditAccountInfoView.showProgress(true,this);
        startRequest(new LogoutService(this));
    }

    /**
     * Clears the signed-in user's data after logout. Biometric login keys survive only if a touch
     * ID is set.
     */
    private void removeData() {
        // keeps biometric login data if set, otherwise clears it from shared pref.
        if (!TextUtils.isEmpty(AppUtil.getUserTouchID())) {
            PreferenceManager.putString("bioMetricKey", AppUtil.getUserTouchID());
            PreferenceManager.putString("membershipIdKey", AppUtil.getMembershipId());
        } else {
            PreferenceManager.removeValue("bioMetricKey");
            PreferenceManager.removeValue("membershipIdKey");
        }
        AppUtil.removeProfileData();
        DBManager.clearInstance();
        RetrievePastRentalsResponse.setRetrievePastRentalsResponse(null);
        RetrieveReservationResponse.setRetrieveReservationResponse(null);
        RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
        RetrieveCurrentRentalsResponse.setRentalData(null);
        PreferenceManager.removeValue("recentReservations");
        PreferenceManager.removeValue("MakeModelDetails");
        PreferenceManager.removeValue("FavoriteLocation");
        // These flags are set back to true so the prompts they control can show again for the next
        // user.
        PreferenceManager.putBoolean("viewmycar", true);
        PreferenceManager.putBoolean("presidentClubDialog", true);
        PreferenceManager.putBoolean("notificationDialog", true);
        BoolUtils.setIsRetrieveResCalledFromHome(false);
        BoolUtils.setIsShowPickUpOnHome(false);
        BoolUtils.setIsShowExpressExitDialog(true);
        BoolUtils.setIsCurrentRentalServiceCalled(false);
        UserPreferences.clearCustomerInfo();
        LocalyticsTracker.unRegisterLocalytics();
        final DBUser dbUser = new DBUser(mActivity);
        // The in-memory DB instance is cleared now and again after the delete, since the callback
        // runs once deletion ends. Progress is dismissed only there.
        dbUser.deleteData(() -> {

            DBManager.clearInstance();
            mEditAccountInfoView.dismissProgress();
            if (isProfileLocked) {
                // Cleared before showing, so the lock dialog appears once per locked logout
                // instead of going to home.
                isProfileLocked = false;
                showProfileLockDialog(profileLockedMessage);
            } else {
                callConfigAndContentService(false);
                mEditAccountInfoView.loadHomeScreen();
            }
        });
    }


    private void startDLScanVerificationService(String frontImageData, String backImageData) {
        ArrayList<DLDocuments> dlDocuments = new ArrayList<>();
        DLDocuments dlDocument = new DLDocuments();
        // Front and back go as two separate documents, front first. Only the back one carries the
        // barcode encoding type.
        dlDocument.setFrontImage(frontImageData);
        dlDocuments.add(dlDocument);
        dlDocument = new DLDocuments();
        dlDocument.setBackImage(backImageData);
        dlDocument.setEncodingType(mActivity.getResources().getString(R.string.barcode_encoding_type));
        dlDocuments.add(dlDocument);

        DLScanVerificationRequest request = new DLScanVerificationRequest();
        request.setDocuments(dlDocuments);

        // Only these two screens set an edit flag. Any other screen sends the request with
        // neither.
        if (!TextUtils.isEmpty(mLoadScreen)) {
            switch (mLoadScreen) {
                case "DRIVER_LICENSE":
                    request.setEditDriversLicense(Boolean.TRUE);
                    break;
                case "EDIT_ADDRESS":
                    request.setEditAddress(Boolean.TRUE);
                    break;
            }
        }
        ScanSkipDLPresenter presenter = new ScanSkipDLPresenter(this, request);
        presenter.startDLScanVerificationService();
    }

    private void setScanDLDescriptionText() {
        // Screens other than the two below get an empty description.
        String description = "";
        if (!TextUtils.isEmpty(mLoadScreen)) {
            switch (mLoadScreen) {
                case "DRIVER_LICENSE":
                    description = mActivity.getResources().getString(R.string.scan_dl_description_dl_update);
                    break;
                case "EDIT_ADDRESS":
                    description = mActivity.getResources().getString(R.string.scan_dl_description_address_update);
                    break;
            }
        }
        tvScanDL.setText(description);
        // Needed so links inside the description text respond to taps.
        tvScanDL.setMovementMethod(LinkMovementMethod.getInstance());
    }


}
