/*
 * Sends a status request that takes no parameters. The constructor builds the Retrofit call with a
 * new AuthHeaders, startService enqueues it and hands the response or error to the inherited
 * handlers with the listener, and cancelService stops it.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.IMSStatusResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.getIMSStatus; the answer (IMSStatusResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class IMSStatusService extends BaseService {

    /**
     * Public, so code outside this class can use the same log tag.
     */
    public static final String TAG = IMSStatusService.class.getSimpleName();
    private Call<IMSStatusResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public IMSStatusService(IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        mServiceCall = api.getIMSStatus();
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
        // Enqueue runs the request asynchronously. A second startService on the same instance
        // would enqueue the same Call again, which Retrofit rejects, so start it once.
        mServiceCall.enqueue(new Callback<IMSStatusResponse>() {
            @Override
            public void onResponse(Call<IMSStatusResponse> call, retrofit2.Response<IMSStatusResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "IMSStatus");
            }

            @Override
            public void onFailure(Call<IMSStatusResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Nothing to stop when no call exists or it is cancelled already; returning here keeps the
        // log from repeating.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "IMSStatus request canceled.");
    }
}
