/*
 * Builds one profile call at construction from the last name and membership id the caller
 * supplies, rather than stored values, choosing the full or limited API method once. startService
 * enqueues it and routes the response or failure to BaseService's handlers; cancelService cancels
 * it and logs once.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Reads the member's profile (GET v2/profile, or v2/profile/limited for the limited view); the
 * AuthenticationResponse reaches the listener through BaseService.
 */
public class RetrieveProfileService extends BaseService {

    /**
     * Public, and passed both as the first argument of either API method and to the response
     * handler.
     */
    public static final String TAG = RetrieveProfileService.class.getSimpleName();
    private final Call<AuthenticationResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public RetrieveProfileService(String lastName, String membershipId, boolean isLimitedProfile, IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // true picks retrieveProfileLimited, false the full retrieveProfile; the choice is fixed
        // for the instance because the call field is final.
        mServiceCall = isLimitedProfile ? api.retrieveProfileLimited(TAG, lastName, membershipId)
                : api.retrieveProfile(TAG, lastName, membershipId);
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
        // Enqueuing a second time on the same instance would be refused by Retrofit, since each
        // Call runs once.
        mServiceCall.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, retrofit2.Response<AuthenticationResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RetrieveProfile");
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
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
        LogUtil.e(TAG, "RetrieveProfile request canceled.");
    }
}
