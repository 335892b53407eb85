/*
 * Builds a rental-detail request for one rental agreement at one pickup location and sends it when
 * startService runs. The last name comes from AppUtil at construction, and the agreement number
 * and location come from the caller. The answer goes through BaseService's handlers to the
 * listener.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Reads one rental (GET v2/rentals/{ra}/detail); the RentalDetailsResponse reaches the listener
 * through BaseService.
 */
public class RentalDetailService extends BaseService {

    private static final String TAG = RentalDetailService.class.getSimpleName();
    /**
     * Final because it is assigned once, in the constructor, and never replaced.
     */
    private final Call<RentalDetailsResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public RentalDetailService(IResponseListener listener, String rentalAgreementNumber, String pickupLocation) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // AppUtil.getLastName() is read now, so a later change to the stored last name does not
        // affect this instance's request.
        mServiceCall = api.getRentalDetail(AppUtil.getLastName(), rentalAgreementNumber, pickupLocation);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        // A Retrofit Call can be enqueued once; a second startService would throw
        // IllegalStateException, because only null is guarded.
        if (mServiceCall == null) {
            return;
        }
        mServiceCall.enqueue(new Callback<RentalDetailsResponse>() {
            @Override
            public void onResponse(Call<RentalDetailsResponse> call, retrofit2.Response<RentalDetailsResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RentalDetail");
            }

            @Override
            public void onFailure(Call<RentalDetailsResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // After a cancel, Retrofit still calls onFailure, so the listener may still receive a
        // failure.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "RentalDetail request canceled.");
    }
}
