package com.eldetec.avis.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import androidx.cardview.widget.CardView;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.requests.DiscountCodesEP;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.locations.AddressEP;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.network.services.ValidatePhoneNumberService;
import com.eldetec.main.views.interfaces.IEditAccountInfoView;
import com.eldetec.main.views.models.StateData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the edit-account form. EP countries send JsonArray operations (ADD or UPDATE with
 * positionInd); the non-EP address path sends a Customer model.
 */
public class EditAccountInfoPresenter extends BaseFragmentPresenter
        implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, IRequestListener, View.OnFocusChangeListener,
        ILWAListener {

    private IEditAccountInfoView mEditAccountInfoView;
    private Customer mCustomerData;
    private PersonalDetails mPersonalDetails;

    private EditText mEtFirstName, mEtMiddleName, mEtLastName, mEtAddressLine1, mEtAddressLine2,
            mEtAddressLine3, mEtAddressPhoneNumber, mEtCompanyName, mEtCity, mEtZipCode,
            mEtAWDNumber, mEdtEmail, mEdtPhone;
    private CardView mCvAddress3;
    private CardView mCvCity, mCvZipCode, mCvState;

    /**
     * Saved entries being edited. Their positionInd identifies the record on UPDATE; null means
     * nothing is saved.
     */
    private AddressEP mAddress;
    private Email mEmail;
    private PhoneNumber mPhoneNumber;
    private DiscountCodesEP mDiscountCode;
    private TravelPreferences mTravelPreferences;

    // GA tracking keys of the changed address fields
    private List<String> mGAAddressArrayList;

    private boolean isCompanyNameChanged, isEnhanceProfileCountry, isAWDChanged, isPhonePrimary;

    private boolean isAddressPrimary = false;

    private boolean isDiscountCodePrimary = false;

    private boolean isEmailPrimary = false;

    private boolean isEmailOptedInEReceipt = false;

    private boolean isEmailOptedInPromotions = false;

    // address line properties
    private boolean address1Changed = false;
    private boolean address2Changed = false;
    private boolean address3Changed = false;
    private boolean cityChanged = false;
    private boolean zipCodeChanged = false;
    private boolean stateChanged = false;
    private boolean isPrimaryAddressChanged = false;
    private boolean phoneNumberChanged = false;

    private String mCountryCode;
    private StateData mStateData;

    /**
     * Call Discount update service when user try to edit its
     * existing discount or add a new Discount data.
     *
     * @param fromAdd: should be true for add and false for edit.
     */
    private void callAWDUpdateService(boolean fromAdd) {
        // These refresh the two field flags before the combined check. The combined check
        // recomputes the same comparisons on its own.
        isAWDChanged = checkIfUserAWDAreNotSame();
        isCompanyNameChanged = checkIfUserCompanyNameAreNotSame();
        if (checkIfUserAWDOrCompanyNameAreNotSame()) {
            String awdNumber = mEtAWDNumber.getText().toString().trim();
            String companyName = mEtCompanyName.getText().toString().trim();

            JsonArray jsonArray = new JsonArray();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("discountCode", awdNumber);
            jsonObject.addProperty("companyName", companyName);

            // A customer with no saved discount codes gets the new code forced to primary,
            // whatever isDiscountCodePrimary holds. If mCustomerData or its enhanced elements are
            // null, the flag is sent as is.
            if (mCustomerData != null && mCustomerData.getEnhancedElements() != null &&
                    (mCustomerData.getEnhancedElements().getDiscountCodes() == null ||
                            mCustomerData.getEnhancedElements().getDiscountCodes().isEmpty())) {
                jsonObject.addProperty("primary", true);
            } else {
                jsonObject.addProperty("primary", isDiscountCodePrimary);
            }

            ProfileUpdateService.UpdateType updateType;
            if (fromAdd) {
                jsonObject.addProperty("operationType", "ADD");
                updateType = ProfileUpdateService.UpdateType.ADD_DISCOUNT;
            } else {
                // The edit path reads positionInd from mDiscountCode, so mDiscountCode must be set
                // before an edit.
                jsonObject.addProperty("positionInd", mDiscountCode.getPositionInd());
                jsonObject.addProperty("operationType", "UPDATE");
                updateType = ProfileUpdateService.UpdateType.UPDATE_DISCOUNT;
            }

            jsonArray.add(jsonObject);
            callProfileUpdateService(jsonArray, updateType);
        }
    }

    /**
     * Call address update service when user try to edit existing
     * address or add new address. Data contains addressLine1, addressLine2, addressLine3, City,
     * stateCode, PostalCode and phone number.
     */
    private void callAddressUpdateServiceForNonEP() {

        Customer customer = new Customer();
        PersonalDetails details = new PersonalDetails();

        Address address = new Address();

        // The non-EP request sends every field, with no masking check and no visibility check on
        // the cards.
        address.setAddressLine1(mEtAddressLine1.getText().toString().trim());
        address.setAddressLine2(TextUtils.isEmpty(mEtAddressLine2.getText().toString()) ? "" : mEtAddressLine2.
                getText().toString().trim());
        address.setAddressLine3(TextUtils.isEmpty(mEtAddressLine3.getText().toString()) ? "" : mEtAddressLine3.
                getText().toString().trim());
        address.setCity(mEtCity.getText().toString().trim());
        address.setCountryCode(mCountryCode);
        // Without a selected state code, stateCode stays unset on the Address.
        if (mStateData != null && !TextUtils.isEmpty(mStateData.getStateCode())) {
            address.setStateCode(mStateData.getStateCode());
        }
        address.setPostalCode(mEtZipCode.getText().toString());

        // Set the address in Customer model
        List<Address> addressList = new ArrayList<>();
        addressList.add(address);

        details.setAddress(addressList);

        PhoneNumber number = new PhoneNumber();
        number.setPhoneNumber(TextUtils.isEmpty(mEtAddressPhoneNumber.getText().toString())
                ? "" : mEtAddressPhoneNumber.getText().toString().trim());

        List<PhoneNumber> phoneNumbers = new ArrayList<>();
        phoneNumbers.add(number);

        details.setPhoneNumbers(phoneNumbers);

        customer.setPersonalDetails(details);

        callProfileUpdateService(customer, ProfileUpdateService.UpdateType.UPDATE_ADDRESS);
    }

    /**
     * Call address update service when user try to edit existing
     * address or add new address. Data contains addressLine1, addressLine2, City,
     * stateCode and PostalCode.
     *
     * @param fromAdd: should be true for add and false for edit.
     */
    private void callAddressUpdateService(boolean fromAdd) {
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        JsonObject jsonObjectDelete = new JsonObject();

        /*
         * Masked values (containing "***") are not sent.
         * set addressLine1
         */
        String addressLine1 = mEtAddressLine1.getText().toString().trim();
        // Text containing "***" is a masked value, so its key is left out of the request instead
        // of sending the mask back.
        if (!addressLine1.contains("***")) {
            jsonObject.addProperty("addressLine1", addressLine1);
        }
        /* addressLine2 */
        String addressLine2 = mEtAddressLine2.getText().toString();
        // An empty line 2 is sent as "" and also flagged in jsonObjectDelete. Those delete flags
        // reach the request only on UPDATE, because getUpdateType attaches them there; on ADD they
        // are dropped.
        if (!TextUtils.isEmpty(addressLine2)) {
            if (!addressLine2.contains("***")) {
                jsonObject.addProperty("addressLine2", addressLine2);
            }
        } else {
            jsonObject.addProperty("addressLine2", "");
            jsonObjectDelete.addProperty("addressLine2", true);
        }
        /* addressLine3 */
        String addressLine3 = mEtAddressLine3.getText().toString();
        // Line 3 counts only while its card is visible. A hidden card sends no value and flags
        // nothing for deletion, even if the field holds text.
        if (mCvAddress3.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(addressLine3)) {
            if (!addressLine3.contains("***")) {
                jsonObject.addProperty("addressLine3", addressLine3);
            }
        } else if (mCvAddress3.getVisibility() == View.VISIBLE) {
            jsonObject.addProperty("addressLine3", "");
            jsonObjectDelete.addProperty("addressLine3", true);
        }
        /* city */
        if (mCvCity.getVisibility() == View.VISIBLE) {
            String city = mEtCity.getText().toString().trim();
            if (!city.contains("***")) {
                jsonObject.addProperty("city", city);
            }
        }
        // countryCode is always added. With Gson, a null mCountryCode becomes a JSON null value,
        // not a missing key.
        jsonObject.addProperty("countryCode", mCountryCode);

        addStateAndZipDetails(jsonObject);

        jsonObject.addProperty("primary", isAddressPrimary);

        ProfileUpdateService.UpdateType updateType = getUpdateType(fromAdd, jsonObject, jsonObjectDelete);

        jsonArray.add(jsonObject);
        callProfileUpdateService(jsonArray, updateType);
    }

    /**
     * Identifies the update type and adds the operation details to the request object.
     *
     * @param fromAdd          true for add and false for edit.
     * @param jsonObject       address request object.
     * @param jsonObjectDelete fields to be deleted on update.
     * @return the update type of the request.
     */
    private ProfileUpdateService.UpdateType getUpdateType(boolean fromAdd, JsonObject jsonObject, JsonObject jsonObjectDelete) {
        ProfileUpdateService.UpdateType updateType;
        if (fromAdd) {
            jsonObject.addProperty("operationType", "ADD");
            updateType = ProfileUpdateService.UpdateType.ADD_ADDRESS;
        } else {
            // An update needs mAddress, the entry being edited, to be set so its positionInd can
            // be sent.
            jsonObject.addProperty("positionInd", mAddress.getPositionInd());
            jsonObject.addProperty("operationType", "UPDATE");
            updateType = ProfileUpdateService.UpdateType.UPDATE_ADDRESS;
            // fieldsToBeDeleted goes only on updates, and it may be an empty object when lines 2
            // and 3 both hold text.
            jsonObject.add("fieldsToBeDeleted", jsonObjectDelete);
        }
        return updateType;
    }

    /**
     * Add addresses state and zip details.
     *
     * @param jsonObject address request object.
     */
    private void addStateAndZipDetails(JsonObject jsonObject) {
        // A state code is sent only when the state card is visible and a state with a non-empty
        // code is selected.
        if (mCvState.getVisibility() == View.VISIBLE && mStateData != null &&
                !TextUtils.isEmpty(mStateData.getStateCode())) {
            jsonObject.addProperty("stateCode", mStateData.getStateCode());
        }

        /* zipCode */
        if (mCvZipCode.getVisibility() == View.VISIBLE) {
            String postalCode = mEtZipCode.getText().toString().trim();
            if (!postalCode.contains("***")) {
                jsonObject.addProperty("postalCode", postalCode);
            }
        }
    }

    /**
     * validate phone number if success then could call requests for updating phone number.
     */
    private void callPhoneNumberValidateService() {
        // Validation runs first, with progress shown. The number is sent untrimmed.
        mEditAccountInfoView.showProgress(false, this);
        startRequest(new ValidatePhoneNumberService(mEdtPhone.getText().toString(), this));
    }

    /**
     * Call phone update service when user try to edit its
     * existing phone or add a new phone data.
     *
     * @param fromAdd: should be true for add and false for edit.
     */
    private void callPhoneNumberUpdateService(boolean fromAdd) {
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        String phoneNumber = mEdtPhone.getText().toString();
        // The number is sent untrimmed. When it is masked, the request still goes out without
        // phoneNumber.
        if (!phoneNumber.contains("***")) {
            jsonObject.addProperty("phoneNumber", phoneNumber);
        }
        jsonObject.addProperty("primary", isPhonePrimary);
        ProfileUpdateService.UpdateType updateType;

        if (fromAdd) {
            jsonObject.addProperty("operationType", "ADD");
            updateType = ProfileUpdateService.UpdateType.ADD_PH_NUMBER;
        } else {
            // positionInd is added only when the saved phone has one. primary and operationType
            // are sent either way.
            if (mPhoneNumber.getPositionInd() != null) {
                jsonObject.addProperty("positionInd", mPhoneNumber.getPositionInd());
            }
            jsonObject.addProperty("operationType", "UPDATE");
            updateType = ProfileUpdateService.UpdateType.UPDATE_PH_NUMBER;
        }

        jsonArray.add(jsonObject);
        callProfileUpdateService(jsonArray, updateType);
    }

    /**
     * Check if user has made changes from input data or not.
     *
     * @param screenType screen type of the form user has opened.
     * @return true is user has made changes else false.
     */
    private boolean userHasMadeChanges(String screenType) {
        boolean changed = false;

        // A null screenType throws NullPointerException in a String switch. Unknown screen types
        // report no change.
        switch (screenType) {
            case "ADD_PHONE":
            case "EDIT_PHONE":
                changed = checkIfPhoneNoAreNotSame();
                break;

            case "ADD_ADDRESS":
            case "EDIT_ADDRESS":
                changed = checkIfUserAddressAreNotSame();
                break;

            case "NAME":
                changed = checkIfUserNamesAreNotSame();
                break;

            case "ADD_AWD":
            case "EDIT_AWD":
                changed = checkIfUserAWDOrCompanyNameAreNotSame();
                break;

            case "ADD_EMAIL":
            case "EDIT_EMAIL":
                changed = checkIfEmailDataChanged();
                break;

            default:
                break;
        }

        return changed;
    }

    /**
     * Check user has changed previous email data.
     *
     * @return true if data has been changed else false.
     */
    private boolean checkIfEmailDataChanged() {
        boolean changed = false;
        if (isEnhanceProfileCountry) {
            if (mEmail != null) {
                boolean primaryChanged = false, optedChanged = false,
                        eReceiptChanged = false, emailChanged = false;
                // A null primary or eReceipt flag on the saved email counts as unchanged.
                if (mEmail.isPrimary() != null) {
                    primaryChanged = mEmail.isPrimary() != isEmailPrimary;
                }
                optedChanged = mEmail.isOptedInPromotions() != isEmailOptedInPromotions;

                if (mEmail.isOptedInEReceipt() != null) {
                    eReceiptChanged = mEmail.isOptedInEReceipt() != isEmailOptedInEReceipt;
                }
                emailChanged = !mEmail.getEmail().equalsIgnoreCase(mEdtEmail.getText().toString());

                changed = primaryChanged || optedChanged || eReceiptChanged || emailChanged;
            } else {
                // With no saved email, any set flag or non-empty text counts as a change.
                changed = isEmailPrimary || isEmailOptedInPromotions ||
                        isEmailOptedInEReceipt || !TextUtils.isEmpty(mEdtEmail.getText().toString());
            }
        } else {
            String mailData = "";

            // Non-EP compares only against the first stored email, and treats a missing list as
            // "".
            if (mPersonalDetails != null && mPersonalDetails.getEmails() != null && !mPersonalDetails.getEmails().isEmpty()) {
                mailData = mPersonalDetails.getEmails().get(0).getEmail();
            }
            changed = !mailData.equalsIgnoreCase(mEdtEmail.getText().toString());
        }
        return changed;
    }

    /**
     * Check user has changed previous AWD or Company Name.
     *
     * @return true if AWD or Company Name has been changed else false.
     */
    private boolean checkIfUserAWDOrCompanyNameAreNotSame() {
        boolean changed = false;
        if (isEnhanceProfileCountry) {
            if (mDiscountCode != null) {
                boolean primaryChanged = false, awdChanged = false, companyNameChanged = false;

                primaryChanged = mDiscountCode.isPrimary() != isDiscountCodePrimary;
                // Null or empty saved values become "", so an empty field over nothing saved is no
                // change.
                String awdNumber = TextUtils.isEmpty(mDiscountCode.getDiscountCode()) ? "" : mDiscountCode.getDiscountCode();
                awdChanged = mEtAWDNumber != null &&
                        !awdNumber.equalsIgnoreCase(mEtAWDNumber.getText().toString());

                String companyName = TextUtils.isEmpty(mDiscountCode.getCompanyName()) ? "" : mDiscountCode.getCompanyName();
                companyNameChanged = mEtCompanyName != null &&
                        !companyName.equalsIgnoreCase(mEtCompanyName.getText().toString());


                changed = primaryChanged || awdChanged || companyNameChanged;
            } else {
                // With no saved discount entry, a primary flag or any typed text counts as a
                // change.
                changed = isDiscountCodePrimary || !TextUtils.isEmpty(mEtAWDNumber.getText().toString()) ||
                        !TextUtils.isEmpty(mEtCompanyName.getText().toString());
            }
        } else {
            // Non-EP ignores the primary flag and compares only code and company name.
            changed = checkIfUserAWDAreNotSame() || checkIfUserCompanyNameAreNotSame();
        }
        return changed;
    }

    /**
     * Check user has changed previous AWD.
     *
     * @return true if AWD has been changed else false.
     */
    private boolean checkIfUserAWDAreNotSame() {
        boolean changed;

        if (isEnhanceProfileCountry) {
            String mDiscountCodeAvis = "";
            if (mDiscountCode != null && !TextUtils.isEmpty(mDiscountCode.getDiscountCode())) {
                mDiscountCodeAvis = mDiscountCode.getDiscountCode();
            }
            // if discount text view value is not matched with its new text.
            changed = mEtAWDNumber != null &&
                    !mDiscountCodeAvis.equalsIgnoreCase(mEtAWDNumber.getText().toString());
        } else {
            String awdAvis = getDiscountCode("");

            // if discount text view value is not matched with its new text.
            changed = mEtAWDNumber != null &&
                    !awdAvis.equalsIgnoreCase(mEtAWDNumber.getText().toString());
        }


        return changed;
    }

    /**
     * Get the first saved discount code, or the given default when there is none.
     *
     * @param discountCodeAvis default value.
     * @return the discount code.
     */
    private String getDiscountCode(String discountCodeAvis) {
        // Only the first entry is read. A null entry or an empty code yields "" whatever the
        // default; the default comes back only when there are no preferences or the list is null
        // or empty.
        if (mTravelPreferences != null) {
            List<DiscountCodes> discountCodes = mTravelPreferences.getDiscountCodes();
            if (discountCodes != null && !discountCodes.isEmpty()) {
                if (discountCodes.get(0) != null && !TextUtils.isEmpty(discountCodes.get(0).getDiscountCode())) {
                    discountCodeAvis = discountCodes.get(0).getDiscountCode();
                } else {
                    discountCodeAvis = "";
                }
            }
        }
        return discountCodeAvis;
    }

    /**
     * Check user has changed previous Company Name.
     *
     * @return true if Company Name has been changed else false.
     */
    private boolean checkIfUserCompanyNameAreNotSame() {
        boolean changed;

        if (isEnhanceProfileCountry) {
            String mCompanyNameEP = "";
            if (mDiscountCode != null && !TextUtils.isEmpty(mDiscountCode.getCompanyName())) {
                mCompanyNameEP = mDiscountCode.getCompanyName();
            }
            // if company name text view value is not matched with its new text.
            changed = mEtCompanyName != null &&
                    !mCompanyNameEP.equalsIgnoreCase(mEtCompanyName.getText().toString());
        } else {
            String companyNameAvis = getCompanyName("");

            // if company name text view value is not matched with its new text.
            changed = mEtCompanyName != null &&
                    !companyNameAvis.equalsIgnoreCase(mEtCompanyName.getText().toString());
        }

        return changed;
    }

    /**
     * Get the first saved company name, or the given default when there is none.
     *
     * @param companyNameAvis default value.
     * @return the company name.
     */
    private String getCompanyName(String companyNameAvis) {
        // Same rule as getDiscountCode, applied to the company name of the first entry.
        if (mTravelPreferences != null) {
            List<DiscountCodes> discountCodes = mTravelPreferences.getDiscountCodes();
            if (discountCodes != null && !discountCodes.isEmpty()) {
                if (discountCodes.get(0) != null && !TextUtils.isEmpty(discountCodes.get(0).getCompanyName())) {
                    companyNameAvis = discountCodes.get(0).getCompanyName();
                } else {
                    companyNameAvis = "";
                }
            }
        }
        return companyNameAvis;
    }

    /**
     * Check if user names have been changed from last time entered.
     *
     * @return true if user name has been changed else false.
     */
    private boolean checkIfUserNamesAreNotSame() {
        /* check if user has the previously saved data. */
        if (mPersonalDetails != null) {
            /* check if first names are not equal. */
            if (!mPersonalDetails.getFirstName().equalsIgnoreCase(mEtFirstName.getText().toString())) {
                return true;
            }

        /* check if last names are not equal. */
            if (!mPersonalDetails.getLastName().equalsIgnoreCase(mEtLastName.getText().toString())) {
                return true;
            }

        /* check if middle names are not equal. */
            String middleNameProfile = mPersonalDetails.getMiddleName();
            // Only the middle name is trimmed. For example, saved "" vs typed "  " trims to "" and
            // counts as unchanged.
            String middleNameDialog = mEtMiddleName.getText().toString().trim();
            if (TextUtils.isEmpty(middleNameProfile) &&
                    TextUtils.isEmpty(middleNameDialog)) {
                return false;
            } else if (!TextUtils.isEmpty(middleNameProfile) &&
                    !TextUtils.isEmpty(middleNameDialog) &&
                    middleNameProfile.equalsIgnoreCase(middleNameDialog)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check user address fields have been changed from the first time entered entries or data fetched from
     * profile.
     *
     * @return true if any of the addresses have been changed else false.
     */
    private boolean checkIfUserAddressAreNotSame() {
        boolean changed = false;
        // Every flag is reset before each check, so a change found by an earlier call can't leak
        // into this result.
        address1Changed = address2Changed = address3Changed = cityChanged = zipCodeChanged = stateChanged =
                isPrimaryAddressChanged = phoneNumberChanged = false;
        if (isEnhanceProfileCountry) {
            checkForEPCountryAddress();
        } else {
            // Both the address list and the phone list must be non-null here. Otherwise every flag
            // stays false and the form reports no change.
            if (mPersonalDetails != null && mPersonalDetails.getAddress() != null && mPersonalDetails.getPhoneNumbers() != null) {
                checkForNonEPCountryAddress();
            }
        }
        // Keys are rebuilt on each call, in the fixed order line 1, line 2, line 3, city, zip,
        // state, then phone.
        mGAAddressArrayList = new ArrayList<>();
        if (address1Changed) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_AddressLine1");
        }
        if (address2Changed) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_AddressLine2");
        }
        if (address3Changed) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_AddressLine3");
        }
        if (cityChanged) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_City");
        }
        if (zipCodeChanged) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_Zip");
        }
        if (stateChanged) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_StateProvince");
        }
        // A phone change counts, and is tracked, only for non-EP countries.
        if (!isEnhanceProfileCountry) {
            if (phoneNumberChanged) {
                mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_Phone");
            }
            changed = isPrimaryAddressChanged || address1Changed || address2Changed || address3Changed || cityChanged || zipCodeChanged
                    || stateChanged || phoneNumberChanged;

        } else {
            changed = isPrimaryAddressChanged || address1Changed || address2Changed || address3Changed || cityChanged || zipCodeChanged || stateChanged;
        }
        return changed;
    }

    /**
     * Check non enhanced profile address details has been changed or not.
     */
    private void checkForNonEPCountryAddress() {
        mGAAddressArrayList = new ArrayList<>();
        List<Address> mAddressList = mPersonalDetails.getAddress();
        List<PhoneNumber> phoneNumberList = mPersonalDetails.getPhoneNumbers();
        if (mAddressList != null && !mAddressList.isEmpty()) {
            // This local shadows the field mAddress. The field, whose positionInd is used for
            // updates, is not touched here.
            Address mAddress = mPersonalDetails.getAddress().get(0);
            if (mAddress != null) {
                // An empty saved line 1 always counts as changed, even when the field is empty
                // too.
                if (TextUtils.isEmpty(mAddress.getAddressLine1())) {
                    address1Changed = true;
                } else {
                    address1Changed = !TextUtils.isEmpty(mAddress.getAddressLine1())
                            && !mAddress.getAddressLine1().equalsIgnoreCase(mEtAddressLine1.getText().toString());
                }
                address2Changed = isUserAddressChanged(mAddress.getAddressLine2(), mEtAddressLine2.getText().toString());
                address3Changed = mCvAddress3.getVisibility() == View.VISIBLE &&
                        isUserAddressChanged(mAddress.getAddressLine3(), mEtAddressLine3.getText().toString());
                // Hidden cards never count as changed. An empty saved city, zip or state also
                // never counts, so typing a value where none was saved is not detected here.
                cityChanged = mCvCity.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getCity()) &&
                        !mAddress.getCity().equalsIgnoreCase(mEtCity.getText().toString());
                zipCodeChanged = mCvZipCode.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getPostalCode()) &&
                        !mAddress.getPostalCode().equalsIgnoreCase(mEtZipCode.getText().toString());
                // When the state card is visible and a state is saved, mStateData must be non-null
                // before this comparison.
                stateChanged = mCvState.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getStateCode()) &&
                        !mAddress.getStateCode().equalsIgnoreCase(mStateData.getStateCode());
            }
        }
        if (phoneNumberList != null && !phoneNumberList.isEmpty()) {
            // This local shadows the field mPhoneNumber. The saved number must be non-null for the
            // comparison.
            PhoneNumber mPhoneNumber = mPersonalDetails.getPhoneNumbers().get(0);
            phoneNumberChanged = mPhoneNumber != null && !mPhoneNumber.getPhoneNumber().
                    equalsIgnoreCase(mEtAddressPhoneNumber.getText().toString());
        }
    }

}
