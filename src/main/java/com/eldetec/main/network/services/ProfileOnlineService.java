/*
 * Sends the given ProfileRequest through profileOnline, building the call in the constructor.
 * startService enqueues it and the AuthenticationResponse or error goes to the inherited handlers
 * with the listener; cancelService stops it while it runs.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.profileOnline; the answer (AuthenticationResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class ProfileOnlineService extends BaseService {

    private static final String TAG = ProfileOnlineService.class.getSimpleName();
    /**
     * One Call per instance; because Retrofit runs a Call only once, start each
     * ProfileOnlineService once.
     */
    private Call<AuthenticationResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public ProfileOnlineService(ProfileRequest request, IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        mServiceCall = api.profileOnline(request);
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
        mServiceCall.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, retrofit2.Response<AuthenticationResponse> response) {
                // Every HTTP reply comes here, error statuses too; onFailure gets only transport
                // errors and cancels.
                handleOnResponseData(mResponseListener, response, TAG, "ProfileOnline");
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // A null or already cancelled call is left as is, so a repeated cancel logs nothing more.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "ProfileOnline request canceled.");
    }
}
