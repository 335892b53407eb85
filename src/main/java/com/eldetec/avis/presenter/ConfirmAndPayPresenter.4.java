package com.eldetec.avis.presenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.eldetec.avis.splitbills.interfaces.OnPayLaterSplitCompleteListener;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.TermsAndConditionActivity;
import com.eldetec.avis.views.adapters.AirlineInfoAdapter;
import com.eldetec.avis.views.adapters.PartnerInfoAdapter;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.FindVehiclesToBookService;
import com.eldetec.main.network.services.HelpCMSService;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.network.services.ReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IConfirmAndPayView;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the confirm-and-pay screen. It implements the listener interfaces itself, so one
 * instance can be registered as the click, focus, text, spinner and request listener on many
 * views.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements AdapterView.OnItemSelectedListener,
		TextWatcher, View.OnFocusChangeListener, View.OnClickListener, CompoundButtonView.ICompoundButtonListener,
		IRequestListener, OnPayLaterSplitCompleteListener, CompoundButton.OnCheckedChangeListener, TMXEndNotifier {

	private final IConfirmAndPayView mIConfirmAndPayView;
	private final Context mContext;
	private ReservationActivity mReservationActivity;
	private View mBaseView;
	private CardView mCvPickUpLocation;
	private CardView mCvReturnLocation;
	private CardView mCvPickUpDate;
	private CardView mCvReturnDate;
	private CardView mCvCovProtection;
	private View mPaymentMethod;
	private CardView mCVFlightInfo;
	private TextView mTvPickUpLocation;
	private TextView mTvReturnLocation;
	private TextView mTvReturnDifferentLocation;
	private TextView mTvPickUpDate;
	private TextView mTvReturnDate;
	private EditText mEdtNumber;
	private Spinner mSpAirline;
	private Spinner mSPFtpPartner;
	private EditText mEdtFtpNos;
	private EditText mETEmailId;
	private EditText mETFirstName;
	private EditText mETLastName;
	private EditText mETPhoneNumber;
	private ScrollView mSVConfirmPay;
	private Bundle bundle;
	private ReservationData mReservationData;
	private RelativeLayout mRLAirlineSpinner;
	private TextView mTVErrorFtpNumber;
	private LinearLayout mLLFTPPartnerName;
	private LinearLayout mLLContactInfoLayout;
	private PartnerInfoData partnerInfoData;
	private LinearLayout mLLSavedCard;
	private LinearLayout mLLUseAnotherCard;
	private LinearLayout mLLSplitBillPayLater;
	private CardView mCVAnonymousPayment;
	private TextView mTvProAndCoveAddMore;
	private RelativeLayout mRlFeesAndTaxes;
	private CardView mCvLoyaltyPoints;
	private CardView mCVLoyaltyRedeemed;
	/**
	 * Stay 0 until the matching name field first differs from the stored reservation name. After
	 * that, every edit counts.
	 */
	private int fNameKeyStroke = 0;
	private int lNameKeyStroke = 0;
	private Switch mSwitchEmailOptIn;
	private CardView mCVTravelInfo;
	private TextView mTVAnotherPhoneNumber;
	private TextView mTVAnotherEmail;
	private TextView mTVPickUpLabel;
	private CardView mCvAddOns;
	private TextView mTvAddOnsAddMore;
	private CardView mCvDiscounts;
	private CustomTextView mTVSplitOrModifySplit;
	private View mVehicleSelection;
	private View mPaymentSeparator;


	// Counts name edits once the entered name differs from the stored one
	private void checkForKeyStrokes() {
		// Once the count is non-zero it keeps rising on every change, even if the text is edited
		// back to the stored name. A null stored name compares as "".
		mETFirstName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String previousFName = ReservationData.getInstance().getFirstName() != null ? ReservationData.getInstance().getFirstName() : "";
				if (!previousFName.equals(mETFirstName.getText().toString()) || fNameKeyStroke != 0) {
					fNameKeyStroke++;
				}
			}
		});
		mETLastName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String previousLName = ReservationData.getInstance().getLastName() != null ? ReservationData.getInstance().getLastName() : "";
				if (!previousLName.equals(mETLastName.getText().toString()) || lNameKeyStroke != 0) {
					lNameKeyStroke++;
				}
			}
		});

	}

	private void initCostControlLayout(View view) {
		if (AppUtil.isCostControlEligible(ReservationData.getInstance())) {
			mETEmailId.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			// This runs only when eligible, so the ternary here always gives VISIBLE. When not
			// eligible, neither the card's visibility nor the email IME action is touched.
			findView(view, R.id.cv_cost_control)
					.setVisibility(AppUtil.isCostControlEligible(ReservationData.getInstance()) ? View.VISIBLE : View.GONE);

		}
	}

	private void setFTPListenersAdapters() {
		mSPFtpPartner.setAdapter(new PartnerInfoAdapter(mContext, R.layout.view_spinner_row, getPartnerInfoList()));
	}


	private void setListenersAdapters() {
		mSpAirline.setAdapter(new AirlineInfoAdapter(mContext, R.layout.view_spinner_row, getAirlineInfoList()));
	}

	private List<AirlineInfoData> getAirlineInfoList() {
		List<AirlineInfoData> airlineList = new ArrayList<>();
		final List<AirlineInfoData> airLineData = AppUtil.getAirlineData();

		AirlineInfoData defaultAirlineData;
		defaultAirlineData = new AirlineInfoData();
		defaultAirlineData.setAirlineName(mContext.getString(R.string.txt_select_airline));
		defaultAirlineData.setAirlineCode("00");
		// The placeholder at index 0 with code "00" makes the list never empty. A null or empty
		// airline source yields only the placeholder. A new list is built on each call.
		airlineList.add(0, defaultAirlineData);
		if (airLineData != null && !airLineData.isEmpty()) {
			airlineList.addAll(airLineData);
		}
		return airlineList;
	}


	private List<PartnerInfoData> getPartnerInfoList() {
		List<PartnerInfoData> partnerList = new ArrayList<>();
		final List<PartnerInfoData> partnerInfo = AppUtil.getPartnerInfo();
		PartnerInfoData partnerInfoData;
		partnerInfoData = new PartnerInfoData();
		partnerInfoData.setPartnerName(mContext.getString(R.string.txt_select_partner));
		partnerInfoData.setPartnerId("00");
		// Same scheme as the airline list: a "00" placeholder first, then the partners, if any.
		partnerList.add(0, partnerInfoData);
		if (partnerInfo != null && !partnerInfo.isEmpty()) {
			partnerList.addAll(partnerInfo);
		}
		return partnerList;
	}

	private void setListeners() {
		mCvPickUpLocation.setOnClickListener(this);
		mCvReturnLocation.setOnClickListener(this);
		mCvPickUpDate.setOnClickListener(this);
		mCvReturnDate.setOnClickListener(this);
		mTvReturnDifferentLocation.setOnClickListener(this);
		mCvCovProtection.setOnClickListener(this);
		mCvAddOns.setOnClickListener(this);
		mCvDiscounts.setOnClickListener(this);
		mVehicleSelection.setOnClickListener(this);
		mTvAddOnsAddMore.setOnClickListener(this);
		mTvProAndCoveAddMore.setOnClickListener(this);
		mRlFeesAndTaxes.setOnClickListener(this);
		mCvLoyaltyPoints.setOnClickListener(this);
		mCVLoyaltyRedeemed.setOnClickListener(this);
		mPaymentMethod.setOnClickListener(this);
		mCVFlightInfo.setOnClickListener(this);
		mCVTravelInfo.setOnClickListener(this);
		mEdtNumber.addTextChangedListener(this);
		mEdtNumber.setOnFocusChangeListener(this);
		mSpAirline.setOnItemSelectedListener(this);
		mSPFtpPartner.setOnItemSelectedListener(this);
		mETEmailId.setOnFocusChangeListener(this);

		mETFirstName.setOnFocusChangeListener(this);
		mETLastName.setOnFocusChangeListener(this);
		mETPhoneNumber.setOnFocusChangeListener(this);
		// The opt-in flag is written straight to the reservation on each toggle.
		mSwitchEmailOptIn.setOnCheckedChangeListener((buttonView, isChecked) -> mReservationData.setOptedInEmail(isChecked));
		mTVAnotherPhoneNumber.setOnClickListener(this);
		mTVAnotherEmail.setOnClickListener(this);
		mLLContactInfoLayout.setOnClickListener(this);
		mTVSplitOrModifySplit.setOnClickListener(this);
		mCVAnonymousPayment.setOnClickListener(this);
		mLLUseAnotherCard.setOnClickListener(this);
		mLLSavedCard.setOnClickListener(this);
		mRLAirlineSpinner.setOnClickListener(this);
		mEdtFtpNos.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit clears the red error border and error text that an options-service
				// failure sets.
				mLLFTPPartnerName.setBackgroundResource(R.drawable.cardview_border);
				mTVErrorFtpNumber.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is not written back, so clearing the field leaves the last non-empty
				// membership number in the reservation. Nothing is stored until a partner has been
				// selected.
				if (!TextUtils.isEmpty(s.toString()) && partnerInfoData != null) {
					partnerInfoData.setMembershipNumber(mEdtFtpNos.getText().toString());
					mReservationData.setPartnerInfoData(partnerInfoData);
				}
			}
		});

		mETPhoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every change is stored, including an empty string.
				mReservationData.setPhoneNumber(s.toString());
			}
		});

		mEdtNumber.setOnEditorActionListener((v, actionId, event) -> {
			// && binds tighter than ||, so this reads (event != null && ENTER) || DONE. A DONE
			// action therefore passes even when event is null.
			if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
				UIUtil.hideSoftKeyboard(mReservationActivity);
				// Returning the validation result consumes the action only when the flight details
				// are valid. Otherwise the editor keeps its default handling.
				return validateFlightDetails();
			}
			return false;
		});
	}


	private void setLocationSection() {
		String pickUpLocCode = null;
		String returnLocCode = null;
		if (mReservationData != null && mReservationData.getPickUpLocation() != null) {
			if (!TextUtils.isEmpty(mReservationData.getPickUpLocation().getName())) {
				mTvPickUpLocation.setText(mReservationData.getPickUpLocation().getName());
			}
			if (!TextUtils.isEmpty(mReservationData.getPickUpLocation().getCode())) {
				pickUpLocCode = mReservationData.getPickUpLocation().getCode();
			}
		}
		if (mReservationData != null && mReservationData.getReturnLocation() != null) {
			if (!TextUtils.isEmpty(mReservationData.getReturnLocation().getName())) {
				mTvReturnLocation.setText(mReservationData.getReturnLocation().getName());
			}
			if (!TextUtils.isEmpty(mReservationData.getReturnLocation().getCode())) {
				returnLocCode = mReservationData.getReturnLocation().getCode();
			}
		}
		// If the pickup code is missing, neither card's visibility changes. The return card is
		// hidden only when both codes are non-empty and equal ignoring case. A missing return code
		// shows the return card.
		if (pickUpLocCode != null) {
			if (!TextUtils.isEmpty(pickUpLocCode)
					&& !TextUtils.isEmpty(returnLocCode)
					&& pickUpLocCode.equalsIgnoreCase(returnLocCode)) {
				mCvReturnLocation.setVisibility(View.GONE);
				mTvReturnDifferentLocation.setVisibility(View.VISIBLE);
				// With the same location for both legs, the pickup label switches to the combined
				// pickup/return text.
				mTVPickUpLabel.setText(mReservationActivity.getString(R.string.txt_pickup_return));
			} else {
				mCvReturnLocation.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setDateAndTimeSection() {
		if (mReservationData != null && mReservationData.getPickUpDate() != null) {
			// Once a date is set, the time must be non-null, because concat(null) throws. The
			// result has the time on its own line under the date.
			mTvPickUpDate.setText(CalenderUtils.covertDateToString("EEE, MMM dd", mReservationData.getPickUpDate())
					.concat("\n").concat(mReservationData.getPickUpTime()));
			mTvPickUpDate.setTextColor(ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray));
		}
		if (mReservationData != null && mReservationData.getReturnDate() != null) {
			mTvReturnDate.setText(CalenderUtils.covertDateToString("EEE, MMM dd", mReservationData.getReturnDate())
					.concat("\n").concat(mReservationData.getReturnTime()));
			mTvReturnDate.setTextColor(ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray));
		}
	}

	private SpannableStringBuilder setTermsConditionsForNonAuPickUpLoc() {
		ClickableSpan avisTermsConditionSpannable = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				((TextView) widget).setHighlightColor(Color.TRANSPARENT);
				callHelpCMSRequest();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Links keep the surrounding text style with no underline.
				ds.setUnderlineText(false);
			}
		};

		// Only the renter-requirements phrase gets a handler here. The 0 id and null span fill the
		// second slot.
		return UIUtil.getSpannableMessage(mReservationActivity, R.string.txt_terms_conditions_nonAu_pickup,
				R.string.txt_renter_requirements_AuNz,
				0,
				avisTermsConditionSpannable,
				null
		);
	}


	private SpannableStringBuilder getUsCaTermsText() {
		int mainStringId;
		int mainSpannableStringId;
		// A null reservation instance falls back to the pay-later wording.
		if (ReservationData.getInstance() != null && ReservationData.getInstance().isUsingPrepay()) {
			mainStringId = R.string.txt_res_prepay_terms_conditions;
			mainSpannableStringId = R.string.txt_res_prepay_policy;

		} else {
			mainStringId = R.string.txt_res_pay_later_terms_conditions;
			mainSpannableStringId = R.string.txt_res_pay_later_policy;
		}
		ClickableSpan avisTermsConditionSpannable = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				((TextView) widget).setHighlightColor(Color.TRANSPARENT);
				callHelpCMSRequest();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};

		ClickableSpan rentalSpannable = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				((TextView) widget).setHighlightColor(Color.TRANSPARENT);
				Bundle bundle = new Bundle();
				bundle.putString("url", mReservationActivity.getString(R.string.txt_rental_tnc_link));
				bundle.putString("toolbarTitle", mReservationActivity.getString(R.string.txt_res_rental_tnc));
				mReservationActivity.start(TermsAndConditionActivity.class, bundle);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		return UIUtil.getSpannableMessage(mReservationActivity, mainStringId,
				mainSpannableStringId,
				R.string.txt_res_rental_tnc,
				avisTermsConditionSpannable,
				rentalSpannable
		);
	}

	private SpannableStringBuilder getAuNzTermsText() {
		int mainStringId;
		if (ReservationData.getInstance() != null && ReservationData.getInstance().isUsingPrepay()) {
			mainStringId = R.string.txt_res_prepay_terms_conditions_AuNz;
		} else {
			mainStringId = R.string.txt_res_pay_later_terms_conditions_AuNz;
		}
		ClickableSpan avisTermsConditionSpannable = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				((TextView) widget).setHighlightColor(Color.TRANSPARENT);
				callHelpCMSRequest();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};

		ClickableSpan rentalSpannable = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				((TextView) widget).setHighlightColor(Color.TRANSPARENT);
				Bundle bundle = new Bundle();
				// The pickup address and its country code must be non-null here. Any country other
				// than AU or NZ leaves "url" unset.
				if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU")) {
					bundle.putString("url", "https://www.rentals-au.example/files/standard-terms-au.pdf");
				} else if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ")) {
					bundle.putString("url", "https://www.rentals-nz.example/en/terms-conditions");
				}
				bundle.putString("toolbarTitle", mReservationActivity.getString(R.string.txt_res_rental_tnc));
				mReservationActivity.start(TermsAndConditionActivity.class, bundle);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		ClickableSpan preAuthAmountSpannable = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				((TextView) widget).setHighlightColor(Color.TRANSPARENT);
				Bundle bundle = new Bundle();
				// The client country selects which site is used, and the pickup country selects
				// the page within it.
				if (AppUtil.isClientCountryAU()) {
					if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU")) {
						bundle.putString("url", "https://www.rentals-au.example/en/help/rentalTnC-AU");
					} else if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ")) {
						bundle.putString("url", "https://www.rentals-au.example/en/help/rentalTnC-NZ");
					}
				} else {
					if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU")) {
						bundle.putString("url", "https://www.rentals-nz.example/en/help/rentalTnC-AU");
					} else if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ")) {
						bundle.putString("url", "https://www.rentals-nz.example/en/help/rentalTnC-NZ");
					}
				}

				bundle.putString("toolbarTitle", mReservationActivity.getString(R.string.txt_pre_authorised_amount));
				mReservationActivity.start(TermsAndConditionActivity.class, bundle);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		return UIUtil.getSpannableMessage(mReservationActivity, mainStringId,
				R.string.txt_renter_requirements_AuNz,
				R.string.txt_res_rental_tnc,
				R.string.txt_pre_authorised_amount,
				avisTermsConditionSpannable,
				rentalSpannable,
				preAuthAmountSpannable
		);
	}


	private void callHelpCMSRequest() {
		// Without a network nothing happens, and no progress bar is shown.
		if (mReservationActivity.isNetworkAvailable()) {
			UIUtil.showProgressBar(mReservationActivity, true);
			String paymentType;
			if (ReservationData.getInstance().isUsingPrepay()) {
				paymentType = "prepay";
			} else {
				paymentType = "paylater";
			}
			// The progress bar shown above is dismissed at the end of onErrorResponse on failure.
			startRequest(new HelpCMSService(mReservationData.getPickUpLocation().getCode(), paymentType, mReservationData.getPickUpLocation().getAddress().getCountryCode(), this));
		}
	}

	@Override
	public void onErrorResponse(Object error) {
		// The error must be a ResponseInfo or null. Any other type throws ClassCastException.
		ResponseInfo responseInfo = (ResponseInfo) error;
		// Branches are tested in order and only the first match runs. A failed vehicle search
		// reopens the discounts card instead of showing the generic error.
		if (responseInfo != null && !TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(FindVehiclesToBookService.class.getSimpleName())) {
			findView(mBaseView, R.id.cv_discounts).performClick();
		}

		else if (!AppUtil.isUserAuthOrRecognized() && responseInfo != null && !TextUtils.isEmpty(responseInfo.getErrorType()) && responseInfo.getErrorType().equalsIgnoreCase("LAST_NAME_REQUIRED")
				&& !TextUtils.isEmpty(responseInfo.getErrorMessage())) {
			// The last-name-required message applies only to users who are neither authenticated
			// nor recognised.
			showError(mReservationActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()));
		} else if (AppUtil.isUserAuthOrRecognized() && responseInfo != null && !TextUtils.isEmpty(responseInfo.getErrorType()) && responseInfo.getErrorType().equalsIgnoreCase("UNAUTHORIZED_TOKEN")) {
			// An unauthorised token for a signed-in or recognised user leads to the two-factor
			// dialog, not the generic error.
			showTwoFactorAuthDialog();
		} else if (responseInfo != null && !TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(ReservationOptionsService.class.getSimpleName())) {
			// An options-service failure marks the partner field red and scrolls to it before the
			// shared error handling.
			mLLFTPPartnerName.setBackgroundResource(R.drawable.border_red);
			UIUtil.scrollToView(mSVConfirmPay, mSPFtpPartner);
			super.onErrorResponse(error);
		} else if (responseInfo != null && responseInfo.getErrorCode() != null && (responseInfo.getErrorCode() == 14574 || responseInfo.getErrorCode() == 14575)) {
			// For these two error codes, the split-bill layout is highlighted only when split
			// options exist and the split amount is complete. Otherwise the saved-card row is
			// marked.
			if (mReservationData.getSplitBillOptionsData() != null && isAmountSplitCompleted()) {
				UIUtil.focusOnView(mSVConfirmPay, mPaymentSeparator);
				mLLSplitBillPayLater.setBackgroundResource(R.drawable.border_red);
			} else {
				UIUtil.focusOnView(mSVConfirmPay, mPaymentSeparator);
				mLLSavedCard.setBackgroundResource(R.drawable.border_red);
			}
			super.onErrorResponse(error);
		} else {
			super.onErrorResponse(error);
		}
		// This check runs independently of the branch taken above. The split failure event is sent
		// only for a failed reservation request split across exactly two cards.
		if (responseInfo != null && !TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(ReservationService.class.getSimpleName()) && mReservationData.isSplit() && mReservationData.getSplitBillOptionsData() != null && !AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails()) && mReservationData.getSplitBillOptionsData().getCardDetails().size() == 2) {
			sendSplitBillGAFailureEvent(responseInfo,mReservationData.getSplitBillOptionsData());
		}
		// Runs on every error path, so the progress started for any request is always dismissed.
		mIConfirmAndPayView.dismissProgress();
	}

}
