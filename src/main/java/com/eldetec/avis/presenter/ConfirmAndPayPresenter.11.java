package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import com.eldetec.avis.splitbills.interfaces.OnPayLaterSplitCompleteListener;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IConfirmAndPayView;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomButton;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;
import com.threatmetrix.TrustDefender.RL.TMXProfilingHandle;
import com.threatmetrix.TrustDefender.RL.TMXStatusCode;

import java.util.ArrayList;

public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements
        AdapterView.OnItemSelectedListener, TextWatcher, View.OnFocusChangeListener, View.OnClickListener, CompoundButtonView.ICompoundButtonListener, IRequestListener, OnPayLaterSplitCompleteListener, CompoundButton.OnCheckedChangeListener, TMXEndNotifier {

    private View mBaseView;
    private final IConfirmAndPayView mIConfirmAndPayView;
    private ImageView mIvPrimaryCCType, mIvSecondaryCCType;
    private AirlineInfoData airlineInfoData;
    private PartnerInfoData partnerInfoData;
    private ReservationActivity mReservationActivity;
    private ReservationData mReservationData;
    private TextView mTxtPrimaryCardAmount, mTxtSecondaryCardAmount, mTVErrorFtpNumber, mTvCVVNumberError;
    private RelativeLayout mRLAirlineSpinner, mRLFTPAirlineInfo;
    private boolean isFromModifyReservation;
    private CardView mCVTravelInfo, mCVAnonymousPayment, mCVCVVNumber;
    private LinearLayout mLLAirlineNumber, mLLFTPPartnerName, mLLCVVNumber;
    private ScrollView mSVConfirmPay;
    private Bundle bundle;
    private CustomButton mBtnSplitBillPaymentOptions;
    private View mCvFlightNumber, mPaymentSeparator, mViewPrimaryCardSelected, mViewSecondaryCardSelected;
    private EditText mEdtCVVNumber, mEdtFtpNos, mEdtNumber;
    private Spinner mSPFtpPartner, mSpAirline;
    private String mSelectedCCType;
    private Switch mToggleSplit;
    private CustomTextView mTvPrimaryCCNumber, mTvSecondaryCCNumber;
    private TMXStatusCode tmxStatusCode;

    /**
     * Resource ids are not constants in library modules, so lint flags switching on them.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onItemSelected(AdapterView<?> mAdapterView, View mView, int position, long id) {
        switch (mAdapterView.getId()) {
            case R.id.sp_names:
                mRLAirlineSpinner.setBackgroundResource(R.drawable.cardview_border);
                mLLAirlineNumber.setBackgroundResource(R.drawable.cardview_border);

                airlineInfoData = (AirlineInfoData) mSpAirline.getSelectedItem();
                // The flight number is cleared when the chosen airline differs from the saved one,
                // or when none is saved. Picking the saved airline again keeps the typed number.
                if (mReservationData != null && mReservationData.getAirlineInfoData() != null) {
                    if (!mReservationData.getAirlineInfoData().getAirlineCode().equalsIgnoreCase(airlineInfoData.getAirlineCode())) {
                        mEdtNumber.setText("");
                    }
                } else {
                    mEdtNumber.setText("");
                }

                // The spinner position is saved even when the airline itself is not stored.
                mReservationData.setAirlinePos(mSpAirline.getSelectedItemPosition());

                // Airline code "WI" hides the flight-number field.
                mCvFlightNumber.setVisibility(airlineInfoData.getAirlineCode().equalsIgnoreCase("WI") ? View.GONE : View.VISIBLE);
                break;
            case R.id.sp_ftp_airline:
                mLLFTPPartnerName.setBackgroundResource(R.drawable.cardview_border);
                partnerInfoData = (PartnerInfoData) mSPFtpPartner.getSelectedItem();

                // The frequent-traveller number is cleared only when a saved partner exists and
                // differs. With no saved partner, the typed number stays.
                if (mReservationData != null && mReservationData.getPartnerInfoData() != null && !mReservationData.getPartnerInfoData().getPartnerId().equalsIgnoreCase(partnerInfoData.getPartnerId())) {
                    mEdtFtpNos.setText("");
                }
                break;
        }
    }

    private void setAirlineData(AirlineInfoData mAirlineInfoData) {

        if (mEdtNumber.getText() != null) {
            mAirlineInfoData.setFlightNumber(mEdtNumber.getText().toString().trim());
        }

        // Airline data is stored only for a code other than "00" with a non-empty flight number.
        // Otherwise the previously stored data is kept as is.
        if (!mAirlineInfoData.getAirlineCode().equalsIgnoreCase("00") && !mAirlineInfoData.getFlightNumber().isEmpty()) {
            mReservationData.setAirlineInfoData(mAirlineInfoData);
            mReservationData.setAirlinePos(mSpAirline.getSelectedItemPosition());
        }
    }

    /**
     * Both borders are reset first so earlier errors clear. A partner without a number, or "00"
     * with a number, fails. "00" with no number passes and drops the saved partner.
     */
    private boolean validateFTPDetails() {
        mLLFTPPartnerName.setBackgroundResource(R.drawable.cardview_border);
        mRLFTPAirlineInfo.setBackgroundResource(R.drawable.cardview_border);
        PartnerInfoData mPartnerInfoData = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
        if (!mPartnerInfoData.getPartnerId().equalsIgnoreCase("00") && TextUtils.isEmpty(mEdtFtpNos.getText())) {
            mLLFTPPartnerName.setBackgroundResource(R.drawable.border_red);
            UIUtil.scrollToView(mSVConfirmPay, mSPFtpPartner);
            mTVErrorFtpNumber.setVisibility(View.VISIBLE);
            return false;
        } else if (mPartnerInfoData.getPartnerId().equalsIgnoreCase("00") && !TextUtils.isEmpty(mEdtFtpNos.getText())) {
            mRLFTPAirlineInfo.setBackgroundResource(R.drawable.border_red);
            UIUtil.scrollToView(mSVConfirmPay, mCVTravelInfo);
            return false;
        } else if (mPartnerInfoData.getPartnerId().equalsIgnoreCase("00") && TextUtils.isEmpty(mEdtFtpNos.getText())) {
            mReservationData.setPartnerInfoData(null);

        }
        return true;
    }

    /**
     * The payment-method check runs before the CVV check. The CVV is checked only while its card
     * is shown, and a passing CVV is copied into the card details as a side effect.
     */
    private boolean isValidCVV() {
        if (mCVAnonymousPayment.getVisibility() == View.VISIBLE) {
            UIUtil.scrollToView(mSVConfirmPay, mPaymentSeparator);
            ToastUtil.showShortToast(mReservationActivity, mReservationActivity.getString(R.string.txt_select_payment_method));
            return false;
        } else if (mCVCVVNumber.isShown() &&
                (TextUtils.isEmpty(mEdtCVVNumber.getText().toString().trim())
                        || !CardUtil.isValidCVC(mSelectedCCType, mEdtCVVNumber.getText().toString().trim()))) {
            UIUtil.scrollToView(mSVConfirmPay, mPaymentSeparator);
            UIUtil.setErrorField(true, mTvCVVNumberError, mLLCVVNumber);
            return false;
        } else if (mReservationData.getCardDetails() != null && !TextUtils.isEmpty(mEdtCVVNumber.getText())) {
            mReservationData.getCardDetails().setSecurityCode(mEdtCVVNumber.getText().toString().trim());
        }
        return true;
    }

    @Override
    public void onPayLaterSplitComplete() {
        setSplitBillSection();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        sendGAEvents(isChecked, null, null);
        if (!isChecked) {

            if (mReservationData == null) {
                return;
            }
            setPaymentMethodSection();
            mViewPrimaryCardSelected.setVisibility(View.GONE);
            mViewSecondaryCardSelected.setVisibility(View.GONE);
            mBtnSplitBillPaymentOptions.setVisibility(View.GONE);
            mReservationData.setSplit(false);
            // The payment-screen key is removed from the shared bundle so it is not passed on with
            // the next fragment switch.
            if (bundle.containsKey("KEY_TYPE_PAYMENT_SCREEN"))
                bundle.remove("KEY_TYPE_PAYMENT_SCREEN");
            findView(mBaseView, R.id.tv_sp_header_payment).setVisibility(View.GONE);
            mReservationData.setSplitBillOptionsData(null);
        } else {

            if (mReservationData == null) {
                return;
            }

            if (mReservationData.isSplit()) {
                showSelectedCards();
            } else if (isFromModifyReservation && mReservationData.isUsingPrepay()) {
                resetSplitBillObjectData();
                if (mReservationData.getCardDetails() != null) {
                    mReservationData.getSplitBillOptionsData().getCardDetails().add(mReservationData.getCardDetails());
                    bundle.putBoolean("shouldKeepBackStack", true);
                    mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PAYLATER_SPLITBILL_VIEW, bundle);
                } else {
                    mToggleSplit.setChecked(false);
                }

            }
        }

    }

    private void sendGAEvents(boolean isChecked, String gaClickType, String gaLabel) {
        // In prepay, an empty click type is replaced by a toggle ON or OFF label built from the
        // switch state.
        if (mReservationData.isUsingPrepay() && TextUtils.isEmpty(gaClickType)) {
            gaClickType = isChecked ? "Toggle ON-PayNow-Modfiy Flow" : "Toggle OFF-PayNow-Modfiy Flow";
        }
        SparseArray<String> gaCustomVariable = new SparseArray<>();
        gaCustomVariable.put(1, AppUtil.getMembershipId());
        GATracker.getInstance().trackEvent(
                "Ecommerce",
                (gaClickType),
                (gaLabel), 1L, gaCustomVariable);
    }

    /**
     * Nothing is sent for a null response. Amounts come from the passed options, but the split
     * basis is read from the stored reservation data.
     */
    private void sendSplitBillGAFailureEvent(ResponseInfo responseInfo, SplitBillOptionsData mSplitBillOptionsData) {
        if (responseInfo != null) {
            SparseArray<String> gaCustomVariable = new SparseArray<>();
            gaCustomVariable.put(29, String.valueOf(responseInfo.getErrorCode()));
            gaCustomVariable.put(49, responseInfo.getErrorMessage());
            gaCustomVariable.put(117, UIUtil.getSplitBillMethodForReservationGA(mReservationData.getSplitBillOptionsData().getSplitOnBasis()));
            gaCustomVariable.put(126, mSplitBillOptionsData.getPrimaryCardAmount());
            gaCustomVariable.put(127, mSplitBillOptionsData.getSecondCardAmount());

            // The static modify flag on the activity decides the action label, not this
            // presenter's own field.
            if (ReservationActivity.isFromModifyReservation) {
                GATracker.getInstance().trackEvent(
                        "Failed Transactions",
                        "ModifyReservation",
                        (String.valueOf(responseInfo.getErrorCode())), 1L, gaCustomVariable);
            } else {
                GATracker.getInstance().trackEvent(
                        "Failed Transactions",
                        "CreateReservation",
                        (String.valueOf(responseInfo.getErrorCode())), 1L, gaCustomVariable);
            }
        }
    }

    /**
     * Replaces any split data with a fresh object that allows splitting and has an empty card
     * list, so callers can add cards to it.
     */
    private void resetSplitBillObjectData() {
        SplitBillOptionsData mSplitBillOptionsData = new SplitBillOptionsData();
        mSplitBillOptionsData.setAllowSplitBill(true);
        mSplitBillOptionsData.setCardDetails(new ArrayList<CardDetails>());
        mReservationData.setSplitBillOptionsData(mSplitBillOptionsData);
    }

    private void showSelectedCards() {
        mViewPrimaryCardSelected.setVisibility(View.VISIBLE);
        mViewSecondaryCardSelected.setVisibility(View.VISIBLE);

        SplitBillOptionsData mSplitBillOptionsData = mReservationData.getSplitBillOptionsData();
        // Split details are drawn only for exactly two cards. Any other count undoes the split the
        // same way switching the toggle off does.
        if (mSplitBillOptionsData != null && !AppUtil.isEmpty(mSplitBillOptionsData.getCardDetails()) && mSplitBillOptionsData.getCardDetails().size() == 2) {
            // For each card the type code wins over the card type, and the masked number wins over
            // the raw card number.
            intiCardUI(TextUtils.isEmpty(mSplitBillOptionsData.getCardDetails().get(0).getCardTypeCode()) ? mSplitBillOptionsData.getCardDetails().get(0).getCardType() : mSplitBillOptionsData.getCardDetails().get(0).getCardTypeCode(),
                    mSplitBillOptionsData.getCardDetails().get(0).getAmount(), TextUtils.isEmpty(mSplitBillOptionsData.getCardDetails().get(0).getMaskedCreditCardNo()) ? mSplitBillOptionsData.getCardDetails().get(0).getCardNumber() : mSplitBillOptionsData.getCardDetails().get(0).getMaskedCreditCardNo(), true);
            intiCardUI(TextUtils.isEmpty(mSplitBillOptionsData.getCardDetails().get(1).getCardTypeCode()) ? mSplitBillOptionsData.getCardDetails().get(1).getCardType() : mSplitBillOptionsData.getCardDetails().get(1).getCardTypeCode(),
                    mSplitBillOptionsData.getCardDetails().get(1).getAmount(), TextUtils.isEmpty(mSplitBillOptionsData.getCardDetails().get(1).getMaskedCreditCardNo()) ? mSplitBillOptionsData.getCardDetails().get(1).getCardNumber() : mSplitBillOptionsData.getCardDetails().get(1).getMaskedCreditCardNo(), false);
        } else {
            mToggleSplit.setChecked(false);
            setPaymentMethodSection();
            mViewPrimaryCardSelected.setVisibility(View.GONE);
            mViewSecondaryCardSelected.setVisibility(View.GONE);
            mBtnSplitBillPaymentOptions.setVisibility(View.GONE);
            mReservationData.setSplit(false);
            if (bundle.containsKey("KEY_TYPE_PAYMENT_SCREEN"))
                bundle.remove("KEY_TYPE_PAYMENT_SCREEN");
            mReservationData.setSplitBillOptionsData(null);
        }
    }

    /**
     * Fills one card row of the split section: index 0 of the split list goes to the primary row,
     * index 1 to the secondary row.
     */
    private void intiCardUI(String cardType, String amount, String last4Digits, boolean isPrimaryCard) {
        if (isPrimaryCard) {
            // Express checkout type "Y" shows the PayPal icon and hides the selected-card row, so
            // the primary amount and number are left unset.
            if (mReservationData.getPrepayInfo() != null && !TextUtils.isEmpty(mReservationData.getPrepayInfo().getExpressCheckoutType()) && mReservationData.getPrepayInfo().getExpressCheckoutType().equalsIgnoreCase("Y")) {
                findView(mBaseView, R.id.iv_payment_method_type).setVisibility(View.VISIBLE);
                findView(mBaseView, R.id.relative_selected_card).setVisibility(View.GONE);
                ((ImageView) findView(mBaseView, R.id.iv_payment_method_type)).setImageResource(R.drawable.ic_paypal);
            } else {
                mTxtPrimaryCardAmount.setVisibility(View.VISIBLE);
                if (mReservationData.getCurrencyCode() != null) {
                    // An empty primary amount falls back to the prepay amount. The secondary row
                    // falls back to the zero-decimal string instead.
                    mTxtPrimaryCardAmount.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), TextUtils.isEmpty(amount) ? mReservationData.getPrepayInfo().getAmount() : amount));
                }
                UIUtil.setCCIcon(mIvPrimaryCCType, cardType);
                if (!TextUtils.isEmpty(last4Digits)) {
                    // Four characters or fewer are treated as the last digits and padded to a
                    // masked full number, e.g. "1234" shows as "************1234". Longer values
                    // are shown as given.
                    if (last4Digits.length() <= 4) {
                        mTvPrimaryCCNumber.setText("************" + last4Digits);
                    } else {
                        mTvPrimaryCCNumber.setText(last4Digits);
                    }
                }
            }
        } else {
            mTxtSecondaryCardAmount.setVisibility(View.VISIBLE);
            if (mReservationData.getCurrencyCode() != null) {
                mTxtSecondaryCardAmount.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), TextUtils.isEmpty(amount) ? AppUtil.getAppResources().getString(R.string.decimal_zero) : amount));
            }
            UIUtil.setCCIcon(mIvSecondaryCCType, cardType);
            if (!TextUtils.isEmpty(last4Digits)) {
                if (last4Digits.length() <= 4) {
                    mTvSecondaryCCNumber.setText("************" + last4Digits);
                } else {
                    mTvSecondaryCCNumber.setText(last4Digits);
                }
            }

        }

    }

    /**
     * TMX profiling callback. Records the status and sends a success or failure event; the action
     * comes from the shared ReservationData instance, not the field.
     */
    @Override
    public void complete(TMXProfilingHandle.Result result) {


        SparseArray<String> gaCustomVariable = new SparseArray<>();
        String gaEventAction;
        if (ReservationData.getInstance().isUsingPrepay()) {
            gaEventAction = "Reservation_PayNowType";
        } else {

            gaEventAction = "Reservation_PayLaterType";
        }

        if (result != null) {
            tmxStatusCode = result.getStatus();
            LogUtil.i("CSProfilingFlow -> ConfirmAndPay", " Session : " + result.getSessionID() + "Profile completed with Status : " + tmxStatusCode + " Desc : " + tmxStatusCode.getDesc() + "- ordinalStatusCode : " + tmxStatusCode.ordinal());

            gaCustomVariable.put(1, AppUtil.getMembershipId());
            // The pickup location code is added only when it is non-empty.
            if (!TextUtils.isEmpty(mReservationData.getPickUpLocation().getCode())) {
                gaCustomVariable.put(6, mReservationData.getPickUpLocation().getCode());
            }
            if (tmxStatusCode == TMXStatusCode.TMX_OK) {
                GATracker.getInstance().trackEvent(
                        "General",
                        "Success_CBS_Profiling",
                        (gaEventAction), gaCustomVariable);
            } else {
                // On failure slot 49 holds the status name and slot 29 its ordinal. A null result
                // uses "Empty data" and "-1" in the same slots.
                gaCustomVariable.put(49, ("" + tmxStatusCode));
                gaCustomVariable.put(29, ("" + tmxStatusCode.ordinal()));
                GATracker.getInstance().trackEvent(
                        "General",
                        "Fail_CBS_Profiling",
                        (gaEventAction), gaCustomVariable);
            }

        } else {
            gaCustomVariable.put(49, "Empty data");
            gaCustomVariable.put(29, "-1");
            GATracker.getInstance().trackEvent(
                    "General",
                    "Fail_CBS_Profiling",
                    (gaEventAction), gaCustomVariable);

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
