/*
 * Sends one cancel-reservation request to the rental API. The constructor builds the Retrofit call
 * from fresh AuthHeaders, the operation name "CancelReservation", the renter's last name from
 * AppUtil and the caller's request. startService enqueues the call and hands the response or
 * failure to the BaseService helpers with the stored listener. cancelService stops it unless it is
 * already canceled.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.CancelReservationRequest;
import com.eldetec.main.models.responses.CancelReservationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.cancelReservation; the answer (CancelReservationResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class CancelReservationService extends BaseService {

    private static final String TAG = CancelReservationService.class.getSimpleName();
    private Call<CancelReservationResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public CancelReservationService(CancelReservationRequest request, IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // The last name is read here, when the service is built, so a value stored after
        // construction does not reach this request.
        mServiceCall = api.cancelReservation("CancelReservation", AppUtil.getLastName(), request);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        // If no call was built, starting does nothing and the listener hears nothing.
        if (mServiceCall == null) {
            return;
        }
        mServiceCall.enqueue(new Callback<CancelReservationResponse>() {
            @Override
            public void onResponse(Call<CancelReservationResponse> call, retrofit2.Response<CancelReservationResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "CancelReservation");
            }

            @Override
            public void onFailure(Call<CancelReservationResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Checking isCanceled first keeps a repeated cancelService from logging twice.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "CancelReservation request canceled.");
    }
}
