/*
 * Asks for courtesy bus data near one position: the constructor turns the LatLng into query text
 * for getCourtesyBus with the AuthHeaders interceptor, startService queues the call, and the
 * answer or failure reaches the stored listener through handleOnResponseData or handleOnFailure.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.CourtesyBusResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import com.google.android.gms.maps.model.LatLng;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.getCourtesyBus; the answer (CourtesyBusResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class BusTrackerService extends BaseService {

    private static final String TAG = BusTrackerService.class.getSimpleName();
    private Call<CourtesyBusResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public BusTrackerService(IResponseListener listener, LatLng latLng) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // The first argument is always the fixed "BusTracker", and the position is read once here,
        // so a later position needs a new object; String.valueOf(double) gives "40.5" for 40.5 but
        // "1.0E-4" for 0.0001, and a null latLng throws NullPointerException before any request.
        mServiceCall = api.getCourtesyBus("BusTracker", String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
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
        mServiceCall.enqueue(new Callback<CourtesyBusResponse>() {
            @Override
            public void onResponse(Call<CourtesyBusResponse> call, retrofit2.Response<CourtesyBusResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "BusTracker");
            }

            @Override
            public void onFailure(Call<CourtesyBusResponse> call, Throwable t) {
                // Only transport and parsing errors arrive here; HTTP error statuses go to
                // onResponse.
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "BusTracker request canceled.");
    }
}
