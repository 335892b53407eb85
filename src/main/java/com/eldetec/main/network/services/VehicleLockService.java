/*
 * Requests a vehicle lock and forwards the outcome to the supplied listener. The Retrofit call is
 * created in the constructor from AppUtil.getLastName(), the feature request and new AuthHeaders.
 * startService then enqueues it once, and cancelService may abort it at any point. Both success
 * and failure are routed through the shared handlers inherited from BaseService.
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

public class VehicleLockService extends BaseService {

    private static final String TAG = VehicleLockService.class.getSimpleName();
    private Call<Response> mLockServiceCall;
    private IResponseListener mResponseListener;

    /**
     * Vehicle lock service request.
     *
     * @param vehicleFeatureRequest vehicle feature request body
     */
    public VehicleLockService(VehicleFeatureRequest vehicleFeatureRequest, IResponseListener responseListener) {
        mResponseListener = responseListener;
        // Both arguments are captured now, so this instance always sends the values it was built
        // with.
        mLockServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).lockVehicle(AppUtil.getLastName(), vehicleFeatureRequest);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        if (mLockServiceCall == null) {
            return;
        }

        // Retrofit permits one enqueue per Call, so a new VehicleLockService is needed for every
        // lock attempt.
        mLockServiceCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                handleOnResponseData(mResponseListener, response, TAG, "LockVehicle");
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // With mocking disabled, every failure is delivered to the listener, including the
                // one Retrofit raises after a cancel.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // The guard keeps a second cancelService call from cancelling and logging again.
        if (mLockServiceCall == null || mLockServiceCall.isCanceled()) {
            return;
        }

        mLockServiceCall.cancel();
        LogUtil.e(TAG, "Vehicle Lock service request canceled.");
    }
}
