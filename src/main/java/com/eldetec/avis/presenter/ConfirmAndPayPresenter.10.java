package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.eldetec.avis.splitbills.interfaces.OnPayLaterSplitCompleteListener;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.models.requests.EnhancedCustomer;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.lorviren.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;

import java.util.ArrayList;
import java.util.List;

public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements AdapterView.OnItemSelectedListener, TextWatcher, View.OnFocusChangeListener, View.OnClickListener, CompoundButtonView.ICompoundButtonListener, IRequestListener, CompoundButton.OnCheckedChangeListener, TMXEndNotifier, OnPayLaterSplitCompleteListener {
    private ScrollView mSVConfirmPay;
    private LinearLayout mLLEmail, mLLPhoneNumber, mLLFirstName, mLLLastName, mLLAirlineNumber;
    private EditText mETEmailId, mETPhoneNumber, mETFirstName, mETLastName, mETCostControlValue;
    private TextView mTVErrorEmailId, mTVErrorPhoneNumber, mTVErrorFirstName, mTVErrorLastName, mTVErrorFlightNumber;
    private TextView mTVAnotherEmail, mTVAnotherPhoneNumber;
    private TextView mTvPreferredBenefits;
    private List<String> mPhoneNumberList, mEmailList, mCardList, mPhoneHeaderList;
    private int selectedEmailPosition = 0, selectedPhonePosition, mSelectedCardPosition;
    private ReservationData mReservationData;
    private ReservationActivity mReservationActivity;
    private Spinner mSpAirline;
    private EditText mEdtNumber;
    private Customer customerData;
    private EnhancedCustomer enhancedCustomer;

    private void checkForPhoneAndEmail() {
        if (customerData != null && customerData.getEnhancedElements() != null) {
            // The "another" link appears only with two or more numbers. When customerData or its
            // enhanced elements are null, visibility is left as it was.
            if (!UIUtil.isEmptyList(customerData.getEnhancedElements().getPhoneNumbers()) && !UIUtil.isEmptyList(customerData.getEnhancedElements().getPhoneNumbers()) && customerData.getEnhancedElements().getPhoneNumbers().size() > 1) {
                mTVAnotherPhoneNumber.setVisibility(View.VISIBLE);
            } else {
                mTVAnotherPhoneNumber.setVisibility(View.GONE);
            }

            if (!UIUtil.isEmptyList(customerData.getEnhancedElements().getEmails()) && !UIUtil.isEmptyList(customerData.getEnhancedElements().getEmails()) && customerData.getEnhancedElements().getEmails().size() > 1) {
                mTVAnotherEmail.setVisibility(View.VISIBLE);
            } else {
                mTVAnotherEmail.setVisibility(View.GONE);
            }
        }
    }

    private void getPhoneNumberList(Customer customer) {
        mPhoneNumberList = new ArrayList<>();
        mPhoneHeaderList = new ArrayList<>();
        // Both lists stay empty unless there is more than one number. mPhoneHeaderList runs
        // parallel to mPhoneNumberList, one label per number at the same index.
        if (customer != null && customer.getEnhancedElements() != null && !UIUtil.isEmptyList(customer.getEnhancedElements().getPhoneNumbers()) && customer.getEnhancedElements().getPhoneNumbers().size() > 1) {
            for (PhoneNumber phoneNumberList : customer.getEnhancedElements().getPhoneNumbers()) {
                mPhoneNumberList.add(phoneNumberList.getPhoneNumber());

                if (phoneNumberList.isPrimary()) {
                    mPhoneHeaderList.add("Primary Number");
                } else {
                    mPhoneHeaderList.add("Secondary Number");
                }
            }
        }
    }

    private void getEmailList(Customer customer) {
        mEmailList = new ArrayList<>();
        // Left empty unless the customer has more than one email.
        if (customer != null && customer.getEnhancedElements() != null && !UIUtil.isEmptyList(customer.getEnhancedElements().getEmails()) && customer.getEnhancedElements().getEmails().size() > 1) {
            for (Email emailList : customer.getEnhancedElements().getEmails()) {
                mEmailList.add(emailList.getEmail());
            }
        }
    }

    private void setPreferredBenefits() {
        // Shown only to signed-in users outside the modify-reservation flow.
        if (AppUtil.isUserAuthenticated() && !ReservationActivity.isFromModifyReservation) {
            mTvPreferredBenefits.setVisibility(View.VISIBLE);

            if (customerData != null && customerData.getEnhancedElements() != null && !UIUtil.isEmptyList(customerData.getEnhancedElements().getCardDetails())) {
                List<CardDetailsEP> cardData = customerData.getEnhancedElements().getCardDetails();

                if (!UIUtil.isEmptyList(cardData)) {
                    // Only the first primary card is used. If no card is primary, the text is not
                    // set here.
                    for (CardDetailsEP card : cardData) {
                        if (card.isPrimary()) {
                            setCardData(card, cardData.size());
                            break;
                        }
                    }
                } else {
                    mTvPreferredBenefits.setVisibility(View.GONE);
                }
            }
        } else {
            mTvPreferredBenefits.setVisibility(View.GONE);
        }
    }

    private void setCardData(CardDetailsEP cardDetails, int size) {
        // The card is stored in the reservation data before its text is built, so every shown card
        // is also the selected one.
        mReservationData.setCardDetails(cardDetails);
        SpannableStringBuilder str;

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View textView) {
                showCardSelectionDialog(getCardName(cardDetails));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The parent sets the link colour; only the underline is turned off.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // A single card gets plain text; with several cards, part of the text becomes a link that
        // opens the card selection dialog.
        if (size == 1) {
            final String finalString = String.format(mReservationActivity.getString(R.string.txt_preferred_benifts_1), cardDetails.getCardNumber());
            str = new SpannableStringBuilder(finalString);
        } else {
            final String finalString = String.format(mReservationActivity.getString(R.string.txt_preferred_benifts_2), cardDetails.getCardNumber());
            str = UIUtil.getSpannableText1(mReservationActivity, finalString, R.string.txt_preferred_benifts_clickable, clickableSpan, R.color.colorPrimary);
        }

        // Bold, dark-gray styling for the leading label of the text
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The label spans the first 18 characters of the formatted text. setSpan throws if the
        // text is shorter, so both string resources must stay at least that long.
        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray)), 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPreferredBenefits.setText(str);
        // Without a link movement method the ClickableSpan does not receive taps.
        mTvPreferredBenefits.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showCardSelectionDialog(String value) {
        DialogData data = new DialogData();
        setSelectedCardData(data, value);
        // Cancel only closes the dialog; the selected card stays unchanged.
        data.setNegativeBtnClick((dialog, which) -> {
            dialog.dismiss();
        });

        data.setPositiveBtnClick((dialog, which) -> {
            // Dialog positions are 1-based and 0 means nothing was picked, so confirming without a
            // choice keeps the current card.
            if (data.getSelectedPosition() != 0) {
                mSelectedCardPosition = data.getSelectedPosition();
                int size = customerData.getEnhancedElements().getCardDetails().size();
                // Subtract one to turn the 1-based dialog position into a list index: position 2
                // picks the card at index 1. The card count is passed so the text keeps its
                // clickable form.
                setCardData(customerData.getEnhancedElements().getCardDetails().get(mSelectedCardPosition - 1), size);
            }
        });
        data.setShowMultipleAwd(true);
        UIUtil.showAlertDialog(mReservationActivity, data);
    }

    private void setSelectedCardData(DialogData data, String selectedValue) {
        data.setawdData(mCardList);
        // Before any pick, the first entry (position 1) is preselected.
        data.setSelectedPosition(mSelectedCardPosition == 0 ? 1 : mSelectedCardPosition);
        data.setSelectedAwd(selectedValue);
        data.setTitle(mReservationActivity.getString(R.string.txt_select_credit_card));
        data.setTitleIcon(R.drawable.ic_change_awd);
        data.setNegativeBtnText(mReservationActivity.getString(R.string.txt_btn_cancel));
        data.setPositiveBtnText(mReservationActivity.getString(R.string.btn_txt_confirm));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edt_email_address_contact:
                validateEmail(hasFocus);
                // Clears a masked ("*") value once the user edits it into something unknown
                mETEmailId.addTextChangedListener(new TextWatcherAdapter() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        super.onTextChanged(s, start, before, count);
                        // The email list is only filled when the customer has more than one email.
                        // Otherwise the text is compared with the email already held in the
                        // reservation data.
                        if (!UIUtil.isEmptyList(mEmailList)) {
                            boolean isMatched = false;
                            for (int position = 0; position < mEmailList.size(); position++) {
                                if (mETEmailId.getText().toString().trim().equalsIgnoreCase(mEmailList.get(position))) {
                                    isMatched = true;
                                }
                            }

                            if (!isMatched && mETEmailId.getText().toString().trim().contains("*")) {
                                mETEmailId.setText("");
                            }

                        } else if (s.toString().contains("*")) {
                            if (!s.toString().equalsIgnoreCase(mReservationData.getEmail())) {
                                mETEmailId.setText("");
                            }
                        }
                    }
                });
                break;
            case R.id.edt_phn_number_contact:
                validatePhoneNumber(hasFocus);
                mETPhoneNumber.addTextChangedListener(new TextWatcherAdapter() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        super.onTextChanged(s, start, before, count);
                        // Same masked-value rule as the email field, checked against the stored
                        // phone numbers or, failing those, the reservation's phone number.
                        if (!UIUtil.isEmptyList(mPhoneNumberList)) {
                            boolean isMatched = false;
                            for (int position = 0; position < mPhoneNumberList.size(); position++) {
                                if (mETPhoneNumber.getText().toString().trim().equalsIgnoreCase(mPhoneNumberList.get(position))) {
                                    isMatched = true;
                                }
                            }

                            if (!isMatched && mETPhoneNumber.getText().toString().trim().contains("*")) {
                                mETPhoneNumber.setText("");
                            }
                        } else {
                            if (s.toString().contains("*")) {
                                if (!s.toString().equalsIgnoreCase(mReservationData.getPhoneNumber())) {
                                    mETPhoneNumber.setText("");
                                }
                            }
                        }
                    }
                });
                break;
            case R.id.edt_first_name_contact:
                validateFirstName(hasFocus);
                break;
            case R.id.edt_last_name_contact:
                validateLastName(hasFocus);
                mETLastName.addTextChangedListener(new UIUtil.ClearStarText(mETLastName));
                break;

            case R.id.edt_number:
                // Flight details are checked only when the number field loses focus.
                if (!hasFocus) {
                    validateFlightDetails();
                }
                break;
            case R.id.ll_contact_information_layout_contact:
                UIUtil.hideSoftKeyboard(mReservationActivity);
                break;
            default:
                break;
        }
    }

    private boolean validatePhoneNumber(boolean isFocus) {
        String phoneNumber = mETPhoneNumber.getText().toString();
        int phoneNumberLength = phoneNumber.length();
        boolean isValidContact;
        // This visibility is set before the checks below and may be overridden by them.
        mTVErrorPhoneNumber.setVisibility(!isFocus && !RegExUtil.isValidPhone(phoneNumber) ? View.VISIBLE : View.GONE);
        // The raw, untrimmed text is stored before validation, so invalid input also reaches the
        // reservation data.
        mReservationData.setPhoneNumber(phoneNumber);

        // An empty number is only reported once the field loses focus, so an empty field is not
        // marked while the user is still in it.
        if (TextUtils.isEmpty(phoneNumber) && !isFocus) {
            mTVErrorPhoneNumber.setVisibility(View.VISIBLE);
            mTVErrorPhoneNumber.setText(mReservationActivity.getResources().getString(R.string.txt_required_phone));
            isValidContact = false;
            mLLPhoneNumber.setBackgroundResource(R.drawable.border_red);
        } else if (phoneNumberLength > 0 && phoneNumberLength < 9) {
            mTVErrorPhoneNumber.setVisibility(View.VISIBLE);
            mTVErrorPhoneNumber.setText(mReservationActivity.getResources().getString(R.string.txt_incorrect_phone));
            isValidContact = false;
            mLLPhoneNumber.setBackgroundResource(R.drawable.border_red);
        } else {
            isValidContact = true;
            mLLPhoneNumber.setBackgroundResource(R.drawable.cardview_border);
        }

        return isValidContact;
    }

    private boolean validateFirstName(boolean isFocus) {
        String firstName = mETFirstName.getText().toString().trim();
        mTVErrorFirstName.setVisibility(!isFocus && TextUtils.isEmpty(firstName) ? View.VISIBLE : View.GONE);
        mReservationData.setFirstName(firstName);

        // An empty name while focused keeps focus on the field and scrolls the view to it.
        if (TextUtils.isEmpty(firstName) && isFocus) {
            mETFirstName.requestFocus();
            UIUtil.focusOnView(mSVConfirmPay, mETFirstName);
        }

        if (TextUtils.isEmpty(firstName) && !isFocus) {
            mLLFirstName.setBackgroundResource(R.drawable.border_red);
            return false;
        } else {
            mLLFirstName.setBackgroundResource(R.drawable.cardview_border);
            return true;
        }
    }

    private boolean validateLastName(boolean isFocus) {
        String lastName = mETLastName.getText().toString().trim();
        mTVErrorLastName.setVisibility(!isFocus && TextUtils.isEmpty(lastName) ? View.VISIBLE : View.GONE);
        // An existing last name in the reservation is never overwritten here; only an empty one is
        // filled.
        if (TextUtils.isEmpty(mReservationData.getLastName())) {
            mReservationData.setLastName(lastName);
        }

        if (TextUtils.isEmpty(lastName) && !isFocus) {
            mLLLastName.setBackgroundResource(R.drawable.border_red);
            return false;
        } else {
            mLLLastName.setBackgroundResource(R.drawable.cardview_border);
            return true;
        }
    }

    private boolean validateEmail(boolean isFocus) {
        String emailId = mETEmailId.getText().toString();
        mTVErrorEmailId.setVisibility(!isFocus && (TextUtils.isEmpty(emailId) || !RegExUtil.isValidEmail(emailId)) ? View.VISIBLE : View.GONE);
        mReservationData.setEmail(emailId);

        // While the field has focus, an empty or malformed address still returns true with the
        // normal border. Errors appear only after focus leaves.
        if (TextUtils.isEmpty(emailId) || !RegExUtil.isValidEmail(emailId)) {
            if (!isFocus) {
                if (TextUtils.isEmpty(emailId)) {
                    mTVErrorEmailId.setText(mReservationActivity.getResources().getString(R.string.txt_required_email));
                } else {
                    mTVErrorEmailId.setText(mReservationActivity.getResources().getString(R.string.txt_incorrect_email));
                }

                mLLEmail.setBackgroundResource(R.drawable.border_red);
                return false;
            }
        }
        mLLEmail.setBackgroundResource(R.drawable.cardview_border);
        return true;
    }

    private boolean validateContactInfoFields() {
        // Each validator runs even after one fails, so every field shows its error state at once
        // instead of stopping at the first.
        boolean isValid = validateEmail(false);
        if (!validatePhoneNumber(false)) {
            isValid = false;
        }
        if (!validateLastName(false)) {
            isValid = false;
        }
        if (!validateFirstName(true)) {
            isValid = false;
        }
        return isValid;
    }

    private void validateAndSetContactInfoData() {
        if (validateContactInfoFields()) {
            mReservationData.setEmail(mETEmailId.getText().toString().trim());
            mReservationData.setPhoneNumber(mETPhoneNumber.getText().toString().trim());
            if (AppUtil.isCostControlEligible(ReservationData.getInstance())) {
                if (!TextUtils.isEmpty(mETCostControlValue.getText())) {
                    mReservationData.setCostControlCode(mETCostControlValue.getText().toString().trim());
                } else {
                    mReservationData.setCostControlCode(null);
                }
            }
            if (!AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU") || !AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
                // -1 is sent as index 0.
                if (selectedEmailPosition == -1) {
                    enhancedCustomer.setEmailInd(0);
                } else {
                    enhancedCustomer.setEmailInd(selectedEmailPosition);
                }
                if (selectedPhonePosition == -1) {
                    enhancedCustomer.setPhoneNumberInd(0);
                } else {
                    enhancedCustomer.setPhoneNumberInd(selectedPhonePosition);
                }
                mReservationData.setEnhancedCustomer(enhancedCustomer);
            }
        }
    }

    private void setPhoneNumberData(DialogData data) {
        data.setawdData(mPhoneNumberList);
        if (mReservationData.getEnhancedCustomer() != null && mReservationData.getEnhancedCustomer().getPhoneNumberInd() != 0) {
            // Selection order: the index already saved on the enhanced customer, then the first
            // stored phone's position index unless it is null or -1, then the first entry.
            data.setSelectedPosition(mReservationData.getEnhancedCustomer().getPhoneNumberInd());
        } else if (mReservationData.getCustomerInfo() != null && mReservationData.getCustomerInfo().getPhoneNumbers() != null && mReservationData.getCustomerInfo().getPhoneNumbers().get(0).getPositionInd() != null && mReservationData.getCustomerInfo().getPhoneNumbers().get(0).getPositionInd() != -1) {
            data.setSelectedPosition(mReservationData.getCustomerInfo().getPhoneNumbers().get(0).getPositionInd());
        } else if (selectedPhonePosition == 0) {
            data.setSelectedPosition(1);
        } else {
            data.setSelectedPosition(selectedPhonePosition);
        }
        data.setAwdHeaderData(mPhoneHeaderList);
        data.setSelectedAwd(!TextUtils.isEmpty(mETPhoneNumber.getText().toString()) ? mETPhoneNumber.getText().toString() : "");
        data.setTitle(mReservationActivity.getString(R.string.txt_select_phone_number));
        data.setTitleIcon(R.drawable.ic_change_awd);
        data.setNegativeBtnText(mReservationActivity.getString(R.string.txt_btn_cancel));
        data.setPositiveBtnText(mReservationActivity.getString(R.string.btn_txt_confirm));
    }

    private void setEmailData(DialogData data) {
        data.setawdData(mEmailList);
        // Unlike the phone dialog, a position picked on this screen wins over the stored indexes.
        if (selectedEmailPosition != 0) {
            data.setSelectedPosition(selectedEmailPosition);
        } else if (mReservationData.getCustomerInfo() != null && mReservationData.getCustomerInfo().getEmails() != null && mReservationData.getCustomerInfo().getEmails().get(0).getPositionInd() != null && mReservationData.getCustomerInfo().getEmails().get(0).getPositionInd() != -1) {
            if (mReservationData.getCustomerInfo().getEmails().get(0).getPositionInd() != null) {
                data.setSelectedPosition(mReservationData.getCustomerInfo().getEmails().get(0).getPositionInd());
            }
        } else if (mReservationData.getEnhancedCustomer() != null && mReservationData.getEnhancedCustomer().getEmailInd() != 0) {
            data.setSelectedPosition(mReservationData.getEnhancedCustomer().getEmailInd());
        } else if (selectedEmailPosition == 0) {
            data.setSelectedPosition(1);
        } else {
            data.setSelectedPosition(selectedEmailPosition);
        }

        data.setSelectedAwd(!TextUtils.isEmpty(mETEmailId.getText().toString()) ? mETEmailId.getText().toString() : "");
        data.setTitle(mReservationActivity.getString(R.string.txt_select_email_address));
        data.setTitleIcon(R.drawable.ic_change_awd);
        data.setNegativeBtnText(mReservationActivity.getString(R.string.txt_btn_cancel));
        data.setPositiveBtnText(mReservationActivity.getString(R.string.btn_txt_confirm));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit to the flight number clears its error state right away.
        mLLAirlineNumber.setBackgroundResource(R.drawable.cardview_border);
        mTVErrorFlightNumber.setVisibility(View.GONE);

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The selected airline item itself is changed and stored again. An empty field stores a
        // null flight number, so no stale number is left behind.
        if (!TextUtils.isEmpty(s.toString())) {
            AirlineInfoData data = ((AirlineInfoData) mSpAirline.getSelectedItem());
            data.setFlightNumber(mEdtNumber.getText().toString().trim());
            mReservationData.setAirlineInfoData(data);
        } else {
            AirlineInfoData data = ((AirlineInfoData) mSpAirline.getSelectedItem());
            data.setFlightNumber(null);
            mReservationData.setAirlineInfoData(data);
        }
    }
}
