package com.eldetec.avis.presenter;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.cardview.widget.CardView;

import com.eldetec.avis.splitbills.interfaces.OnPayLaterSplitCompleteListener;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;

public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements
        AdapterView.OnItemSelectedListener, TextWatcher, View.OnFocusChangeListener,
        View.OnClickListener, CompoundButtonView.ICompoundButtonListener, IRequestListener,
        OnPayLaterSplitCompleteListener, CompoundButton.OnCheckedChangeListener, TMXEndNotifier {

    private ImageView mIVSplitBillIcon;
    private TextViewWithInfoIcon mTVSplitBillTitle;
    private CustomTextView mTVSplitOrModifySplit;
    private View mPaymentSeparator, mVSplitBillPayNowView, mVSplitBillPayLaterView;
    private Customer customer;
    private PartnerInfoData partnerInfoData;
    private boolean isFromModifyReservation;
    private Spinner mSpAirline, mSPFtpPartner;
    private LinearLayout mLLFlightInfo, mLLFTPInfo;
    private CardView mCVFlightInfo, mCVTravelInfo;
    private EditText mEdtNumber, mEdtFtpNos;
    private AirlineInfoData airlineInfoData;
    private ReservationActivity mReservationActivity;
    private LinearLayout mLLSplitBillPayLater;
    private ReservationData mReservationData;
	private void handleSplitBillPayLaterUI() {
        mVSplitBillPayLaterView.setVisibility(View.VISIBLE);
        mVSplitBillPayNowView.setVisibility(View.GONE);
        mPaymentSeparator.setVisibility(View.VISIBLE);
        // A single saved card is not a split, so the partial split data is reset.
        if (mReservationData.getSplitBillOptionsData() != null &&
                !AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails()) &&
                mReservationData.getSplitBillOptionsData().getCardDetails().size() < 2) {
            resetSplitBillObjectData();
            mLLSplitBillPayLater.setBackground(null);
        }

        // The size check must stay ahead of the two helper calls, since both read the second card.
        // Any other state, including a list reset above, shows the "add cards" prompt.
        if (mReservationData.getSplitBillOptionsData() != null &&
                !AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails()) &&
                mReservationData.getSplitBillOptionsData().getCardDetails().size() == 2 &&
                checkAmountInSplitBillData() &&
                isAmountSplitCompleted()) {
            mTVSplitBillTitle.setText(mReservationActivity.getResources().getString(R.string.txt_payment_info_saved).
                    concat((" [img src=ic_info/]")), R.style.BodyDefault_TextArea_Gray_Small);
            mTVSplitBillTitle.setonInfoIconClickListener((owner, view, style, title) -> ViewMoreInfo.moreInfoScreen(mReservationActivity,
                    mReservationActivity.getString(R.string.txt_info_no_payment_due_split_bill), view, style, title));
            mTVSplitOrModifySplit.setText(mReservationActivity.getResources().getString(R.string.txt_modify_credit_card_details));
            mIVSplitBillIcon.setImageResource(R.drawable.ic_credit_card_check);
        } else {
            mTVSplitBillTitle.setText(AppUtil.getAppResources().getString(R.string.txt_split_payment_across_credit_cards).
                    concat(AppUtil.getAppResources().getString(R.string.txt_single_space)).
                    concat("USD".equalsIgnoreCase(mReservationData.getCurrencyCode()) ? "$".concat(AppUtil.getAppResources().getString(R.string.txt_zero)) :
                            (AppUtil.getAppResources().getString(R.string.txt_zero)).
                                    concat(AppUtil.getAppResources().getString(R.string.txt_single_space)).
                                    concat(mReservationData.getCurrencyCode())).
                    concat(AppUtil.getAppResources().getString(R.string.txt_single_space)).
                    concat(AppUtil.getAppResources().getString(R.string.txt_split_payment_amount_due)).
                    concat((" [img src=ic_info/]")), R.style.BodyDefault_TextArea_Gray_Small);
            mTVSplitBillTitle.setonInfoIconClickListener((owner, view, style, title) -> ViewMoreInfo.moreInfoScreen(mReservationActivity,
                    mReservationActivity.getString(R.string.txt_info_no_payment_due_split_bill), view, style, title));

            mTVSplitOrModifySplit.setText(mReservationActivity.getResources().getString(R.string.txt_save_time_and_add_cc));
            mIVSplitBillIcon.setImageResource(R.drawable.ic_splitbill_credit_card_gray);
        }
        mLLSplitBillPayLater.setBackground(null);
    }
	/**
	 * Reads entries 0 and 1, so callers must first ensure there are two card details. True only
	 * when neither card's amount exactly equals the estimated total, meaning the total is really
	 * divided rather than all on one card.
	 */
	private boolean isAmountSplitCompleted() {
        return !(mReservationData.getSplitBillOptionsData().getCardDetails().get(1).getAmount().
                equals(mReservationData.getEstimatedTotal())
                || mReservationData.getSplitBillOptionsData().getCardDetails().get(0).getAmount().
                equals(mReservationData.getEstimatedTotal()));
    }

    /**
     * Also indexes entries 0 and 1. Callers check size() == 2 first, because a non-empty list with
     * one entry would fail at get(1).
     */
    private boolean checkAmountInSplitBillData() {
        return mReservationData.getSplitBillOptionsData() != null &&
                !AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails()) &&
                !TextUtils.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails().get(0).getAmount()) &&
                !TextUtils.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails().get(1).getAmount());
    }
	private void setAirlineInfoSection() {
        if (null != mReservationData) {
            String airlineCode = null;
            final String flightNumber = null != mReservationData.getAirlineInfoData() ?
                    mReservationData.getAirlineInfoData().getFlightNumber() : null;
            // A stored spinner position of 0 or less counts as no selection, so the airline is
            // looked up from the saved airline code instead.
            if (mReservationData.getAirlinePos() >= 1) {
                mSpAirline.setSelection(mReservationData.getAirlinePos());
            } else {
                airlineCode = null != mReservationData.getAirlineInfoData() ?
                        mReservationData.getAirlineInfoData().getAirlineCode() : null;
                mSpAirline.setSelection(AppUtil.getAirlineNameIndex(airlineCode));

				// Only this fallback path opens the flight info section. A stored position alone
				// leaves its visibility unchanged.
				if (null != airlineCode) {
                    mLLFlightInfo.setVisibility(View.VISIBLE);
                    mCVFlightInfo.setVisibility(View.GONE);
                }
            }


            // The flight number is restored whichever way the airline was chosen. An empty number
            // leaves the field as it is.
            if (!TextUtils.isEmpty(flightNumber)) {
                mEdtNumber.setText(flightNumber);
            }

        }
    }

    private void setFTPInfoSection() {
        // Partner data saved on the reservation takes precedence over the customer's profile
        // program.
        if (null != partnerInfoData) {
            mLLFTPInfo.setVisibility(View.VISIBLE);
            mCVTravelInfo.setVisibility(View.GONE);

            // Membership number and partner are each filled only when non-empty, so blank values
            // keep the current field and spinner contents.
            if (!TextUtils.isEmpty(partnerInfoData.getMembershipNumber())) {
                mEdtFtpNos.setText(partnerInfoData.getMembershipNumber());
            }

            if (!TextUtils.isEmpty(partnerInfoData.getPartnerId())) {
                mSPFtpPartner.setSelection(AppUtil.getPartnerNameIndex(partnerInfoData.getPartnerId()));
            }
        } else if (!isFromModifyReservation && null != customer && null != customer.
                getFrequentTravelerProgram() && null != customer.getFrequentTravelerProgram().
                getFTPEnrolled() && Boolean.TRUE.equals(customer.getFrequentTravelerProgram().getFTPEnrolled())) {
            mLLFTPInfo.setVisibility(View.VISIBLE);
            mCVTravelInfo.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(customer.getFrequentTravelerProgram().getMembershipNumber())) {
                mEdtFtpNos.setText(customer.getFrequentTravelerProgram().getMembershipNumber());
            }
            if (!TextUtils.isEmpty(customer.getFrequentTravelerProgram().getPartnerCode())) {
                mSPFtpPartner.setSelection(AppUtil.getPartnerNameIndex(customer.getFrequentTravelerProgram().getPartnerCode()));
            }
        }
    }
}
