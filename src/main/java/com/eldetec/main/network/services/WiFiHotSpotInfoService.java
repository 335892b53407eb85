/*
 * Looks up hotspot details for one rental agreement number through a getWiFiHotSpotDetails call
 * built at construction; startService enqueues it and passes the response or failure to
 * BaseService's handlers, and cancelService cancels it.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.rentals.WiFiHotSpotInfoResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.getWiFiHotSpotDetails; the answer (WiFiHotSpotInfoResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class WiFiHotSpotInfoService extends BaseService {

    private static final String TAG = WiFiHotSpotInfoService.class.getSimpleName();
    private Call<WiFiHotSpotInfoResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    /**
     * The agreement number is the only request input and is passed on as given, null or empty
     * included.
     */
    public WiFiHotSpotInfoService(IResponseListener listener, String rentalAgreementNumber) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        mServiceCall = api.getWiFiHotSpotDetails(rentalAgreementNumber);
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
        // Sending happens only here, with one enqueue per instance, as a Retrofit Call cannot run
        // twice.
        mServiceCall.enqueue(new Callback<WiFiHotSpotInfoResponse>() {
            @Override
            public void onResponse(Call<WiFiHotSpotInfoResponse> call, retrofit2.Response<WiFiHotSpotInfoResponse> response) {
                // The listener, response, TAG and the "WiFiHotSpotInfo" name all go to the shared
                // handler.
                handleOnResponseData(mResponseListener, response, TAG, "WiFiHotSpotInfo");
            }

            @Override
            public void onFailure(Call<WiFiHotSpotInfoResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // A missing or already canceled call returns early without logging.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "WiFiHotSpotInfo request canceled.");
    }
}
