/*
 * Submits a KBARequest for identity verification, sending the user's last name and membership ID
 * from AppUtil along with it. The result goes to the listener through BaseService, with kiq as the
 * logged service name. The response is parsed as a DLScanVerificationResponse, the same type the
 * licence-scan service uses. The call is built in the constructor and enqueued once by
 * startService, and cancelService can stop it and log the cancellation.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.KBARequest;
import com.eldetec.main.models.responses.DLScanVerificationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
* This service is used for KBA Verification or Identity verification
*
* */
public class KBAService extends BaseService {

    private String TAG = KBAService.class.getSimpleName();
    private Call<DLScanVerificationResponse> mKBAServiceCall;
    private IResponseListener mResponseListener;

    /**
     * The AppUtil values are read at construction, so a later change to the stored last name or
     * membership ID does not affect this request.
     */
    public KBAService(IResponseListener mResponseListener, KBARequest kbaRequest, String reservationID) {
        this.mResponseListener = mResponseListener;
        mKBAServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).
                kiqVerification(AppUtil.getLastName(), AppUtil.getMembershipId(), kbaRequest);
    }

    @Override
    public void startService() {
        if (mKBAServiceCall == null) return;

        mKBAServiceCall.enqueue(new Callback<DLScanVerificationResponse>() {
            @Override
            public void onResponse(Call<DLScanVerificationResponse> call, Response<DLScanVerificationResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "kiq");
            }

            @Override
            public void onFailure(Call<DLScanVerificationResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mKBAServiceCall != null && !mKBAServiceCall.isCanceled()) {
            mKBAServiceCall.cancel();
            LogUtil.e(TAG, "KBA service canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
