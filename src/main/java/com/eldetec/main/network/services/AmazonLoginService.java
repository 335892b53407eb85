/*
 * Exchanges an authorization code for an AuthenticationResponse: the constructor prepares
 * amazonPrimeLogin with the AuthHeaders interceptor, startService queues it, and the answer or
 * failure reaches the stored listener through handleOnResponseData or handleOnFailure.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.amazonPrimeLogin; the answer (AuthenticationResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class AmazonLoginService extends BaseService {

    private static final String TAG = AmazonLoginService.class.getSimpleName();
    private Call<AuthenticationResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public AmazonLoginService(String authCode, String codeVerifier, String redirectURL, IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // The provider is always the fixed "AMAZON", and the arguments go in a different order
        // than the constructor takes them, redirectURL before codeVerifier; all are Strings, so
        // swapping them would still compile and send wrong values.
        mServiceCall = api.amazonPrimeLogin("AMAZON", authCode, redirectURL, codeVerifier);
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
        mServiceCall.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, retrofit2.Response<AuthenticationResponse> response) {
                // The "AmazonLogin" label goes with the response to handleOnResponseData; error
                // statuses arrive here too.
                handleOnResponseData(mResponseListener, response, TAG, "AmazonLogin");
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Skips a call that is absent or already cancelled, so the log line is written once.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "AmazonLogin request canceled.");
    }
}
