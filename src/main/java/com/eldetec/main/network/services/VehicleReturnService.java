/*
 * Returns a rented vehicle through one vehicleReturn call built from the caller's last name and
 * rental request; startService enqueues it and passes the response or failure to BaseService's
 * handlers, and cancelService cancels it.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.responses.rentals.VehicleReturnResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.vehicleReturn; the answer (VehicleReturnResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class VehicleReturnService extends BaseService {

    private static final String TAG = VehicleReturnService.class.getSimpleName();
    private Call<VehicleReturnResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    /**
     * The last name comes from the caller, not from AppUtil, and is passed first to the API method
     * along with the request.
     */
    public VehicleReturnService(IResponseListener listener, RentalRequest request, String lastName) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        mServiceCall = api.vehicleReturn(lastName, request);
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
        // The request is sent only from here; a Retrofit Call can be enqueued once, so start each
        // instance once.
        mServiceCall.enqueue(new Callback<VehicleReturnResponse>() {
            @Override
            public void onResponse(Call<VehicleReturnResponse> call, retrofit2.Response<VehicleReturnResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "VehicleReturn");
            }

            @Override
            public void onFailure(Call<VehicleReturnResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Nothing to do when the call is missing or already canceled; the log is written once.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "VehicleReturn request canceled.");
    }
}
