/*
 * Fetches the profile CS details through a Retrofit call built with fresh AuthHeaders and relays
 * the outcome to an IResponseListener. Construction only prepares the call. startService enqueues
 * it, and its callbacks hand off to BaseService's handleOnResponseData and handleOnFailure, while
 * cancelService aborts the request if it is still live.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.ProfileCSDetailsResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileCSDetailService extends BaseService {

    private static final String TAG = ProfileCSDetailService.class.getSimpleName();
    /**
     * Despite its name this holds the pending Call, not a response; startService enqueues it once.
     */
    private Call<ProfileCSDetailsResponse> profileCSDetailsResponse;
    private IResponseListener mResponseListener;

    public ProfileCSDetailService(IResponseListener responseListener) {
        mResponseListener = responseListener;
        profileCSDetailsResponse = ApiNetworkClient.getNetworkClient(new AuthHeaders()).getProfileCSDetails();
    }

    @Override
    public void startService() {
        if (profileCSDetailsResponse == null) {
            return;
        }

        profileCSDetailsResponse.enqueue(new Callback<ProfileCSDetailsResponse>() {
            @Override
            public void onResponse(Call<ProfileCSDetailsResponse> call, Response<ProfileCSDetailsResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "GetCSDetails");
            }

            @Override
            public void onFailure(Call<ProfileCSDetailsResponse> call, Throwable t) {
                // isMockEnabled always returns false in this class, so every failure reaches the
                // listener through handleOnFailure.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // The log line runs only when this call actually cancels a live request; repeated calls
        // skip both steps.
        if (profileCSDetailsResponse != null && !profileCSDetailsResponse.isCanceled()) {
            profileCSDetailsResponse.cancel();
            LogUtil.e(TAG, "Service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
