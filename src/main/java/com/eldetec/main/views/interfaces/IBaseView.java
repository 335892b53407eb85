package com.eldetec.main.views.interfaces;

import android.content.Context;
import android.text.Spannable;

import com.eldetec.main.network.IRequestListener;

/**
 * What every screen offers its presenter: the context, the progress dialog (optionally cancelable,
 * telling the listener on cancel) and the alert dialogs.
 */
public interface IBaseView {
    Context getContext();

    void showProgress(boolean isCancelable);

    void showProgress(boolean isCancelable, IRequestListener onCancelListener);

    void dismissProgress();

    void showNetworkError();

    void showAlertDialog(int errorCode);

    void showAlertDialog(String message);

    void showSpannableAlertDialog(Spannable title, Spannable message, String buttonText);
}
