/*
 * Builds an alert dialog fragment from a DialogData holder. The dialog has a custom view with a
 * round progress bar, an icon, a title, a message and optional user-name and number rows, plus up
 * to two buttons. setCustomAlertDialog must be called before the fragment creates its dialog.
 * onCreateDialog then hands the data to SignUpDialogBuilder to fill the custom view, adds each
 * button whose text is non-empty, and styles the buttons once the dialog is shown.
 */
package com.eldetec.main.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.RoundProgressBar;
import com.lorviren.androidapp.R;

public class CustomSignUpDialog extends DialogFragment {
    private DialogData mDialogData;

    /**
     * Null is ignored and earlier data is kept. Data must be set before the dialog is created;
     * a dialog recreated by the system without it shows nothing.
     */
    public void setCustomAlertDialog(DialogData dialogData) {
        if (dialogData == null) {
            return;
        }
        mDialogData = dialogData;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mDialogData == null) {
            // Recreated by the system (rotation, process restart) without its data: nothing to show.
            setShowsDialog(false);
            // A dialog must still be returned; setShowsDialog(false) keeps the fragment from
            // displaying this empty one.
            return new AlertDialog.Builder(requireActivity()).create();
        }
        AlertDialog.Builder builder = new SignUpDialogBuilder(getActivity(), mDialogData);
        // Each button is added only when its text is non-empty, so an empty text leaves that
        // button out of the dialog.
        if (!TextUtils.isEmpty(mDialogData.getPositiveBtnText())) {
            builder.setPositiveButton(mDialogData.getPositiveBtnText(), mDialogData.getPositiveBtnClick());
        }
        if (!TextUtils.isEmpty(mDialogData.getNegativeBtnText())) {
            builder.setNegativeButton(mDialogData.getNegativeBtnText(), mDialogData.getNegativeBtnClick());
        }
        // Set on the fragment, which applies the flag to the dialog it shows.
        setCancelable(mDialogData.isCancelable());
        AlertDialog alertDialog = builder.create();
        // The buttons can only be looked up and styled once the dialog is shown, so the colors and
        // the accept listener are applied here rather than on the builder.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // A color of 0 means none was set, and the theme's button color stays.
                if (mDialogData.getPositiveButtonColor() != 0) {
                    positiveButton.setTextColor(mDialogData.getPositiveButtonColor());
                }
                if (mDialogData.getNegativeButtonColor() != 0) {
                    negativeButton.setTextColor(mDialogData.getNegativeButtonColor());
                }
                // Setting the listener directly on the button replaces the dialog's own handler.
                // Tapping it then neither runs getPositiveBtnClick nor closes the dialog on its
                // own, so getAcceptClick must dismiss the dialog when that is needed.
                if (mDialogData.getAcceptClick() != null) {
                    positiveButton.setOnClickListener(mDialogData.getAcceptClick());
                }
            }
        });
        return alertDialog;
    }

    /**
     * Inflates and fills the custom content view; the buttons are left to onCreateDialog.
     */
    private class SignUpDialogBuilder extends AlertDialog.Builder {
        private View llUserNameMain, llUserName, llWizardNumber;
        private TextView txtUserName, txtWizardNumber;
        private RoundProgressBar mRoundProgressBar;
        private TextView mTitle, mMessage;

        public SignUpDialogBuilder(Context context, DialogData data) {
            super(context);
            View rootView = View.inflate(context, R.layout.dialog_cancel_sign_up_process, null);
            setView(rootView);
            mRoundProgressBar = (RoundProgressBar) rootView.findViewById(R.id.roundProgressBar);
            mTitle = (TextView) rootView.findViewById(R.id.txt_title);
            mMessage = (TextView) rootView.findViewById(R.id.txt_message);
            llUserNameMain = rootView.findViewById(R.id.ll_username_main);
            llUserName = rootView.findViewById(R.id.ll_username);
            llWizardNumber = rootView.findViewById(R.id.ll_wizard_number);
            txtUserName = (TextView) rootView.findViewById(R.id.txt_username);
            txtWizardNumber = (TextView) rootView.findViewById(R.id.txt_wizard_number);
            if (data != null) {
                // Either animates the progress up to its value or sets the value at once.
                if (data.isShowProgressAnimation()) {
                    mRoundProgressBar.setProgressTextWithAnimation(data.getProgressValue());
                } else {
                    mRoundProgressBar.setProgressValue(data.getProgressValue());
                }
                if (data.getIcon() != 0) {
                    mRoundProgressBar.setBitmap(UIUtil.getBitmapFromDrawable(context, data.getIcon()));
                }
                setTextViewData(mTitle, data.getTitle());
                setTextViewData(mMessage, data.getMessage());
                // The container starts visible, each empty row is hidden, and the container is
                // hidden as well when both rows are empty. For example, with a user name but no
                // number, only the number row is hidden.
                boolean isValidData = false;
                llUserNameMain.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getUserName())) {
                    isValidData = true;     //To make container view visible/invisible
                    txtUserName.setText(data.getUserName());
                } else {
                    llUserName.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(data.getWizardNumber())) {
                    isValidData = true;     //To make container view visible/invisible
                    txtWizardNumber.setText(data.getWizardNumber());
                } else {
                    llWizardNumber.setVisibility(View.GONE);
                }
                if (!isValidData) {  //If no data found to display
                    llUserNameMain.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Null or empty text leaves whatever the layout already shows.
         */
        private void setTextViewData(TextView textView, CharSequence message) {
            if (!TextUtils.isEmpty(message)) {
                textView.setText(message);
            }
        }
    }
}
