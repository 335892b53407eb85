/*
 * Sends one walletService call built from a caller-given service name and PaymentWalletRequest;
 * startService enqueues it and routes the outcome to BaseService's handlers, and cancelService
 * cancels it.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.PaymentWalletRequest;
import com.eldetec.main.models.responses.PaymentWalletResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.walletService; the answer (PaymentWalletResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class WalletService extends BaseService {

    private static final String TAG = WalletService.class.getSimpleName();
    /**
     * Assigned only in the constructor.
     */
    private Call<PaymentWalletResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    /**
     * serviceName and the request go to walletService as given; this class neither checks nor
     * alters them.
     */
    public WalletService(String serviceName, PaymentWalletRequest request, IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // The call is built but not sent; construction alone makes no request.
        mServiceCall = api.walletService(serviceName, request);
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
        // Each Call runs once, so a second startService on this instance would be refused by
        // Retrofit.
        mServiceCall.enqueue(new Callback<PaymentWalletResponse>() {
            @Override
            public void onResponse(Call<PaymentWalletResponse> call, retrofit2.Response<PaymentWalletResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "Wallet");
            }

            @Override
            public void onFailure(Call<PaymentWalletResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Already canceled calls return without a second log line.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "Wallet request canceled.");
    }
}
