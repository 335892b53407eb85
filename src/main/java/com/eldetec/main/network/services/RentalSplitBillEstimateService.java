/*
 * Requests a split-bill estimate, either for an early pick-up or, through the three-argument
 * constructor, for a rental split or a modified-return split. When AppUtil.isAllowCaptcha is true,
 * the three-argument path first waits for an enterprise token from EnterpriseToken.
 * callRentalSplitBillEstimate then builds the matching Retrofit call and starts it, and a token
 * failure continues with an empty token. cancelService sets the volatile mCanceled flag, which
 * callRentalSplitBillEstimate checks before building anything.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.SplitRentalEstimateRequest;
import com.eldetec.main.models.responses.splitbill.SplitEstimateResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IEnterpriseTokenListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.google.android.gms.common.api.ApiException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RentalSplitBillEstimateService extends BaseService {

    private static final String TAG = RentalSplitBillEstimateService.class.getSimpleName();
    private Call<SplitEstimateResponse> mRentalEstimateServiceCall;
    private IResponseListener mResponseListener;
    private String gcAction;
    private String gaTrackServiceName;
    /**
     * Set at construction; in callRentalSplitBillEstimate it selects the modify-return endpoint
     * and name.
     */
    private boolean isModifyReturnFlow;
    private volatile boolean mCanceled;

    /**
     * Only prepares the early pick-up estimate call; the caller sends it with startService.
     */
    public RentalSplitBillEstimateService(IResponseListener responseListener,
                                          SplitRentalEstimateRequest splitRentalEstimateRequest) {
        gaTrackServiceName = "SplitBillEstimate";
        gcAction = AppConstants.GC_ACTION_TYPE.RENTAL_UPDATE.name();
        mResponseListener = responseListener;
        mRentalEstimateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .estimateEarlyPickUpSplit(splitRentalEstimateRequest);
    }

    /**
     * Sends its own request, either immediately or from the token callback, so no separate
     * startService is needed. Until then the call field stays null.
     */
    public RentalSplitBillEstimateService(IResponseListener responseListener,
            final SplitRentalEstimateRequest rentalSplitBillEstimateRequest,
            final boolean isModifyReturnFlow) {
        gaTrackServiceName = "SplitBillEstimate";
        this.isModifyReturnFlow = isModifyReturnFlow;
        mResponseListener = responseListener;
        gcAction = AppConstants.GC_ACTION_TYPE.RENTAL_UPDATE.name();

        if(AppUtil.isAllowCaptcha()) {
            EnterpriseToken.getEnterpriseToken(gcAction, gaTrackServiceName,
                    new IEnterpriseTokenListener() {
                        @Override
                        public void onEnterpriseTokenSuccess(String token) {
                            callRentalSplitBillEstimate(rentalSplitBillEstimateRequest, token);
                        }

                        @Override
                        public void onEnterpriseTokenFailure(ApiException exception) {
                            callRentalSplitBillEstimate(rentalSplitBillEstimateRequest, "");
                        }
                    });
        } else {
            callRentalSplitBillEstimate(rentalSplitBillEstimateRequest, "");
        }
    }

    /**
     * Both token callbacks and the no-captcha branch end here, so the cancel check below covers
     * every route.
     */
    private void callRentalSplitBillEstimate(final SplitRentalEstimateRequest rentalSplitBillEstimateRequest,
            String token) {

        // Checked first so that a token arriving after cancelService builds and sends nothing.
        if (mCanceled) {
            return;
        }
        String key = AppUtil.getEnterpriseSiteKey();

        // TextUtils.isEmpty is true for both null and "", so either value drops the token, site
        // key and action to null together. Because gcAction is the field, any later use also sees
        // null.
        if(TextUtils.isEmpty(token)) {
            token = null;
            key = null;
            gcAction = null;
        }

        if(isModifyReturnFlow) {
            mRentalEstimateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                    .estimateRentalModifyReturnSplit(token, key, gcAction, rentalSplitBillEstimateRequest);
            // The name is reset here because the constructor set the plain estimate name before
            // the flow was checked.
            gaTrackServiceName = "SplitBillModifyRentalEstimate";
        } else {
            mRentalEstimateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                    .estimateRentalSplit(token, key, gcAction, rentalSplitBillEstimateRequest);
            gaTrackServiceName = "SplitBillEstimate";
        }
        startService();
    }

    @Override
    public void startService() {
        if (mRentalEstimateServiceCall == null) {
            return;
        }

        mRentalEstimateServiceCall.enqueue(new Callback<SplitEstimateResponse>() {
            @Override
            public void onResponse(Call<SplitEstimateResponse> call, Response<SplitEstimateResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, gaTrackServiceName);
            }

            @Override
            public void onFailure(Call<SplitEstimateResponse> call, Throwable t) {
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // The flag is set first so that a token callback still pending also stops. In that case
        // the call is still null and only the flag matters.
        mCanceled = true;
        if (mRentalEstimateServiceCall != null && !mRentalEstimateServiceCall.isCanceled()) {
            mRentalEstimateServiceCall.cancel();
            LogUtil.e(TAG, "Rental estimate service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
