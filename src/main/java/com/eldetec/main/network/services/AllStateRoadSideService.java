/*
 * Fetches details for one location key through getAllStateDetails and hands the outcome to a
 * listener via the BaseService handlers. The call is created in the constructor but is sent only
 * when startService runs, and cancelService aborts it.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.rentals.AllStateRoadSideResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllStateRoadSideService extends BaseService {

    public static final String TAG = AllStateRoadSideService.class.getSimpleName();
    private Call<AllStateRoadSideResponse> allStateResponseCall;
    private IResponseListener mResponseListener;

    /**
     * The client gets an AuthHeaders interceptor; the call is only prepared here, not executed.
     */
    public AllStateRoadSideService(String locationKey, IResponseListener listener) {
        IApiNetworkClient network = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        allStateResponseCall = network.getAllStateDetails(locationKey);
        mResponseListener = listener;
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {

        if(allStateResponseCall == null) {
            return;
        }

        allStateResponseCall.enqueue(new Callback<AllStateRoadSideResponse>() {
            @Override
            public void onResponse(Call<AllStateRoadSideResponse> call, Response<AllStateRoadSideResponse> response) {
                // TAG is this class's simple name, which BaseService compares against specific
                // service names when deciding on extra handling.
                handleOnResponseData(mResponseListener,response, TAG, "GetAllStateDetails");
            }

            @Override
            public void onFailure(Call<AllStateRoadSideResponse> call, Throwable t) {
                handleOnFailure(mResponseListener,t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Does nothing when no call exists or it was already cancelled.
        if(allStateResponseCall == null || allStateResponseCall.isCanceled()) {
            return;
        }
        allStateResponseCall.cancel();
    }
}
