/*
 * Sends a scanned driver licence request for verification, attaching an enterprise token when one
 * is available. Unlike the services that build their call up front, this request is built only
 * after startService runs. When AppUtil allows captcha, startService first asks EnterpriseToken
 * for a token for the DL_VALIDATION action. It then calls callDLVerification, which creates and
 * enqueues the Retrofit call with the user's last name and membership ID. Results and failures go
 * to the listener through BaseService's handlers, and a token failure does not stop the request.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.DLScanVerificationRequest;
import com.eldetec.main.models.responses.DLScanVerificationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IEnterpriseTokenListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.google.android.gms.common.api.ApiException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DLScanVerificationService extends BaseService {

    private final String TAG = DLScanVerificationService.class.getSimpleName();
    private final DLScanVerificationRequest validateDLRequest;

    private Call<DLScanVerificationResponse> mDLScanVerificationServiceCall;
    private IResponseListener mResponseListener;
    private String gcAction = AppConstants.GC_ACTION_TYPE.DL_VALIDATION.name();

    public DLScanVerificationService(IResponseListener _iResponseListener, DLScanVerificationRequest scanDriverLicenseRequest) {
        mResponseListener = _iResponseListener;
        validateDLRequest = scanDriverLicenseRequest;
    }

    @Override
    public void startService() {
        if (AppUtil.isAllowCaptcha()) {
            // Both token outcomes lead to callDLVerification, so the request is sent either way,
            // and a token failure is handled the same as having no token.
            EnterpriseToken.getEnterpriseToken(gcAction, "DLScanVerification", new IEnterpriseTokenListener() {
                @Override
                public void onEnterpriseTokenSuccess(String token) {
                    callDLVerification(token);
                }

                @Override
                public void onEnterpriseTokenFailure(ApiException e) {
                    callDLVerification("");
                }
            });
        } else {
            callDLVerification("");
        }
    }

    /**
     * Each call builds and enqueues a fresh request and overwrites mDLScanVerificationServiceCall,
     * so calling startService twice sends two requests and cancelService can reach only the latest
     * one.
     */
    private void callDLVerification(String enterpriseToken) {
        String siteKey = AppUtil.getEnterpriseSiteKey();
        String action = gcAction;
        if (TextUtils.isEmpty(enterpriseToken)) {
            // Without a token, the token, site key and action are all sent as null together. The
            // chained assignment clears only the local copy of the action, so later calls on this
            // instance keep the gcAction field.
            enterpriseToken = action = siteKey = null;
        }
        mDLScanVerificationServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).
                dlScanVerification(AppUtil.getLastName(), AppUtil.getMembershipId(), enterpriseToken, siteKey, action, validateDLRequest);

        mDLScanVerificationServiceCall.enqueue(new Callback<DLScanVerificationResponse>() {
            @Override
            public void onResponse(Call<DLScanVerificationResponse> call, Response<DLScanVerificationResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "DLScanVerification");
            }

            @Override
            public void onFailure(Call<DLScanVerificationResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // The call field stays null until callDLVerification runs, so cancelling while the token
        // request is still pending finds nothing to cancel, and the verification is still sent
        // afterwards.
        if (mDLScanVerificationServiceCall != null && !mDLScanVerificationServiceCall.isCanceled()) {
            mDLScanVerificationServiceCall.cancel();
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
