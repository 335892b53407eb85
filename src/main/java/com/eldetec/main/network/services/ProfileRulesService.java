/*
 * Fetches profile rules for a client country code, building the getProfileRules call in the
 * constructor. startService enqueues it once and hands the ProfileRulesResponse or error to the
 * inherited handlers with the listener; cancelService stops it.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.getProfileRules; the answer (ProfileRulesResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class ProfileRulesService extends BaseService {

    private static final String TAG = ProfileRulesService.class.getSimpleName();
    /**
     * Built once; a Retrofit Call can be enqueued only once, so each lookup needs a new service
     * object.
     */
    private Call<ProfileRulesResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public ProfileRulesService(String clientCountryCode, IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // The country code goes into the call as given; a null or empty value is not checked here.
        mServiceCall = api.getProfileRules(clientCountryCode);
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
        mServiceCall.enqueue(new Callback<ProfileRulesResponse>() {
            @Override
            public void onResponse(Call<ProfileRulesResponse> call, retrofit2.Response<ProfileRulesResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "ProfileRules");
            }

            @Override
            public void onFailure(Call<ProfileRulesResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Returning when there is no call or it is already cancelled keeps cancel idempotent and
        // logs once.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "ProfileRules request canceled.");
    }
}
