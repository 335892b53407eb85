/*
 * Checks one coupon code against the rental API. The constructor builds the Retrofit call from
 * fresh AuthHeaders and the code. startService enqueues it and passes the response or failure,
 * with the stored listener, to the BaseService helpers under the label "CouponCode".
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.CouponCodeResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Checks a coupon code a renter typed (GET v2/coupons/code/{code}); the CouponCodeResponse reaches the listener
 * through BaseService, an unknown code its error.
 */
public class CouponCodeService extends BaseService {

    private static final String TAG = CouponCodeService.class.getSimpleName();
    /**
     * This field is final and never null-checked. A Retrofit Call may be enqueued only once, so a
     * second startService on the same instance throws IllegalStateException.
     */
    private final Call<CouponCodeResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public CouponCodeService(String code, IResponseListener listener) {
        mResponseListener = listener;
        // The code is passed on unchanged, so any trimming must happen before the service is
        // built.
        mServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).couponCode(code);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        mServiceCall.enqueue(new Callback<CouponCodeResponse>() {
            @Override
            public void onResponse(Call<CouponCodeResponse> call, retrofit2.Response<CouponCodeResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "CouponCode");
            }

            @Override
            public void onFailure(Call<CouponCodeResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // A repeated cancel returns here without logging again.
        if (mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "CouponCode request canceled.");
    }
}
