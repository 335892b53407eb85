/*
 * Sends a verification request for one AWD id and reports the outcome to a listener. The
 * constructor builds the Retrofit call right away with fresh AuthHeaders. startService enqueues it
 * asynchronously and cancelService aborts it. Both callbacks pass their data to the inherited
 * handleOnResponseData and handleOnFailure helpers.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.Response;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;

public class TTAWDVerificationService extends BaseService {

    private static final String TAG = DrivingLicenseVerificationService.class.getSimpleName();
    /**
     * The call is built once in the constructor, and a Retrofit Call can run only once, so each
     * instance serves a single request.
     */
    private final Call<Response> mTTAwdVerificationCall;
    private final IResponseListener mResponseListener;

    public TTAWDVerificationService(String awdId, IResponseListener responseListener) {
        mResponseListener = responseListener;
        mTTAwdVerificationCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).ttAwdVerification(awdId);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        if (mTTAwdVerificationCall == null) {
            return;
        }

        mTTAwdVerificationCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                handleOnResponseData(mResponseListener, response, TAG, "DiscountCodeDetails");
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // Mocking is fixed to false, so every failure reaches the listener, including the
                // one Retrofit reports after cancelService stops an enqueued call.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // A call that is already canceled is skipped, so calling cancelService again neither
        // cancels nor logs a second time.
        if (mTTAwdVerificationCall == null || mTTAwdVerificationCall.isCanceled()) {
            return;
        }

        mTTAwdVerificationCall.cancel();
        LogUtil.e(TAG, "AWD Service request canceled.");
    }
}
