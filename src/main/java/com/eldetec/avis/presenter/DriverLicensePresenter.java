/*
 * Drives the driver-license step of sign-up: it binds the license number, issuing country, state,
 * date of birth and phone fields, validates them and submits them as a profile update. Country
 * selection rebuilds the state spinner, and state and date choices are held in fields until
 * Continue. On Continue every field is checked, then a license request is sent through
 * ProfileUpdateService. A successful response updates the cached profile (or the create-profile
 * response for users who are not signed in), logs analytics and moves on to the next step.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.avis.views.adapters.CountryAdapter;
import com.eldetec.avis.views.adapters.StateAdapter;
import com.eldetec.avis.views.fragments.DatePickerFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.DriversLicense;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAcctCreationDriverLicense;
import com.eldetec.main.views.models.CountryData;
import com.eldetec.main.views.models.StateData;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DriverLicensePresenter extends BaseFragmentPresenter
		implements DatePickerFragment.OnDateSelectListener, View.OnClickListener, AdapterView.OnItemSelectedListener,
		View.OnFocusChangeListener, TextView.OnEditorActionListener, IRequestListener {

	private static final String TAG = DriverLicensePresenter.class.getSimpleName();

	/**
	 * Host activity cast from the BaseActivity given to onCreate; toolbar, resources, network
	 * checks and dialogs all go through it.
	 */
	private SignUpActivity mSignUpActivity;

	private IAcctCreationDriverLicense mDriverLicenseView;

	private Bundle mBundle;
	private ScrollView mSVDriverLicence;
	private LinearLayout mLLDriverLicence;
	private EditText mEdtDLNumber;
	private TextView mTxtDlNumberError;
	private ImageView mIvStateArrow;
	private Spinner mSpStateList;
	private Spinner mSpCountryList;
	private ImageView mIvCountryArrow;
	private TextView mTvDOB;
	/**
	 * Date the picker opens on; it is set to 25 years before today the first time the picker is
	 * shown.
	 */
	private Calendar mSelectedDate;
	private Button mBtnContinue;
	private TextView mTvIncorrectPhone;
	private EditText mEdtPhoneNumber;
	private LinearLayout mLlDOB, mLlLicenseNumber, mLlState;
	private View mPhoneNumberView;
	/**
	 * Last accepted state; null until a state is picked and reset to null whenever the country
	 * changes.
	 */
	private StateData mStateData;
	private CountryData mCountryData;
	private CountryAdapter mCountryAdapter;
	private StateAdapter mStateAdapter;
	/**
	 * State code copied from mStateData during validation and sent in the request.
	 */
	private String stateCode;
	/**
	 * Date of birth as produced by CalenderUtils.getDateTimeString, sent as the license's date of
	 * birth.
	 */
	private String mDob;

	public DriverLicensePresenter(IAcctCreationDriverLicense mDriverLicenseView) {
		super(mDriverLicenseView);
		this.mDriverLicenseView = mDriverLicenseView;
	}

	@Override
	public void onCreate(BaseActivity activity, Bundle bundle, View view) {
		// Views are looked up before listeners and adapters are attached, because both use the
		// view fields. Setting the country adapter after its selection listener lets the spinner's
		// selection callbacks reach this presenter.
		super.onCreate(activity, bundle, view);
		mBundle = bundle;
		mSignUpActivity = (SignUpActivity) activity;
		GATracker.getInstance().trackScreen("Driving License Info");
		initViews(view);
		initListeners();
		initializeSpinnerAdapter();
	}

	@Override
	public void onResume() {
		initToolbar();
		// The default country is applied only while no country has been chosen, so a choice the
		// user made survives a resume. The country from the create-profile response wins over the
		// device locale when that response exists.
		if (mCountryData == null) {
			CreateProfileResponse mCreateProfileResponse = CreateProfileResponse.getCreateProfileResponse();
			String country = AppUtil.getClientLocaleCountryCode();
			if (mCreateProfileResponse != null) {
				country = mCreateProfileResponse.getUserCOR();
			}
			UIUtil.setCountryValue(mSpCountryList, country);
		}
	}

	private void initToolbar() {
		// Runs on every resume so the title, progress step 2 and back behaviour are set again when
		// the user returns from another step.
		mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.title_step_2_of_4));
		mSignUpActivity.setSignUpProgress(2);
		mSignUpActivity.isHomeBack(true);
		mSignUpActivity.setOnBackPressedListener(null);
	}

	private void initViews(View mView) {
		mSVDriverLicence = (ScrollView) findView(mView, R.id.sv_driver_licence);

		mLLDriverLicence = (LinearLayout) findView(mView, R.id.ll_driver_license);

		mEdtDLNumber = (EditText) findView(mView, R.id.edt_dl_number);
		mTxtDlNumberError = (TextView) findView(mView, R.id.tv_incorrect_dl_number);

		mIvStateArrow = (ImageView) findView(mView, R.id.iv_state_arrow);
		mSpStateList = (Spinner) findView(mView, R.id.sp_state);

		mIvCountryArrow = (ImageView) findView(mView, R.id.iv_country_arrow);
		mSpCountryList = (Spinner) findView(mView, R.id.sp_issuing_country);

		mTvDOB = (TextView) findView(mView, R.id.tv_dob);

		mLlLicenseNumber = (LinearLayout) findView(mView, R.id.ll_dl_number);
		mLlState = (LinearLayout) findView(mView, R.id.ll_state);
		mLlDOB = (LinearLayout) findView(mView, R.id.ll_dob);
		mBtnContinue = (Button) findView(mView, R.id.btn_continue);
		mTvIncorrectPhone = (TextView) findView(mView, R.id.tv_incorrect_phone);
		mEdtPhoneNumber = (EditText) findView(mView, R.id.edt_phone_number);
		mPhoneNumberView = findView(mView, R.id.root_phone_number);
	}

	private void initListeners() {
		mEdtDLNumber.addTextChangedListener(new GenericTextWatcher(mEdtDLNumber));
		mEdtDLNumber.setOnFocusChangeListener(this);
		mEdtDLNumber.setOnEditorActionListener(this);

		mLlDOB.setOnClickListener(this);

		mIvStateArrow.setOnClickListener(this);
		mSpStateList.setOnItemSelectedListener(this);

		mIvCountryArrow.setOnClickListener(this);
		mSpCountryList.setOnItemSelectedListener(this);

		mBtnContinue.setOnClickListener(this);

		mEdtPhoneNumber.addTextChangedListener(new GenericTextWatcher(mEdtPhoneNumber));
		mEdtPhoneNumber.setOnFocusChangeListener(this);

		mLLDriverLicence.setOnClickListener(this);
	}

	/**
	 * Initialise the adapter for country spinner.
	 */
	private void initializeSpinnerAdapter() {
		mCountryAdapter = new CountryAdapter(mSignUpActivity, R.layout.view_spinner_row,
				AppUtil.getCountryList(mSignUpActivity));
		mSpCountryList.setAdapter(mCountryAdapter);

	}

	/**
	 * Populate the state list
	 *
	 * @param countryCode code of the selected country.
	 */
	private void populateStateList(String countryCode) {
		// US and CA get their real state lists. Any other country gets a single "not applicable"
		// entry with code XX, so the state field still yields a non-empty code and passes
		// validation.
		List<StateData> stateData;
		if (countryCode.equalsIgnoreCase("US")
				|| countryCode.equalsIgnoreCase("CA")) {
			stateData = AppUtil.getStateList(mSignUpActivity, countryCode);
		} else {
			stateData = new ArrayList<>();
			StateData data = new StateData();
			data.setStateCode("XX");
			data.setStateName(mSignUpActivity.getString(R.string.txt_not_applicable));
			stateData.add(data);
		}

		// A new adapter is built per country rather than updating the old one, so the state
		// spinner always shows only the current country's list.
		mStateAdapter = new StateAdapter(mSignUpActivity, R.layout.view_spinner_row, stateData);
		mSpStateList.setAdapter(mStateAdapter);

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Leaving a field validates it; entering it clears its error display so the user is not
		// shown a stale error while typing.
		switch (v.getId()) {
			case R.id.edt_dl_number:
				validateDlNumberOnFocusChange(hasFocus);
				break;
			case R.id.edt_phone_number:
				validatePhoneNumberOnFocusChange(hasFocus);
				break;
		}
	}

	/**
	 * Validate dl number on focus changed
	 *
	 * @param hasFocus
	 */
	private void validateDlNumberOnFocusChange(boolean hasFocus) {
		// Losing focus runs full validation. Gaining focus only hides the error text and restores
		// the normal border.
		if (!hasFocus) {
			validateDlNumber();
		} else {
			mTxtDlNumberError.setVisibility(View.GONE);
			mLlLicenseNumber.setBackgroundResource(R.drawable.cardview_border);
		}
	}

	/**
	 * Validate phoneNumber on focus changed
	 *
	 * @param hasFocus
	 */
	private void validatePhoneNumberOnFocusChange(boolean hasFocus) {
		if (!hasFocus) {
			validatePhoneNumber();
		} else {
			mTvIncorrectPhone.setVisibility(View.GONE);
			mPhoneNumberView.setBackgroundResource(R.drawable.cardview_border);

		}
	}

	/**
	 * Validates the field and hides the keyboard on the "done" editor action.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the done action on the two text fields is consumed (returns true); any other action
		// or view returns false and keeps default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (v.getId() == R.id.edt_dl_number) {
				validateDlNumber();
				UIUtil.hideSoftKeyboard(mSignUpActivity);
				return true;
			} else if (v.getId() == R.id.edt_phone_number) {
				validatePhoneNumber();
				UIUtil.hideSoftKeyboard(mSignUpActivity);
				return true;
			}
		}
		return false;
	}

	/**
	 * Cancels the running request.
	 */
	@Override
	public void onCancelRequest() {
		cancelRequest();
	}

	/**
	 * Show phone number duplication error
	 */
	public void showPhoneNumberError() {
		// The duplicate-phone message replaces whatever phone error text was set before, and the
		// phone box is outlined in red.
		mTvIncorrectPhone.setVisibility(View.VISIBLE);
		mTvIncorrectPhone.setText(mSignUpActivity.getString(R.string.txt_incorrect_phone_unique));
		mPhoneNumberView.setBackgroundResource(R.drawable.border_red);
	}

	/**
	 * show error on field
	 *
	 * @param showError
	 * @param mTvErrorField fieldError
	 * @param mViewBoarder  viewBoarder
	 */
	private void setErrorField(boolean showError, TextView mTvErrorField, View mViewBoarder) {
		// Either view may be null; the other is still updated.
		if (mTvErrorField != null) {
			mTvErrorField.setVisibility(showError ? View.VISIBLE : View.GONE);
		}
		if (mViewBoarder != null) {
			mViewBoarder.setBackgroundResource(showError ? R.drawable.border_red : R.drawable.cardview_border);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_dob:
				showDatePickerDialog();
				break;
			case R.id.iv_state_arrow:
				// The arrow icons open the spinner dropdowns via performClick.
				mSpStateList.performClick();
				break;
			case R.id.iv_country_arrow:
				mSpCountryList.performClick();
				break;
			case R.id.btn_continue:
				// Validation runs first, and because of && the network check and the request
				// happen only when every field is valid.
				if (validateFields() && mSignUpActivity.isNetworkAvailable()) {
					callProfileUpdateService();
				}
				break;
			case R.id.ll_driver_license:
				UIUtil.hideSoftKeyboard(mSignUpActivity);
				break;
			default:
				break;
		}
	}

	/**
	 * Display the date of birth picker
	 */
	private void showDatePickerDialog() {
		Calendar minimumDate = Calendar.getInstance();
		// Setting the year to the current year leaves this calendar at today, so the picker gets
		// today's date as its first bound and no second bound.
		minimumDate.set(Calendar.YEAR, Calendar.getInstance().
				get(Calendar.YEAR));
		Calendar maximumDate = Calendar.getInstance();
		maximumDate.set(Calendar.YEAR, Calendar.getInstance().
				get(Calendar.YEAR) - 86);

		// Example: if no date has been chosen yet, the picker opens on today's month and day in
		// the year 25 before the current year.
		if (mSelectedDate == null) {
			mSelectedDate = Calendar.getInstance();
			mSelectedDate.set(Calendar.YEAR, mSelectedDate.get(Calendar.YEAR) - 25);
		}

		DatePickerFragment datePickerFragment = new DatePickerFragment();
		datePickerFragment.setDatePicker(minimumDate, null, mSelectedDate, this);
		datePickerFragment.show(mSignUpActivity.getSupportFragmentManager(), TAG);
	}

	@Override
	public void onDateSelect(Calendar mSelectedDate) {
		// A null selection is ignored. Otherwise the field shows a date like "March 05, 1990",
		// mDob keeps the service format, and the red border set by validateFields is cleared.
		if (mSelectedDate != null) {
			mTvDOB.setText(CalenderUtils.covertDateToString("MMMM dd, yyyy", mSelectedDate.getTime()));
			mDob = CalenderUtils.getDateTimeString(mSelectedDate.getTime(), null);
			mLlDOB.setBackgroundResource(R.drawable.cardview_border);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.sp_state:
				onStateItemSelected(position);
				break;
			case R.id.sp_issuing_country:
				onCountryItemSelected(position);
				break;
		}
	}

	/**
	 * Gets executed on state list item selection
	 *
	 * @param position selected position.
	 */
	private void onStateItemSelected(int position) {
		StateData stateData = mStateAdapter.getItem(position);
		// An entry whose code is YY is not taken as a selection, so mStateData keeps its previous
		// value (null right after a country change).
		if (stateData != null && !stateData.getStateCode().equalsIgnoreCase("YY")) {
			mStateData = stateData;
			mLlState.setBackgroundResource(R.drawable.cardview_border);
		}
	}

	/**
	 * Gets executed on country list item selection
	 *
	 * @param position selected position.
	 */
	private void onCountryItemSelected(int position) {
		CountryData countryData = mCountryAdapter.getItem(position);
		// mStateData is cleared so a state from the previous country cannot be submitted with the
		// new one.
		mCountryData = countryData;
		mStateData = null;
		if (countryData != null) {
			populateStateList(countryData.getCountryCode());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	/**
	 * Validates the Driver License Number field.
	 *
	 * @return false if the field is not validated.
	 */
	private boolean validateDlNumber() {
		// Three outcomes. An empty field that still has focus returns false with no error shown,
		// and the scroll view moves to it. An empty field without focus turns red, shows the error
		// and takes focus. Any non-blank text returns true.
		boolean isValidated = false;
		String dlNumber = mEdtDLNumber.getText().toString().trim();
		if (TextUtils.isEmpty(dlNumber) && mEdtDLNumber.hasFocus()) {
			setErrorField(false, mTxtDlNumberError, mLlLicenseNumber);
			UIUtil.focusOnView(mSVDriverLicence, mEdtDLNumber);
		} else {
			if (TextUtils.isEmpty(dlNumber)) {
				mLlLicenseNumber.setBackgroundResource(R.drawable.border_red);
				mTxtDlNumberError.setVisibility(View.VISIBLE);
				mEdtDLNumber.requestFocus();
			} else {
				isValidated = true;
				// Only the error text is hidden here; the red border is reset by the text watcher
				// or when the field regains focus.
				mTxtDlNumberError.setVisibility(View.GONE);
			}
		}
		return isValidated;
	}

	/**
	 * Validates all the fields of profile update.
	 *
	 * @return false if the fields are not validated.
	 */
	private boolean validateFields() {
		// Every check runs even after one fails, so all invalid fields are highlighted in the same
		// pass. The result is true only if all four checks pass.
		boolean isValidated = validateDlNumber();
		if (mStateData != null) {
			// When mStateData is null, stateCode keeps whatever was copied earlier; the state box
			// turns red only while stateCode is empty.
			stateCode = mStateData.getStateCode();
		}
		if (TextUtils.isEmpty(stateCode)) {
			mLlState.setBackgroundResource(R.drawable.border_red);
			isValidated = false;
		}

		// The date-of-birth check reads the displayed text, which stays empty until onDateSelect
		// fills it.
		if (TextUtils.isEmpty(mTvDOB.getText().toString())) {
			mLlDOB.setBackgroundResource(R.drawable.border_red);
			isValidated = false;
		}

		if (!validatePhoneNumber()) {
			isValidated = false;
		}
		return isValidated;
	}

	/**
	 * Validates Phone Number
	 *
	 * @return false is phone Number is not validated
	 */
	private boolean validatePhoneNumber() {
		// Blank input (after trimming) gets the "missing phone" message. Non-blank input is
		// checked by RegExUtil.isValidPhone on the untrimmed text and gets the "incorrect phone"
		// message if it fails. Both failures set the red border; success clears text and border.
		if (TextUtils.isEmpty(mEdtPhoneNumber.getText().toString().trim())) {
			mTvIncorrectPhone.setText(mSignUpActivity.getString(R.string.txt_incorrect_phone1_dl));
			setErrorField(true, mTvIncorrectPhone, mPhoneNumberView);
			return false;
		} else if (!RegExUtil.isValidPhone(mEdtPhoneNumber.getText().toString())) {
			mTvIncorrectPhone.setText(mSignUpActivity.getString(R.string.txt_incorrect_phone));
			setErrorField(true, mTvIncorrectPhone, mPhoneNumberView);
			return false;
		}
		setErrorField(false, mTvIncorrectPhone, mPhoneNumberView);
		return true;
	}

	private void callProfileUpdateService() {
		// Called only after validateFields succeeds. The request carries the license number,
		// country and state codes, the date of birth, and one phone number opted in to SMS.
		DriversLicense drivingLicenseInfo = new DriversLicense();
		drivingLicenseInfo.setLicenseNumber(mEdtDLNumber.getText().toString().trim());
		drivingLicenseInfo.setCountryCode(mCountryData.getCountryCode());
		drivingLicenseInfo.setStateCode(stateCode);
		drivingLicenseInfo.setDateOfBirth(mDob);
		ArrayList<PhoneNumber> phoneNumbersList = new ArrayList<>();
		PhoneNumber newPhoneNumber = new PhoneNumber();
		newPhoneNumber.setPhoneNumber(mEdtPhoneNumber.getText().toString());
		newPhoneNumber.setOptedInSMS(true);
		phoneNumbersList.add(newPhoneNumber);
		drivingLicenseInfo.setPhoneNumbers(phoneNumbersList);

		Customer customer = new Customer();
		customer.setDriversLicense(drivingLicenseInfo);

		// The membership id and last name from AppUtil are passed to the service together with the
		// request.
		String rentalId = AppUtil.getMembershipId();
		String lastName = AppUtil.getLastName();

		ProfileRequest profileRequest = new ProfileRequest(customer);
		// The request is marked with transaction type "Added".
		profileRequest.setTransactionType("Added");
		BaseService mDriverLicenseService = new ProfileUpdateService(profileRequest, rentalId, lastName, this,
				ProfileUpdateService.UpdateType.UPDATE_DL);
		// For users who are neither authenticated nor recognized, the service is told not to save
		// user state.
		mDriverLicenseService.setDoNotSaveUserState(!AppUtil.isUserAuthOrRecognized());
		// Progress is shown before the request starts and dismissed in onSuccessResponse; this
		// presenter is passed along with it.
		mDriverLicenseView.showProgress(true, this);
		startRequest(mDriverLicenseService);
	}

	@Override
	public void onSuccessResponse(Object response) {
		super.onSuccessResponse(response);
		// The response is cast to AuthenticationResponse; the new license and profile completion
		// are read from its customer.
		AuthenticationResponse changeLoginResponse = (AuthenticationResponse) response;
		// For a signed-in or recognized user, the license and profile completion are merged into
		// the cached CustomerProfileData customer instead of replacing the whole customer.
		if (AppUtil.isUserAuthOrRecognized()) {
			CustomerProfileData mInstance = CustomerProfileData.getInstance();
			Customer dlCustomer = mInstance.getCustomer();
			dlCustomer.setDriversLicense(changeLoginResponse.getCustomer().getDriversLicense());

			MembershipDetails membershipDetails = dlCustomer.getMembershipDetails();
			membershipDetails.setProfileCompletion(changeLoginResponse.getCustomer()
					.getMembershipDetails().getProfileCompletion());
			dlCustomer.setMembershipDetails(membershipDetails);

			mInstance.setCustomer(dlCustomer);
			// The customer stored by DBManager is written through DBUser. When the write
			// completes, DBManager is cleared, given that customer, and re-created for the
			// activity.
			Customer dataCustomer = DBManager.getCustomer();
			if (dataCustomer != null) {
				dlCustomer.setMembershipDetails(membershipDetails);
				final DBUser dbUser = new DBUser(mSignUpActivity);
				dbUser.updateData(dataCustomer, new DBUser.DBListener() {
					@Override
					public void onComplete() {
						DBManager.clearInstance();
						DBManager.setCustomer(dataCustomer);
						DBManager.getInstance(mSignUpActivity);
					}
				});
			}

		} else {
			// For a user who is not signed in, only the profile completion is copied onto the
			// create-profile response kept from the earlier step.
			CreateProfileResponse mCreateProfileResponse = CreateProfileResponse.getCreateProfileResponse();
			mCreateProfileResponse.setProfileCompletion(changeLoginResponse.getCustomer()
					.getMembershipDetails().getProfileCompletion());
		}
		trackDriveLicenceGA();
		mDriverLicenseView.dismissProgress();
		// Analytics and dismissing the progress happen before navigation, which hands the bundle
		// received in onCreate to the next step.
		mDriverLicenseView.onContinueClick(mBundle);
	}

	private void trackDriveLicenceGA() {
		SparseArray<String> params = new SparseArray<>();
		// The same completion status from UIUtil is sent twice: as a string parameter and as a
		// float metric, under the keys given here.
		params.put(83, String.valueOf(UIUtil.getUserProfileCompletionStatus(mSignUpActivity)));
		SparseArray<Float> metrics = new SparseArray<>();
		metrics.put(7, (float) UIUtil.getUserProfileCompletionStatus(mSignUpActivity));
		GATracker.getInstance().trackEvent("Simplified Registration - Enrollment",
				"Form Submit", "Driving License Info", params, metrics);
	}

	/**
	 * One watcher per text field; the view it was built with decides which field's error display
	 * to reset.
	 */
	private class GenericTextWatcher extends TextWatcherAdapter {
		private View view;

		private GenericTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit clears that field's error text and red border, so a flagged field goes back
			// to normal as soon as the user types.
			switch (view.getId()) {
				case R.id.edt_dl_number:
					mTxtDlNumberError.setVisibility(View.GONE);
					mLlLicenseNumber.setBackgroundResource(R.drawable.cardview_border);

					break;
				case R.id.edt_phone_number:
					setErrorField(false, mTvIncorrectPhone, mPhoneNumberView);
					break;
			}
		}
	}
}
