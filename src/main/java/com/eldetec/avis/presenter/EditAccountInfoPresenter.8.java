package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.eldetec.avis.amazon.LWAHelper;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.adapters.StateAdapter;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.DiscountCodesEP;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.interfaces.IEditAccountInfoView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.StateData;
import com.eldetec.main.views.widgets.CustomEditText;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;
import java.util.List;

/**
 * Presenter for the edit-account screen. It checks fields when they lose focus, tracks the chosen
 * state, copies the data each update service returns into the cached customer, and offers a Login
 * with Amazon retry when that is declined.
 */
public class EditAccountInfoPresenter extends BaseFragmentPresenter implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, IRequestListener,
        View.OnFocusChangeListener, ILWAListener
{

    private IEditAccountInfoView mEditAccountInfoView;
    // Edit View instances
    private EditText mEtLastName, mEtZipCode, mEtAddressLine1, mEtAddressLine2, mEtAddressLine3, mEtAWDNumber,
            mEtCity, mEdtEmail, mEtFirstName, mEtAddressPhoneNumber;
    private TextView mTvFirstNameError, mTvLastNameError, mTvAddressLine1Error, mTvZipCodeError, mTvCityError, mTvPhoneNumberError,
            mTvAWDError, mTvEmailError, mTvAddressLine3Error, mTvAddress3Optional;
    /**
     * GA event names sent in order when an address update succeeds.
     */
    private List<String> mGAAddressArrayList;
    private LinearLayout mLlFirstName, mLlLastName, mLlAddressLine1, mLlZipCode, mLlCity, mLlPhoneNumber, mLlState, mLLPrimaryPhone, mLLPrimaryEmail;
    private RelativeLayout mRlAddressLine3;
    private CustomEditText mEdtPhoneNumber, mEdtEmailId;
    private CustomTextView mTvIncorrectPhone, mTvIncorrectEmail;

    private StateAdapter mStateAdapter;
    private StateData mStateData;

    private EditAccountInfoActivity mActivity;
    /**
     * This flag and the next one choose the extra travel-preference events in onAWDSuccess.
     */
    private boolean isAWDChanged;
    private boolean isCompanyNameChanged;
    private Customer mCustomerData;
    /**
     * Suppresses the red state border for selections made while this is set.
     */
    private boolean isFristTimeLoad = true;
    /**
     * Makes the next failure remove local data instead of reporting the error.
     */
    private boolean isLogoutServiceCalled = false;
    private CardView mCVEditWADAdd, mCVEditEmailAdd;
    private boolean isEnhanceProfileCountry;
    private RequestContext mRequestContext;

    private CustomAlertDialog mDeclineLWAAlert;
    private ProfileUpdateService.UpdateType updateType;

    /**
     * A missing response info counts as failure, the same as an unsuccessful one.
     */
    private void handlePhoneNumberValidationResponse(Response response, boolean add) {
        if (response.getResponseInfo() != null && response.getResponseInfo().getSuccess()) {
            callPhoneNumberUpdateService(add);
        } else {
            showError(mActivity.getResources().getString(R.string.txt_invalid_number_msg));
        }
    }

    /**
     * In the enhanced case the GA events need a non-empty email list, but the profile is updated
     * either way. In the other branch the emails are copied whenever personal details are present,
     * even if the list is empty.
     */
    private void onEmailSuccess(AuthenticationResponse response) {
        if (isEnhanceProfileCountry) {
            if (!UIUtil.isEmptyList(response.getEmails())) {
                GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                GATracker.accountGATracking("Success_AccountManagement_ContactInfo_Email");

            }
            updateEmailCustomerProfile(response);
        } else {
            Customer customer = response.getCustomer();
            if (customer.getPersonalDetails() != null) {

                GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                GATracker.accountGATracking("Success_AccountManagement_ContactInfo_Email");

                mCustomerData.getPersonalDetails().setEmails(customer.getPersonalDetails().getEmails());
            }
        }
    }

    /**
     * Email and phone are tracked separately, so the contact-information event can be sent twice
     * for one call. In the enhanced case both updates run; with a returned customer, the phone
     * update stores the same object again, now holding both lists. In the other branch each list
     * is copied only when it is non-empty.
     */
    private void onAddEmailPhoneSuccess(AuthenticationResponse response) {
        if (isEnhanceProfileCountry) {

            if (!UIUtil.isEmptyList(response.getEmails())) {
                GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                GATracker.accountGATracking("Success_AccountManagement_ContactInfo_Email");
            }

            if (!UIUtil.isEmptyList(response.getPhoneNumbers())) {
                GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                GATracker.accountGATracking("UpdateAddresses");
            }

            updateEmailCustomerProfile(response);
            updatePhoneCustomerProfile(response);

        } else {// Non EP country settings
            Customer customer = response.getCustomer();
            if (customer.getPersonalDetails() != null) {
                if (!UIUtil.isEmptyList(customer.getPersonalDetails().getEmails())) {
                    GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                    GATracker.accountGATracking("Success_AccountManagement_ContactInfo_Email");
                    mCustomerData.getPersonalDetails().setEmails(customer.getPersonalDetails().getEmails());
                }
                if (!UIUtil.isEmptyList(customer.getPersonalDetails().getPhoneNumbers())) {
                    GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                    GATracker.accountGATracking("UpdateAddresses");
                    mCustomerData.getPersonalDetails().setPhoneNumbers(customer.getPersonalDetails().getPhoneNumbers());
                }
            }
        }
    }

    /**
     * A customer returned in the response wins: its enhanced elements take the response emails and
     * it replaces the cached profile. Otherwise mCustomerData is patched, but only when it has
     * enhanced elements; if neither holds, the cache is untouched. The email list is stored even
     * when it is empty.
     */
    private void updateEmailCustomerProfile(AuthenticationResponse response) {
        if (response.getCustomer() != null) {
            Customer customer = response.getCustomer();
            customer.getEnhancedElements().setEmails(response.getEmails());
            CustomerProfileData.getInstance().setCustomer(customer);
        } else if (mCustomerData.getEnhancedElements() != null) {
            mCustomerData.getEnhancedElements().setEmails(response.getEmails());
            CustomerProfileData.getInstance().setCustomer(mCustomerData);
        }
    }

    /**
     * Same precedence as the email update, applied to phone numbers.
     */
    private void updatePhoneCustomerProfile(AuthenticationResponse response) {
        if (response.getCustomer() != null) {
            Customer customer = response.getCustomer();
            customer.getEnhancedElements().setPhoneNumbers(response.getPhoneNumbers());
            CustomerProfileData.getInstance().setCustomer(customer);
        } else if (mCustomerData.getEnhancedElements() != null) {
            mCustomerData.getEnhancedElements().setPhoneNumbers(response.getPhoneNumbers());
            CustomerProfileData.getInstance().setCustomer(mCustomerData);
        }
    }

    /**
     * The contact-information event is sent first, then each queued address event in list order. A
     * null or empty list adds nothing. In the other branch, address and phones are copied
     * independently, each only when non-null.
     */
    private void onAddressSuccess(AuthenticationResponse response) {
        GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
        if ((mGAAddressArrayList != null) && (!mGAAddressArrayList.isEmpty())) {
            for (String ga : mGAAddressArrayList) {
                GATracker.accountGATracking(ga);
            }
        }
        if (isEnhanceProfileCountry) {
            handleEPCustomerData(response);
        } else {
            // Non EP country settings
            Customer customer = response.getCustomer();
            if (customer != null) {
                if (customer.getPersonalDetails() != null) {
                    if (customer.getPersonalDetails().getAddress() != null) {
                        mCustomerData.getPersonalDetails().setAddress(customer.getPersonalDetails().getAddress());
                    }
                    if (customer.getPersonalDetails().getPhoneNumbers() != null) {
                        mCustomerData.getPersonalDetails().setPhoneNumbers(customer.getPersonalDetails().getPhoneNumbers());
                    }
                }
            }
        }

    }

    /**
     * Same precedence as the email update, applied to the address.
     */
    private void handleEPCustomerData(AuthenticationResponse response) {
        if (response.getCustomer() != null) {
            Customer customer = response.getCustomer();
            customer.getEnhancedElements().setAddress(response.getAddress());
            CustomerProfileData.getInstance().setCustomer(customer);
        } else if (mCustomerData.getEnhancedElements() != null) {
            mCustomerData.getEnhancedElements().setAddress(response.getAddress());
            CustomerProfileData.getInstance().setCustomer(mCustomerData);
        }
    }

    /**
     * Unlike the email path, the enhanced profile is updated only when the response has phone
     * numbers.
     */
    private void onPhoneSuccess(AuthenticationResponse response) {
        if (isEnhanceProfileCountry) {
            if (!UIUtil.isEmptyList(response.getPhoneNumbers())) {
                GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                GATracker.accountGATracking("UpdateAddresses");
                updatePhoneCustomerProfile(response);
            }
        } else {// Non EP country settings
            Customer customer = response.getCustomer();
            if (customer.getPersonalDetails() != null) {
                if (!UIUtil.isEmptyList(customer.getPersonalDetails().getPhoneNumbers())) {
                    GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                    GATracker.accountGATracking("UpdateAddresses");
                    mCustomerData.getPersonalDetails().setPhoneNumbers(customer.getPersonalDetails().getPhoneNumbers());
                }
            }
        }
    }

    /**
     * Discount codes are stored even when null. The GA events fire after the data is stored for
     * both country types; the general travel-preferences event always fires.
     */
    private void onAWDSuccess(AuthenticationResponse response) {
        // EP country settings
        if (isEnhanceProfileCountry) {
            List<DiscountCodesEP> discountCodes = response.getDiscountCodes();
            if (response.getCustomer() != null) {
                Customer customer = response.getCustomer();
                customer.getEnhancedElements().setDiscountCodes(discountCodes);
                CustomerProfileData.getInstance().setCustomer(customer);
            } else if (mCustomerData.getEnhancedElements() != null) {
                mCustomerData.getEnhancedElements().setDiscountCodes(discountCodes);
                CustomerProfileData.getInstance().setCustomer(mCustomerData);
            }
        } else {// Non EP country settings
            handleNonEPAwdResponse(response);
        }
        // GA tracking
        if (isAWDChanged) {
            GATracker.accountGATracking("Success_AccountManagement_TravelPreferences_AWD");
        }
        if (isCompanyNameChanged) {
            GATracker.accountGATracking("Success_AccountManagement_TravelPreferences_CompanyName");
        }
        GATracker.accountGATracking("Success_AccountManagement_TravelPreferences");
    }

    /**
     * Discount codes are copied whenever travel preferences are present, even if null. The
     * corporate flag is copied only when the server sent one, so the local value is kept
     * otherwise.
     */
    private void handleNonEPAwdResponse(AuthenticationResponse response) {
        Customer customer = response.getCustomer();
        if (customer != null && customer.getTravelPreferences() != null) {
            mCustomerData.getTravelPreferences().setDiscountCodes(customer.getTravelPreferences().getDiscountCodes());
            if (customer.getTravelPreferences().isCorporateUser() != null) {
                mCustomerData.getTravelPreferences().setCorporateUser(customer.getTravelPreferences().isCorporateUser());
            }
        }
    }

    /**
     * Scan views are restored on every failure. A failed logout call resets its flag so a later
     * failure takes the normal path, then removes local data without dismissing progress or
     * showing the error.
     */
    @Override
    public void onFailureResponse(Throwable error) {
        showScanViews();
        if (isLogoutServiceCalled) {
            isLogoutServiceCalled = false;
            removeData();

        } else {
            mEditAccountInfoView.dismissProgress();
            super.onFailureResponse(error);
        }
    }

    /**
     * Finish the activity.
     */
    private void finishActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * The title is always the "changes saved" text; the message depends on the code. 101 gives the
     * generic "details updated" text. 201 inserts the passed messageText into the delete-success
     * template. 301 passes messageText unchanged, and any other code sends a null message. With no
     * activity, no result is set and nothing finishes.
     */
    private void finishActivityWithResult(int success, String messageText) {
        if (mActivity != null) {
            Intent intent = new Intent();
            String title = mActivity.getResources().getString(R.string.txt_changes_saved);
            switch (success) {
                case 101:
                    messageText = mActivity.getResources().getString(R.string.txt_details_updated_successfully);
                    break;
                case 201:
                    messageText = String.format(mActivity.getResources().getString(R.string.txt_delete_success), messageText);
                    break;
                case 301:
                    break;
                default:
                    messageText = null;
                    break;
            }
            intent.putExtra("EDIT_SUCCESS_TITLE", title);
            intent.putExtra("EDIT_SUCCESS_MESSAGE ", messageText);
            mActivity.setResult(Activity.RESULT_OK, intent);
            finishActivity();
        }
    }

    /**
     * Selects the first item whose code equals mStateCode exactly (case-sensitive, unlike the "YY"
     * check in onItemSelected). A null or empty code, or no match, leaves the selection unchanged.
     */
    private void setStateValue(Spinner stateTv, String mStateCode) {
        if (stateTv != null && mStateCode != null && !TextUtils.isEmpty(mStateCode)) {
            for (int position = 0; position < stateTv.getCount(); position++) {
                StateData stateData = (StateData) stateTv.getAdapter().getItem(position);
                if (stateData != null && !TextUtils.isEmpty(stateData.getStateCode()) && stateData.getStateCode().equals(mStateCode)) {
                    stateTv.setSelection(position);
                    break;
                }
            }
        }
    }

    /**
     * Callback method to be invoked when an item in this view has been selected. This callback is invoked only when the newly selected position is different from the previously selected
     * position or if there was no selected item.
     * Implementers can call getItemAtPosition(position) if they need to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the selection happened
     * @param view     The view within the AdapterView that was clicked
     * @param position The position of the view in the adapter
     * @param id       The row id of the item that is selected
     * @see android.widget.AdapterView.OnItemSelectedListener
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.sp_state) {
            StateData stateData = mStateAdapter.getItem(position);
            // A null item or the "YY" code leaves mStateData at its last valid selection. The red
            // border is held back while isFristTimeLoad is set, so the initial selection is not
            // flagged.
            if (stateData != null && !stateData.getStateCode().equalsIgnoreCase("YY")) {
                mStateData = stateData;
                mLlState.setBackgroundResource(R.drawable.cardview_border);
            } else {
                if (!isFristTimeLoad) {
                    mLlState.setBackgroundResource(R.drawable.border_red);
                }
            }
        }
    }

    /**
     * Callback method to be invoked when the focus changes of a view in this view has been changed. This callback is invoked on different event occurrence. Each event is handled based on the given
     * view id.
     *
     * @param view     The View whose state has changed
     * @param hasFocus The new focus state of view
     * @see android.view.View.OnFocusChangeListener
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // For address, phone, city and zip fields the cursor moves to the end on both focus gain
        // and loss. Address line 2 gets no empty check.
        switch (view.getId()) {
            case R.id.et_first_name:
                onFocusView(hasFocus, mEtFirstName, mTvFirstNameError, mLlFirstName);
                break;
            case R.id.et_last_name:
                onFocusView(hasFocus, mEtLastName, mTvLastNameError, mLlLastName);
                break;
            case R.id.et_address_1:
                mEtAddressLine1.setSelection(mEtAddressLine1.getText().length());
                onFocusView(hasFocus, mEtAddressLine1, mTvAddressLine1Error, mLlAddressLine1);
                break;
            case R.id.et_address_2:
                mEtAddressLine2.setSelection(mEtAddressLine2.getText().length());
                break;
            case R.id.et_address_3:
                onEditAddLineFocusView(hasFocus);
                break;
            case R.id.et_address_phn_number:
                mEtAddressPhoneNumber.setSelection(mEtAddressPhoneNumber.getText().length());
                onFocusView(hasFocus, mEtAddressPhoneNumber, mTvPhoneNumberError, mLlPhoneNumber);
                break;
            case R.id.et_phn_number_primary:
                onFocusView(hasFocus, mEdtPhoneNumber, mTvIncorrectPhone, mLLPrimaryPhone);
                break;
            case R.id.edt_awd_number:
                // The AWD number is required: leaving it blank shows the error and a red card
                // border.
                if (!hasFocus) {
                    String mAWDCodeText = mEtAWDNumber.getText().toString().trim();
                    mTvAWDError.setVisibility(TextUtils.isEmpty(mAWDCodeText) ? View.VISIBLE : View.GONE);
                    mCVEditWADAdd.setBackgroundResource(TextUtils.isEmpty(mAWDCodeText) ? R.drawable.border_red : R.drawable.cardview_border);
                }
                break;
            case R.id.et_city:
                mEtCity.setSelection(mEtCity.getText().length());
                onFocusView(hasFocus, mEtCity, mTvCityError, mLlCity);
                break;
            case R.id.et_zip_code:
                mEtZipCode.setSelection(mEtZipCode.getText().length());
                onFocusView(hasFocus, mEtZipCode, mTvZipCodeError, mLlZipCode);
                break;
            case R.id.edt_email_edit_val:
                editEmailFocusView(hasFocus);
                break;
            case R.id.edt_primary_email_edit_val:
                editEmailPhoneFocusView(hasFocus);

                break;
            default:
                break;
        }
    }

    /**
     * Line 3 is checked as required only while its "optional" label is hidden.
     */
    private void onEditAddLineFocusView(boolean hasFocus) {
        mEtAddressLine3.setSelection(mEtAddressLine3.getText().length());
        if (!hasFocus && mTvAddress3Optional.getVisibility() == View.GONE) {
            String mAddLine3Text = mEtAddressLine3.getText().toString().trim();
            mTvAddressLine3Error.setVisibility(TextUtils.isEmpty(mAddLine3Text) ? View.VISIBLE : View.GONE);
            mRlAddressLine3.setBackgroundResource(TextUtils.isEmpty(mAddLine3Text) ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }

    /**
     * The error text follows email validity alone, while the border also turns red on empty input.
     */
    private void editEmailFocusView(boolean hasFocus) {
        if (!hasFocus) {
            String mAWDCodeText = mEdtEmail.getText().toString().trim();
            mTvEmailError.setVisibility(!RegExUtil.isValidEmail(mAWDCodeText) ? View.VISIBLE : View.GONE);
            mCVEditEmailAdd.setBackgroundResource(TextUtils.isEmpty(mAWDCodeText) || !RegExUtil.isValidEmail(mAWDCodeText) ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }


    /**
     * Same rule as editEmailFocusView, applied to the primary email field.
     */
    private void editEmailPhoneFocusView(boolean hasFocus) {
        if (!hasFocus) {
            String mAWDCodeText = mEdtEmailId.getText().toString().trim();
            mTvIncorrectEmail.setVisibility(!RegExUtil.isValidEmail(mAWDCodeText) ? View.VISIBLE : View.GONE);
            mLLPrimaryEmail.setBackgroundResource(TextUtils.isEmpty(mAWDCodeText) || !RegExUtil.isValidEmail(mAWDCodeText) ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }

    /**
     * Shared required-field check, run only when focus is lost. The text is trimmed first, so
     * whitespace-only input counts as empty and shows the error and red border; otherwise both are
     * cleared.
     */
    private void onFocusView(boolean hasFocus, EditText editText, TextView errorTextView, View mainLayout) {
        if (!hasFocus) {
            String mAWDCodeText = editText.getText().toString().trim();
            errorTextView.setVisibility(TextUtils.isEmpty(mAWDCodeText) ? View.VISIBLE : View.GONE);
            mainLayout.setBackgroundResource(TextUtils.isEmpty(mAWDCodeText) ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }

    @Override
    public void onLWADecline() {

        DialogData mAlertData = new DialogData();
        mAlertData.setTitle(AppUtil.getAppContext().getString(R.string.txt_amazon_benefits));
        mAlertData.setMessage(AppUtil.getAppContext().getString(R.string.txt_lwa_decline_msg));
        mAlertData.setLWAShow(true);
        // Both buttons act only once mDeclineLWAAlert is assigned below, which happens before the
        // dialog can be clicked. Retrying dismisses the alert and starts Login with Amazon again.
        mAlertData.setOnClickLWA(v -> {
            if (mDeclineLWAAlert != null) {
                mDeclineLWAAlert.dismiss();
                loginWithAmazon();
            }
        });

        mAlertData.setOnClickWithoutPrime(v -> {
            if (mDeclineLWAAlert != null) {
                mDeclineLWAAlert.dismiss();
            }
        });
        mDeclineLWAAlert = UIUtil.getAlertDialog(mActivity, mAlertData);
    }

    /**
     * Without a request context, an activity or a network connection this is a silent no-op.
     * updateType is set before the helper is created.
     */
    private void loginWithAmazon() {
        if ((mRequestContext != null) && (mActivity != null && mActivity.isNetworkAvailable())) {
            updateType = ProfileUpdateService.UpdateType.AMAZON_LINK_PROFILE;
            new LWAHelper(this, this, this, mRequestContext, mActivity);
        }
    }

}
