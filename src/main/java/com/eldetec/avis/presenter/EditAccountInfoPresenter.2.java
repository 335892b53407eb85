package com.eldetec.avis.presenter;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.requests.DiscountCodesEP;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.locations.AddressEP;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.eldetec.main.views.widgets.password.views.CustomPasswordView;
import com.eldetec.main.views.widgets.password.views.PasswordWithStrengthIndicatorView;
import com.lorviren.androidapp.R;

/**
 * Fills and wires the edit-account sections for name, email, password and AWD or discount code.
 * Enhanced-profile countries get primary, opt-in and delete controls.
 */
public class EditAccountInfoPresenter extends BaseFragmentPresenter implements View.OnClickListener, AdapterView.OnItemSelectedListener, IRequestListener, View.OnFocusChangeListener, ILWAListener {
    private EditAccountInfoActivity mActivity;
    private boolean isDiscountCodePrimary = false, isEmailPrimary = false, isEmailOptedInEReceipt = false, isEmailOptedInPromotions = false;
    private CheckBox mCBPrimaryEmail = null, mCBReceiveEmailOffers = null, mCBReceiveElectronic = null, mCBPrimaryAWD = null;
    private EditText mEtFirstName, mEtMiddleName, mEtLastName;
    private TextView mTvFirstNameError, mTvLastNameError, mTvEmailError, mTvAWDError;
    private Button mBtnSave;
    private PersonalDetails mPersonalDetails;
    private Email mEmail;
    private EditText mEtAWDNumber, mEtCompanyName, mEdtEmail;
    private TextView mBtnDeleteAWD;
    private DiscountCodesEP mDiscountCode;
    private CardView mCVEditEmailAdd, mCVEditWADAdd, mCvAddress3, mCvCity, mCvZipCode;
    private TravelPreferences mTravelPreferences;
    private LinearLayout mLlFirstName, mLlLastName;
    private AddressEP mAddress;
    private EditText mEtAddressLine1, mEtAddressLine2, mEtAddressLine3, mEtCity, mEtZipCode;
    private Spinner mSpState;
    private CustomPasswordView mCpCurrentPasswordEdit;
    private PasswordWithStrengthIndicatorView mCpNewPasswordEdit;
    private TextView mTvEditAcctInfo;
    private boolean isEnhanceProfileCountry;

    private void setEnhanceProfileCountryAddress() {
        if (mAddress != null) {
            mEtAddressLine1.setText(!TextUtils.isEmpty(mAddress.getAddressLine1()) ? mAddress.getAddressLine1() : "");
            mEtAddressLine2.setText(!TextUtils.isEmpty(mAddress.getAddressLine2()) ? mAddress.getAddressLine2() : "");
            // Hidden cards always get an empty value, so card visibility must already be set
            // before this method runs.
            mEtAddressLine3.setText(mCvAddress3.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getAddressLine3()) ? mAddress.getAddressLine3() : "");
            mEtCity.setText(mCvCity.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getCity()) ? mAddress.getCity() : "");
            // setEPAddressCode dereferences mAddress and is only reached from this non-null
            // branch.
            setEPAddressCode();
        } else {
            // With no saved address, the state list comes from the country of residence. If that
            // is empty, the spinner stays unpopulated.
            String cCR = AppUtil.getCountryCodeOfResidence();
            if (!TextUtils.isEmpty(cCR)) {
                populateStateList(cCR);
            }
        }
    }

    private void setEPAddressCode() {
        if (!TextUtils.isEmpty(mAddress.getCountryCode())) {
            // The spinner has to hold this country's states before setStateValue can select the
            // saved state code. With no country code, neither step runs, but the postal code is
            // still filled.
            populateStateList(mAddress.getCountryCode());
            setStateValue(mSpState, mAddress.getStateCode());
        }
        mEtZipCode.setText(mCvZipCode.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getPostalCode()) ? mAddress.getPostalCode() : "");
    }

    /**
     * Enhanced-profile countries read mDiscountCode; all others read the travel preferences.
     */
    private void setUserAWDNumber() {
        if (isEnhanceProfileCountry) {
            if (mDiscountCode != null) {
                mEtAWDNumber.setText(!TextUtils.isEmpty(mDiscountCode.getDiscountCode()) ? mDiscountCode.getDiscountCode() : "");
                mEtCompanyName.setText(!TextUtils.isEmpty(mDiscountCode.getCompanyName()) ? mDiscountCode.getCompanyName() : "");
            }
        } else nonEPUserAwd();
    }

    private void nonEPUserAwd() {
        if (mTravelPreferences != null && !UIUtil.isEmptyList(mTravelPreferences.getDiscountCodes())) {
            // Only the first discount code in the travel preferences is shown on this path.
            DiscountCodes discountCode = (DiscountCodes) mTravelPreferences.getDiscountCodes().get(0);
            if (discountCode != null) {
                mEtAWDNumber.setText(!TextUtils.isEmpty(discountCode.getDiscountCode()) ? discountCode.getDiscountCode() : "");
                mEtCompanyName.setText(!TextUtils.isEmpty(discountCode.getCompanyName()) ? discountCode.getCompanyName() : "");
            }
        }
    }

    /**
     * Missing name parts are shown as empty text; nothing is written when mPersonalDetails is
     * null.
     */
    private void setUserNameData() {
        if (mPersonalDetails != null) {
            mEtFirstName.setText(!TextUtils.isEmpty(mPersonalDetails.getFirstName()) ? mPersonalDetails.getFirstName() : "");
            mEtLastName.setText(!TextUtils.isEmpty(mPersonalDetails.getLastName()) ? mPersonalDetails.getLastName() : "");
            mEtMiddleName.setText(!TextUtils.isEmpty(mPersonalDetails.getMiddleName()) ? mPersonalDetails.getMiddleName() : "");
        }
    }

    /**
     * Requires mActivity and mTvEditAcctInfo to be set before the call. Only the enhanced-profile
     * path also needs mBtnSave.
     */
    private void initEditAddAWDInfo(View viewContainer) {
        View viewAwdInfo = findView(viewContainer, R.id.view_awd_info_edit);
        viewAwdInfo.setVisibility(View.VISIBLE);
        mTvAWDError = (TextView) findView(viewAwdInfo, R.id.tv_incorrect_awd);
        mEtAWDNumber = (EditText) findView(viewAwdInfo, R.id.edt_awd_number);
        mEtCompanyName = (EditText) findView(viewAwdInfo, R.id.edt_company_name);
        mCVEditWADAdd = (CardView) findView(viewAwdInfo, R.id.cv_awd_number);
        mCBPrimaryAWD = (CheckBox) findView(viewAwdInfo, R.id.cb_primary_awd);
        mBtnDeleteAWD = (TextView) findView(viewAwdInfo, R.id.btn_delete);
        if (isEnhanceProfileCountry) {
            initAwdForEPCountry();
        } else {
            // Outside enhanced-profile countries the AWD can only be edited. The primary option
            // and delete are hidden.
            findView(viewAwdInfo, R.id.rl_primary_cc).setVisibility(View.GONE);
            findView(viewAwdInfo, R.id.cb_primary_awd).setVisibility(View.GONE);
            mBtnDeleteAWD.setVisibility(View.GONE);
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_your_awd));
        }
        // This runs after initAwdForEPCountry has registered its TextWatcher, so on that path
        // setText fires afterTextChanged. The primary checkbox's enabled state then follows
        // whether the loaded code is empty.
        setUserAWDNumber();
        mEtAWDNumber.setOnFocusChangeListener(this);
    }

    private void initAwdForEPCountry() {
        // A code that is present switches the screen into edit mode with a delete button.
        // Otherwise it is an add screen with a submit button.
        mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_add_discount_code_awd));
        if (mDiscountCode != null && !TextUtils.isEmpty(mDiscountCode.getDiscountCode())) {
            isDiscountCodePrimary = mDiscountCode.isPrimary();
            mBtnDeleteAWD.setVisibility(View.VISIBLE);
            mCBPrimaryAWD.setChecked(isDiscountCodePrimary);
            // An existing primary code keeps its checkbox checked and disabled, shown at half
            // opacity.
            if (isDiscountCodePrimary) {
                mCBPrimaryAWD.setEnabled(false);
                mCBPrimaryAWD.setAlpha(0.5f);
            } else mCBPrimaryAWD.setEnabled(true);
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_edit_discount_code));
            mBtnSave.setText(mActivity.getString(R.string.txt_save_changes));
        } else {
            mBtnDeleteAWD.setVisibility(View.GONE);
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_add_discount_code_small));
            mBtnSave.setText(mActivity.getString(R.string.txt_btn_submit));
        }
        // The dialog receives mDiscountCode as it is at click time, not at setup time.
        mBtnDeleteAWD.setOnClickListener(v -> {
            String discountTitle = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_title), mActivity.getResources().getString(R.string.txt_discount_code_1));
            String discountDesc = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_desc), mActivity.getResources().getString(R.string.txt_code));
            showDeleteConfirmDialog(mDiscountCode, discountTitle, discountDesc);
        });
        mEtAWDNumber.setOnFocusChangeListener(this);
        mEtCompanyName.setOnFocusChangeListener(this);
        mCBPrimaryAWD.setOnClickListener(this);
        mEtAWDNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The primary checkbox can be enabled only while an AWD number is entered.
                // Clearing the field disables it again.
                if (!TextUtils.isEmpty(editable.toString()))
                    mCBPrimaryAWD.setEnabled(true);
                else {
                    mCBPrimaryAWD.setEnabled(false);
                    mCBPrimaryAWD.setAlpha(0.5f);
                }
            }
        });
    }

    private void initEditPasswordInfo(View viewContainer) {
        // mTvEditAcctInfo may be null on this path, unlike the AWD and email paths, which use it
        // unguarded.
        if (mTvEditAcctInfo != null)
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_password));
        View viewEditAccountInfo = findView(viewContainer, R.id.view_account_info_edit);
        viewEditAccountInfo.setVisibility(View.VISIBLE);
        ((RelativeLayout) findView(viewEditAccountInfo, R.id.rl_edit_password)).setVisibility(View.VISIBLE);
        mCpCurrentPasswordEdit = (CustomPasswordView) findView(viewEditAccountInfo, R.id.cpv_pwd_edit_val);
        mCpCurrentPasswordEdit.setCurrentPassField(true);
        mCpCurrentPasswordEdit.setCustomTextForPasswordHeader(mActivity.getString(R.string.txt_current_password));
        mCpCurrentPasswordEdit.setCustomHintText(mActivity.getString(R.string.txt_current_password_hint));
        mCpCurrentPasswordEdit.setMoreInfoClickListener(new CurrentPasswordFieldMoreInfoClickListener());
        mCpNewPasswordEdit = (PasswordWithStrengthIndicatorView) findView(viewEditAccountInfo, R.id.cpv_npwd_edit_val);
        mCpNewPasswordEdit.setCustomTextForPasswordHeader(mActivity.getString(R.string.txt_new_password));
        mCpNewPasswordEdit.setCustomHintText(mActivity.getString(R.string.txt_new_password_hint));
        mCpNewPasswordEdit.onEditorAction(null, EditorInfo.IME_ACTION_DONE, null);
        mCpNewPasswordEdit.setMoreInfoClickListener(new PasswordFieldMoreInfoClickListener());
    }

    private void initEditEmail(View viewContainer) {
        View viewEmailInfo = findView(viewContainer, R.id.view_email_info_edit);
        viewEmailInfo.setVisibility(View.VISIBLE);
        mEdtEmail = (EditText) findView(viewContainer, R.id.edt_email_edit_val);
        mTvEmailError = (TextView) findView(viewContainer, R.id.tv_incorrect_email);
        mCVEditEmailAdd = (CardView) findView(viewEmailInfo, R.id.cv_edit_email_add);
        mCBPrimaryEmail = (CheckBox) findView(viewEmailInfo, R.id.cb_primary_email);
        mCBReceiveEmailOffers = (CheckBox) findView(viewEmailInfo, R.id.cb_receive_email_offers);
        mCBReceiveElectronic = (CheckBox) findView(viewEmailInfo, R.id.cb_receive_electronic);
        mCBReceiveElectronic = (CheckBox) findView(viewEmailInfo, R.id.cb_receive_electronic);
        TextView tvDelete = (TextView) findView(viewEmailInfo, R.id.btn_delete);
        // Enhanced-profile countries use the editable Email model with primary and opt-in flags.
        // Other countries only show the first personal-details email.
        if (isEnhanceProfileCountry) {
            setOtherOptionView(tvDelete);
        } else {
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.title_edit_account));
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_email_address));
            mCBPrimaryEmail.setVisibility(View.GONE);
            mCBReceiveEmailOffers.setVisibility(View.GONE);
            mCBReceiveElectronic.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            // Uses the first email in the personal details, or an empty string when the list is
            // null or empty.
            String email = mPersonalDetails != null && mPersonalDetails.getEmails() != null && !mPersonalDetails.getEmails().isEmpty() ? ((Email) mPersonalDetails.getEmails().get(0)).getEmail() : "";
            mEdtEmail.setText(email);
            // The watcher is attached after the initial setText, so filling in the stored address
            // does not trigger it.
            mEdtEmail.addTextChangedListener(new UIUtil.ClearStarText(mEdtEmail));
        }
        mCVEditEmailAdd.setVisibility(View.VISIBLE);
        mEdtEmail.setOnFocusChangeListener(this);
        // Must run after setOtherOptionView, which sets isEmailPrimary; the row visibility in
        // initEPEditView depends on that flag.
        if (isEnhanceProfileCountry) initEPEditView(viewEmailInfo, tvDelete);
    }

    /**
     * An existing address gives an edit screen; a missing or empty address gives an add screen
     * with the opt-in checkboxes disabled.
     */
    private void setOtherOptionView(TextView tvDelete) {
        mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_email_address));
        if (mEmail != null && !TextUtils.isEmpty(mEmail.getEmail())) {
            // isPrimary and isOptedInEReceipt can be null, and a null leaves the flag at its
            // default of false.
            if (mEmail.isPrimary() != null) isEmailPrimary = mEmail.isPrimary();
            if (mEmail.isOptedInEReceipt() != null)
                isEmailOptedInEReceipt = mEmail.isOptedInEReceipt();
            isEmailOptedInPromotions = mEmail.isOptedInPromotions();
            mEdtEmail.setText(mEmail.getEmail());

            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_edit_email_address1));
            // A primary email cannot be deleted, so the delete action is shown only for
            // non-primary addresses.
            tvDelete.setVisibility(isEmailPrimary ? View.GONE : View.VISIBLE);
            mCBPrimaryEmail.setChecked(isEmailPrimary);
            mCBReceiveEmailOffers.setChecked(isEmailOptedInPromotions);
            mCBReceiveElectronic.setChecked(isEmailOptedInEReceipt);
            setEmailEnabled(true);
            mBtnSave.setText(mActivity.getString(R.string.txt_save_changes));
        } else {
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_add_email_address_small));
            tvDelete.setVisibility(View.GONE);
            setEmailEnabled(false);
            mBtnSave.setText(mActivity.getString(R.string.txt_btn_submit));
        }
    }

    private void initEPEditView(View viewEmailInfo, TextView tvDelete) {
        findView(viewEmailInfo, R.id.rl_primary_email_address).setVisibility(View.VISIBLE);
        // The offers row appears only for the primary email. The e-receipt row additionally needs
        // a residence country other than US or CA.
        findView(viewEmailInfo, R.id.rl_receive_email).setVisibility(isEmailPrimary ? View.VISIBLE : View.GONE);
        findView(viewEmailInfo, R.id.rl_receive_electronic).setVisibility(isEmailPrimary && !AppUtil.isCountryUSOrCA(AppUtil.getCCRFromPreference()) ? View.VISIBLE : View.GONE);
        tvDelete.setOnClickListener(v -> {
            String discountTitle = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_title), mActivity.getResources().getString(R.string.txt_email_address));
            String discountDesc = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_desc), mActivity.getResources().getString(R.string.txt_email_address));
            showDeleteConfirmDialog(mEmail, discountTitle, discountDesc);
        });
        mCBPrimaryEmail.setOnClickListener(this);
        mCBReceiveEmailOffers.setOnClickListener(this);
        mCBReceiveElectronic.setOnClickListener(this);
        mEdtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                if (!TextUtils.isEmpty(s)) {
                    // Runs only for non-empty text. If the text differs from the loaded address
                    // and contains '*', the whole field is cleared rather than kept. The clearing
                    // setText fires this watcher again with empty text, which reaches
                    // setEmailEnabled(false). Invalid non-empty input changes nothing here, so the
                    // checkboxes keep their previous enabled state.
                    if (mEmail != null && !mEmail.getEmail().equals(s) && s.contains("*")) {
                        mEdtEmail.setText("");
                    } else if (RegExUtil.isValidEmail(s)) {
                        setEmailEnabled(true);
                    }
                } else setEmailEnabled(false);
            }
        });
    }

    private void setEmailEnabled(boolean enabled) {
        // the primary checkbox stays locked while the email is already primary
        if (mEmail != null && mEmail.isPrimary() != null && mEmail.isPrimary()) {
            mCBPrimaryEmail.setEnabled(false);
            mCBPrimaryEmail.setAlpha(0.5f);
        } else
            mCBPrimaryEmail.setEnabled(enabled);
        mCBReceiveEmailOffers.setEnabled(enabled);
        mCBReceiveElectronic.setEnabled(enabled);
    }

    private void initEditNameView(View viewContainer) {
        View viewName = findView(viewContainer, R.id.view_name_edit);
        viewName.setVisibility(View.VISIBLE);
        // Guarded the same way as in initEditPasswordInfo.
        if (mTvEditAcctInfo != null)
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_personal_info_heading));
        mEtFirstName = (EditText) findView(viewName, R.id.et_first_name);
        mEtMiddleName = (EditText) findView(viewName, R.id.et_middle_name);
        mEtLastName = (EditText) findView(viewName, R.id.et_last_name);
        mEtFirstName.setOnFocusChangeListener(this);
        mEtLastName.setOnFocusChangeListener(this);
        mTvFirstNameError = (TextView) findView(viewName, R.id.tv_incorrect_first_name);
        mTvLastNameError = (TextView) findView(viewName, R.id.tv_incorrect_last_name);
        mLlFirstName = (LinearLayout) findView(viewName, R.id.ll_first_name);
        mLlLastName = (LinearLayout) findView(viewName, R.id.ll_last_name);
        // Names are filled before the ClearStarText watchers are attached, so the initial values
        // do not trigger them.
        setUserNameData();
        mEtFirstName.addTextChangedListener(new UIUtil.ClearStarText(mEtFirstName));
        mEtMiddleName.addTextChangedListener(new UIUtil.ClearStarText(mEtMiddleName));
        mEtLastName.addTextChangedListener(new UIUtil.ClearStarText(mEtLastName));
    }

    /**
     * Shows the general password rules for the current-password field.
     */
    private class CurrentPasswordFieldMoreInfoClickListener implements TextViewWithInfoIcon.IOnInfoIconClickListener {

        @Override
        public void onInfoIconClick(Object data, ImageView viewAnchor, int x, int y) {
            ViewMoreInfo.moreInfoScreen(mActivity, UIUtil.getInfoMsgWithBullets(mActivity, R.array.password_rules, R.string.txt_title_info_password), viewAnchor, true, x, y);
        }
    }

    /**
     * Shows the password strength rules for the new-password field.
     */
    private class PasswordFieldMoreInfoClickListener implements TextViewWithInfoIcon.IOnInfoIconClickListener {

        @Override
        public void onInfoIconClick(Object data, ImageView viewAnchor, int x, int y) {
            // Resets the new-password header background to transparent before the strength rules
            // popup opens.
            mCpNewPasswordEdit.txtPasswordHeader.setBackgroundColor(Color.TRANSPARENT);
            ViewMoreInfo.moreInfoScreen(mActivity, UIUtil.getInfoMsgWithBullets(mActivity, R.array.password_strength_rules, R.string.txt_title_info_password), viewAnchor, true, x, y);
        }
    }
}
