/*
 * Shows a saved payment card for a reservation, with its icon, its nickname or type and its masked
 * number, and asks for the security code and expiry month and year before continuing. onCreate
 * picks the card, binds the views, fills the expiry spinners and then preselects the card's stored
 * expiry when a bundle was passed. Spinner selections and security-code edits update the stored
 * expiry strings and the Continue button's enabled state. Continue validates the input, writes the
 * security code and expiry onto the card and into the shared ReservationData, then continues
 * either at once or after a dialog when the expiry differs from the stored one.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.adapters.SpinnerDataAdapter;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ISavedCreditCardView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.TextViewWithImages;
import com.lorviren.androidapp.R;

import java.util.List;
import java.util.Locale;

/**
 * Serves as the item-selection listener for both expiry spinners, which onItemSelected tells apart
 * by view id.
 */
public class ViewSavedCreditCardPresenter extends BaseFragmentPresenter implements AdapterView.OnItemSelectedListener {

    private ISavedCreditCardView mSavedCreditCardView;
    private BaseActivity mActivity;
    private Bundle mBundle;

    private TextView mTxtCCSecurityNumberError;
    private EditText mEdtCCSecurityNumber;
    private LinearLayout mLLSecurityNo;
    private LinearLayout mLLCCExpiryMonth;
    private LinearLayout mLLCCExpiryYear;
    private Spinner mSpCCExpiryMonth;
    private Spinner mSpCCExpiryYear;
    private ArrayAdapter<String> mCCExpiryMonthAdapter;
    private ArrayAdapter<String> mCCExpiryYearAdapter;
    private Button mButtonContinue;
    /**
     * Card on display; openPayAndConfirmScreen later updates this same object in place with the
     * entered security code and expiry.
     */
    private CardDetailsEP mSavedCardDetails;
    /**
     * Card name from CardUtil for the stored type code, passed to every CVC check; it stays null
     * when there is no bundle or the type code is empty.
     */
    private String mSelectedCCType;
    /**
     * Selected expiry month and year as strings; an empty string means the hint row is selected,
     * and null means nothing has been chosen or preselected yet.
     */
    private String mCCExpireMonth;
    private String mCCExpireYear;

    public ViewSavedCreditCardPresenter(ISavedCreditCardView savedCreditCardView) {
        super(savedCreditCardView);
        this.mSavedCreditCardView = savedCreditCardView;
    }

    /**
     * initCard must run before initializeLayout, which reads the card, and the adapters must exist
     * before setSavedCardData, which looks up spinner positions in them.
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        super.onCreate(activity, bundle, view);
        this.mBundle = bundle;
        this.mActivity = activity;
        initCard();
        initializeLayout(view);
        initializeSpinnerAdapter();

        // Without a bundle, the card type and expiry stay unset until the user picks them.
        if (mBundle != null) {
            setSavedCardData();
        }
    }

    private void initCard() {
        // On the enhanced-profile path the card comes only from the bundle, and only when its
        // SAVED_CREDIT_CARD flag is true; otherwise mSavedCardDetails stays null.
        if (AppUtil.showEnhancedProfile() && CustomerProfileData.getInstance().getCustomer().getEnhancedElements() != null) {
            if (mBundle != null && mBundle.getBoolean("SAVED_CREDIT_CARD"))
                mSavedCardDetails = mBundle.getParcelable("SAVED_CREDIT_CARD_DATA");
        } else {
            Customer customer = CustomerProfileData.getInstance().getCustomer();
            // On the other path the customer's first stored card is converted to the CardDetailsEP
            // form used here.
            if (customer != null && customer.getCardDetails() != null && !customer.getCardDetails().isEmpty()) {
                CardDetails savedCc = customer.getCardDetails().get(0);
                mSavedCardDetails = CreditCardInfoPresenter.convertToCardDetailsEP(savedCc);
            }
        }
    }

    private void initializeLayout(View view) {
        TextViewWithImages mTxtCardInfo = findView(view, R.id.img_card_info);
        mTxtCardInfo.setText("[img src=ic_info/]");

        ImageView ivCCType = findView(view, R.id.iv_cc_type);
        TextView tvCCNickname = findView(view, R.id.tv_cc_nickname);
        TextView tvCCNumber = findView(view, R.id.tv_cc_number);
        View mLLCC = findView(view, R.id.cc_divider);
        UIUtil.setCCIcon(ivCCType, mSavedCardDetails.getCardTypeCode());
        // An empty nickname falls back to the card type name.
        if (!TextUtils.isEmpty(mSavedCardDetails.getNickName())) {
            tvCCNickname.setText(mSavedCardDetails.getNickName());
        } else {
            tvCCNickname.setText(mSavedCardDetails.getCardType());
        }

        tvCCNumber.setText(mSavedCardDetails.getMaskedCreditCardNo());

        // The divider and edit icon are hidden; the change-card link below is the route to a
        // different card.
        mLLCC.setVisibility(View.GONE);


        findView(view, R.id.iv_edit).setVisibility(View.GONE);

        mLLSecurityNo = findView(view, R.id.ll_cc_sec_number);
        mEdtCCSecurityNumber = findView(view, R.id.edt_cc_sec_number);
        mTxtCCSecurityNumberError = findView(view, R.id.tv_incorrect_cc_sec_number);
        mLLCCExpiryMonth = findView(view, R.id.ll_cc_expiry_month);
        mLLCCExpiryYear = findView(view, R.id.ll_cc_expiry_year);
        mSpCCExpiryMonth = findView(view, R.id.sp_cc_expiry_month);
        mSpCCExpiryYear = findView(view, R.id.sp_cc_expiry_year);

        mButtonContinue = findView(view, R.id.btn_continue);

        findView(view, R.id.txt_change_credit_card_info).setOnClickListener(v -> mSavedCreditCardView.onChangeCreditCardClick(mBundle));
        // The card goes into the bundle before validation, so the bundle already carries it even
        // when validation fails and the click ends there.
        findView(view, R.id.btn_continue).setOnClickListener(v -> {
            mBundle.putParcelable("SAVED_CREDIT_CARD_DATA", mSavedCardDetails);
            validateData();
        });

        mEdtCCSecurityNumber.setOnFocusChangeListener((v, hasFocus) -> {
            validateSecurityNoOnFocusChange(hasFocus);
        });

        mEdtCCSecurityNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Non-empty text clears the error styling and recomputes whether Continue is
                // enabled; empty text only paints the red border and leaves the button state
                // unchanged.
                if (s.toString().length() > 0) {
                    UIUtil.setErrorField(false, mTxtCCSecurityNumberError, mLLSecurityNo);
                    mButtonContinue.setEnabled(isValidDateAndSecurityNo());
                } else {
                    mLLSecurityNo.setBackgroundResource(R.drawable.border_red);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSpCCExpiryMonth.setOnItemSelectedListener(this);
        mSpCCExpiryYear.setOnItemSelectedListener(this);
    }

    /**
     * setExpiryMonth and setExpiryYear treat any item equal to the hint text as no selection.
     */
    private void initializeSpinnerAdapter() {
        List<String> listMonth = CardUtil.getMonthList(mActivity);
        mCCExpiryMonthAdapter = new SpinnerDataAdapter(mActivity, R.layout.view_spinner_row, listMonth);
        mSpCCExpiryMonth.setAdapter(mCCExpiryMonthAdapter);
        List<String> listYear = CardUtil.getYearList(mActivity);
        mCCExpiryYearAdapter = new SpinnerDataAdapter(mActivity, R.layout.view_spinner_row, listYear);
        mSpCCExpiryYear.setAdapter(mCCExpiryYearAdapter);
    }

    private void setSavedCardData() {
        if (mSavedCardDetails != null) {


            if (!TextUtils.isEmpty(mSavedCardDetails.getCardTypeCode())) {
                mSelectedCCType = CardUtil.getCreditCardName(mSavedCardDetails.getCardTypeCode());
            }
            setCardExpiryDate();
        }
    }

    /**
     * The stored month is zero-padded to two digits to match the spinner entries, so "3" is looked
     * up as "03"; a non-numeric stored month makes Integer.parseInt throw.
     */
    private void setCardExpiryDate() {
        String expMonth;
        if (TextUtils.isEmpty(mSavedCardDetails.getExpMonth())) {
            expMonth = "";
        } else {
            expMonth = String.format(Locale.US, "%02d", Integer.parseInt(mSavedCardDetails.getExpMonth()));
        }

        // getPosition returns -1 when the value is not in the list, leaving the spinner and field
        // untouched; the unpadded stored value is what gets kept, which isCardDataChanged copes
        // with by comparing months as integers.
        if (mCCExpiryMonthAdapter.getPosition(expMonth) != -1) {
            mSpCCExpiryMonth.setSelection(mCCExpiryMonthAdapter.getPosition(expMonth));
            mCCExpireMonth = mSavedCardDetails.getExpMonth();
        }
        if (mCCExpiryYearAdapter.getPosition(String.valueOf(mSavedCardDetails.getExpYear())) != -1) {
            mSpCCExpiryYear.setSelection(mCCExpiryYearAdapter.getPosition(String.valueOf(mSavedCardDetails.getExpYear())));
            mCCExpireYear = mSavedCardDetails.getExpYear();
        }

    }

    private void validateData() {
        if (isValidCardData()) {
            openPayAndConfirmScreen();
        }
    }

    /**
     * isCardDataChanged must run before the setters below, because cardDetails is the same object
     * as mSavedCardDetails, and comparing after the writes would always find no change.
     */
    private void openPayAndConfirmScreen() {
        ReservationData reservationData = ReservationData.getInstance();
        if (reservationData != null) {
            boolean cardDataChanged = isCardDataChanged();
            CardDetails cardDetails = mSavedCardDetails;
            cardDetails.setSecurityCode(mEdtCCSecurityNumber.getText().toString().trim());
            cardDetails.setExpMonth(mCCExpireMonth);
            cardDetails.setExpYear(mCCExpireYear);
            // For split payments the card is not set on the reservation, but wallet details are
            // cleared in every case.
            if (!ReservationData.getInstance().isSplit())
                reservationData.setCardDetails(cardDetails);
            reservationData.setWalletDetails(null);
            // When the expiry changed, continuing waits for the dialog's OK button; otherwise it
            // happens at once.
            if (cardDataChanged) {
                showCardDataChangedDialog();
            } else {
                mSavedCreditCardView.onContinueClick(mBundle);
            }
        }
    }

    /**
     * Months are compared as integers, with an empty stored month read as 0, so a selected "03"
     * against a stored "3" counts as unchanged while "05" against "3" counts as changed; years are
     * compared as strings. The caller has already checked that mCCExpireMonth is non-empty.
     */
    private boolean isCardDataChanged() {
        if (Integer.parseInt(mCCExpireMonth) != Integer.parseInt(TextUtils.isEmpty(mSavedCardDetails.getExpMonth()) ? "0" : mSavedCardDetails.getExpMonth())) {
            return true;
        }
        return !TextUtils.equals(mCCExpireYear, mSavedCardDetails.getExpYear());
    }

    /**
     * Checks the expiry first, with its own dialog, and only then the security code; a missing or
     * invalid code for the card type focuses the field and marks it in error.
     */
    private boolean isValidCardData() {
        if (!isValidExpiryDate()) {
            return false;
        } else if (TextUtils.isEmpty(mEdtCCSecurityNumber.getText().toString().trim()) || !CardUtil.isValidCVC(mSelectedCCType, mEdtCCSecurityNumber.getText().toString().trim())) {
            mEdtCCSecurityNumber.requestFocus();
            UIUtil.setErrorField(true, mTxtCCSecurityNumberError, mLLSecurityNo);
            return false;
        }
        return true;
    }

    /**
     * Silent form of the same checks, used only to set Continue's enabled state, with no dialogs
     * or styling.
     */
    private boolean isValidDateAndSecurityNo() {
        if (TextUtils.isEmpty(mCCExpireMonth)) {
            return false;
        } else if (TextUtils.isEmpty(mCCExpireYear)) {
            return false;
        } else return !CardUtil.hasMonthPassed(mCCExpireYear, mCCExpireMonth) && !TextUtils.isEmpty(mEdtCCSecurityNumber.getText().toString().trim()) && CardUtil.isValidCVC(mSelectedCCType, mEdtCCSecurityNumber.getText().toString().trim());
    }

    /**
     * Losing focus with an invalid code sets the error text and shows the error; a valid code
     * hides the error text; gaining focus clears the error styling.
     */
    private void validateSecurityNoOnFocusChange(boolean hasFocus) {
        if (!hasFocus) {
            if (!CardUtil.isValidCVC(mSelectedCCType, mEdtCCSecurityNumber.getText().toString().trim())) {
                mTxtCCSecurityNumberError.setText(mActivity.getResources().getString(R.string.security_code_error_txt));
                UIUtil.setErrorField(true, mTxtCCSecurityNumberError, mLLSecurityNo);
            } else {
                mTxtCCSecurityNumberError.setVisibility(View.GONE);
            }
        } else {
            UIUtil.setErrorField(false, mTxtCCSecurityNumberError, mLLSecurityNo);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Both spinners store their choice and then revalidate the combined expiry date.
        switch (adapterView.getId()) {
            case R.id.sp_cc_expiry_month:
                setExpiryMonth(position);
                validateExpiryDate();
                break;
            case R.id.sp_cc_expiry_year:
                setExpiryYear(position);
                validateExpiryDate();
                break;
        }
    }

    /**
     * A hint or null item resets the month to empty so later checks treat it as missing; a real
     * month also restores the normal border.
     */
    private void setExpiryMonth(int position) {
        String selectedMonth = mCCExpiryMonthAdapter.getItem(position);
        if (selectedMonth != null && !selectedMonth.equalsIgnoreCase(mActivity.getString(R.string.txt_hint_month))) {
            mCCExpireMonth = mCCExpiryMonthAdapter.getItem(position);
            mLLCCExpiryMonth.setBackgroundResource(R.drawable.cardview_border);
        } else {
            mCCExpireMonth = "";
        }
    }

    private void setExpiryYear(int position) {
        String selectedYear = mCCExpiryYearAdapter.getItem(position);
        if (selectedYear != null && !selectedYear.equalsIgnoreCase(mActivity.getString(R.string.txt_hint_year))) {
            mCCExpireYear = mCCExpiryYearAdapter.getItem(position);
            mLLCCExpiryYear.setBackgroundResource(R.drawable.cardview_border);
        } else {
            mCCExpireYear = "";
        }
    }

    /**
     * Does nothing until both month and year are set, so Continue keeps its state while either is
     * empty. Once both are set, a past month turns the month border red and shows the dialog, and
     * the button is recomputed.
     */
    private void validateExpiryDate() {
        if (!TextUtils.isEmpty(mCCExpireMonth) && !TextUtils.isEmpty(mCCExpireYear)) {
            if (CardUtil.hasMonthPassed(mCCExpireYear, mCCExpireMonth)) {
                mLLCCExpiryMonth.setBackgroundResource(R.drawable.border_red);
                showErrorDialog(mActivity.getString(R.string.dialog_invalid_expiry_date_title), mActivity.getString(R.string.dialog_invalid_expiry_date_message));
            } else {
                mLLCCExpiryMonth.setBackgroundResource(R.drawable.cardview_border);
            }
            mButtonContinue.setEnabled(isValidDateAndSecurityNo());
        }
    }

    /**
     * Stops at the first failure, checking month, then year, then whether the month has passed;
     * each failure marks the relevant field and shows the same dialog.
     */
    private boolean isValidExpiryDate() {
        if (TextUtils.isEmpty(mCCExpireMonth)) {
            mLLCCExpiryMonth.setBackgroundResource(R.drawable.border_red);
            showErrorDialog(mActivity.getString(R.string.dialog_invalid_expiry_date_title), mActivity.getString(R.string.dialog_invalid_expiry_date_message));
            return false;
        } else if (TextUtils.isEmpty(mCCExpireYear)) {
            mLLCCExpiryYear.setBackgroundResource(R.drawable.border_red);
            showErrorDialog(mActivity.getString(R.string.dialog_invalid_expiry_date_title), mActivity.getString(R.string.dialog_invalid_expiry_date_message));
            return false;
        } else if (CardUtil.hasMonthPassed(mCCExpireYear, mCCExpireMonth)) {
            mLLCCExpiryMonth.setBackgroundResource(R.drawable.border_red);
            showErrorDialog(mActivity.getString(R.string.dialog_invalid_expiry_date_title), mActivity.getString(R.string.dialog_invalid_expiry_date_message));
            return false;
        }
        return true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void showCardDataChangedDialog() {
        showDialog(mActivity.getString(R.string.dialog_card_change_title), mActivity.getString(R.string.dialog_card_change_message), true);
    }

    private void showErrorDialog(String title, String message) {
        showDialog(title, message, false);
    }

    /**
     * OK always dismisses the dialog; only when needToContinue is true, as for the card-changed
     * dialog, does it also pass the bundle on to continue, while error dialogs just close.
     */
    private void showDialog(String title, String message, boolean needToContinue) {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(title);
        dialogData.setMessage(message);
        dialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            if (needToContinue)
                mSavedCreditCardView.onContinueClick(mBundle);
        });
        UIUtil.showAlertDialog(mActivity, dialogData);
    }
}
