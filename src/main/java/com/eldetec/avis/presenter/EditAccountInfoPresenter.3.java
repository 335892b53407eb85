package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ProfileRules;
import com.eldetec.main.models.responses.locations.AddressEP;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IEditAccountInfoView;
import com.eldetec.main.views.widgets.ToolTipLayout;
import com.eldetec.main.views.widgets.ToolTipPopup;
import com.lorviren.androidapp.R;

/**
 * Presenter for the edit account info screen, covering the address, phone and name forms. It is
 * registered as the listener for clicks, state spinner selection, focus changes, request results
 * and ILWAListener callbacks.
 */
public class EditAccountInfoPresenter extends BaseFragmentPresenter implements View.OnClickListener, AdapterView.OnItemSelectedListener, IRequestListener,
        View.OnFocusChangeListener , ILWAListener {
    private IEditAccountInfoView mEditAccountInfoView;
    private EditAccountInfoActivity mActivity;
    private LinearLayout mLlPhoneNumber, mLlFirstName, mLlLastName;
    private EditText mEtAddressPhoneNumber, mEtFirstName, mEtLastName, mEdtPhone;
    private TextView mTvPhoneNumberError, mTvFirstNameError, mTvLastNameError, mTvPhoneError;
    /**
     * Set only from an existing phone number in initPhoneView. setMobileEnable reads it to keep a
     * primary number's checkbox locked.
     */
    private boolean isPhonePrimary;
    private PopupWindow popupWindow;
    /**
     * Stays false unless an enhanced profile country is editing an existing address.
     */
    private boolean isAddressPrimary = false;

    private boolean isEnhanceProfileCountry;
    private TextView mTvEditAcctInfo;
    private LinearLayout mLlAddressLine1, mLlCity, mLlState, mLlZipCode;
    private View mAddressEditView;
    private CardView mCvAddress3, mCvCity, mCvState, mCvZipCode, mCVEditPhoneAdd;
    private TextView mTvAddress3Optional, mTvAddressLine1Error, mTvAddressLine3Error, mTvCityError, mTvZipCodeError;
    private EditText mEtAddressLine1, mEtAddressLine2, mEtAddressLine3, mEtCity, mEtZipCode;
    private Spinner mSpState;
    private AddressEP mAddress;
    private CheckBox mCBPrimaryAddress = null;
    private CheckBox mCBPrimaryPhoneNumber;
    private PhoneNumber mPhoneNumber;
    private Button mBtnSave;
    private ToolTipLayout toolTipLayout;
    private RelativeLayout mRlAddressLine3;
    private ProfileRules profileRules;
    private ImageView mImgScanDL;
    private CardView mCvScanDL;
    private TextView tvScanDL;
    /**
     * When set, this replaces the stored address as the data used to fill the address form.
     */
    private PersonalDetails mAddressDataAfterDLScan;

    /**
     * Binds and fills the address form. Fields are bound first, then profile rules are applied,
     * then data is filled, and text watchers are attached last. initAddressViewEPAndNonEP reads
     * card visibility to pick default texts, so it must run after anything that changes that
     * visibility.
     */
    @SuppressLint("InflateParams")
    private void initEditAddressView(View view){
        mAddressEditView = findView(view, R.id.view_address_edit);
        mCvScanDL = findView(view, R.id.cv_scan_dl);
        initAnimationViews();
        mImgScanDL = findView(view, R.id.img_scan_dl_address_update);
        toolTipLayout = (ToolTipLayout) LayoutInflater.from(mEditAccountInfoView.getContext()).inflate(R.layout.view_tooltip, null);
        popupWindow = ToolTipPopup.create(mEditAccountInfoView.getContext(), toolTipLayout);
        toolTipLayout.setOnClickListener(view1 -> toolTipLayout.setVisibility(View.GONE));
        tvScanDL = findView(view, R.id.tv_scan_dl_description);
        setScanDLDescriptionText();
        mAddressEditView.setVisibility(View.VISIBLE);
        if(mTvEditAcctInfo != null) {
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_personal_info_heading));
        }
        mEtAddressLine1 = findView(mAddressEditView, R.id.et_address_1);
        mEtAddressLine2 = findView(mAddressEditView, R.id.et_address_2);
        mEtAddressLine3 = findView(mAddressEditView, R.id.et_address_3);
        mEtCity = findView(mAddressEditView, R.id.et_city);
        mEtZipCode = findView(mAddressEditView, R.id.et_zip_code);
        mTvAddress3Optional = findView(mAddressEditView, R.id.tv_address3_optional);
        mEtAddressLine1.setOnFocusChangeListener(this);
        mEtAddressLine2.setOnFocusChangeListener(this);
        mEtAddressLine3.setOnFocusChangeListener(this);
        mEtCity.setOnFocusChangeListener(this);
        mEtZipCode.setOnFocusChangeListener(this);
        mTvAddressLine1Error = findView(mAddressEditView, R.id.tv_incorrect_billing_address_1);
        mTvAddressLine3Error = findView(mAddressEditView, R.id.tv_incorrect_billing_address_3);
        mTvCityError = findView(mAddressEditView, R.id.tv_incorrect_city);
        mTvZipCodeError = findView(mAddressEditView, R.id.tv_incorrect_zip_code);
        // The address phone fields are bound only outside enhanced profile countries. In those
        // countries mEtAddressPhoneNumber stays null, so every use of it must check
        // isEnhanceProfileCountry.
        if (isEnhanceProfileCountry) {
            findView(mAddressEditView, R.id.cv_phone_number).setVisibility(View.GONE);
        } else {
            findView(mAddressEditView, R.id.cv_phone_number).setVisibility(View.VISIBLE);
            mEtAddressPhoneNumber = findView(mAddressEditView, R.id.et_address_phn_number);

            mTvPhoneNumberError = findView(mAddressEditView, R.id.tv_incorrect_phone);
            mLlPhoneNumber = findView(mAddressEditView, R.id.ll_phone_number);
            mEtAddressPhoneNumber.setOnFocusChangeListener(this);
        }
        mLlAddressLine1 = findView(mAddressEditView, R.id.ll_address_1);
        mRlAddressLine3 = findView(mAddressEditView, R.id.rl_address_3);
        mLlCity = findView(mAddressEditView, R.id.ll_city);
        mLlState = findView(mAddressEditView, R.id.ll_state);
        mLlZipCode = findView(mAddressEditView, R.id.ll_zip_code);
        mLlPhoneNumber = findView(mAddressEditView, R.id.ll_phone_number);
        mSpState = findView(mAddressEditView, R.id.sp_state);
        mSpState.setOnItemSelectedListener(this);
        mCvAddress3 = findView(mAddressEditView, R.id.cv_address_3);
        mCvCity = findView(mAddressEditView, R.id.cv_city);
        mCvState = findView(mAddressEditView, R.id.cv_state);
        mCvZipCode = findView(mAddressEditView, R.id.cv_zip_code);

        RelativeLayout mRlPrimaryAddress = findView(mAddressEditView, R.id.rl_primary_address);
        mCBPrimaryAddress = findView(mAddressEditView, R.id.cb_primary_address);
        final TextView mTvDeleteButton = findView(mAddressEditView, R.id.btn_delete);

        if (isEnhanceProfileCountry){
            initEPCountryAddressView(mRlPrimaryAddress, mTvDeleteButton);
        } else {
            mTvDeleteButton.setVisibility(View.GONE);
            mRlPrimaryAddress.setVisibility(View.GONE);
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_address));
        }

        if (profileRules != null) {
            setProfileRules(profileRules);
        }
        // Scanned licence data takes priority over the stored address.
        if (null != mAddressDataAfterDLScan) {
            setUserAddressDataAfterDLScan(mAddressDataAfterDLScan);
        } else {
            setUserAddressData();
        }
        mSpState.setOnItemSelectedListener(this);
        initAddressViewEPAndNonEP();
        mImgScanDL.setOnClickListener(this);
        mCvScanDL.setOnClickListener(this);
        hideScanDLView();
    }

    /**
     * A null mAddress means add mode: there is no delete button and the save button reads submit.
     * mBtnSave must already be bound because it is used in both branches.
     */
    private void initEPCountryAddressView(RelativeLayout mRlPrimaryAddress, TextView mTvDeleteButton) {
        // For Enhanced Profile Countries
        mRlPrimaryAddress.setVisibility(View.VISIBLE);
        if (mAddress != null){
            isAddressPrimary = mAddress.isPrimary();
            mTvDeleteButton.setVisibility(isAddressPrimary ? View.GONE : View.VISIBLE);
            mCBPrimaryAddress.setChecked(isAddressPrimary);
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_edit_address1));
            mBtnSave.setText(mActivity.getString(R.string.txt_save_changes));
        } else {
            mTvDeleteButton.setVisibility(View.GONE);
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_add_address_small));
            mBtnSave.setText(mActivity.getString(R.string.txt_btn_submit));
        }

        // The listener is attached even when the button is hidden. The button is only visible when
        // mAddress is non-null and not primary.
        mTvDeleteButton.setOnClickListener(view -> {
            String title = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_title), mActivity.getResources().getString(R.string.txt_address));
            String desc = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_desc), mActivity.getResources().getString(R.string.txt_address));
            showDeleteConfirmDialog(mAddress, title, desc);
        });

        // A primary address cannot be demoted. Its checkbox is disabled and dimmed to half
        // opacity.
        if (mAddress != null && isAddressPrimary) {
            mCBPrimaryAddress.setEnabled(false);
            mCBPrimaryAddress.setAlpha(0.5f);
        }
        mCBPrimaryAddress.setOnClickListener(this);
    }

    /**
     * The scan licence option shows only for TT users whose enableTrustedFlow preference is true.
     * A missing preference counts as false.
     */
    private void hideScanDLView(){
        if(AppUtil.isTTUser() && PreferenceManager.getBoolean("enableTrustedFlow", false)) {
            tvScanDL.setVisibility(View.VISIBLE);
            mCvScanDL.setVisibility(View.VISIBLE);
        }else {
            tvScanDL.setVisibility(View.GONE);
            mCvScanDL.setVisibility(View.GONE);
        }
    }
    /**
     * Editing an existing address in an enhanced profile country gives each watcher the stored
     * value. Line 3, city and zip get that value only when their card is visible and the stored
     * value is non-empty, and an empty string otherwise. Every other case gets watchers with no
     * default value.
     */
    private void initAddressViewEPAndNonEP() {
        if (isEnhanceProfileCountry && mAddress != null){
            mEtAddressLine1.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine1, mAddress.getAddressLine1()));
            mEtAddressLine2.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine2, mAddress.getAddressLine2()));

            String addressLine3 = "";
            if(mCvAddress3.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getAddressLine3())){
                addressLine3 = mAddress.getAddressLine3();
            }
            mEtAddressLine3.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine3, addressLine3));

            String city = "";
            if(mCvCity.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getCity())){
                city = mAddress.getCity();
            }
            mEtCity.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtCity, city));

            String zipCode = "";
            if(mCvZipCode.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getPostalCode())){
                zipCode = mAddress.getPostalCode();
            }
            mEtZipCode.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtZipCode, zipCode));
        } else{
            mEtAddressLine1.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine1));
            mEtAddressLine2.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine2));
            mEtAddressLine3.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine3));
            mEtCity.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtCity));
            mEtZipCode.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtZipCode));

            // This guard is required because an enhanced profile country with no address also
            // reaches this branch, and there the phone field was never bound.
            if (!isEnhanceProfileCountry){
                mEtAddressPhoneNumber.addTextChangedListener(new UIUtil.ClearStarText(mEtAddressPhoneNumber));
            }
        }
    }

    /**
     * Binds the standalone phone form and its primary checkbox and delete button, then attaches
     * the listener that enables or disables the checkbox.
     */
    private void initEditPhone(View view) {
        View mViewEditPhone = findView(view,R.id.view_phone_edit);
        mViewEditPhone.setVisibility(View.VISIBLE);
        mEdtPhone = findView(view, R.id.et_phn_number);
        mTvPhoneError = findView(view, R.id.tv_incorrect_phone_ep);

        mCVEditPhoneAdd = findView(mViewEditPhone,R.id.cv_phone_number);
        mCVEditPhoneAdd.setVisibility(View.VISIBLE);

        final TextView mBtnDelete = findView(mViewEditPhone, R.id.btn_delete);

        mCBPrimaryPhoneNumber = findView(mViewEditPhone, R.id.cb_primary_phone);
        if(mTvEditAcctInfo != null) {
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_phone_no));
        }
        initPhoneView(mBtnDelete);

        mBtnDelete.setOnClickListener(view1 -> {
            String title = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_title), mActivity.getResources().getString(R.string.txt_phone_no));
            String desc = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_desc), mActivity.getResources().getString(R.string.txt_phone_no));
            showDeleteConfirmDialog(mPhoneNumber, title, desc);
        });

        // A stored primary number cannot be demoted. setMobileEnable keeps this lock on later
        // edits.
        if (mPhoneNumber != null && mPhoneNumber.isPrimary()) {
            mCBPrimaryPhoneNumber.setEnabled(false);
            mCBPrimaryPhoneNumber.setAlpha(0.5f);
        }

        mEdtPhone.setOnFocusChangeListener(this);
        mCBPrimaryPhoneNumber.setOnClickListener(this);
        mEdtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Empty text disables the primary checkbox. Only a valid phone number enables it
                // again; invalid non-empty text leaves its state unchanged.
                String text = editable.toString();
                if (TextUtils.isEmpty(text)) {
                    setMobileEnable(false);
                } else {
                    // If the text contains '*' and no longer equals the stored number, the whole
                    // field is cleared so the user retypes it. Clearing it runs this method again
                    // with empty text, which disables the checkbox. For example, deleting one
                    // character from the stored text empties the field.
                    if (mPhoneNumber != null
                            && !mPhoneNumber.getPhoneNumber().equals(text) && text.contains("*")) {
                        mEdtPhone.setText("");
                    } else if (RegExUtil.isValidPhone(text)) {
                        setMobileEnable(true);
                    }
                }
            }
        });
    }

    /**
     * Edit mode applies only when a stored number exists and its text is non-empty. Otherwise the
     * form opens in add mode with the delete button hidden and the checkbox disabled.
     */
    private void initPhoneView(TextView mTvDeleteButton) {
        if (mPhoneNumber != null && !TextUtils.isEmpty(mPhoneNumber.getPhoneNumber())) {
            mEdtPhone.setText(mPhoneNumber.getPhoneNumber());
            isPhonePrimary = mPhoneNumber.isPrimary();
            mTvDeleteButton.setVisibility(isPhonePrimary ? View.GONE : View.VISIBLE);
            mCBPrimaryPhoneNumber.setChecked(isPhonePrimary);
            setMobileEnable(true);
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_edit_phone_number));
            mBtnSave.setText(mActivity.getString(R.string.txt_save_changes));
        } else {
            mTvDeleteButton.setVisibility(View.GONE);
            setMobileEnable(false);
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_add_phone_number_small));
            mBtnSave.setText(mActivity.getString(R.string.txt_btn_submit));
        }
    }

    /**
     * For a stored primary number the checkbox stays disabled whatever isEnable says.
     */
    private void setMobileEnable(boolean isEnable) {
        if (mPhoneNumber != null && isPhonePrimary) {
            mCBPrimaryPhoneNumber.setEnabled(false);
            mCBPrimaryPhoneNumber.setAlpha(0.5f);
        } else {
            mCBPrimaryPhoneNumber.setEnabled(isEnable);
        }
    }

    /**
     * Both names are trimmed, so whitespace alone counts as empty. An empty first name returns
     * false at once and leaves the last name error display as it was. Otherwise the result depends
     * only on the last name.
     */
    private boolean isValidateUserNameInfo() {
        String firstName = mEtFirstName.getText().toString().trim();
        String lastName = mEtLastName.getText().toString().trim();
        boolean isKeepGoing;

        if (TextUtils.isEmpty(firstName)) {
            mTvFirstNameError.setVisibility(View.VISIBLE);
            mLlFirstName.setBackgroundResource(R.drawable.border_red);
            return false;
        } else {
            mTvFirstNameError.setVisibility(View.GONE);
            mLlFirstName.setBackgroundResource(R.drawable.cardview_border);
            isKeepGoing = true;
        }
        if (TextUtils.isEmpty(lastName)) {
            isKeepGoing = false;
            mTvLastNameError.setVisibility(View.VISIBLE);
            mLlLastName.setBackgroundResource(R.drawable.border_red);
        } else {
            mTvLastNameError.setVisibility(View.GONE);
            mLlLastName.setBackgroundResource(R.drawable.cardview_border);
            isKeepGoing = true;
        }
        return isKeepGoing;
    }

}
