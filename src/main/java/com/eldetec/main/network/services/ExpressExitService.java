/*
 * Sends an express-exit request and reports the response or failure to the listener through
 * BaseService's handlers, logging ExpressExit as the service name. The Retrofit call is built in
 * the constructor and enqueued on startService, so each instance carries one request.
 * cancelService cancels the call once and logs the cancellation.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.ExpressExitRequest;
import com.eldetec.main.models.responses.ExpressExitResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExpressExitService extends BaseService {

    private static final String TAG = ExpressExitService.class.getSimpleName();

    private Call<ExpressExitResponse> mExpressConsentServiceCall;
    private IResponseListener mResponseListener;


    public ExpressExitService(ExpressExitRequest request, IResponseListener listener) {
        // The listener is kept for both callbacks, and the request object is passed to the client
        // unchanged.
        mResponseListener = listener;

        mExpressConsentServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).
                expressExit(request);
    }

    @Override
    public void startService() {
        if (mExpressConsentServiceCall == null) return;

        mExpressConsentServiceCall.enqueue(new Callback<ExpressExitResponse>() {
            @Override
            public void onResponse(Call<ExpressExitResponse> call, Response<ExpressExitResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "ExpressExit");
            }

            @Override
            public void onFailure(Call<ExpressExitResponse> call, Throwable t) {
                // isMockEnabled returns false here, so failures always go to handleOnFailure.
                if (isMockEnabled()) return;

                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mExpressConsentServiceCall != null && !mExpressConsentServiceCall.isCanceled()) {
            mExpressConsentServiceCall.cancel();
            LogUtil.e(TAG, "Express Consent service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
