/*
 * Builds either a list call or a single-reservation call in the constructor, both keyed by the
 * caller's last name and tagged with TAG. startService enqueues whichever was built and hands the
 * Retrofit response or failure to BaseService's handlers; cancelService cancels it and logs once.
 * The single read needs a request carrying reservation details; anything less falls back to the
 * list.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Reads a reservation (GET v2/reservations/{confirmationNumber}) or the member's reservations
 * (GET v2/reservations); the RetrieveReservationResponse reaches the listener through BaseService.
 */
public class RetrieveReservationService extends BaseService {

    private static final String TAG = RetrieveReservationService.class.getSimpleName();
    private final Call<RetrieveReservationResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    /**
     * With isReservationList the member's reservations are listed; otherwise the one reservation
     * whose confirmation number the request carries is read.
     */
    public RetrieveReservationService(String lastName, RetrieveReservationRequest request, IResponseListener listener,
                                      boolean isReservationList) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // Example: isReservationList false but request null, or a request without details: the
        // list call is built, so the constructor never dereferences missing details.
        if (isReservationList || request == null || request.getReservationDetails() == null) {
            mServiceCall = api.retrieveReservationList(TAG, lastName);
        } else {
            // The confirmation number is taken from the details as is.
            mServiceCall = api.retrieveReservation(TAG, lastName, request.getReservationDetails().getConfirmationNumber());
        }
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
        // Both call kinds share one response type, so one callback serves either.
        mServiceCall.enqueue(new Callback<RetrieveReservationResponse>() {
            @Override
            public void onResponse(Call<RetrieveReservationResponse> call, retrofit2.Response<RetrieveReservationResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RetrieveReservation");
            }

            @Override
            public void onFailure(Call<RetrieveReservationResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // A second cancelService on the same instance returns here without logging.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "RetrieveReservation request canceled.");
    }
}
