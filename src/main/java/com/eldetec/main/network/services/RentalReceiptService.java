/*
 * Fetches a rental receipt for a RentalReceiptRequest, using the membership id and last name held
 * by AppUtil. The constructor builds the call and startService enqueues it, so the caller controls
 * when it is sent. The answer comes back as RentalDetailsResponse through BaseService's handlers.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.RentalReceiptRequest;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.retrieveRentalReceipt; the answer (RentalDetailsResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class RentalReceiptService extends BaseService {

    private static final String TAG = RentalReceiptService.class.getSimpleName();
    private Call<RentalDetailsResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public RentalReceiptService(RentalReceiptRequest request, IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // Membership id and last name are read at construction; if they change before
        // startService, the request still carries the values read here.
        mServiceCall = api.retrieveRentalReceipt(AppUtil.getMembershipId(), AppUtil.getLastName(), request);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        // Retrofit allows one enqueue per Call, and this check guards only null, so a second
        // startService throws IllegalStateException.
        if (mServiceCall == null) {
            return;
        }
        mServiceCall.enqueue(new Callback<RentalDetailsResponse>() {
            @Override
            public void onResponse(Call<RentalDetailsResponse> call, retrofit2.Response<RentalDetailsResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RentalReceipt");
            }

            @Override
            public void onFailure(Call<RentalDetailsResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Retrofit routes a cancelled call to onFailure, so handleOnFailure can still run after
        // this returns.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "RentalReceipt request canceled.");
    }
}
