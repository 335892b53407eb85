/*
 * Searches for bookable vehicles through the rental API's findVehiclesToBookSearch, behind a
 * captcha when AppUtil allows one. With captcha on, the constructor asks EnterpriseToken for a
 * token for the RES_VEHICLESHOP action and builds the call only once it answers. Otherwise it
 * builds the call at once. callService attaches the token, site key and action, or none of them,
 * adds the operation name, last name and membership id, then creates the call and starts it
 * itself. mCanceled lets cancelService stop a search whose token is still pending.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.FindVehiclesToBookRequest;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IEnterpriseTokenListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.google.android.gms.common.api.ApiException;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.findVehiclesToBookSearch; the answer (FindVehiclesToBookResponse) reaches the listener through
 * BaseService (captcha-protected: the service starts itself once the token is there).
 */
public class FindVehiclesToBookService extends BaseService {

    private static final String TAG = FindVehiclesToBookService.class.getSimpleName();
    private Call<FindVehiclesToBookResponse> mServiceCall;
    private IResponseListener mResponseListener;
    /**
     * Volatile so that a cancel is seen by the token callback on whatever thread it runs. Once the
     * flag is set, callService builds nothing.
     */
    private volatile boolean mCanceled;

    public FindVehiclesToBookService(final FindVehiclesToBookRequest request, final IResponseListener listener) {
        mResponseListener = listener;
        String gcAction = AppConstants.GC_ACTION_TYPE.RES_VEHICLESHOP.name();
        // The captcha token is asked for first when captcha is on; the call is then built and
        // sent with it (on failure the three captcha headers are left out).
        if (AppUtil.isAllowCaptcha()) {
            EnterpriseToken.getEnterpriseToken(gcAction, "FindVehiclesToBook", new IEnterpriseTokenListener() {
                @Override
                public void onEnterpriseTokenSuccess(String token) {
                    callService(token, gcAction, request);
                }

                @Override
                public void onEnterpriseTokenFailure(ApiException exception) {
                    callService(null, gcAction, request);
                }
            });
        } else {
            // Without captcha, the request is built and enqueued inside the constructor, before
            // the caller gets the object back.
            callService(null, gcAction, request);
        }
    }

    private void callService(String token, String gcAction, FindVehiclesToBookRequest request) {
        if (mCanceled) {
            // If the service was canceled while the token was pending, no call is built or sent
            // and the listener hears nothing.
            return;
        }
        String key = AppUtil.getEnterpriseSiteKey();
        // Token, site key and action are sent together or not at all. A failed token request
        // passes null here, so all three become null and the search goes out with no captcha
        // values.
        if (TextUtils.isEmpty(token)) {
            token = null;
            key = null;
            gcAction = null;
        }
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // Last name and membership id are read when the call is built, which with captcha on is
        // after the token arrives, not at construction.
        mServiceCall = api.findVehiclesToBookSearch(token, key, gcAction, "FindVehiclesToBook", AppUtil.getLastName(), AppUtil.getMembershipId(), request);
        startService();
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        // The service starts itself; a second start (startRequest) finds the call sent already.
        if (mServiceCall == null || mServiceCall.isExecuted()) {
            return;
        }
        mServiceCall.enqueue(new Callback<FindVehiclesToBookResponse>() {
            @Override
            public void onResponse(Call<FindVehiclesToBookResponse> call, retrofit2.Response<FindVehiclesToBookResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "FindVehiclesToBook");
            }

            @Override
            public void onFailure(Call<FindVehiclesToBookResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        mCanceled = true;
        // Before the token arrives, mServiceCall is still null, so only the flag set above stops
        // the later search.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "FindVehiclesToBook request canceled.");
    }
}
