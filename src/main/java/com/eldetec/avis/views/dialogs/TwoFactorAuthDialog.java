package com.eldetec.avis.views.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.eldetec.avis.presenter.BasePresenter;
import com.eldetec.main.models.requests.AuthenticationRequest;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.LoginService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.models.UserData;
import com.lorviren.androidapp.R;

/**
 * Asks the signed-in member for the password again before a sensitive change (second factor).
 * The password goes to the login service with the member's id, started through the presenter
 * that opened the dialog; a success hands the authentication response to the ITwoFactorAuth
 * listener and closes the dialog, a refusal shows the server's message and tells the listener.
 * Arguments: "pwdDesc", the text above the password field; "touchIdEnabled", the sign-in also asks
 * for a touch id (biometric opt-in).
 * Layout dialog_two_factor_auth: tv_pwd_desc (TextView), edt_password (EditText),
 * tv_error_msg (TextView), btn_submit and btn_cancel.
 */
public class TwoFactorAuthDialog extends DialogFragment implements IResponseListener {

    /**
     * The result of the second factor.
     */
    public interface ITwoFactorAuth {
        void onTwoFactorAuthSuccess(Object successResponse);

        void onTwoFactorAuthFail(Object errorResponse);
    }

    /**
     * The member closed the dialog without authenticating.
     */
    public interface ITwoFactorCancel {
        void onCancel();
    }

    private static final int PASSWORD_LOGIN = 0;

    private final boolean isPasswordChanged;
    private BasePresenter mPresenter;
    private IBaseView mView;
    private ITwoFactorAuth mTwoFactorAuthListener;
    private ITwoFactorCancel mTwoFactorCancelListener;
    private EditText mEdtPassword;
    private TextView mTvError;

    public TwoFactorAuthDialog() {
        this(false);
    }

    /**
     * @param isPasswordChanged the password was changed elsewhere: the member must enter the new
     *                          one, and the dialog can't be dismissed by touching outside.
     */
    public TwoFactorAuthDialog(boolean isPasswordChanged) {
        this.isPasswordChanged = isPasswordChanged;
    }

    public void setPresenter(BasePresenter presenter) {
        mPresenter = presenter;
    }

    public void setView(IBaseView view) {
        mView = view;
    }

    public void setTwoFactorAuthListener(ITwoFactorAuth listener) {
        mTwoFactorAuthListener = listener;
    }

    public void setTwoFactorCancelListener(ITwoFactorCancel listener) {
        mTwoFactorCancelListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_two_factor_auth, container, false);
        setCancelable(!isPasswordChanged);
        Bundle args = getArguments();
        TextView description = view.findViewById(R.id.tv_pwd_desc);
        if (args != null && !TextUtils.isEmpty(args.getString("pwdDesc"))) {
            description.setText(args.getString("pwdDesc"));
        }
        mEdtPassword = view.findViewById(R.id.edt_password);
        mTvError = view.findViewById(R.id.tv_error_msg);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (mTwoFactorCancelListener != null) {
                mTwoFactorCancelListener.onCancel();
            }
            dismiss();
        });
        return view;
    }

    private void submit() {
        String password = mEdtPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            mTvError.setText(R.string.txt_password_required);
            return;
        }
        mTvError.setText("");
        UserData userData = new UserData();
        userData.setUserId(AppUtil.getMembershipId());
        userData.setPassword(password);
        // "touchIdEnabled": the sign-in also asks for a touch id (biometric opt-in).
        userData.setTouchIdEnabled(getArguments() != null && getArguments().getBoolean("touchIdEnabled"));
        if (mView != null) {
            mView.showProgress(false);
        }
        mPresenter.startRequestWithCaptcha(new LoginService(new AuthenticationRequest(userData, PASSWORD_LOGIN), this, PASSWORD_LOGIN));
    }

    @Override
    public void onSuccessResponse(Object response) {
        if (mView != null) {
            mView.dismissProgress();
        }
        if (mTwoFactorAuthListener != null) {
            mTwoFactorAuthListener.onTwoFactorAuthSuccess(response);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onErrorResponse(Object response) {
        if (mView != null) {
            mView.dismissProgress();
        }
        if (response instanceof ResponseInfo && mTvError != null) {
            mTvError.setText(((ResponseInfo) response).getErrorMessage());
        }
        if (mTwoFactorAuthListener != null) {
            mTwoFactorAuthListener.onTwoFactorAuthFail(response);
        }
    }

    @Override
    public void onFailureResponse(Throwable error) {
        if (mView != null) {
            mView.dismissProgress();
            mView.showNetworkError();
        }
        if (mTwoFactorAuthListener != null) {
            mTwoFactorAuthListener.onTwoFactorAuthFail(error);
        }
    }
}
