/*
 * Validates one phone number through a validatePhoneNumber call built at construction;
 * startService enqueues it and hands the result or failure to BaseService's handlers, and
 * cancelService cancels it.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.Response;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.validatePhoneNumber; the answer (Response) reaches the listener through
 * BaseService; startService sends it.
 */
public class ValidatePhoneNumberService extends BaseService {

    private static final String TAG = ValidatePhoneNumberService.class.getSimpleName();
    /**
     * Response here is the app's own model class, not Retrofit's.
     */
    private Call<Response> mServiceCall;
    private final IResponseListener mResponseListener;

    public ValidatePhoneNumberService(String phoneNumber, IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // The number goes to the API method as given; nothing here checks it.
        mServiceCall = api.validatePhoneNumber(phoneNumber);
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
        mServiceCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                handleOnResponseData(mResponseListener, response, TAG, "ValidatePhoneNumber");
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            // Repeated cancels return here, so the log is written once.
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "ValidatePhoneNumber request canceled.");
    }
}
