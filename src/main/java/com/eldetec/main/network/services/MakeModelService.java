/*
 * Passes the given MakeModelRequest to makeModelList, building the Retrofit call in the
 * constructor. startService enqueues it once and hands the MakeModelResponse or error to the
 * inherited handlers with the listener; cancelService stops it if it is still running.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.MakeModelRequest;
import com.eldetec.main.models.responses.MakeModelResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.makeModelList; the answer (MakeModelResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class MakeModelService extends BaseService {

    private static final String TAG = MakeModelService.class.getSimpleName();
    /**
     * One Call per instance; Retrofit rejects a second enqueue, so each lookup needs a new
     * MakeModelService.
     */
    private Call<MakeModelResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public MakeModelService(MakeModelRequest request, IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        mServiceCall = api.makeModelList(request);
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
        mServiceCall.enqueue(new Callback<MakeModelResponse>() {
            @Override
            public void onResponse(Call<MakeModelResponse> call, retrofit2.Response<MakeModelResponse> response) {
                // The label passed is "MakeModelList", the API call's name, not the class name.
                handleOnResponseData(mResponseListener, response, TAG, "MakeModelList");
            }

            @Override
            public void onFailure(Call<MakeModelResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Returning when the call is null or already cancelled avoids a second cancel and a second
        // log line.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "MakeModelList request canceled.");
    }
}
