/*
 * Fetches the open rentals for the stored last name through one Retrofit call built at
 * construction; startService enqueues it and sends the response or failure to BaseService's
 * handlers, and cancelService cancels it.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.getOpenRentals; the answer (RetrieveCurrentRentalsResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class RetrieverCurrentRentalListService extends BaseService {

    private static final String TAG = RetrieverCurrentRentalListService.class.getSimpleName();
    /**
     * Set once in the constructor and never replaced, so each instance serves one request.
     */
    private Call<RetrieveCurrentRentalsResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public RetrieverCurrentRentalListService(IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // Only the last name varies, read from AppUtil at construction; "OPEN" and true are fixed
        // arguments.
        mServiceCall = api.getOpenRentals(AppUtil.getLastName(), "OPEN", true);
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
        // A Retrofit Call runs only once, so a second startService on the same instance is not
        // supported; build a new service to fetch again.
        mServiceCall.enqueue(new Callback<RetrieveCurrentRentalsResponse>() {
            @Override
            public void onResponse(Call<RetrieveCurrentRentalsResponse> call, retrofit2.Response<RetrieveCurrentRentalsResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RetrieveCurrentRentals");
            }

            @Override
            public void onFailure(Call<RetrieveCurrentRentalsResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Returns without logging when the call is already canceled.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "RetrieveCurrentRentals request canceled.");
    }
}
