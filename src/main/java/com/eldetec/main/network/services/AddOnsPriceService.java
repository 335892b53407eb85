/*
 * Builds one estimate request at construction and sends it in startService; the endpoint is fixed
 * by the type argument and cannot change later, since the Call field is final. HTTP answers go to
 * handleOnResponseData and transport or parsing failures to handleOnFailure, each with the stored
 * listener.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.rentals.AddOnsPriceResponse;
import com.eldetec.main.models.requests.AddOnsPriceRequest;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Prices add-ons (POST v2/rentals/add-ons/estimate) or coverages (POST v2/rentals/coverages/estimate)
 * for a rental; the AddOnsPriceResponse reaches the listener through BaseService.
 */
public class AddOnsPriceService extends BaseService {

    private static final String TAG = AddOnsPriceService.class.getSimpleName();
    private final Call<AddOnsPriceResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public AddOnsPriceService(AddOnsPriceRequest request, EstimateServiceType type, IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // Only COVERAGE_TYPE selects coveragesEstimate; ADDON_TYPE, and null as well, select
        // addOnsPrice. Both get the last name AppUtil holds now, so a name stored after
        // construction is not sent with this call.
        mServiceCall = type == EstimateServiceType.COVERAGE_TYPE ? api.coveragesEstimate(AppUtil.getLastName(), request)
                : api.addOnsPrice(AppUtil.getLastName(), request);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        if (mServiceCall == null) {
            return;
        }
        mServiceCall.enqueue(new Callback<AddOnsPriceResponse>() {
            @Override
            public void onResponse(Call<AddOnsPriceResponse> call, retrofit2.Response<AddOnsPriceResponse> response) {
                // Runs for error statuses too, since Retrofit reports any HTTP answer here; the
                // "AddOnsPrice" label reaches handleOnResponseData with the response.
                handleOnResponseData(mResponseListener, response, TAG, "AddOnsPrice");
            }

            @Override
            public void onFailure(Call<AddOnsPriceResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        // Cancelling a queued call makes Retrofit report it through onFailure, so the listener may
        // still get a failure afterwards.
        mServiceCall.cancel();
        LogUtil.e(TAG, "AddOnsPrice request canceled.");
    }

    /** What is priced: the rental's add-ons or its coverages. */
    public enum EstimateServiceType {
        ADDON_TYPE,
        COVERAGE_TYPE
    }
}
