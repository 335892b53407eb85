/*
 * Asks the rental API where the rental's car is, through findCar. The constructor builds the
 * Retrofit call from fresh AuthHeaders, the renter's last name from AppUtil and the caller's
 * request. startService enqueues it and passes the outcome to the BaseService helpers with the
 * stored listener, under the label "FindCar".
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.FindCarRequest;
import com.eldetec.main.models.responses.FindCarResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;

import retrofit2.Call;
import retrofit2.Callback;

/** Asks where the rental's car is (IApiNetworkClient.findCar), as the remote car commands are sent. */
public class FindCarService extends BaseService {

    private static final String TAG = FindCarService.class.getSimpleName();
    /**
     * This field is final and not null-checked. It may be enqueued only once per instance, since
     * Retrofit rejects a second enqueue with IllegalStateException.
     */
    private final Call<FindCarResponse> mFindCarCall;
    private final IResponseListener mResponseListener;

    public FindCarService(FindCarRequest findCarRequest, IResponseListener responseListener) {
        mResponseListener = responseListener;
        // The last name is captured here, at construction, not when the request starts.
        mFindCarCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).findCar(AppUtil.getLastName(), findCarRequest);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        mFindCarCall.enqueue(new Callback<FindCarResponse>() {
            @Override
            public void onResponse(Call<FindCarResponse> call, retrofit2.Response<FindCarResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "FindCar");
            }

            @Override
            public void onFailure(Call<FindCarResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // This cancels at most once and logs nothing.
        if (!mFindCarCall.isCanceled()) {
            mFindCarCall.cancel();
        }
    }
}
