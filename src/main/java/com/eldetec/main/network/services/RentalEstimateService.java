/*
 * Asks the server for a price estimate on a RentalRequest under the given last name. The
 * constructor builds the Retrofit call and startService enqueues it, so nothing is sent until
 * startService runs. Both outcomes go through BaseService's handlers to the listener.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.responses.rentals.RentalEstimateResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.rentalEstimate; the answer (RentalEstimateResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class RentalEstimateService extends BaseService {

    private static final String TAG = RentalEstimateService.class.getSimpleName();
    private Call<RentalEstimateResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public RentalEstimateService(IResponseListener listener, RentalRequest request, String lastName) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // The last name is passed by the caller here, not read from AppUtil, so it may differ from
        // the stored one.
        mServiceCall = api.rentalEstimate(lastName, request);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        // Guards only null; Retrofit rejects a second enqueue of the same Call with
        // IllegalStateException, so startService must run at most once.
        if (mServiceCall == null) {
            return;
        }
        mServiceCall.enqueue(new Callback<RentalEstimateResponse>() {
            @Override
            public void onResponse(Call<RentalEstimateResponse> call, retrofit2.Response<RentalEstimateResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RentalEstimate");
            }

            @Override
            public void onFailure(Call<RentalEstimateResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // The isCanceled check keeps repeated cancels from logging again; Retrofit reports the
        // cancellation to onFailure.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "RentalEstimate request canceled.");
    }
}
