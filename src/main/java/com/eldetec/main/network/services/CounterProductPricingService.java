/*
 * Fetches counter product pricing for a country code and reports the response or failure to a
 * listener through BaseService's handlers, logging RentalAddOnsList as the service name. The call
 * is prepared in the constructor and enqueued by startService, which Retrofit allows once per
 * call. cancelService stops the call and logs the cancellation.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.models.responses.rentals.CounterProductPricingResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CounterProductPricingService extends BaseService {

    private static final String TAG = CounterProductPricingService.class.getSimpleName();

    private Call<CounterProductPricingResponse> mCounterProductPricingServiceCall;
    private IResponseListener mResponseListener;


    public CounterProductPricingService(IResponseListener _iResponseListener, String contryCode) {
        // With an empty or null country code, neither the listener nor the call is set, so
        // startService returns silently and the listener never hears back.
        if (!TextUtils.isEmpty(contryCode)) {
            mResponseListener = _iResponseListener;
            mCounterProductPricingServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).
                    getCounterProductPricing(contryCode);
        }
    }

    @Override
    public void startService() {
        if (mCounterProductPricingServiceCall == null) return;

        mCounterProductPricingServiceCall.enqueue(new Callback<CounterProductPricingResponse>() {
            @Override
            public void onResponse(Call<CounterProductPricingResponse> call, Response<CounterProductPricingResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "RentalAddOnsList");
            }

            @Override
            public void onFailure(Call<CounterProductPricingResponse> call, Throwable t) {
                // isMockEnabled returns false in this class, so every failure reaches
                // handleOnFailure.
                if (isMockEnabled()) return;

                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mCounterProductPricingServiceCall != null && !mCounterProductPricingServiceCall.isCanceled()) {
            mCounterProductPricingServiceCall.cancel();
            LogUtil.e(TAG, "Counter Prodcut Pricing Service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
