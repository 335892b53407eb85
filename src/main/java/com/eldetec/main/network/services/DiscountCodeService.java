/*
 * Checks one discount code against the rental API. The constructor builds the Retrofit call from
 * fresh AuthHeaders and the code. startService enqueues it and passes the response or failure,
 * with the stored listener, to the BaseService helpers under the label "DiscountCode".
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.DiscountCodeDetails;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Checks a discount (wizard) code a renter typed (GET v2/discounts/code/{code}); the DiscountCodeDetails reaches the listener
 * through BaseService, an unknown code its error.
 */
public class DiscountCodeService extends BaseService {

    private static final String TAG = DiscountCodeService.class.getSimpleName();
    /**
     * This field is final and not null-checked. Retrofit allows one enqueue per Call, so calling
     * startService twice on one instance throws IllegalStateException.
     */
    private final Call<DiscountCodeDetails> mServiceCall;
    private final IResponseListener mResponseListener;

    public DiscountCodeService(String code, IResponseListener listener) {
        mResponseListener = listener;
        // The code goes to discountCode exactly as given, so any cleanup of user input belongs
        // with the caller.
        mServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).discountCode(code);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        mServiceCall.enqueue(new Callback<DiscountCodeDetails>() {
            @Override
            public void onResponse(Call<DiscountCodeDetails> call, retrofit2.Response<DiscountCodeDetails> response) {
                handleOnResponseData(mResponseListener, response, TAG, "DiscountCode");
            }

            @Override
            public void onFailure(Call<DiscountCodeDetails> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // A repeated cancel returns here, so the cancel is logged only once.
        if (mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "DiscountCode request canceled.");
    }
}
