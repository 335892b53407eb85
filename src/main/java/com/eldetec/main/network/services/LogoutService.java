/*
 * Sends a logout request that takes no parameters. The constructor builds the Retrofit call with a
 * new AuthHeaders, startService enqueues it and hands the response or error to the inherited
 * handlers with the listener, and cancelService stops it.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.LogoutResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.logoutUser; the answer (LogoutResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class LogoutService extends BaseService {

    private static final String TAG = LogoutService.class.getSimpleName();
    /**
     * One Call per instance, and Retrofit allows it to be enqueued only once, so create a new
     * LogoutService for each logout.
     */
    private Call<LogoutResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public LogoutService(IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        mServiceCall = api.logoutUser();
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        if (mServiceCall == null) {
            return;
        }
        // The callback fires once: onResponse for any HTTP reply, error statuses included, or
        // onFailure for a network error or a cancel.
        mServiceCall.enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, retrofit2.Response<LogoutResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "Logout");
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Nothing to stop when no call exists or it was cancelled already; returning early writes
        // the log once.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "Logout request canceled.");
    }
}
