package com.eldetec.main.views.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.eldetec.main.views.models.DialogData;

/**
 * The app's alert: title, message and up to two buttons from a DialogData. The positive button
 * runs the data's positive click and tells its ICustomAlertDialog; the negative one runs the
 * negative click. The update form (setCustomAlertDialog(data, true)) can't be dismissed without an
 * answer. A custom view shows under the message; an accept click takes over the positive button, and
 * the partner sign-in row (LWA) takes the place of both buttons.
 */
public class CustomAlertDialog extends DialogFragment {

    private DialogData mDialogData;
    private boolean isUpdateDialog;

    public void setCustomAlertDialog(DialogData dialogData) {
        setCustomAlertDialog(dialogData, false);
    }

    public void setCustomAlertDialog(DialogData dialogData, boolean isUpdateDialog) {
        mDialogData = dialogData;
        this.isUpdateDialog = isUpdateDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        if (mDialogData == null) {
            // Recreated by the system after a process restart: nothing to show.
            setShowsDialog(false);
            return builder.create();
        }
        if (!TextUtils.isEmpty(mDialogData.getTitle())) {
            builder.setTitle(mDialogData.getTitle());
        }
        builder.setMessage(mDialogData.getMessage());
        if (mDialogData.getTitleIcon() != 0) {
            builder.setIcon(mDialogData.getTitleIcon());
        }
        if (!TextUtils.isEmpty(mDialogData.getPositiveBtnText())) {
            builder.setPositiveButton(mDialogData.getPositiveBtnText(), (dialog, which) -> {
                if (mDialogData.getPositiveBtnClick() != null) {
                    mDialogData.getPositiveBtnClick().onClick(dialog, which);
                }
                if (mDialogData.getiCustomAlertDialog() != null) {
                    mDialogData.getiCustomAlertDialog().onPositiveBtnClick();
                }
            });
        }
        if (!TextUtils.isEmpty(mDialogData.getNegativeBtnText())) {
            builder.setNegativeButton(mDialogData.getNegativeBtnText(), mDialogData.getNegativeBtnClick());
        }
        if (mDialogData.isShowCustomView() && mDialogData.getCustomView() != null) {
            builder.setView(mDialogData.getCustomView());
        }
        if (mDialogData.isLWAShow()) {
            // The partner sign-in row takes the place of the usual buttons.
            builder.setPositiveButton(com.lorviren.androidapp.R.string.txt_sweep_sign_in_with_partner, null);
            builder.setNegativeButton(com.lorviren.androidapp.R.string.txt_sweep_continue_without_partner, null);
        }
        boolean cancelable = mDialogData.isCancelable() && !isUpdateDialog;
        setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        // These listeners decide themselves whether the dialog closes (an invalid entry keeps it).
        dialog.setOnShowListener(shown -> {
            if (mDialogData.getAcceptClick() != null) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(mDialogData.getAcceptClick());
            }
            if (mDialogData.isLWAShow()) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(mDialogData.getOnClickLWA());
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(mDialogData.getOnClickWithoutPrime());
            }
        });
        return dialog;
    }
}
