/*
 * Confirms a walk-up rental from the given terms and returns the rental details to a listener.
 * Unlike the vehicle services, this call is typed to RentalDetailsResponse, and the request body
 * is the only argument. The constructor builds the Retrofit call with fresh AuthHeaders,
 * startService enqueues it, and cancelService aborts it. Results and errors go through the
 * inherited BaseService handlers.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.WalkUpRentalEstimationRequest;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalkUpRentalConfirmationService extends BaseService {

    private static final String TAG = WalkUpRentalConfirmationService.class.getSimpleName();

    private IResponseListener mResponseListener;
    /**
     * The call is created once in the constructor and can be enqueued only once, so each
     * confirmation needs a new instance.
     */
    private Call<RentalDetailsResponse> mRentalDetailServiceCall;

    /**
     * Walk-up rental confirmation service request.
     *
     * @param responseListener         service response interface
     * @param rentalEstimationRequest the terms on rental
     */
    public WalkUpRentalConfirmationService(IResponseListener responseListener, WalkUpRentalEstimationRequest rentalEstimationRequest) {

        this.mResponseListener = responseListener;
        // The request object is bound here, so changes made to it after construction do not affect
        // what startService sends.
        mRentalDetailServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).walkUpRentalConfirm(rentalEstimationRequest);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        if (mRentalDetailServiceCall == null) {
            return;
        }

        // The callback is typed to RentalDetailsResponse, so the handler receives the parsed
        // rental details rather than the generic Response model.
        mRentalDetailServiceCall.enqueue(new Callback<RentalDetailsResponse>() {
            @Override
            public void onResponse(Call<RentalDetailsResponse> call, Response<RentalDetailsResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RentalExtensionEstimate");
            }

            @Override
            public void onFailure(Call<RentalDetailsResponse> call, Throwable t) {
                // With mocking off, every failure is forwarded, including the one Retrofit reports
                // when cancelService runs after enqueue.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // An early return on a null or already-canceled call makes repeated cancels do nothing and
        // log once.
        if (mRentalDetailServiceCall == null || mRentalDetailServiceCall.isCanceled()) {
            return;
        }

        mRentalDetailServiceCall.cancel();
        LogUtil.e(TAG, "Rental estimate service request canceled.");
    }
}
