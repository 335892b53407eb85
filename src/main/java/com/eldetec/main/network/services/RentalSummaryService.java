/*
 * Loads the summary of one rental by id, optionally with dirty claims, and returns the result
 * through an IResponseListener. The constructor prepares the Retrofit call, and startService
 * enqueues it with responses and failures forwarded to the BaseService handlers. cancelService
 * aborts the request if it has not been canceled already.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.rentals.RentalSummaryResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RentalSummaryService extends BaseService {

    private static final String TAG = RentalSummaryService.class.getSimpleName();
    private Call<RentalSummaryResponse> mRentalSummaryServiceCall;
    private IResponseListener mResponseListener;

    /**
     * includeDirtyClaims is passed straight to getRentalSummary along with rentalId; nothing is
     * sent until startService runs.
     */
    public RentalSummaryService(String rentalId, IResponseListener responseListener, boolean includeDirtyClaims) {
        mResponseListener = responseListener;
        mRentalSummaryServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .getRentalSummary(rentalId, includeDirtyClaims);
    }

    @Override
    public void startService() {
        if (mRentalSummaryServiceCall == null) {
            return;
        }

        mRentalSummaryServiceCall.enqueue(new Callback<RentalSummaryResponse>() {
            @Override
            public void onResponse(Call<RentalSummaryResponse> call, Response<RentalSummaryResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RentalSummary");
            }

            @Override
            public void onFailure(Call<RentalSummaryResponse> call, Throwable t) {
                // isMockEnabled is always false here, so failures always reach handleOnFailure.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // A second cancelService skips both the cancel and the log because isCanceled is already
        // true.
        if (mRentalSummaryServiceCall != null && !mRentalSummaryServiceCall.isCanceled()) {
            mRentalSummaryServiceCall.cancel();
            LogUtil.e(TAG, "Get rental summary");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
