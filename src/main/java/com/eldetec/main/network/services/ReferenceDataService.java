/*
 * Fetches reference data; the call takes no arguments. The constructor only builds the Retrofit
 * call with fresh AuthHeaders, and nothing is sent until startService enqueues it. Both outcomes
 * go to BaseService's handlers with the listener given at construction.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.ReferenceDataResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.referenceData; the answer (ReferenceDataResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class ReferenceDataService extends BaseService {

    private static final String TAG = ReferenceDataService.class.getSimpleName();
    private Call<ReferenceDataResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public ReferenceDataService(IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        mServiceCall = api.referenceData();
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        // Only a null call is guarded here; a Retrofit Call can be enqueued once, so a second
        // startService on the same instance throws IllegalStateException.
        if (mServiceCall == null) {
            return;
        }
        mServiceCall.enqueue(new Callback<ReferenceDataResponse>() {
            @Override
            public void onResponse(Call<ReferenceDataResponse> call, retrofit2.Response<ReferenceDataResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "ReferenceData");
            }

            @Override
            public void onFailure(Call<ReferenceDataResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // The isCanceled check stops a repeated cancel from logging twice. Retrofit reports a
        // cancelled call through onFailure, so handleOnFailure can still reach the listener after
        // this.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "ReferenceData request canceled.");
    }
}
