/*
 * Shows a confirmation dialog for one primary contact or payment field. The caller passes a screen
 * name, a parcelable record and a DialogData through setCustomAlertDialog, and onCreateDialog
 * builds an AlertDialog from them. The inner builder inflates a shared layout and fills the icon,
 * title and message from DialogData. Based on the screen name, it also adds one read-only row for
 * an email, phone number, discount code, card or address. Buttons are added only when their text
 * is non-empty, custom button colours are applied once the dialog is shown, and each dismissal is
 * passed on to the caller's listener.
 */
package com.eldetec.main.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

public class PrimaryFieldUpdateDialog extends DialogFragment {

    /**
     * Called after the fragment's own dismiss handling in onDismiss; when null, dismissal is not
     * reported to anyone.
     */
    private OnPrimaryDialogDismissListener mDismissListener;

    public interface OnPrimaryDialogDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    private DialogData mDialogData;
    private AlertDialog mAlertDialog;
    /**
     * mScreenName picks which row the builder adds. mParcelable must be the record type that name
     * expects, because the builder casts it without a check and a mismatch throws
     * ClassCastException.
     */
    private String mScreenName;
    private Parcelable mParcelable;

    /**
     * A null dialogData makes this call do nothing, so any values from an earlier call stay in
     * place. This must have been called with non-null data before the dialog is created; a dialog
     * recreated by the system without it shows nothing.
     */
    public void setCustomAlertDialog(String screenName, Parcelable parcelable, DialogData dialogData, OnPrimaryDialogDismissListener dismissListener) {
        if (dialogData == null)
            return;
        mScreenName = screenName;
        mParcelable = parcelable;
        mDialogData = dialogData;
        mDismissListener = dismissListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mDialogData == null) {
            // Recreated by the system (rotation, process restart) without its data: nothing to show.
            setShowsDialog(false);
            // An empty dialog is returned so that onCreateDialog still hands DialogFragment a
            // non-null Dialog.
            return new AlertDialog.Builder(requireActivity()).create();
        }
        // The builder reads mScreenName, mParcelable and the activity from this fragment while it
        // is constructed, so it uses the values from the last non-null setCustomAlertDialog call.
        PrimaryFieldDialogBuilder primaryFieldDialogBuilder = new PrimaryFieldDialogBuilder(getActivity(), mDialogData);
        // A null or empty button text leaves that button out, so a DialogData with neither text
        // gives a dialog with no buttons.
        if (!TextUtils.isEmpty(mDialogData.getPositiveBtnText()))
            primaryFieldDialogBuilder.setPositiveButton(mDialogData.getPositiveBtnText(), mDialogData.getPositiveBtnClick());
        if (!TextUtils.isEmpty(mDialogData.getNegativeBtnText()))
            primaryFieldDialogBuilder.setNegativeButton(mDialogData.getNegativeBtnText(), mDialogData.getNegativeBtnClick());
        // Set on the fragment rather than on the AlertDialog, because DialogFragment applies its
        // own cancelable flag to the dialog it hosts.
        setCancelable(mDialogData.isCancelable());
        mAlertDialog = primaryFieldDialogBuilder.create();
        // Colours are applied in onShow because getButton only returns the created buttons once
        // the dialog has been shown.
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                // A colour value of 0 means none was chosen, so the themed button colour is kept.
                if (mDialogData.getPositiveButtonColor() != 0) {
                    positiveButton.setTextColor(mDialogData.getPositiveButtonColor());
                }
                if (mDialogData.getNegativeButtonColor() != 0) {
                    negativeButton.setTextColor(mDialogData.getNegativeButtonColor());
                }
            }
        });
        return mAlertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first so the fragment finishes its own dismiss handling before the caller's
        // listener hears of it.
        super.onDismiss(dialog);
        if(mDismissListener != null){
            mDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Non-static so it can read the fragment's screen name, parcelable and getActivity() while
     * building the content view.
     */
    private class PrimaryFieldDialogBuilder extends AlertDialog.Builder {

        PrimaryFieldDialogBuilder(Context context, DialogData dialogData) {
            super(context);
            // Inflated without a parent because setView hands the view to the AlertDialog, which
            // attaches it itself.
            View dialog = View.inflate(context, R.layout.dialog_primary_field, null);
            setView(dialog);
            ImageView ivDialogIcon = dialog.findViewById(R.id.iv_icon);
            TextView txtTitle = dialog.findViewById(R.id.txt_title);
            TextView txtMessage = dialog.findViewById(R.id.txt_message);
            LinearLayout viewContainer = dialog.findViewById(R.id.view_container);
            // With no screen name, or one not listed below, no row is added and only the icon,
            // title and message appear. Each add/edit pair of names maps to the same row builder.
            // A null mParcelable makes that builder return null, so the container stays empty.
            if(!TextUtils.isEmpty(mScreenName)){
                View view = null;
                switch (mScreenName){
                    case "ADD_EMAIL":
                    case "EDIT_EMAIL":
                        view = getEmailView((Email) mParcelable);
                        break;

                    case "ADD_PHONE":
                    case "EDIT_PHONE":
                        view = getPhoneView((PhoneNumber) mParcelable);
                        break;

                    case "ADD_AWD":
                    case "EDIT_AWD":
                        view = getAWDView((DiscountCodes) mParcelable);
                        break;

                    case "SAVED_CREDIT_CARD":
                    case "MANUAL_CREDIT_CARD":
                        view = getCreditCardView((CardDetails) mParcelable);
                        break;

                    case "ADD_ADDRESS":
                    case "EDIT_ADDRESS":
                        view = getAddressView((Address) mParcelable);
                        break;
                }
                if (view != null) {
                    viewContainer.addView(view);
                }
            }
            if (dialogData != null) {
                // Icon id 0 means no icon, so the layout's default image stays.
                if (dialogData.getIcon() != 0)
                    ivDialogIcon.setImageResource(dialogData.getIcon());
                setTextViewData(txtTitle, dialogData.getTitle());
                setTextViewData(txtMessage, dialogData.getMessage());
            }
        }

        /**
         * Null or empty text leaves the layout's own text in place rather than blanking the view.
         */
        private void setTextViewData(TextView textView, CharSequence data) {
            if (!TextUtils.isEmpty(data))
                textView.setText(data);
        }

        /**
         * Returns null for a null email, which the constructor treats as no row to add.
         */
        private View getEmailView(Email email) {
            View view = null;
            if (email != null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_email_row, null, false);
                if (view != null) {
                    TextView emailTV = view.findViewById(R.id.tv_primary_email_val);
                    emailTV.setText(email.getEmail());
                    // The row is shown read-only here, so its divider and edit icon are hidden.
                    // The other row builders below do the same.
                    view.findViewById(R.id.email_divider).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_edit).setVisibility(View.GONE);
                }
            }
            return view;
        }

        private View getPhoneView(PhoneNumber phoneNumber) {
            View view = null;
            if (phoneNumber != null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_phone_row, null, false);
                if (view != null) {
                    TextView phoneNumberTV = view.findViewById(R.id.tv_ph_number_val);
                    view.findViewById(R.id.phone_divider).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_edit).setVisibility(View.GONE);
                    phoneNumberTV.setText(phoneNumber.getPhoneNumber());
                }
            }
            return view;
        }

        /**
         * The discount code and company name sub-rows are each shown only when their value is
         * non-empty. A record with both values empty still returns a row, but with both holders
         * hidden.
         */
        private View getAWDView(DiscountCodes discountCodes) {
            View view = null;
            if (discountCodes != null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_awd_row, null, false);
                if (view != null) {
                    RelativeLayout awdHolder = view.findViewById(R.id.rl_awd);
                    if (!TextUtils.isEmpty(discountCodes.getDiscountCode())) {
                        awdHolder.setVisibility(View.VISIBLE);
                        TextViewWithInfoIcon awdType = view.findViewById(R.id.tv_awd);
                        TextView awdValue = view.findViewById(R.id.tv_awd_val);
                        // The label comes from a fixed string resource; only the value comes from
                        // the record.
                        awdType.setText(getActivity().getString(R.string.txt_primary_awd));
                        awdValue.setText(discountCodes.getDiscountCode());
                    } else {
                        awdHolder.setVisibility(View.GONE);
                    }
                    RelativeLayout companyNameHolder = view.findViewById(R.id.rl_company_name);
                    if (!TextUtils.isEmpty(discountCodes.getCompanyName())) {
                        companyNameHolder.setVisibility(View.VISIBLE);
                        TextView companyNameValue = view.findViewById(R.id.tv_company_name_val);
                        companyNameValue.setText(discountCodes.getCompanyName());
                    } else {
                        companyNameHolder.setVisibility(View.GONE);
                    }
                    view.findViewById(R.id.awd_separator).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_edit).setVisibility(View.GONE);
                }
            }
            return view;
        }

        private View getCreditCardView(CardDetails rentalCCDetails) {
            View view = null;
            if (rentalCCDetails != null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_credit_card_row, null, false);
                if (view != null) {
                    ImageView ivCcType = view.findViewById(R.id.iv_cc_type);
                    TextView txtCcNickname = view.findViewById(R.id.tv_cc_nickname);
                    TextView txtCCNumber = view.findViewById(R.id.tv_cc_number);
                    // The type code chooses the card icon through UIUtil, and the type name is the
                    // fallback label used when there is no nickname.
                    String cardCode = rentalCCDetails.getCardTypeCode();
                    String cardName = rentalCCDetails.getCardType();
                    if (!TextUtils.isEmpty(cardCode))
                        UIUtil.setCCIcon(ivCcType, cardCode);
                    view.findViewById(R.id.tv_primary_cc).setVisibility(View.GONE);
                    // Label order: the nickname if it is non-empty, otherwise the card type name.
                    // If both are empty, the label keeps its layout text.
                    if (!TextUtils.isEmpty(rentalCCDetails.getNickName()))
                        txtCcNickname.setText(rentalCCDetails.getNickName());
                    else if (!TextUtils.isEmpty(cardName))
                        txtCcNickname.setText(cardName);

                    // A null or empty masked number is shown as an empty string, so the number
                    // view is cleared rather than left at its layout text.
                    txtCCNumber.setText(!TextUtils.isEmpty(rentalCCDetails.getMaskedCreditCardNo()) ? rentalCCDetails.getMaskedCreditCardNo() : "");
                    view.findViewById(R.id.cc_divider).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_edit).setVisibility(View.GONE);
                }
            }
            return view;
        }

        private View getAddressView(Address address) {
            View view = null;
            if (address != null) {
                // UIUtil formats the address into one display string. When that string is empty,
                // the text view keeps its layout text.
                String userAddressValue = UIUtil.getUserAddress(address);
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_address_row, null, false);
                if (view != null) {
                    TextView address_tv = view.findViewById(R.id.tv_address_val);
                    view.findViewById(R.id.address_divider).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_edit).setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(userAddressValue))
                        address_tv.setText(userAddressValue);
                }
            }
            return view;
        }
    }
}
