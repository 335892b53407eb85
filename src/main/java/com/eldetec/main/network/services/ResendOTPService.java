/*
 * Asks the server to resend a one-time passcode for a membership id, with a captcha token under
 * the LOGIN action when captcha is on. The constructor either waits for EnterpriseToken or calls
 * callService at once, and callService builds the call and starts it. startService therefore never
 * needs an outside call, and mCanceled lets cancelService stop a request whose token is still
 * pending.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IEnterpriseTokenListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.google.android.gms.common.api.ApiException;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.resendOTP; the answer (AuthenticationResponse) reaches the listener through
 * BaseService (captcha-protected: the service starts itself once the token is there).
 */
public class ResendOTPService extends BaseService {

    private static final String TAG = ResendOTPService.class.getSimpleName();
    private Call<AuthenticationResponse> mServiceCall;
    private IResponseListener mResponseListener;
    /**
     * Volatile because it is written by cancelService and read in the token callback, which may
     * run on a different thread.
     */
    private volatile boolean mCanceled;

    public ResendOTPService(final IResponseListener listener, final String membershipId) {
        mResponseListener = listener;
        // Captured by the listener below, so it stays effectively final here.
        String gcAction = AppConstants.GC_ACTION_TYPE.LOGIN.name();
        // The captcha token is asked for first when captcha is on; the call is then built and
        // sent with it (on failure the three captcha headers are left out).
        if (AppUtil.isAllowCaptcha()) {
            EnterpriseToken.getEnterpriseToken(gcAction, "ResendOTP", new IEnterpriseTokenListener() {
                @Override
                public void onEnterpriseTokenSuccess(String token) {
                    callService(token, gcAction, membershipId);
                }

                @Override
                public void onEnterpriseTokenFailure(ApiException exception) {
                    // Without a token the resend still goes out, only without captcha data.
                    callService(null, gcAction, membershipId);
                }
            });
        } else {
            callService(null, gcAction, membershipId);
        }
    }

    private void callService(String token, String gcAction, String membershipId) {
        if (mCanceled) {
            return;
        }
        String key = AppUtil.getEnterpriseSiteKey();
        // An empty token is handled like a missing one: all three captcha values become null
        // together.
        if (TextUtils.isEmpty(token)) {
            token = null;
            key = null;
            gcAction = null;
        }
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        mServiceCall = api.resendOTP(token, key, gcAction, membershipId);
        // Started right after building; an outside startService then finds the call executed and
        // returns.
        startService();
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        // The service starts itself; a second start (startRequest) finds the call sent already.
        if (mServiceCall == null || mServiceCall.isExecuted()) {
            return;
        }
        mServiceCall.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, retrofit2.Response<AuthenticationResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "ResendOTP");
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Set before the null check so that a cancel made while the token is pending, when no call
        // exists yet, stops callService.
        mCanceled = true;
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "ResendOTP request canceled.");
    }
}
