/*
 * Fetches the member's loyalty activity with a call that takes no parameters. The constructor
 * builds it with a new AuthHeaders, startService enqueues it and passes the response or error to
 * the inherited handlers with the listener, and cancelService stops it.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.LoyaltyActivityResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.getLoyaltyActivity; the answer (LoyaltyActivityResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class LoyaltyActivityService extends BaseService {

    private static final String TAG = LoyaltyActivityService.class.getSimpleName();
    /**
     * Built once in the constructor; since a Retrofit Call runs only once, a refresh needs a new
     * LoyaltyActivityService.
     */
    private Call<LoyaltyActivityResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public LoyaltyActivityService(IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        mServiceCall = api.getLoyaltyActivity();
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
        mServiceCall.enqueue(new Callback<LoyaltyActivityResponse>() {
            @Override
            public void onResponse(Call<LoyaltyActivityResponse> call, retrofit2.Response<LoyaltyActivityResponse> response) {
                // Every HTTP reply, error statuses included, comes here; only transport errors and
                // cancels reach onFailure.
                handleOnResponseData(mResponseListener, response, TAG, "LoyaltyActivity");
            }

            @Override
            public void onFailure(Call<LoyaltyActivityResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // A null or already cancelled call is left alone, so repeated cancels log only once.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "LoyaltyActivity request canceled.");
    }
}
