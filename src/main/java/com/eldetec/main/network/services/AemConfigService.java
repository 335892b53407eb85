/*
 * Fetches the configuration once per instance: the constructor prepares getAEMConfiguration with
 * the AuthHeaders interceptor, startService queues it, and the answer or failure reaches the
 * stored listener through handleOnResponseData or handleOnFailure.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.ConfigurationInfo;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.getAEMConfiguration; the answer (ConfigurationInfo) reaches the listener through
 * BaseService; startService sends it.
 */
public class AemConfigService extends BaseService {

    private static final String TAG = AemConfigService.class.getSimpleName();
    private Call<ConfigurationInfo> mServiceCall;
    private final IResponseListener mResponseListener;

    public AemConfigService(String lastUpdatedTime, IResponseListener listener, boolean isFromSettings) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // lastUpdatedTime goes to getAEMConfiguration exactly as passed; this class neither checks
        // nor formats it.
        mServiceCall = api.getAEMConfiguration(lastUpdatedTime);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        // Returns quietly when no Call was built, so the listener then gets no callback at all.
        if (mServiceCall == null) {
            return;
        }
        mServiceCall.enqueue(new Callback<ConfigurationInfo>() {
            @Override
            public void onResponse(Call<ConfigurationInfo> call, retrofit2.Response<ConfigurationInfo> response) {
                // Any HTTP answer, error statuses included, lands here; only network or parsing
                // failures go to onFailure.
                handleOnResponseData(mResponseListener, response, TAG, "AemConfiguration");
            }

            @Override
            public void onFailure(Call<ConfigurationInfo> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        // After cancel, Retrofit reports the call to onFailure, so the listener can still see a
        // failure.
        mServiceCall.cancel();
        LogUtil.e(TAG, "AemConfiguration request canceled.");
    }
}
