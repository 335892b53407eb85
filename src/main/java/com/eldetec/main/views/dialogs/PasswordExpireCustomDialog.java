/*
 * Wraps a plain Dialog for a password-expiry notice; the dialog has no title and cannot be
 * cancelled. The constructor inflates the layout and wires the close icon. After that, the setters
 * fill in the message, the image and the single action button by looking up views on the dialog,
 * and show displays it.
 */
package com.eldetec.main.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;

public class PasswordExpireCustomDialog {

    private final Dialog mDialog;
    public interface SingleButtonClickListener{
        void singleButtonClicked();
    }

    public PasswordExpireCustomDialog(Context context){
        mDialog=new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close it; only the close icon or the action button
        // dismiss it.
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_password_expire_custom);

        ImageView closeImageView = (ImageView) mDialog.findViewById(R.id.dialog_custom_close_image);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    public void setDialogMessage(String message){
        TextView messageTextView = (TextView) mDialog.findViewById(R.id.dialog_custom_message);
        // A null message keeps the layout's text.
        if(message != null) {
            messageTextView.setText(message);
        }
    }

    public void setSingleButton(String buttonText, final SingleButtonClickListener buttonClickListener){
        // The view must be a CustomTextView, or the cast throws.
        TextView newPasswordTextView = (CustomTextView) mDialog.findViewById(R.id.dialog_btn_new_password);
        if(buttonText != null) {
            newPasswordTextView.setText(buttonText);
        }

        newPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs; with a null listener, the tap
                // only closes the dialog.
                mDialog.dismiss();
                if(buttonClickListener != null) {
                    buttonClickListener.singleButtonClicked();
                }
            }
        });
    }

    public void setAlertImage(int image){
        ImageView alertImageView = (ImageView) mDialog.findViewById(R.id.dialog_custom_alert_image);
        alertImageView.setImageResource(image);
    }

    public void show(){
        if(mDialog != null){
            mDialog.show();
        }
    }
}
