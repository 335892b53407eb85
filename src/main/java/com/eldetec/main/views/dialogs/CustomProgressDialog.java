/*
 * Shows a progress dialog with a transparent, non-dimming window, whose content is a custom
 * circular progress view rather than the platform's default layout. The constructor decides
 * whether the dialog can be cancelled. The three-argument constructor also takes a listener, which
 * is told when Back cancels the request.
 */
package com.eldetec.main.views.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.widgets.CustomProgressBarView;
import com.lorviren.androidapp.R;

public class CustomProgressDialog extends ProgressDialog {
    private static final String TAG = CustomProgressDialog.class.getSimpleName();
    private boolean isCancelable;
    private IRequestListener mRequestListener;

    public CustomProgressDialog(Context context, boolean cancelable) {
        super(context);
        this.isCancelable = cancelable;
    }

    public CustomProgressDialog(Context context, boolean cancelable, IRequestListener iRequestListener) {
        super(context);
        this.isCancelable = cancelable;
        this.mRequestListener = iRequestListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_progress_dialog);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Applied in onCreate, so the flag from the constructor takes effect when the dialog is
        // first created. Taps outside the dialog never close it.
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(false);
        CustomProgressBarView progressBarView = (CustomProgressBarView) findViewById(R.id.circularProgressbar);
        progressBarView.start(1800);
    }

    @Override
    public void onBackPressed() {
        // Only a cancelable dialog that has a listener reports the cancel and dismisses itself.
        // Otherwise the default Back handling runs, which closes the dialog only if it is
        // cancelable.
        if (isCancelable && mRequestListener != null) {
            LogUtil.e(TAG, "Progress dialog canceled.");
            mRequestListener.onCancelRequest();
            dismiss();
        } else {
            super.onBackPressed();
        }

    }
}
