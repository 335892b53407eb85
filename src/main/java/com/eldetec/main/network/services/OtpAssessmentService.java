/*
 * Sends an OTP assessment call built in the constructor from the enterprise site key, the
 * membership id and the ResendOTPRequest. startService enqueues it, and the AuthenticationResponse
 * or error goes to the inherited handlers with the listener. cancelService stops it.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.ResendOTPRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.otpAssessment; the answer (AuthenticationResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class OtpAssessmentService extends BaseService {

    private static final String TAG = OtpAssessmentService.class.getSimpleName();
    /**
     * Built once; Retrofit lets a Call be enqueued only once, so each assessment needs a new
     * service object.
     */
    private Call<AuthenticationResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public OtpAssessmentService(ResendOTPRequest request, IResponseListener listener, String membershipId) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // The site key is read from AppUtil when the service is built, not when it starts. Unlike
        // LoginService, no captcha token is fetched here; only the key is sent.
        mServiceCall = api.otpAssessment(AppUtil.getEnterpriseSiteKey(), membershipId, request);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        // A null call is skipped without telling the listener.
        if (mServiceCall == null) {
            return;
        }
        mServiceCall.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, retrofit2.Response<AuthenticationResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "OTPAssessment");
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
        LogUtil.e(TAG, "OTPAssessment request canceled.");
    }
}
