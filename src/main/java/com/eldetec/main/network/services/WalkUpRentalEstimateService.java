/*
 * Fetches walk-up rental estimates for the given terms and passes them to a listener. The
 * constructor builds a Retrofit call typed to WalkUpRentalEstimatesResponse with fresh
 * AuthHeaders, and the rental request is its only argument. startService enqueues the call
 * asynchronously and cancelService stops it. Both outcomes are handed to the inherited BaseService
 * helpers.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.WalkUpRentalEstimationRequest;
import com.eldetec.main.models.responses.WalkUpRentalEstimatesResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalkUpRentalEstimateService extends BaseService {

    private static final String TAG = WalkUpRentalEstimateService.class.getSimpleName();

    private IResponseListener mResponseListener;
    /**
     * The call is held from construction on, and Retrofit lets a Call run only once, so one
     * instance yields one estimate request.
     */
    private Call<WalkUpRentalEstimatesResponse> mRentalEstimateServiceCall;

    /**
     * Walk-up rental estimate service request.
     *
     * @param responseListener       service response interface
     * @param rentalEstimationRequest the terms on rental
     */
    public WalkUpRentalEstimateService(IResponseListener responseListener, WalkUpRentalEstimationRequest rentalEstimationRequest) {

        this.mResponseListener = responseListener;
        // The terms are captured when the object is built, so an estimate for new terms needs a
        // new service instance.
        mRentalEstimateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).walkUpRentalEstimate(rentalEstimationRequest);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        if (mRentalEstimateServiceCall == null) {
            return;
        }

        // Calling startService a second time would enqueue the same Call again, which Retrofit
        // rejects with IllegalStateException.
        mRentalEstimateServiceCall.enqueue(new Callback<WalkUpRentalEstimatesResponse>() {
            @Override
            public void onResponse(Call<WalkUpRentalEstimatesResponse> call, Response<WalkUpRentalEstimatesResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RentalExtensionEstimate");
            }

            @Override
            public void onFailure(Call<WalkUpRentalEstimatesResponse> call, Throwable t) {
                // isMockEnabled is fixed to false, so every failure, including the failure
                // Retrofit reports after cancelService, goes to the listener.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // The guard skips null or already-canceled calls, so cancelService can be called
        // repeatedly and logs only the first time.
        if (mRentalEstimateServiceCall == null || mRentalEstimateServiceCall.isCanceled()) {
            return;
        }

        mRentalEstimateServiceCall.cancel();
        LogUtil.e(TAG, "Rental estimate service request canceled.");
    }
}
