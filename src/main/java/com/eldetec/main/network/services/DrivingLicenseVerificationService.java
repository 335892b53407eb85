/*
 * Posts a generic request for driving licence verification and passes the response or failure to
 * the listener through BaseService, with DrivingLicenseVerification as the logged service name.
 * Both fields are final and set in the constructor, so the Retrofit call exists before
 * startService enqueues it. Because a Retrofit call runs only once, each instance serves one
 * request. cancelService cancels the call if it is not already cancelled and logs it.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.GenericRequest;
import com.eldetec.main.models.responses.DLVerificationResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrivingLicenseVerificationService extends BaseService {

    private static final String TAG = DrivingLicenseVerificationService.class.getSimpleName();

    private final Call<DLVerificationResponse> mDrivingLicenseServiceCall;
    private final IResponseListener mResponseListener;


    /**
     * The request object is handed to the network client as is; none of its fields are read or
     * checked here.
     */
    public DrivingLicenseVerificationService(GenericRequest request, IResponseListener listener) {
        mResponseListener = listener;
        mDrivingLicenseServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).
                drivingLicenseVerification(request);
    }

    @Override
    public void startService() {
        if (mDrivingLicenseServiceCall == null) return;

        mDrivingLicenseServiceCall.enqueue(new Callback<DLVerificationResponse>() {
            @Override
            public void onResponse(Call<DLVerificationResponse> call, Response<DLVerificationResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "DrivingLicenseVerification");
            }

            @Override
            public void onFailure(Call<DLVerificationResponse> call, Throwable t) {
                // With isMockEnabled fixed at false, every failure reaches handleOnFailure.
                if (isMockEnabled()) return;

                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mDrivingLicenseServiceCall != null && !mDrivingLicenseServiceCall.isCanceled()) {
            mDrivingLicenseServiceCall.cancel();
            LogUtil.e(TAG, "DrivingLicenseVerificationService request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
