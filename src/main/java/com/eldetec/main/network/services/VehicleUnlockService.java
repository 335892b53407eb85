/*
 * Requests a vehicle unlock and passes the result to a listener. The constructor prepares the
 * Retrofit call with fresh AuthHeaders, AppUtil.getLastName() and the feature request.
 * startService sends it asynchronously, and cancelService can stop it afterwards. Replies and
 * errors are handed to the inherited BaseService handlers together with the listener and TAG.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.VehicleFeatureRequest;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;

public class VehicleUnlockService extends BaseService {

    private static final String TAG = VehicleUnlockService.class.getSimpleName();
    private Call<Response> mUnlockServiceCall;
    private IResponseListener mResponseListener;

    /**
     * Vehicle unlock service request
     *
     * @param vehicleFeatureRequest vehicle feature request body
     */
    public VehicleUnlockService(VehicleFeatureRequest vehicleFeatureRequest, IResponseListener responseListener) {
        mResponseListener = responseListener;
        // The request is fixed here: the name and body are taken at construction time and are not
        // re-read later.
        mUnlockServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).unlockVehicle(AppUtil.getLastName(), vehicleFeatureRequest);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        if (mUnlockServiceCall == null) {
            return;
        }

        // Enqueueing is allowed only once per Retrofit Call, so this method should run at most
        // once per instance, or Retrofit throws IllegalStateException.
        mUnlockServiceCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                handleOnResponseData(mResponseListener, response, TAG, "UnlockVehicle");
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // isMockEnabled is always false here, so failures, including those caused by
                // cancelService after enqueue, always reach the listener.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // A missing or already-canceled call ends the method early, so repeated cancels produce
        // one log line.
        if (mUnlockServiceCall == null || mUnlockServiceCall.isCanceled()) {
            return;
        }

        mUnlockServiceCall.cancel();
        LogUtil.e(TAG, "Vehicle Unlock service request canceled.");
    }
}
