/*
 * Drives the add-credit-card screen of the split-bill flow: onCreate reads the intent flags and
 * the customer, binds the form views, registers listeners and fills the spinners. Spinner
 * callbacks keep the selected card type, expiry month and year, country and state in fields. The
 * Continue button and form actions read those fields. Text watchers clear a field's error marking
 * as the user edits, and can switch the card type from the number's first two digits. Continue
 * validates the form in a fixed order, stops at the first failure, then packs a CardDetails with
 * its billing Address into a Bundle and hands it to the view.
 */
package com.eldetec.avis.splitbills.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.splitbills.activities.SplitBillCreditCardActivity;
import com.eldetec.avis.splitbills.interfaces.ISplitBillCreditCardView;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.adapters.CountryAdapter;
import com.eldetec.avis.views.adapters.SpinnerDataAdapter;
import com.eldetec.avis.views.adapters.StateAdapter;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.CountryData;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.StateData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as the single click, spinner-selection, editor-action and focus listener for the whole
 * form, telling sources apart by view id.
 */
public class SplitBillCreditCardPresenter extends BaseFragmentPresenter
		implements View.OnClickListener,
		AdapterView.OnItemSelectedListener,
		EditText.OnEditorActionListener,
		View.OnFocusChangeListener {

	private View mBaseView;
	/**
	 * Set from the intent extra "showEnhancedProfileCC" in initData; false when the intent carries
	 * no extras.
	 */
	private boolean isShowEPCC = false;
	/**
	 * Read from the "isPrimaryEdit" extra and passed on unchanged in the Bundle built by
	 * validateAndCallService.
	 */
	private boolean isPrimaryEdited = false;

	private LinearLayout mLLCardType,mLLCardNo, mLLCCExpiryMonth, mLLCCExpiryYear, mLLSecurityNo;
	private View mCCSecurityNumberView,mCCExpiryDateView;
	private TextView mTxtCCNumberError, mTxtCCSecurityNumberError;
	private LinearLayout mLLState, mLLBillingAddress1, mLLBillingAddress3, mLLCity, mLLZipCode;
	private EditText mEdtCCNumber, mEdtCCSecurityNumber, mEdtAddress1, mEdtAddress2, mEdtAddress3, mEdtCity, mEdtZipCode;
	private TextView mTxtBillingAddress1Error, mTxtBillingAddress3Error;
	private Spinner mSpCCType, mSpCCExpiryMonth, mSpCCExpiryYear, mSpCountry, mSpStateList;
	private Button mBtnContinue;

	/**
	 * Each holds the chosen spinner text, or "" while the hint entry is selected, so
	 * TextUtils.isEmpty tells whether a real value was picked.
	 */
	private String mCCExpireYear, mCCExpireMonth;
	/**
	 * Both lists load the same string array. mCCTypeList backs the type spinner, and
	 * mPrePopCCTypeList is the lookup table for detecting the type from the number.
	 */
	private List<String> mPrePopCCTypeList, mCCTypeList;
	private ArrayAdapter<String> mCCExpiryYearAdapter, mCCExpiryMonthAdapter, mCCTypeAdapter;
	private CountryAdapter mCountryAdapter;
	private StateAdapter mStateAdapter;
	private CountryData mCountryData;
	private StateData mStateData;
	private EnhancedElements mEnhancedElements;
	/**
	 * The display name and its code from CardUtil.getCreditCardCode. Both are "" while the hint
	 * entry is selected.
	 */
	private String mSelectedCCType, mSelectedCCTypeCode;
	/**
	 * Set when the type spinner is moved by number detection, so the next clearNumber keeps the
	 * digits the user just typed instead of wiping them.
	 */
	private boolean setSelectionCalled;
	/**
	 * The last country code picked; used to rebuild the state list whenever the country spinner
	 * fires.
	 */
	private String mTempCountryCodeValue;
	/**
	 * The last state code accepted; reapplied to the new state spinner after a country change so
	 * an earlier choice is restored when it exists there.
	 */
	private String mTempStateCodeValue;

	private ISplitBillCreditCardView mISplitBillCreditCardView;
	private SplitBillCreditCardActivity mSplitBillCreditCardActivity;

	public SplitBillCreditCardPresenter(ISplitBillCreditCardView baseView) {
		super(baseView);
		mISplitBillCreditCardView = baseView;
	}

	@Override
	public void onCreate(BaseActivity activity, Bundle savedInstanceState, View baseView) {
		super.onCreate(activity, savedInstanceState, baseView);
		// The cast requires the host activity to be a SplitBillCreditCardActivity; later code uses
		// it for resources, dialogs and the keyboard.
		mSplitBillCreditCardActivity = (SplitBillCreditCardActivity) activity;

		mBaseView = baseView;

		// initView must run before initListeners, which attaches to the views it finds. Adapters
		// are attached last, after listeners exist, so the spinners' selections once populated
		// reach onItemSelected. The country case there first builds the state list.
		initData();
		initView();
		initListeners();

		initSpinnerAdapter();
	}

	/**
	 * Reads the two flags only when both the intent and its extras exist. Otherwise they stay
	 * false.
	 */
	private void initData() {
		if(mSplitBillCreditCardActivity.getIntent() != null &&
				mSplitBillCreditCardActivity.getIntent().getExtras() != null){
			isShowEPCC = mSplitBillCreditCardActivity.getIntent().getExtras().getBoolean("showEnhancedProfileCC", false);
			isPrimaryEdited = mSplitBillCreditCardActivity.getIntent().getExtras().getBoolean("isPrimaryEdit", false);
		}
		// Takes the customer from the in-memory profile and falls back to the database copy.
		// mEnhancedElements stays null when neither has one.
		Customer customer = CustomerProfileData.getInstance().getCustomer();
		if(customer == null){
			customer = DBManager.getCustomer();
		}
		if(customer != null) {
			mEnhancedElements = customer.getEnhancedElements();
		}
	}

	/**
	 * Binds every form view and adjusts labels by the client locale. AU relabels city as suburb.
	 * Only NZ shows the third address line, matching the NZ-only check in isValidAddress.
	 */
	private void initView() {
		mSplitBillCreditCardActivity.setToolbarTitle(AppUtil.getAppResources().getString(R.string.txt_add_credit_card));

		((LinearLayout)findView(mBaseView, R.id.ll_scan_credit_card)).setOnClickListener(this);
		((CustomTextView)findView(mBaseView, R.id.btn_scan_credit_card)).setCompoundDrawablesRelativeWithIntrinsicBounds(UIUtil.getDrawable(mSplitBillCreditCardActivity, R.drawable.ic_icon_scan_credit_card), null, null, null);

		mLLCardType = findView(mBaseView, R.id.ll_credit_card_layout);
		mLLCardType = findView(mBaseView, R.id.ll_credit_card_type);
		mLLCardNo = findView(mBaseView, R.id.ll_credit_card_number);
		mCCExpiryDateView = findView(mBaseView, R.id.ll_cc_expiry_date);
		mLLCCExpiryMonth = findView(mBaseView, R.id.ll_cc_expiry_month);
		mLLCCExpiryYear = findView(mBaseView, R.id.ll_cc_expiry_year);
		mLLSecurityNo = findView(mBaseView, R.id.ll_cc_sec_number);
		mCCSecurityNumberView = findView(mBaseView, R.id.cv_cc_sec_number);

		mSpCCType = findView(mBaseView, R.id.sp_credit_card_type);
		mEdtCCNumber = findView(mBaseView, R.id.edt_credit_card_number);
		mTxtCCNumberError = findView(mBaseView, R.id.tv_incorrect_cc_number);

		mSpCCExpiryMonth = findView(mBaseView, R.id.sp_cc_expiry_month);
		mSpCCExpiryYear = findView(mBaseView, R.id.sp_cc_expiry_year);

		mEdtCCSecurityNumber = findView(mBaseView, R.id.edt_cc_sec_number);
		mTxtCCSecurityNumberError = findView(mBaseView, R.id.tv_incorrect_cc_sec_number);

		mBtnContinue = findView(mBaseView, R.id.btn_continue);

		mLLState = findView(mBaseView, R.id.ll_cc_state);
		mLLBillingAddress1 = findView(mBaseView, R.id.ll_billing_address_1);
		mLLBillingAddress3 = findView(mBaseView, R.id.ll_billing_address_3);
		mLLCity = findView(mBaseView, R.id.ll_city);
		mLLZipCode = findView(mBaseView, R.id.ll_zip);

		mSpCountry = findView(mBaseView, R.id.sp_country_of_residence);
		mSpStateList = findView(mBaseView, R.id.sp_state);
		mEdtAddress1 = findView(mBaseView, R.id.edt_address_1);
		mTxtBillingAddress1Error = findView(mBaseView, R.id.tv_incorrect_billing_address_1);
		mTxtBillingAddress3Error = findView(mBaseView, R.id.tv_incorrect_billing_address_3);

		mEdtAddress2 = findView(mBaseView, R.id.edt_address_2);
		mEdtAddress3 = findView(mBaseView, R.id.edt_address_3);

		mEdtCity = findView(mBaseView, R.id.edt_city);
		TextView lblCity = findView(mBaseView, R.id.tv_city);
		mEdtZipCode = findView(mBaseView, R.id.edt_zip_code);
		CardView address3CardView = findView(mBaseView, R.id.cv_address_3);
		mLLZipCode = findView(mBaseView, R.id.ll_zip);

		if(AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU")) {
			mEdtCity.setHint(mSplitBillCreditCardActivity.getString(R.string.txt_hint_suburb));
			lblCity.setText(mSplitBillCreditCardActivity.getString(R.string.txt_suburb));
		}
		if(AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
			address3CardView.setVisibility(View.VISIBLE);
		} else {
			address3CardView.setVisibility(View.GONE);
		}
	}

	private void initListeners() {
		mEdtCCNumber.addTextChangedListener(new GenericTextWatcher(mEdtCCNumber));
		mEdtCCNumber.setOnEditorActionListener(this);
		mSpCCType.setOnItemSelectedListener(this);

		mSpCCExpiryMonth.setOnItemSelectedListener(this);
		mSpCCExpiryYear.setOnItemSelectedListener(this);

		mEdtCCSecurityNumber.setOnFocusChangeListener(this);
		mEdtCCSecurityNumber.addTextChangedListener(new GenericTextWatcher(mEdtCCSecurityNumber));
		mEdtCCSecurityNumber.setOnEditorActionListener(this);

		mBtnContinue.setOnClickListener(this);
		mEdtCCNumber.setOnClickListener(this);
		mSpCountry.setOnItemSelectedListener(this);
		mSpStateList.setOnItemSelectedListener(this);

		mEdtAddress1.addTextChangedListener(new GenericTextWatcher(mEdtAddress1));
		mEdtAddress1.setOnFocusChangeListener(this);

		mEdtAddress3.addTextChangedListener(new GenericTextWatcher(mEdtAddress3));
		mEdtAddress3.setOnFocusChangeListener(this);
		mEdtCity.addTextChangedListener(new GenericTextWatcher(mEdtCity));
		mEdtCity.setOnFocusChangeListener(this);
		mEdtZipCode.addTextChangedListener(new GenericTextWatcher(mEdtZipCode));
		mEdtZipCode.setOnEditorActionListener(this);
	}

	/**
	 * AU and NZ use their own card-type array and every other locale uses the default one. The
	 * country spinner is then preset to the client locale's country.
	 */
	private void initSpinnerAdapter() {
		if(AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU") ||
				AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
			mCCTypeList = Arrays.asList(mSplitBillCreditCardActivity.getResources().getStringArray(R.array.credit_card_type_manual_au_nz));
			mPrePopCCTypeList = Arrays.asList(mSplitBillCreditCardActivity.getResources().getStringArray(R.array.credit_card_type_manual_au_nz));
		} else {
			mCCTypeList = Arrays.asList(mSplitBillCreditCardActivity.getResources().getStringArray(R.array.credit_card_type_manual));
			mPrePopCCTypeList = Arrays.asList(mSplitBillCreditCardActivity.getResources().getStringArray(R.array.credit_card_type_manual));
		}

		// country
		mCountryAdapter = new CountryAdapter(mSplitBillCreditCardActivity, R.layout.view_spinner_row, AppUtil.getCountryList(mSplitBillCreditCardActivity));
		mSpCountry.setAdapter(mCountryAdapter);
		UIUtil.setCountryValue(mSpCountry, AppUtil.getClientLocaleCountryCode());

		mCCTypeAdapter = new SpinnerDataAdapter(mSplitBillCreditCardActivity, R.layout.view_spinner_row, mCCTypeList);
		mSpCCType.setAdapter(mCCTypeAdapter);

		// Expiry month
		List<String> ccExpiryMonthList = CardUtil.getMonthList(mSplitBillCreditCardActivity);
		mCCExpiryMonthAdapter = new SpinnerDataAdapter(mSplitBillCreditCardActivity, R.layout.view_spinner_row, ccExpiryMonthList);
		mSpCCExpiryMonth.setAdapter(mCCExpiryMonthAdapter);

		// Expiry year
		List<String> ccExpiryYearList = CardUtil.getYearList(mSplitBillCreditCardActivity);
		mCCExpiryYearAdapter = new SpinnerDataAdapter(mSplitBillCreditCardActivity, R.layout.view_spinner_row, ccExpiryYearList);
		mSpCCExpiryYear.setAdapter(mCCExpiryYearAdapter);

	}

	/**
	 * Continue runs validation and submission; the scan row delegates to the view.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_continue:
				validateAndCallService();
				break;
			case R.id.ll_scan_credit_card:
				mISplitBillCreditCardView.onScanCardClick();
				break;
		}
	}

	/**
	 * Runs only when every check passes. mStateData is non-null here because isValidAddress
	 * rejects a missing state. The card number is read once per use and trimmed, and the masked
	 * form is the mask prefix string plus the last four digits.
	 */
	private void validateAndCallService() {
		if(isValidCardData()) {
			CardDetails cardDetails = new CardDetails();

			cardDetails.setCardType(mSelectedCCType);
			cardDetails.setCardTypeCode(mSelectedCCTypeCode);
			cardDetails.setCardNumber(mEdtCCNumber.getText().toString().trim());
			cardDetails.setSecurityCode(mEdtCCSecurityNumber.getText().toString().trim());

			cardDetails.setExpMonth(mCCExpireMonth);
			cardDetails.setExpYear(mCCExpireYear);
			// Joins the stored spinner texts, so month "05" and year "2027" would give "05/2027".
			cardDetails.setExpirationDate(mCCExpireMonth + "/" + mCCExpireYear);
			cardDetails.setMaskedCreditCardNo(mSplitBillCreditCardActivity.getString(R.string.txt_cc_mask_start) + CardUtil.getLast4(mEdtCCNumber.getText().toString().trim()));
			cardDetails.setLastFourDigits(CardUtil.getLast4(mEdtCCNumber.getText().toString().trim()));

			Address address = new Address();
			address.setAddressLine1(mEdtAddress1.getText().toString().trim());
			address.setAddressLine2(mEdtAddress2.getText().toString().trim());
			// An empty third address line is stored as "" rather than omitted.
			address.setAddressLine3(!TextUtils.isEmpty(mEdtAddress3.getText().toString()) ? mEdtAddress3.getText().toString().trim() : "");
			address.setCity(mEdtCity.getText().toString().trim());
			address.setPostalCode(mEdtZipCode.getText().toString().trim());
			address.setCountryCode(mCountryData.getCountryCode());
			address.setStateCode(mStateData.getStateCode());

			cardDetails.setBillingAddress(address);

			Bundle bundle = new Bundle();
			bundle.putParcelable("splitBillCreditCard", cardDetails);
			bundle.putBoolean("isPrimaryEdit", isPrimaryEdited);
			mISplitBillCreditCardView.onSaveAndContinueBtnClick(bundle);
		}
	}

	/**
	 * Checks run in order: card type and number, expiry, security code, then address. Each failure
	 * marks its own field and returns at once, so only the first error is shown per press.
	 */
	private boolean isValidCardData() {
		if(!isValidCardTypeAndNumber()) {
			return false;
		}

		if(!isValidExpiryDate()) {
			return false;
		}

		// The security code is required only while its card view is visible. It must then be
		// non-empty and accepted by CardUtil.isValidCVC for the selected type.
		if(mCCSecurityNumberView.getVisibility() == View.VISIBLE &&
				(TextUtils.isEmpty(mEdtCCSecurityNumber.getText().toString().trim()) ||
						!CardUtil.isValidCVC(mSelectedCCType, mEdtCCSecurityNumber.getText().toString().trim()))) {
			mEdtCCSecurityNumber.requestFocus();
			setErrorField(true, mTxtCCSecurityNumberError, mLLSecurityNo);
			return false;
		}

		return isValidAddress();
	}

	/**
	 * A missing type only turns the type row red. A number is always required, but its format is
	 * checked only for types that isValidationSupportedCCType accepts, so with "Avis" selected any
	 * non-empty number passes.
	 */
	private boolean isValidCardTypeAndNumber() {
		String cardNum = mEdtCCNumber.getText().toString().trim();

		if(TextUtils.isEmpty(mSelectedCCType)) {
			mLLCardType.setBackgroundResource(R.drawable.border_red);
			return false;
		}

		if(TextUtils.isEmpty(cardNum) || (isValidationSupportedCCType(mSelectedCCType) &&
				!CardUtil.isValidCardNumber(mSelectedCCType, cardNum))) {
			mEdtCCNumber.requestFocus();
			setErrorField(true, mTxtCCNumberError, mLLCardNo);
			return false;
		}
		return true;
	}

	/**
	 * All three checks are skipped while the expiry view is not visible. Each failure shows the
	 * same invalid-expiry dialog and marks either the month or the year row.
	 */
	private boolean isValidExpiryDate() {
		if(mCCExpiryDateView.getVisibility() == View.VISIBLE) {
			if(TextUtils.isEmpty(mCCExpireMonth)) {
				mLLCCExpiryMonth.setBackgroundResource(R.drawable.border_red);
				showErrorDialog(mSplitBillCreditCardActivity.getString(R.string.dialog_invalid_expiry_date_title),
						mSplitBillCreditCardActivity.getString(R.string.dialog_invalid_expiry_date_message));
				return false;
			}

			if(TextUtils.isEmpty(mCCExpireYear)) {
				mLLCCExpiryYear.setBackgroundResource(R.drawable.border_red);
				showErrorDialog(mSplitBillCreditCardActivity.getString(R.string.dialog_invalid_expiry_date_title),
						mSplitBillCreditCardActivity.getString(R.string.dialog_invalid_expiry_date_message));
				return false;
			}

			if (CardUtil.hasMonthPassed(mCCExpireYear, mCCExpireMonth)) {
				mLLCCExpiryMonth.setBackgroundResource(R.drawable.border_red);
				showErrorDialog(mSplitBillCreditCardActivity.getString(R.string.dialog_invalid_expiry_date_title),
						mSplitBillCreditCardActivity.getString(R.string.dialog_invalid_expiry_date_message));
				return false;
			}
		}

		return true;
	}

	private boolean isValidAddress() {
		String stateCode = mStateData != null ? mStateData.getStateCode() : null;
		if(TextUtils.isEmpty(stateCode)) {
			mLLState.setBackgroundResource(R.drawable.border_red);
			return false;
		}

		if(TextUtils.isEmpty(mEdtAddress1.getText().toString().trim())) {
			mEdtAddress1.requestFocus();
			setErrorField(true, mTxtBillingAddress1Error, mLLBillingAddress1);
			return false;
		}

		if(AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
			if (TextUtils.isEmpty(mEdtAddress3.getText().toString().trim())) {
				mEdtAddress3.requestFocus();
				setErrorField(true, mTxtBillingAddress3Error, mLLBillingAddress3);
				return false;
			}
		}

		if(TextUtils.isEmpty(mEdtCity.getText().toString().trim())) {
			mLLCity.setBackgroundResource(R.drawable.border_red);
			mEdtCity.requestFocus();
			return false;
		}

		return isValidZipCode();
	}

	/**
	 * With no country selected an empty code is passed, leaving the outcome to
	 * CardUtil.validateZipCode. A failure focuses the field, marks it red and shows a dialog.
	 */
	private boolean isValidZipCode() {
		String country = mCountryData != null ? mCountryData.getCountryCode() : "";

		if(!CardUtil.validateZipCode(mEdtZipCode.getText().toString().trim(), country)){
			mEdtZipCode.requestFocus();
			mLLZipCode.setBackgroundResource(R.drawable.border_red);

			showErrorDialog(mSplitBillCreditCardActivity.getString(R.string.dialog_invalid_zip_code_title),
					mSplitBillCreditCardActivity.getString(R.string.dialog_invalid_zip_code_date_message));
			return false;
		}

		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		switch (adapterView.getId()) {
			case R.id.sp_credit_card_type:
				onCreditCardTypeSelected(position);
				break;
			// A country change rebuilds the state list and tries to restore the previous state. It
			// also clears the zip error border, since zip validity depends on the country.
			case R.id.sp_country_of_residence:
				mCountryData = mCountryAdapter.getItem(position);
				if(mCountryData != null) {
					mTempCountryCodeValue = mCountryData.getCountryCode();
				}

				initializeStateList(mTempCountryCodeValue);
				UIUtil.setStateValue(mSpStateList, mTempStateCodeValue);
				mLLZipCode.setBackgroundResource(R.drawable.cardview_border);
				break;
			case R.id.sp_state:
				onStateSelected(position);
				mLLZipCode.setBackgroundResource(R.drawable.cardview_border);
				break;
			// Month and year are stored first, then the pair is rechecked. validateExpiryDate acts
			// only once both are set.
			case R.id.sp_cc_expiry_month:
				setExpiryMonth(position);
				validateExpiryDate();
				break;
			case R.id.sp_cc_expiry_year:
				setExpiryYear(position);
				validateExpiryDate();
				break;
			default:
				break;
		}
	}



	/**
	 * Changing the type wipes the number and security code unless the change came from number
	 * detection; see clearNumber.
	 */
	private void onCreditCardTypeSelected(int position) {
		setSelectedCardType(position);
		clearNumber();
	}

	/**
	 * Selecting the hint entry stores "" instead of the hint text, which makes the expiry checks
	 * treat the month as missing.
	 */
	private void setExpiryMonth(int position) {
		String expiryMonth = mCCExpiryMonthAdapter.getItem(position);
		if (expiryMonth != null && !expiryMonth.equalsIgnoreCase(mSplitBillCreditCardActivity.getString(R.string.txt_hint_month))) {
			mCCExpireMonth = mCCExpiryMonthAdapter.getItem(position);
			mLLCCExpiryMonth.setBackgroundResource(R.drawable.cardview_border);
		} else {
			mCCExpireMonth = "";
		}
	}

	/**
	 * Consumes the flag once: a detection-driven selection leaves the fields intact and resets it,
	 * so a later manual change clears them again.
	 */
	private void clearNumber() {
		if (setSelectionCalled) {
			setSelectionCalled = false;
		} else {
			mEdtCCNumber.setText("");
			mEdtCCSecurityNumber.setText("");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		// Nothing to do here
	}

	/**
	 * Compares against the hint string, so the hint entry yields empty type and code and keeps any
	 * red border set by validation.
	 */
	private void setSelectedCardType(int position) {
		if (!mCCTypeList.get(position).equalsIgnoreCase(mSplitBillCreditCardActivity.getString(R.string.txt_hint_card_type))) {
			mSelectedCCType = mCCTypeList.get(position);
			mSelectedCCTypeCode = CardUtil.getCreditCardCode(mCCTypeList.get(position));
			mLLCardType.setBackgroundResource(R.drawable.cardview_border);
		} else {
			mSelectedCCType = "";
			mSelectedCCTypeCode = "";
		}
	}

	/**
	 * Gives immediate feedback while picking. Month "01" of a year already past turns the month
	 * row red and shows the dialog, and a later valid choice restores the normal border.
	 */
	private void validateExpiryDate() {
		if (!TextUtils.isEmpty(mCCExpireMonth) && !TextUtils.isEmpty(mCCExpireYear)) {
			if (CardUtil.hasMonthPassed(mCCExpireYear, mCCExpireMonth)) {
				mLLCCExpiryMonth.setBackgroundResource(R.drawable.border_red);
				showErrorDialog(mSplitBillCreditCardActivity.getString(R.string.dialog_invalid_expiry_date_title), mSplitBillCreditCardActivity.getString(R.string.dialog_invalid_expiry_date_message));
			} else {
				mLLCCExpiryMonth.setBackgroundResource(R.drawable.cardview_border);
			}
		}
	}

	private void showErrorDialog(String title, String dialogMessage) {
		showDialog(title, dialogMessage);
	}

	/**
	 * Builds a cancelable dialog whose only button, OK, just dismisses it.
	 */
	private void showDialog(String title, String dialogMessage) {
		DialogData dialogData = new DialogData();
		dialogData.setCancelable(true);
		dialogData.setTitle(title);
		dialogData.setMessage(dialogMessage);
		dialogData.setPositiveBtnText(mSplitBillCreditCardActivity.getString(R.string.txt_btn_ok));
		dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		UIUtil.showAlertDialog(mSplitBillCreditCardActivity, dialogData);
	}

	/**
	 * Mirrors setExpiryMonth for the year spinner, storing "" when the hint entry is chosen.
	 */
	private void setExpiryYear(int position) {
		String expiryYear = mCCExpiryYearAdapter.getItem(position);
		if (expiryYear != null && !expiryYear.equalsIgnoreCase(mSplitBillCreditCardActivity.getString(R.string.txt_hint_year))) {
			mCCExpireYear = mCCExpiryYearAdapter.getItem(position);
			mLLCCExpiryYear.setBackgroundResource(R.drawable.cardview_border);
		} else {
			mCCExpireYear = "";
		}
	}

	/**
	 * Resets the accepted state so one from the previous country can't be submitted. When the
	 * first entry's code is "XX" the state spinner is disabled. getItem(0) requires the list to
	 * have at least one entry.
	 */
	private void initializeStateList(String country) {
		mStateData = null;

		List<StateData> stateList = AppUtil.getStateList(mSplitBillCreditCardActivity, country);
		mStateAdapter = new StateAdapter(mSplitBillCreditCardActivity, R.layout.view_spinner_row, stateList);
		if (mStateAdapter.getItem(0) != null && !TextUtils.isEmpty(mStateAdapter.getItem(0).getStateCode()) && mStateAdapter.getItem(0).getStateCode().equalsIgnoreCase("XX")) {
			mSpStateList.setEnabled(false);
		} else {
			mSpStateList.setEnabled(true);
		}

		mSpStateList.setAdapter(mStateAdapter);
	}
	/**
	 * Entries with an empty code or the code "YY" are ignored and leave mStateData as it was, so
	 * isValidAddress still reports a missing state.
	 */
	private void onStateSelected(int position) {
		StateData stateData = mStateAdapter.getItem(position);

		if(stateData != null && !TextUtils.isEmpty(stateData.getStateCode())) {
			if(!stateData.getStateCode().equalsIgnoreCase("YY")) {
				mStateData = stateData;
				mTempStateCodeValue = mStateData.getStateCode();
				mLLState.setBackgroundResource(R.drawable.cardview_border);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			switch (v.getId()) {
				case R.id.edt_credit_card_number:
					mEdtCCSecurityNumber.requestFocus();
					break;
				case R.id.edt_cc_sec_number:
					mEdtAddress1.requestFocus();
					break;
			}

			UIUtil.hideSoftKeyboard(mSplitBillCreditCardActivity);
			return true;
		} else if (actionId == EditorInfo.IME_ACTION_DONE && v.getId() == R.id.edt_zip_code) {
			isValidZipCode();

			UIUtil.hideSoftKeyboard(mSplitBillCreditCardActivity);
			return true;
		}

		return false;
	}

	/**
	 * One watcher per field, told apart by the watched view's id. Editing a field clears its error
	 * marking, and the card number field also runs type detection.
	 */
	private class GenericTextWatcher extends TextWatcherAdapter {
		private View view;

		private GenericTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void afterTextChanged(Editable editable) {
			if(view.getId() == R.id.edt_credit_card_number) {
				creditCardAfterTextChanged();
			} else if (view.getId() == R.id.edt_cc_sec_number) {
				setErrorField(false, mTxtCCSecurityNumberError, mLLSecurityNo);
			} else if (view.getId() == R.id.edt_address_1) {
				setErrorField(false, mTxtBillingAddress1Error, mLLBillingAddress1);
			} else if (view.getId() == R.id.edt_address_3) {
				setErrorField(false, mTxtBillingAddress3Error, mLLBillingAddress3);
			} else if (view.getId() == R.id.edt_city) {
				setErrorField(false, null, mLLCity);
			} else if (view.getId() == R.id.edt_zip_code) {
				setErrorField(false, null, mLLZipCode);
			}
		}

		/**
		 * With a validation-supported or empty type and at least two characters, the first two
		 * characters are matched against each pattern. A match at index k selects type entry k+1,
		 * so index 0 selects entry 1. The spinner moves only when that type differs from the
		 * current one, and the flag then keeps clearNumber from erasing the digits.
		 */
		private void creditCardAfterTextChanged() {
			List<String> creditCardPatternList = CardUtil.creditCardPatternList(false);
			String tempName = mEdtCCNumber.getText().toString();
			if (isValidationSupportedCCType(mSelectedCCType) && tempName.length() >= 2) {
				for (int k = 0; k < creditCardPatternList.size(); k++) {
					if (tempName.substring(0, 2).matches(creditCardPatternList.get(k))) {
						if (!mPrePopCCTypeList.get(k + 1).equals(mSelectedCCType)) {
							mSpCCType.setSelection(mCCTypeAdapter.getPosition(mPrePopCCTypeList.get(k + 1)));
							setSelectionCalled = true;
						}
					}
				}
			}

			setErrorField(false, mTxtCCNumberError, mLLCardNo);
		}
	}

	/**
	 * Either argument may be null and is then skipped. City and zip pass no error text and only
	 * toggle the border between red and normal.
	 */
	private void setErrorField(boolean isError, TextView errorTextView, View parentLayout) {
		if (errorTextView != null) {
			errorTextView.setVisibility(isError ? View.VISIBLE : View.GONE);
		}
		if (parentLayout != null) {
			parentLayout.setBackgroundResource(isError ? R.drawable.border_red : R.drawable.cardview_border);
		}
	}

	/**
	 * Returns false only for the four listed names. An empty type returns true, so number
	 * detection still runs before any type is chosen.
	 */
	private boolean isValidationSupportedCCType(String selectedCCType) {
		return !"Avis".equals(selectedCCType) && !"Sears".equals(selectedCCType) &&
				!"Bank Card".equals(selectedCCType) && !"PHH".equals(selectedCCType);
	}

	/**
	 * Registered on the security code, address 1, address 3 and city fields but takes no action on
	 * focus changes.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}
}
