/*
 * Checks a username through a validateUsername call that may carry a captcha token, site key and
 * action. The constructor either asks EnterpriseToken for a token or goes straight to callService;
 * callService builds the call and starts it itself, so it may run after the constructor returns. A
 * caller's startService then finds no call yet or one already sent and does nothing. cancelService
 * sets a flag that a late token callback checks before building anything.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.ValidateUsernameRequest;
import com.eldetec.main.models.responses.ValidateUsernameResponse;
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
 * Rental API call IApiNetworkClient.validateUsername; the answer (ValidateUsernameResponse) reaches the listener through
 * BaseService (captcha-protected: the service starts itself once the token is there).
 */
public class ValidateUsernameService extends BaseService {

    private static final String TAG = ValidateUsernameService.class.getSimpleName();
    private Call<ValidateUsernameResponse> mServiceCall;
    /**
     * Set once in the constructor, before any call can be started, so the callback always has it.
     */
    private IResponseListener mResponseListener;
    /**
     * Volatile so the token callback, possibly on another thread, sees a cancel made in the
     * meantime.
     */
    private volatile boolean mCanceled;

    public ValidateUsernameService(final ValidateUsernameRequest request, final IResponseListener listener) {
        mResponseListener = listener;
        // Never reassigned here, so the anonymous listener can capture it.
        String gcAction = AppConstants.GC_ACTION_TYPE.ACCOUNT_SIGNUP.name();
        // The captcha token is asked for first when captcha is on; the call is then built and
        // sent with it (on failure the three captcha headers are left out).
        if (AppUtil.isAllowCaptcha()) {
            EnterpriseToken.getEnterpriseToken(gcAction, "ValidateUsername", new IEnterpriseTokenListener() {
                @Override
                public void onEnterpriseTokenSuccess(String token) {
                    callService(token, gcAction, request);
                }

                @Override
                public void onEnterpriseTokenFailure(ApiException exception) {
                    // A token failure does not stop the check; it only drops the captcha values.
                    callService(null, gcAction, request);
                }
            });
        } else {
            callService(null, gcAction, request);
        }
    }

    private void callService(String token, String gcAction, ValidateUsernameRequest request) {
        if (mCanceled) {
            return;
        }
        String key = AppUtil.getEnterpriseSiteKey();
        // An empty or null token makes all three captcha values null together, so they are never
        // sent partly set.
        if (TextUtils.isEmpty(token)) {
            token = null;
            key = null;
            gcAction = null;
        }
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // Reassigning gcAction above changes only this method's copy, not the constructor's.
        mServiceCall = api.validateUsername(token, key, gcAction, request);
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
        mServiceCall.enqueue(new Callback<ValidateUsernameResponse>() {
            @Override
            public void onResponse(Call<ValidateUsernameResponse> call, retrofit2.Response<ValidateUsernameResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "ValidateUsername");
            }

            @Override
            public void onFailure(Call<ValidateUsernameResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // The flag goes first so that a token arriving after cancel never builds a call, even
        // while mServiceCall is still null.
        mCanceled = true;
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "ValidateUsername request canceled.");
    }
}
