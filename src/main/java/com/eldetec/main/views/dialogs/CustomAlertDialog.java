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
 * answer.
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
        boolean cancelable = mDialogData.isCancelable() && !isUpdateDialog;
        setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
