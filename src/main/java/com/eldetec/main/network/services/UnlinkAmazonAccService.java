/*
 * Sends one unlinkProfile call whose request body is a freshly constructed AuthenticationRequest,
 * so the listener is the caller's only input. startService enqueues it and routes the outcome to
 * BaseService's handlers; cancelService cancels and logs.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.AuthenticationRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.unlinkProfile; the answer (AuthenticationResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class UnlinkAmazonAccService extends BaseService {

    private static final String TAG = UnlinkAmazonAccService.class.getSimpleName();
    private Call<AuthenticationResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public UnlinkAmazonAccService(IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // The request object is created with its default values; nothing in this class fills it
        // in.
        mServiceCall = api.unlinkProfile(new AuthenticationRequest());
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
        // Nothing is sent until here, and the call can be enqueued only once per instance.
        mServiceCall.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, retrofit2.Response<AuthenticationResponse> response) {
                // The response, TAG and the name "UnlinkAmazon" go to the shared handler together
                // with the listener.
                handleOnResponseData(mResponseListener, response, TAG, "UnlinkAmazon");
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Repeated cancels are ignored, so the log line appears once.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "UnlinkAmazon request canceled.");
    }
}
