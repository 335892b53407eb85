/*
 * Requests partner info for one location code through Retrofit and hands the outcome to an
 * IResponseListener. The constructor only builds the call, startService enqueues it asynchronously
 * with both outcomes forwarded to the BaseService handlers, and cancelService stops it. A Retrofit
 * Call can be enqueued only once, so each instance serves a single request.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.rentals.ParkWhizFirstResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParkWhizFirstService extends BaseService {

    private static final String TAG = ParkWhizFirstService.class.getSimpleName();
    private Call<ParkWhizFirstResponse> parkWhizFirstServiceCall;
    private IResponseListener mResponseListener;


    /**
     * The call is created here but not sent; nothing reaches the network until startService
     * enqueues it.
     */
    public ParkWhizFirstService(String locationCode, IResponseListener responseListener){
        parkWhizFirstServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .getParkWhizPartnerInfo(locationCode);
       mResponseListener = responseListener;
    }

    @Override
    public void startService() {
        if (parkWhizFirstServiceCall == null) {
            return;
        }

        parkWhizFirstServiceCall.enqueue(new Callback<ParkWhizFirstResponse>() {
            @Override
            public void onResponse(Call<ParkWhizFirstResponse> call, Response<ParkWhizFirstResponse> response) {
                // The fixed name string is passed along with the response and TAG to the shared
                // response handler.
                handleOnResponseData(mResponseListener, response, TAG, "ParWhizPartnerService");
            }

            @Override
            public void onFailure(Call<ParkWhizFirstResponse> call, Throwable t) {
              handleOnFailure(mResponseListener, t);
            }
        });

    }

    @Override
    public void cancelService() {
        // The isCanceled guard turns a second cancelService into a no-op.
        if (parkWhizFirstServiceCall != null && !parkWhizFirstServiceCall.isCanceled()) {
            parkWhizFirstServiceCall.cancel();
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
