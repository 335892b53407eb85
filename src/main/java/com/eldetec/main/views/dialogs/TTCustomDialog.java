/*
 * Wraps a plain Dialog built from a fixed layout that has a title, a message, an alert image, a
 * close image, and either one button or a pair. The constructor makes the dialog non-cancelable
 * and sets the close image to dismiss it. Each setter finds its view in that layout and changes
 * it, so the setters can be called in any order before show. Every click handler dismisses first
 * and then calls the caller's listener if one was given. The single-button and two-button setters
 * each hide the other's layout, so the last call decides which buttons are visible.
 */
package com.eldetec.main.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviren.androidapp.R;

public class TTCustomDialog {

    private final Dialog mDialog;
    private final Context mContext;

    public TTCustomDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog; once shown, a user can close it
        // only with the close image or a button.
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_tt_custom);
        ImageView crossImage = mDialog.findViewById(R.id.dialog_tt_custom_close_image);
        // When no listener set to Cross image the default can be to just dismiss the dialog
        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Replaces the default close handler set in the constructor; the dialog is still dismissed
     * when the listener is null.
     */
    public void setCrossImageListener(final DialogCrossImageListener crossImageListener) {
        ImageView crossImage = mDialog.findViewById(R.id.dialog_tt_custom_close_image);
        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (null != crossImageListener) {
                    crossImageListener.crossImageClicked();
                }
            }
        });
    }

    public void hideCrossImage() {
        ImageView crossImage = mDialog.findViewById(R.id.dialog_tt_custom_close_image);
        crossImage.setVisibility(View.GONE);
    }

    public void setDialogTitle(String title) {
        TextView titleText = mDialog.findViewById(R.id.dialog_tt_custom_title);
        // A null title keeps the layout's title text, while an empty string clears it.
        if (null != title) {
            titleText.setText(title);
        }
    }

    public void hideTitle() {
        // The line under the title is hidden along with it.
        mDialog.findViewById(R.id.dialog_tt_custom_title).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialog_tt_custom_line).setVisibility(View.GONE);
    }

    public void setDialogMessage(String message) {
        TextView messageText = mDialog.findViewById(R.id.dialog_tt_custom_message);
        if (null != message) {
            // Every literal $0 in the message is replaced with the customer care number string
            // resource; for example, "Call $0 now" becomes "Call " followed by that string and "
            // now".
            if (!TextUtils.isEmpty(message) && message.contains("$0")) {
                message = message.replace("$0", mContext.getString(R.string.txt_assist_number_customer_care));
            }
            messageText.setText(message);
        }
    }

    public void setAlertImage(int alertImage) {
        ImageView alertImageImg = mDialog.findViewById(R.id.dialog_tt_custom_alert_image);
        // alertImage is a drawable resource id, passed straight to setImageResource.
        alertImageImg.setImageResource(alertImage);
    }

    public void setLeftButton(String leftButtonText, final LeftButtonClickListener leftButtonClickListener) {
        // The left and right setters both switch to the two-button layout, so setting only one
        // still shows the pair, with the other button keeping its layout text.
        mDialog.findViewById(R.id.dialog_tt_custom_single_button).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialog_tt_custom_dual_button_layout).setVisibility(View.VISIBLE);
        Button leftButton = mDialog.findViewById(R.id.dialog_tt_custom_left_button);
        if (null != leftButtonText) {
            leftButton.setText(leftButtonText);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (null != leftButtonClickListener) {
                    leftButtonClickListener.leftButtonClicked();
                }
            }
        });
    }

    public void setRightButton(String rightButtonText, final RightButtonClickListener rightButtonClickListener) {
        mDialog.findViewById(R.id.dialog_tt_custom_single_button).setVisibility(View.GONE);
        mDialog.findViewById(R.id.dialog_tt_custom_dual_button_layout).setVisibility(View.VISIBLE);
        Button rightButton = mDialog.findViewById(R.id.dialog_tt_custom_right_button);
        if (null != rightButtonText) {
            rightButton.setText(rightButtonText);
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (null != rightButtonClickListener) {
                    rightButtonClickListener.rightButtonClicked();
                }
            }
        });
    }

    public void setSingleButton(String singleButtonText, final SingleButtonClickListener singleButtonClickListener) {
        mDialog.findViewById(R.id.dialog_tt_custom_dual_button_layout).setVisibility(View.GONE);
        // Showing the single button hides the two-button layout, undoing any earlier left or right
        // setup.
        Button singleButton = mDialog.findViewById(R.id.dialog_tt_custom_single_button);
        singleButton.setVisibility(View.VISIBLE);
        if (null != singleButtonText) {
            singleButton.setText(singleButtonText);
        }
        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (null != singleButtonClickListener) {
                    singleButtonClickListener.singleButtonClicked();
                }
            }
        });
    }

    public void show() {
        if (null != mDialog)
            mDialog.show();
    }

    /**
     * Each callback interface belongs to one control and fires only after the dialog has been
     * dismissed.
     */
    public interface LeftButtonClickListener {
        void leftButtonClicked();
    }

    public interface RightButtonClickListener {
        void rightButtonClicked();
    }

    public interface SingleButtonClickListener {
        void singleButtonClicked();
    }

    public interface DialogCrossImageListener {
        void crossImageClicked();
    }
}
