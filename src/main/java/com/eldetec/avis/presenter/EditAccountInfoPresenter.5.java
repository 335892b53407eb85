package com.eldetec.avis.presenter;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ProfileRequestEP;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.models.responses.MakeModelDetails;
import com.eldetec.main.models.responses.PasswordResetDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.AemConfigService;
import com.eldetec.main.network.services.ProfileRulesService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.network.services.ProfileUpdateService.UpdateType;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.UserPreferences;
import com.eldetec.main.views.interfaces.IEditAccountInfoView;
import com.eldetec.main.views.widgets.CustomEditText;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.password.views.CustomPasswordView;
import com.eldetec.main.views.widgets.password.views.PasswordWithStrengthIndicatorView;
import com.lorviren.androidapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class EditAccountInfoPresenter extends BaseFragmentPresenter implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, IRequestListener,
        View.OnFocusChangeListener, ILWAListener {

    private IEditAccountInfoView mEditAccountInfoView;
    private EditAccountInfoActivity mActivity;
    private String mLoadScreen;
    private ProfileUpdateService.UpdateType updateType;
    private Customer mCustomerData;
    private PhoneNumber mPhoneNumber;
    private Email mEmail;
    private boolean isEnhanceProfileCountry;
    private boolean isFromUpdateContactInfo;
    private boolean isEmailPrimary = false;
    private boolean isEmailOptedInEReceipt = false;
    private boolean isEmailOptedInPromotions = false;
    private CheckBox mCBPrimaryPhoneNumber;
    private EditText mEdtEmail;
    private CustomEditText mEdtEmailId, mEdtPhoneNumber;
    private CustomPasswordView mCpCurrentPasswordEdit;
    private PasswordWithStrengthIndicatorView mCpNewPasswordEdit;
    private CustomTextView mTvIncorrectEmail, mTvIncorrectPhone;
    private EditText mEtFirstName, mEtMiddleName, mEtLastName, mEtAWDNumber, mEtCompanyName;
    private LinearLayout mLLPrimaryEmail, mLLPrimaryPhone;

    private void handleCustomerResponse(Customer customer) {
        if (customer != null) {
            PreferenceManager.putBoolean("isFirstTimeLogin", false);
            PreferenceManager.putBoolean("isfingerprint", true);
            // Cached reservations are dropped so none from an earlier session remain once this
            // customer is stored.
            RetrieveReservationResponse.setRetrieveReservationResponse(null);
            PreferenceManager.removeValue("recentReservations");
            LocalyticsUtil.sendCustomDimensions(customer);
            // Remove Customer Info
            UserPreferences.clearCustomerInfo();
            // Set after clearCustomerInfo; in the reverse order the new customer would be cleared.
            UserPreferences.getInstance().setCustomer(customer);
            callDBUpdate(customer);
            CustomerProfileData.getInstance().setCustomer(customer);
            PersonalDetails personalDetails = customer.getPersonalDetails ();
            TravelPreferences travelPreferences = customer.getTravelPreferences ();
            EnhancedElements enhancedElements = customer.getEnhancedElements ();
            /**
             * Getting profile rules according country code
             */
            if (personalDetails != null) {
                // Rules and make-and-model requests need a non-empty country of residence.
                String countryCode = personalDetails.getCountryCodeOfResidence ();
                if (!TextUtils.isEmpty (countryCode)) {
                    sendProfileRuleRequest (countryCode);
                    /**
                     * Checking if profile enhanceElements enable then call make model from enhancedElements else call from profile travelPreferences
                     */
                    if (AppUtil.showEnhancedProfile ()) {
                        sendMakeModel (enhancedElements, countryCode);
                    } else {
                        sendMakeModel (travelPreferences, countryCode);
                    }
                }
            }
            /**
             * Calling location favourite location
             */
            callLocationSearch (travelPreferences);
        }
    }

    private void sendProfileRuleRequest(String countryCode) {
        // An empty code sends no request.
        if (!TextUtils.isEmpty (countryCode)) {
            ProfileRulesService profileRulesService = new ProfileRulesService (countryCode, this);
            startRequest (profileRulesService);
        }
    }

    private void sendMakeModel(TravelPreferences travelPreferences, String countryCode) {
        if (travelPreferences != null) {
            List<MakeModelDetails> makeModelDetailsList = travelPreferences.getMakeModelDetails ();
            if (makeModelDetailsList != null && !makeModelDetailsList.isEmpty ()) {
                // Only the first make and model entry is used, and only if its code is non-null.
                MakeModelDetails makeModelDetails = makeModelDetailsList.get (0);
                if (makeModelDetails != null) {
                    if (makeModelDetails.getMakeModelCode () != null) {
                        sendMakeModelRequest (countryCode, makeModelDetails);
                    }
                }
            }
        }
    }

    private void callLocationSearch(TravelPreferences travelPreferences) {
        if (travelPreferences != null) {
            LocationDetails locationDetails = travelPreferences.getFavouriteLocation ();
            // The search is skipped when the favourite location or its code is null.
            if (locationDetails != null && locationDetails.getCode () != null) {
                sendLocationSearchByCode (locationDetails.getCode ());
            }
        }
    }

    /**
     * A recognized user has an existing row to update. Otherwise the row is inserted, the consent
     * dialog flag is set, and config is fetched.
     */
    private void callDBUpdate(Customer customer) {
        DBUser user = new DBUser (mActivity);
        if (AppUtil.isUserRecognized ()) {
            user.updateData (customer, () -> {
                // The order is clear, set, then get, so the instance built by getInstance is
                // created after the customer is set.
                DBManager.clearInstance ();
                DBManager.setCustomer (customer);
                DBManager.getInstance (mActivity);
                // Progress is dismissed only once the database callback runs. If an unlink is
                // pending, the screen closes.
                mActivity.dismissProgress ();
                if (AppUtil.getIsUnlink ())
                    finishActivity ();
            });
        } else {
            user.insertData (customer, () -> {
                PreferenceManager.putBoolean ("expressConsentDialogShow", true);
                DBManager.clearInstance ();
                DBManager.setCustomer (customer);
                DBManager.getInstance (mActivity);
                // Called only on the insert path, always with isFromUserValidation true.
                callConfigAndContentService (true);
                mActivity.dismissProgress ();
                if (AppUtil.getIsUnlink ())
                    finishActivity ();
            });
        }
    }

    private void callConfigAndContentService(boolean isFromUserValidation) {
        @SuppressLint("SimpleDateFormat")
        DateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd", Locale.getDefault ());
        Calendar c = Calendar.getInstance ();
        AemConfigService service = new AemConfigService (dateFormat.format (c.getTime ()), this,
                isFromUserValidation);
        startRequest (service);
    }

    private void sendProfileUpdateRequest() {
        Customer customer;
        // Nothing is sent and no error is shown when the network is unavailable.
        if (mActivity.isNetworkAvailable ()) {
            // Only the NAME and PWD cases use this empty customer. The others build their own
            // request.
            customer = new Customer ();
            // A string switch throws NullPointerException if mLoadScreen is null. An unmatched
            // value does nothing.
            switch (mLoadScreen) {
                case "DRIVER_LICENSE":
                    // This case only validates and sends no update here.
                    validateFields ();
                    break;
                case "NAME":
                    editNameRequest (customer);
                    break;
                case "ADD_ADDRESS":
                    if (isValidateUserAddressInfo ()) {
                        callAddressUpdateService (true);
                    }
                    break;
                case "EDIT_ADDRESS":
                    editAddressRequest ();
                    break;
                case "ADD_PHONE":
                    addPhoneNumberRequest ();
                    break;
                case "EDIT_PHONE":
                    editPhoneNumberRequest ();
                    break;
                case "ADD_EMAIL":
                    callEmailUpdateService (true);
                    break;
                case "EDIT_EMAIL":
                    editEmailRequest ();
                    break;
                case "ADD_AWD":
                    if (isValidateAWDInfo ()) {
                        callAWDUpdateService (true);
                    }
                    break;
                case "EDIT_AWD":
                    editAwdRequest ();
                    break;
                // The key is matched exactly as spelled here, so callers must pass the same
                // string.
                case "EDIT_EMIAL_PHONE":
                    updateConfirmContactDetails ();
                    break;
                case "PWD":
                    editPasswordRequest (customer);
                    break;
            }
        }
    }

    private void updateConfirmContactDetails() {
        if (validatePhoneEmail ()) {
            // requireNonNull throws if either field returns null text.
            String email = Objects.requireNonNull (mEdtEmailId.getText ()).toString ().trim ();
            String phoneNumber = Objects.requireNonNull (mEdtPhoneNumber.getText ()).toString ().trim ();
            // The flag is read by callEmailUpdateForNonEP, which then resets it. It is set before
            // the empty check, so it stays true when no request goes out.
            isFromUpdateContactInfo = true;
            // Both values must be non-empty for any request to be sent.
            if (!(email.isEmpty() || phoneNumber.isEmpty())) {
                callUpdateContactDetailsService (email, phoneNumber);
            }
        }
    }

    private void callUpdateContactDetailsService(String email, String phone) {
        // The local and the field are both set to ADD_PHONE_EMAIL before the request starts.
        ProfileUpdateService.UpdateType updateType = UpdateType.ADD_PHONE_EMAIL;
        this.updateType = updateType;

        // Progress is shown before either branch, so both request types run under it.
        mEditAccountInfoView.showProgress (false, this);
        // Enhanced profiles send contact JSON arrays. Otherwise a full customer with one email and
        // one phone is sent.
        if (AppUtil.showEnhancedProfile ()) {
            JsonArray emailArray = getContactRequest ("email", email);
            JsonArray phoneNumberArray = getContactRequest ("phoneNumber", phone);
            ProfileRequestEP profileRequest = new ProfileRequestEP (emailArray, phoneNumberArray);
            profileRequest.setUpdateContactInfo (true);
            ProfileUpdateService service = new ProfileUpdateService (profileRequest, AppUtil.getMembershipId (), AppUtil.getLastName (), this, updateType);
            startRequest (service);
        } else {
            Customer customer = new Customer ();
            PersonalDetails personalDetails = new PersonalDetails ();
            List<Email> emailList = new ArrayList<> ();
            Email email1 = new Email ();
            email1.setEmail (email);
            emailList.add (email1);
            personalDetails.setEmails (emailList);

            List<PhoneNumber> phoneNumbers = new ArrayList<> ();
            PhoneNumber phoneNumber = new PhoneNumber ();
            phoneNumber.setPhoneNumber (phone);
            phoneNumbers.add (phoneNumber);
            personalDetails.setPhoneNumbers (phoneNumbers);
            personalDetails.setUpdateContactInfo (true);
            customer.setPersonalDetails (personalDetails);
            ProfileRequest profileRequest = new ProfileRequest (customer);
            ProfileUpdateService profileUpdateService = new ProfileUpdateService ((profileRequest),
                    AppUtil.getMembershipId (),
                    AppUtil.getLastName (),
                    this, updateType);
            startRequest (profileUpdateService);
        }
    }

    /**
     * For example, ("phoneNumber", "***1234") gives
     * [{"phoneNumber":"***1234","primary":true,"positionInd":1,"operationType":"UPDATE"}]. An
     * unmasked value gets "ADD" instead.
     */
    private JsonArray getContactRequest(String contactType, String contactDetail) {
        JsonArray contactArray = new JsonArray ();
        JsonObject object = new JsonObject ();
        object.addProperty (contactType, contactDetail);
        // Each contact entry is always sent as primary at position 1.
        object.addProperty ("primary", true);
        object.addProperty ("positionInd", 1);
        // A masked value is an existing entry, anything else is new
        if (contactDetail.contains ("***"))
            object.addProperty ("operationType", "UPDATE");
        else object.addProperty ("operationType", "ADD");
        contactArray.add (object);
        return contactArray;
    }


    /**
     * Both validators run once on their own so the email and phone fields each show their error
     * state. The return uses &&, which skips the phone check when the email is invalid. Without
     * these calls a bad phone would stay unmarked.
     */
    private boolean validatePhoneEmail() {
        isValidPrimaryEmail ();
        isValidPrimaryPhone ();
        return isValidPrimaryEmail () && isValidPrimaryPhone ();
    }

    private boolean isValidPrimaryEmail() {
        String email = mEdtEmailId.getText ().toString ().trim ();
        if (!TextUtils.isEmpty (email)) {
            // This match comes before the "*" check so the stored email, shown masked and left
            // unchanged, still passes. The match ignores case.
            if (!TextUtils.isEmpty (AppUtil.getEmailId ()) && AppUtil.getEmailId ()
                    .equalsIgnoreCase (email)) {
                mTvIncorrectEmail.setVisibility (View.GONE);
                mLLPrimaryEmail.setBackgroundResource (R.drawable.cardview_border);
                return true;
            }
            if (!email.contains ("*") && RegExUtil.isValidEmail (email)) {
                mTvIncorrectEmail.setVisibility (View.GONE);
                mLLPrimaryEmail.setBackgroundResource (R.drawable.cardview_border);
                return true;
            } else {
                mTvIncorrectEmail.setVisibility (View.VISIBLE);
                mLLPrimaryEmail.setBackgroundResource (R.drawable.border_red);
                return false;
            }
        } else {
            mTvIncorrectEmail.setVisibility (View.VISIBLE);
            mLLPrimaryEmail.setBackgroundResource (R.drawable.border_red);
            return false;
        }
    }

    private boolean isValidPrimaryPhone() {
        String phoneNumber = mEdtPhoneNumber.getText ().toString ().trim ();
        if (!TextUtils.isEmpty (phoneNumber)) {
            // As with email, the stored number is accepted first even when it contains "*". Any
            // other value with "*" is rejected below.
            if (!TextUtils.isEmpty (AppUtil.getPhoneNumber ()) && AppUtil.getPhoneNumber ()
                    .equalsIgnoreCase (phoneNumber)) {
                mTvIncorrectPhone.setVisibility (View.GONE);
                mLLPrimaryPhone.setBackgroundResource (R.drawable.cardview_border);
                return true;
            }
            if (!phoneNumber.contains ("*") && RegExUtil.isValidPhone (phoneNumber)) {
                mTvIncorrectPhone.setVisibility (View.GONE);
                mLLPrimaryPhone.setBackgroundResource (R.drawable.cardview_border);
                return true;
            } else {
                mLLPrimaryPhone.setBackgroundResource (R.drawable.border_red);
                mTvIncorrectPhone.setVisibility (View.VISIBLE);
                return false;
            }
        } else {
            mLLPrimaryPhone.setBackgroundResource (R.drawable.border_red);
            mTvIncorrectPhone.setVisibility (View.VISIBLE);
            return false;
        }
    }

    private void addPhoneNumberRequest() {
        if (isValidatePhoneInfo()) {
            // With SMS opted in, a primary number goes through validation first. The first branch
            // covers a number already primary, the second a newly checked primary box.
            if (mPhoneNumber != null && mPhoneNumber.isPrimary() && mCustomerData
                    .getCommunicationPreferences().getOptedInSMS()) {
                updateType = UpdateType.VALIDATE_PH_NUMBER_ADD;
                callPhoneNumberValidateService();
            } else if (mCBPrimaryPhoneNumber.isChecked()
                    && mCustomerData.getCommunicationPreferences().getOptedInSMS()) {
                updateType = UpdateType.VALIDATE_PH_NUMBER_ADD;
                callPhoneNumberValidateService();
            } else {
                // true marks an add. Editing passes false.
                callPhoneNumberUpdateService(true);
            }
        }
    }

    private void editPhoneNumberRequest() {
        if (isValidatePhoneInfo()) {
            // An unchanged form closes the screen without any request.
            if (!userHasMadeChanges("EDIT_PHONE")) {
                finishActivity();
                return;
            }
            if (mPhoneNumber != null && mPhoneNumber.isPrimary() && mCustomerData
                    .getCommunicationPreferences().getOptedInSMS()) {
                updateType = UpdateType.VALIDATE_PH_NUMBER_UPDATE;
                callPhoneNumberValidateService();
            } else if (mCBPrimaryPhoneNumber.isChecked()
                    && mCustomerData.getCommunicationPreferences().getOptedInSMS()) {
                updateType = UpdateType.VALIDATE_PH_NUMBER_UPDATE;
                callPhoneNumberValidateService();
            } else {
                callPhoneNumberUpdateService(false);
            }
        }
    }


    private void editAddressRequest() {
        if (isValidateUserAddressInfo()) {
            if (!userHasMadeChanges("EDIT_ADDRESS")) {
                finishActivity();
                return;
            }
            if (isEnhanceProfileCountry) {
                callAddressUpdateService(false);
            } else {
                callAddressUpdateServiceForNonEP();
            }
        }
    }

    private void editNameRequest(Customer customer) {
        if (isValidateUserNameInfo()) {
            if (!userHasMadeChanges("NAME")) {
                finishActivity();
                return;
            }
            PersonalDetails personalDetails = new PersonalDetails();
            personalDetails.setFirstName(mEtFirstName.getText().toString().trim());
            String middleName = mEtMiddleName.getText().toString().trim();
            // A blank middle name is left unset rather than sent as an empty string.
            if (!TextUtils.isEmpty(middleName)) {
                personalDetails.setMiddleName(middleName);
            }
            personalDetails.setLastName(mEtLastName.getText().toString().trim());
            customer.setPersonalDetails(personalDetails);
            callProfileUpdateService(customer, UpdateType.UPDATE_NAME);
        }
    }

    private void editAwdRequest() {
        // Unlike the other edit paths, no field validation runs before the change check.
        if (!userHasMadeChanges("EDIT_AWD")) {
            finishActivity();
            return;
        }
        if (isEnhanceProfileCountry) {
            callAWDUpdateService(false);
        } else {
            callAWDUpdateServiceForNonEP();
        }
    }

    private void editEmailRequest() {
        if (isValidateUserEmailInfo()) {
            if (!userHasMadeChanges("EDIT_EMAIL")) {
                finishActivity();
                return;
            }
            if (isEnhanceProfileCountry) {
                callEmailUpdateService (false);
            } else {
                callEmailUpdateForNonEP (mEdtEmail, UpdateType.UPDATE_EMAIL);
            }
        }
    }

    private void editPasswordRequest(Customer customer) {
        // Both password fields empty: a logged-out user only sees validation errors, with the
        // result ignored and nothing sent. Any other user just closes the screen.
        if (TextUtils.isEmpty(mCpCurrentPasswordEdit.getText().toString())
                && TextUtils.isEmpty(mCpNewPasswordEdit.getText().toString())) {
            if (mActivity.mIsLogoutUser) {
                isValidateUserPasswordInfo();
            } else {
                finishActivity();
            }
        } else if (isValidateUserPasswordInfo()) {
            PasswordResetDetails passwordResetDetails = new PasswordResetDetails();
            // The passwords are not trimmed, unlike the other fields, so spaces are kept.
            passwordResetDetails.setPassword(mCpNewPasswordEdit.getText().toString());
            passwordResetDetails.setOldPassword(mCpCurrentPasswordEdit.getText().toString());
            customer.setPasswordResetDetails(passwordResetDetails);
            callProfileUpdateService(customer, UpdateType.UPDATE_PWD);
        }
    }

    private void callEmailUpdateForNonEP(EditText edtEmail, UpdateType updateType) {
        Customer customer1 = new Customer ();
        PersonalDetails personalDetails = new PersonalDetails ();
        Email email = new Email ();
        email.setEmail (edtEmail.getText ().toString ().trim ());
        List<Email> emails = new ArrayList<> ();
        emails.add (email);
        personalDetails.setEmails (emails);
        // The update-contact marker is added only when this path starts from the combined email
        // and phone screen.
        if (isFromUpdateContactInfo) {
            personalDetails.setUpdateContactInfo (true);
        }
        customer1.setPersonalDetails (personalDetails);
        // Cleared after use so a later plain email edit is not marked as a contact-info update.
        isFromUpdateContactInfo = false;
        callProfileUpdateService (customer1, updateType);
    }

    private void callEmailUpdateService(boolean isAdd) {
        if (isValidateUserEmailInfo()) {
            JsonArray emailJsonArray = new JsonArray();
            JsonObject object = new JsonObject();
            String email = mEdtEmail.getText().toString().trim();
            // A masked address is left out so only the flags and position are sent for an existing
            // entry.
            if (!email.contains("***"))
                object.addProperty("email", email);
            object.addProperty("primary", isEmailPrimary);
            // The e-receipt flag is sent only when the stored country of residence is not US or
            // CA.
            if (!AppUtil.isCountryUSOrCA(AppUtil.getCCRFromPreference()))
                object.addProperty("optedInEreceipt", isEmailOptedInEReceipt);
            object.addProperty("optedInPromotions", isEmailOptedInPromotions);
            UpdateType updateType;
            if (isAdd) {
                object.addProperty("operationType", "ADD");
                updateType = UpdateType.ADD_EMAIL;
            } else {
                // The position is sent only for updates, and only when the stored email has one.
                if (mEmail.getPositionInd() != null) {
                    object.addProperty("positionInd", mEmail.getPositionInd());
                }
                object.addProperty("operationType", "UPDATE");
                updateType = UpdateType.UPDATE_EMAIL;
            }
            emailJsonArray.add(object);

            callProfileUpdateService(emailJsonArray, updateType);
        }
    }

    private void callAWDUpdateServiceForNonEP() {
        Customer customer1 = new Customer();
        TravelPreferences travelPreferences = new TravelPreferences ();
        DiscountCodes discountCodes = new DiscountCodes ();
        String awdNumber = mEtAWDNumber.getText ().toString ().trim ();
        String companyName = mEtCompanyName.getText ().toString ().trim ();
        // Blank input becomes "" rather than null, so both fields are always set on the discount
        // code.
        if (!TextUtils.isEmpty (awdNumber)) {
            discountCodes.setDiscountCode (awdNumber);
        } else {
            discountCodes.setDiscountCode ("");
        }
        if (!TextUtils.isEmpty (companyName)) {
            discountCodes.setCompanyName (companyName);
        } else {
            discountCodes.setCompanyName ("");
        }
        List<DiscountCodes> discountCodesList = new ArrayList<> ();
        // The list always holds exactly this one entry.
        discountCodesList.add (0, discountCodes);
        travelPreferences.setDiscountCodes (discountCodesList);
        customer1.setTravelPreferences (travelPreferences);
        callProfileUpdateService (customer1, UpdateType.UPDATE_DISCOUNT);
    }
}
