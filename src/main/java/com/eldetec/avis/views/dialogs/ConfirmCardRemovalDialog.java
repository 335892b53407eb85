/*
 * Shows a title-less confirmation dialog that cannot be cancelled by back press or outside touch,
 * and reports the user's answer through one callback. The title and message come from fields read
 * once in initViews, so the setters must be called before the view is created. The close icon and
 * the secondary button report false, the primary button reports true, and each of them also
 * dismisses the dialog. setListener must be called before the user can tap anything, because every
 * tap path calls the listener.
 */
package com.eldetec.avis.views.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.eldetec.main.views.widgets.CompoundButtonView;
import com.lorviren.androidapp.R;

/**
 * This class is for showing Card Removal Confirmation Dialog with Yes or No Buttons
 */
public class ConfirmCardRemovalDialog extends DialogFragment implements CompoundButtonView.ICompoundButtonListener {

    /**
     * No arguments bundle is used; title, message and listener are held only in fields and are
     * supplied through the setters after construction.
     */
    public static ConfirmCardRemovalDialog newInstance() {
        return new ConfirmCardRemovalDialog();
    }

    public interface OnCardRemovalEventListener {
        /**
         * The confirmation that user will click in case of 'Yes' or 'No'
         *
         * @param isYesClicked If Yes is clicked then true otherwise false
         */
        void onButtonClick(boolean isYesClicked);
    }

    /**
     * The only way the yes/no outcome leaves the dialog; it is called from all three tap paths.
     */
    private OnCardRemovalEventListener mDialogListener;
    private String dialogTitle;
    private String dialogMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        // With cancelling turned off, the close icon and the two buttons are the only ways to
        // close the dialog, and each of them reports through the listener.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_card_removal, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        TextView tvMessage = view.findViewById(R.id.tv_dialog_message);
        view.findViewById(R.id.iv_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon counts as a "no" answer.
                mDialogListener.onButtonClick(false);
                dismiss();
            }
        });
        // A null or empty title hides the title view instead of leaving an empty line.
        if (!TextUtils.isEmpty(getDialogTitle())) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(getDialogTitle());
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // The divider follows the message, so it is visible only when there is a message to
        // separate from the title.
        if (!TextUtils.isEmpty(getDialogMessage())) {
            view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(getDialogMessage());
        } else {
            view.findViewById(R.id.divider).setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
        }
        CompoundButtonView llButtons = view.findViewById(R.id.ll_buttons);
        llButtons.setListener(this);
        // The primary button carries the yes label and the secondary the go-back label, which
        // onPrimaryButtonClick and onSecondaryButtonClick turn into true and false.
        llButtons.setButtonText(R.string.txt_yes, R.string.txt_go_back);
    }

    @Override
    public void onPrimaryButtonClick() {
        dismiss();
        mDialogListener.onButtonClick(true);
    }

    @Override
    public void onSecondaryButtonClick() {
        dismiss();
        mDialogListener.onButtonClick(false);
    }

    public void setListener(OnCardRemovalEventListener mDialogListener) {
        this.mDialogListener = mDialogListener;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String title) {
        dialogTitle = title;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }
}
