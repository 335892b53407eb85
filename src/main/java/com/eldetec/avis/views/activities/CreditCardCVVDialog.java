/*
 * Dialog that asks for the security code of a given card. newInstance stores the card number and
 * type code in the fragment arguments, and onCreate reads them back. onCreateView wires the close
 * button, the message with the card's last four digits, and the two-button bar. Typing hides any
 * error. The primary button checks the code against the card type and, only when it is valid,
 * dismisses and passes the trimmed code to the listener. Without a listener set through
 * setListener, the bar buttons do nothing, but the close icon still dismisses.
 */
package com.eldetec.avis.views.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomEditText;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;

public class CreditCardCVVDialog extends DialogFragment
        implements CompoundButtonView.ICompoundButtonListener {

    private static final String ARG_CARD_NUMBER = "arg_card_number";
    private static final String ARG_CARD_TYPE_CODE = "arg_card_type_code";

    /**
     * Read from the fragment arguments set by newInstance, so each dialog keeps its own card.
     */
    private String mCardNumber;
    /**
     * Card type given to CardUtil.isValidCVC, which decides what counts as a valid code for this
     * card.
     */
    private String mCardTypeCode;
    private CustomEditText mEdtCCSecurityNumber;
    private CustomTextView mTxtCCSecurityNumberError;
    private View mLLSecurityNo;
    /**
     * Not stored in the arguments, so a recreated fragment starts with this null until setListener
     * is called again.
     */
    private ICreditCardCVVDialogListener mDialogListener;

    public static CreditCardCVVDialog newInstance(String creditCardNo, String cardTypeCode) {
        CreditCardCVVDialog dialog = new CreditCardCVVDialog();
        Bundle args = new Bundle();
        args.putString(ARG_CARD_NUMBER, creditCardNo);
        args.putString(ARG_CARD_TYPE_CODE, cardTypeCode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        // Arguments are null only when the dialog was not built through newInstance; both card
        // fields then stay null.
        if (getArguments() != null) {
            mCardNumber = getArguments().getString(ARG_CARD_NUMBER);
            mCardTypeCode = getArguments().getString(ARG_CARD_TYPE_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_credit_card_cvv, container, false);
        initViews(view);
        return view;
    }

    public void setListener(ICreditCardCVVDialogListener dialogListener) {
        this.mDialogListener = dialogListener;
    }

    private void initViews(View view) {
        view.findViewById(R.id.iv_close_button).setOnClickListener(v -> dismiss());
        mEdtCCSecurityNumber = view.findViewById(R.id.edt_cc_sec_number);
        mTxtCCSecurityNumberError = view.findViewById(R.id.tv_incorrect_cc_sec_number);
        mLLSecurityNo = view.findViewById(R.id.ll_cc_sec_number);
        CustomTextView txtCVVMessage = view.findViewById(R.id.tv_cvv_message);
        // The string resource is a format pattern whose placeholder receives the last four digits
        // from CardUtil.getLast4.
        txtCVVMessage.setText(String.format(
                getString(R.string.txt_walk_up_rental_credit_card_message),
                CardUtil.getLast4(mCardNumber)));
        CompoundButtonView compoundButtonView = view.findViewById(R.id.ll_buttons);
        compoundButtonView.setListener(this);
        compoundButtonView.setButtonText(R.string.txt_btn_continue, R.string.txt_btn_cancel);
        setFocusChangeListener();
    }

    private void setFocusChangeListener() {
        mEdtCCSecurityNumber.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit shows the field as valid, hiding the error and restoring the normal
                // border; the real check runs only when the primary button is pressed.
                updateUI(true);
            }
        });
    }

    private boolean isValidSecurityNumber() {
        String securityNumber = mEdtCCSecurityNumber.getText().toString().trim();
        boolean isValidSecurityNumber = CardUtil.isValidCVC(mCardTypeCode, securityNumber);
        // Shows or clears the error to match the result before returning it, so a failed continue
        // leaves the error visible.
        updateUI(isValidSecurityNumber);
        return isValidSecurityNumber;
    }

    private void updateUI(boolean isValidSecurityNumber) {
        String error = "";
        if (!isValidSecurityNumber) {
            String securityNumber = mEdtCCSecurityNumber.getText().toString().trim();
            // An empty field gets the enter-CVV prompt, and a non-empty invalid one gets the
            // enter-a-valid-CVV message.
            error = getString(TextUtils.isEmpty(securityNumber) ? R.string.txt_enter_cvv
                    : R.string.txt_enter_valid_cvv);
        }
        mTxtCCSecurityNumberError.setText(error);
        mTxtCCSecurityNumberError.setVisibility(isValidSecurityNumber ? View.GONE : View.VISIBLE);
        mLLSecurityNo.setBackgroundResource(isValidSecurityNumber ? R.drawable.cardview_border :
                R.drawable.border_red);

    }

    @Override
    public void onPrimaryButtonClick() {
        // Short-circuit: with no listener, the code is not validated and no error is shown.
        if (mDialogListener != null && isValidSecurityNumber()) {
            dismiss();
            // The value handed on is the same trimmed text that passed isValidCVC.
            mDialogListener.onContinueButtonClick(mEdtCCSecurityNumber.getText().toString().trim());
        }
    }

    @Override
    public void onSecondaryButtonClick() {
        if (mDialogListener != null) {
            dismiss();
            mDialogListener.onCancelButtonClick();
        }
    }

    public interface ICreditCardCVVDialogListener {
        void onContinueButtonClick(String pin);

        void onCancelButtonClick();
    }
}
