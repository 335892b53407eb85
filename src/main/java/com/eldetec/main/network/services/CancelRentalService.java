/*
 * Sends one cancel-rental request to the rental API. The constructor builds the Retrofit call at
 * once, using fresh AuthHeaders, the operation name "CancelRental" and the caller's request.
 * Nothing goes over the network until startService enqueues the call. Both outcomes go to the
 * BaseService helpers with the stored listener, and cancelService stops the call unless it is
 * already canceled.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.CancelRentalRequest;
import com.eldetec.main.models.responses.CancelRentalResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.cancelRental; the answer (CancelRentalResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class CancelRentalService extends BaseService {

    private static final String TAG = CancelRentalService.class.getSimpleName();
    /**
     * Assigned only in the constructor, and a Retrofit Call runs at most once, so each instance
     * sends a single request.
     */
    private Call<CancelRentalResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public CancelRentalService(CancelRentalRequest request, IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        mServiceCall = api.cancelRental("CancelRental", request);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        // If no call was built, starting does nothing and the listener is never called.
        if (mServiceCall == null) {
            return;
        }
        mServiceCall.enqueue(new Callback<CancelRentalResponse>() {
            @Override
            public void onResponse(Call<CancelRentalResponse> call, retrofit2.Response<CancelRentalResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "CancelRental");
            }

            @Override
            public void onFailure(Call<CancelRentalResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Returning early on an already canceled call keeps a repeated cancelService from
        // canceling and logging again.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "CancelRental request canceled.");
    }
}
