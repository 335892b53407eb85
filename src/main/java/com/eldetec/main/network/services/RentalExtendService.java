/*
 * Sends a rental extension for a RentalRequest under the given last name, and the answer arrives
 * as the generic Response model. The call is built in the constructor and sent only by
 * startService. Results go to the listener through BaseService's handlers.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.rentalExtend; the answer (Response) reaches the listener through
 * BaseService; startService sends it.
 */
public class RentalExtendService extends BaseService {

    private static final String TAG = RentalExtendService.class.getSimpleName();
    private Call<Response> mServiceCall;
    private final IResponseListener mResponseListener;

    public RentalExtendService(IResponseListener listener, RentalRequest request, String lastName) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // One call per instance, so every extension attempt needs a new service object.
        mServiceCall = api.rentalExtend(lastName, request);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        // Retrofit allows a single enqueue per Call; this check does not catch a repeat start,
        // which would throw IllegalStateException.
        if (mServiceCall == null) {
            return;
        }
        mServiceCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RentalExtend");
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // A call cancelled before startService will, once enqueued, fail through onFailure rather
        // than be sent.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "RentalExtend request canceled.");
    }
}
