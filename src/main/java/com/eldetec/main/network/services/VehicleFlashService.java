/*
 * Asks the backend to flash a vehicle and reports the result to a listener. The constructor builds
 * the Retrofit call from AppUtil.getLastName() and the feature request, using fresh AuthHeaders.
 * startService enqueues the call off the calling thread and cancelService stops it. Responses and
 * failures go through the inherited BaseService handlers.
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

public class VehicleFlashService extends BaseService {

    private static final String TAG = VehicleFlashService.class.getSimpleName();
    private Call<Response> mFlashServiceCall;
    private IResponseListener mResponseListener;

    /**
     * Vehicle flash service request.
     *
     * @param vehicleFeatureRequest vehicle feature request body
     */
    public VehicleFlashService(VehicleFeatureRequest vehicleFeatureRequest, IResponseListener responseListener) {
        mResponseListener = responseListener;
        // The name value is read here at construction, not when startService runs, so a later
        // change to it does not reach this request.
        mFlashServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).flashVehicle(AppUtil.getLastName(), vehicleFeatureRequest);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        if (mFlashServiceCall == null) {
            return;
        }

        // A Retrofit Call can be enqueued only once, so calling startService twice on one instance
        // makes Retrofit throw IllegalStateException.
        mFlashServiceCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                handleOnResponseData(mResponseListener, response, TAG, "FlashVehicle");
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // Because isMockEnabled returns false, this branch always runs, and a cancel made
                // after enqueue also arrives here as a failure.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // A null or already-canceled call is left alone, so repeated cancels do nothing and log
        // only once.
        if (mFlashServiceCall == null || mFlashServiceCall.isCanceled()) {
            return;
        }

        mFlashServiceCall.cancel();
        LogUtil.e(TAG, "Vehicle Flash service request canceled.");
    }
}
