/*
 * Asks the server to unsplit a rental by id and delivers the resulting rental summary to an
 * IResponseListener. The constructor prepares the call, startService enqueues it once and routes
 * both outcomes to the BaseService handlers, and cancelService stops it without logging.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.rentals.RentalSummaryResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RentalUnsplitService extends BaseService {

    private static final String TAG = RentalUnsplitService.class.getSimpleName();
    private Call<RentalSummaryResponse> unsplitRentalServiceCall;
    private IResponseListener mResponseListener;

    public RentalUnsplitService(String rentalId, IResponseListener responseListener) {
        // Only builds the call; the request goes out when startService enqueues it.
        unsplitRentalServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).unsplitRental(rentalId);
        mResponseListener = responseListener;
    }

    @Override
    public void startService() {
        if (unsplitRentalServiceCall == null) {
            return;
        }

        unsplitRentalServiceCall.enqueue(new Callback<RentalSummaryResponse>() {
            @Override
            public void onResponse(Call<RentalSummaryResponse> call, Response<RentalSummaryResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "SplitBillUnsplit");
            }

            @Override
            public void onFailure(Call<RentalSummaryResponse> call, Throwable t) {
                // Failures go straight to handleOnFailure, with no isMockEnabled check.
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // The guard makes repeated cancels a no-op.
        if (unsplitRentalServiceCall != null && !unsplitRentalServiceCall.isCanceled()) {
            unsplitRentalServiceCall.cancel();
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
