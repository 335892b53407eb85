/*
 * Asks the rental API for a one-time password through getOTP. The constructor builds the Retrofit
 * call from fresh AuthHeaders and the last name and membership id given by the caller, rather than
 * values read from AppUtil. startService enqueues the call and passes the outcome to the
 * BaseService helpers with the stored listener, under the label "GenerateOTP".
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.vehicles.GenerateOTPResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.getOTP; the answer (GenerateOTPResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class GenerateOTPService extends BaseService {

    private static final String TAG = GenerateOTPService.class.getSimpleName();
    private Call<GenerateOTPResponse> mServiceCall;
    /**
     * Set only in the constructor, and a Retrofit Call runs at most once, so each instance
     * requests one password.
     */
    private final IResponseListener mResponseListener;

    public GenerateOTPService(IResponseListener listener, String lastName, String membershipId) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // Both values go to getOTP exactly as they were passed in.
        mServiceCall = api.getOTP(lastName, membershipId);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        // If no call was built, starting does nothing and the listener is never called.
        if (mServiceCall == null) {
            return;
        }
        mServiceCall.enqueue(new Callback<GenerateOTPResponse>() {
            @Override
            public void onResponse(Call<GenerateOTPResponse> call, retrofit2.Response<GenerateOTPResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "GenerateOTP");
            }

            @Override
            public void onFailure(Call<GenerateOTPResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // An already canceled call is skipped, so a repeated cancelService logs only once.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "GenerateOTP request canceled.");
    }
}
