/*
 * Wraps one retrievePastRentals call: the constructor builds it from the stored last name and the
 * caller's request, startService enqueues it with a callback that forwards the response or failure
 * to BaseService's handlers, and cancelService stops it.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.RetrievePastRentalsRequest;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.retrievePastRentals; the answer (RetrievePastRentalsResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class RetrievePastRentalsService extends BaseService {

    private static final String TAG = RetrievePastRentalsService.class.getSimpleName();
    /**
     * Built once in the constructor; a Retrofit Call can be enqueued only once, so startService is
     * meant to run once per instance.
     */
    private Call<RetrievePastRentalsResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public RetrievePastRentalsService(RetrievePastRentalsRequest request, IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // The last name is read from AppUtil when the service is constructed, not when it is
        // started.
        mServiceCall = api.retrievePastRentals(AppUtil.getLastName(), request);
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
        // Nothing is sent before this line; constructing the service alone makes no request.
        mServiceCall.enqueue(new Callback<RetrievePastRentalsResponse>() {
            @Override
            public void onResponse(Call<RetrievePastRentalsResponse> call, retrofit2.Response<RetrievePastRentalsResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RetrievePastRentals");
            }

            @Override
            public void onFailure(Call<RetrievePastRentalsResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Skipping an already canceled call keeps the cancel log to one line per call.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "RetrievePastRentals request canceled.");
    }
}
