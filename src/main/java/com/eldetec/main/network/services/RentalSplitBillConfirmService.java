/*
 * Confirms a split-bill rental change. The two-argument constructor handles the early pick-up
 * split; the three-argument one handles a split estimate or a modified-return split and may attach
 * an enterprise token. When AppUtil.isAllowCaptcha is true, EnterpriseToken fetches a token
 * asynchronously and its callback builds the Retrofit call and starts it; otherwise the call is
 * built and started inside the constructor. A failed token fetch falls back to the empty-token
 * path. The volatile mIsCanceled flag, set by cancelService, keeps a token that arrives after
 * cancellation from sending the request.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.SplitRentalEstimateRequest;
import com.eldetec.main.models.responses.RentalDetailsResponse;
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

public class RentalSplitBillConfirmService extends BaseService {

    private static final String TAG = RentalSplitBillConfirmService.class.getSimpleName();
    private Call<RentalDetailsResponse> mRentalEstimateServiceCall;
    private IResponseListener mResponseListener;
    /**
     * Starts as the RENTAL_UPDATE action name. The no-token path overwrites it with null, and it
     * stays null for the rest of this instance.
     */
    private String gcAction;
    private String gaTrackServiceName;
    /**
     * Written by cancelService and read in the token callbacks; volatile makes the write visible
     * to whichever thread runs them.
     */
    private volatile boolean mIsCanceled;

    /**
     * Builds the early pick-up confirm call without a token and does not send it; the caller must
     * call startService.
     */
    public RentalSplitBillConfirmService(IResponseListener responseListener,
                                         SplitRentalEstimateRequest splitRentalEstimateRequest) {
        gaTrackServiceName = "SplitBillConfirm";
        gcAction = AppConstants.GC_ACTION_TYPE.RENTAL_UPDATE.name();
        mResponseListener = responseListener;
        mRentalEstimateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .confirmEarlyPickUpSplit(splitRentalEstimateRequest);
    }

    /**
     * Unlike the two-argument form, this constructor sends the request itself once the call
     * exists. In the captcha path the call stays null until the token callback runs, so an earlier
     * external startService returns without effect.
     */
    public RentalSplitBillConfirmService(IResponseListener responseListener,
            final SplitRentalEstimateRequest rentalRequestData, final boolean isModifyReturn) {
        gaTrackServiceName = "SplitBillConfirm";
        mResponseListener = responseListener;
        gcAction = AppConstants.GC_ACTION_TYPE.RENTAL_UPDATE.name();
        if(AppUtil.isAllowCaptcha()) {
            EnterpriseToken.getEnterpriseToken(gcAction, gaTrackServiceName,
                    new IEnterpriseTokenListener() {
                        @Override
                        public void onEnterpriseTokenSuccess(String token) {
                            // If cancellation came before the token arrived, no call is built or
                            // sent.
                            if(mIsCanceled) {
                                return;
                            }
                            if(isModifyReturn) {
                                modifySplitReturn(rentalRequestData, token);
                            } else {
                                confirmSplitEstimate(rentalRequestData, token);
                            }
                        }

                        @Override
                        public void onEnterpriseTokenFailure(ApiException exception) {
                            // A token failure still sends the request, only without a token, key
                            // or action.
                            if(mIsCanceled) {
                                return;
                            }
                            if(isModifyReturn) {
                                modifySplitReturn(rentalRequestData, "");
                            } else {
                                confirmSplitEstimate(rentalRequestData, "");
                            }
                        }
                    });
        } else {
            if(isModifyReturn) {
                modifySplitReturn(rentalRequestData, "");
            } else {
                confirmSplitEstimate(rentalRequestData, "");
            }
        }
    }

    private void confirmSplitEstimate(final SplitRentalEstimateRequest rentalRequestData, String enterpriseToken) {
        String key = AppUtil.getEnterpriseSiteKey();

        // An empty or null token, such as the "" from the failure path, sets the token, site key
        // and action to null together. The request then receives all three as null rather than a
        // key and action with no token.
        if(TextUtils.isEmpty(enterpriseToken)) {
            enterpriseToken = null;
            key = null;
            gcAction = null;
        }

        mRentalEstimateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .confirmSplitEstimate(enterpriseToken, key,
                        gcAction, rentalRequestData);
        gaTrackServiceName = "SplitBillConfirm";
        startService();
    }


    private void modifySplitReturn(SplitRentalEstimateRequest rentalRequestData, String enterpriseToken) {

        String key = AppUtil.getEnterpriseSiteKey();

        if(TextUtils.isEmpty(enterpriseToken)) {
            enterpriseToken = null;
            key = null;
            gcAction = null;
        }

        mRentalEstimateServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .confirmRentalModifyReturnSplit(enterpriseToken, key,
                        gcAction, rentalRequestData);
        // Replaces the constructor's name so the response handler receives the modify-return name
        // for this flow.
        gaTrackServiceName = "SplitBillModifyRentalConfirm";
        startService();
    }

    @Override
    public void startService() {
        if (mRentalEstimateServiceCall == null) {
            return;
        }

        mRentalEstimateServiceCall.enqueue(new Callback<RentalDetailsResponse>() {
            @Override
            public void onResponse(Call<RentalDetailsResponse> call, Response<RentalDetailsResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, gaTrackServiceName);
            }

            @Override
            public void onFailure(Call<RentalDetailsResponse> call, Throwable t) {
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // The flag is set before canceling so that a pending token callback also stops. In the
        // captcha path the call may still be null here, leaving the flag as the only effect.
        mIsCanceled = true;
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
