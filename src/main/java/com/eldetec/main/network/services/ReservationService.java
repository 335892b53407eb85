/*
 * Builds one Retrofit call that either modifies a reservation or creates one, and enqueues it with
 * a callback that passes the response or failure to BaseService's handlers. The modify call is
 * built in the constructor and waits for startService. The create call may first wait for a
 * captcha token from EnterpriseToken; createReservation then builds and sends it itself, so a
 * caller's startService finds either no call yet or one already sent. cancelService sets a flag
 * that stops a late token callback from building a call.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.ReservationResponseDetails;
import android.text.TextUtils;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IEnterpriseTokenListener;
import com.eldetec.main.utils.AppUtil;
import com.google.android.gms.common.api.ApiException;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Creates (type 1, POST v2/reservations, captcha-protected: the service then starts itself) or
 * modifies (type 2, PUT v2/reservations) a reservation; the ReservationResponseDetails reaches the
 * listener through BaseService.
 */
public class ReservationService extends BaseService {

    private static final String TAG = ReservationService.class.getSimpleName();
    /**
     * Null until a call is built; on the create path with captcha on, it stays null until the
     * token callback runs.
     */
    private Call<ReservationResponseDetails> mServiceCall;
    private final IResponseListener mResponseListener;
    /**
     * Volatile so that a cancel made on one thread is seen by whichever thread delivers the token
     * callback.
     */
    private volatile boolean mCanceled;

    public ReservationService(int type, final ReservationRequest request, IResponseListener listener) {
        mResponseListener = listener;
        // Only type 2 modifies; any other value, such as 1 or 0, takes the create path below.
        if (type == 2) {
            mServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                    .modifyReservation(TAG, AppUtil.getLastName(), AppUtil.getMembershipId(), request);
            return;
        }
        final String gcAction = AppConstants.GC_ACTION_TYPE.RES_CHECKOUT.name();
        if (AppUtil.isAllowCaptcha()) {
            EnterpriseToken.getEnterpriseToken(gcAction, "Reservation", new IEnterpriseTokenListener() {
                @Override
                public void onEnterpriseTokenSuccess(String token) {
                    createReservation(token, gcAction, request);
                }

                @Override
                public void onEnterpriseTokenFailure(ApiException exception) {
                    // A failed token lookup still creates the reservation, only without the
                    // captcha values.
                    createReservation(null, gcAction, request);
                }
            });
        } else {
            createReservation(null, gcAction, request);
        }
    }

    private void createReservation(String token, String gcAction, ReservationRequest request) {
        if (mCanceled) {
            return;
        }
        String key = AppUtil.getEnterpriseSiteKey();
        // A null or empty token clears the site key and action too, so the three captcha arguments
        // are either all set or all null.
        if (TextUtils.isEmpty(token)) {
            token = null;
            key = null;
            gcAction = null;
        }
        // a guest has no stored last name: the one typed on the review goes instead
        String lastName = !TextUtils.isEmpty(AppUtil.getLastName()) || request.getReservationDetails() == null
                ? AppUtil.getLastName() : request.getReservationDetails().getLastName();
        // The membership id always comes from AppUtil; with an empty stored last name and null
        // reservation details, lastName is that empty stored value.
        mServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .createReservation(TAG, lastName, AppUtil.getMembershipId(), token, key, gcAction, request);
        // The listener was assigned in the constructor's first line, so the callback has it even
        // when this runs from inside the constructor.
        startService();
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        // A created reservation's call starts itself; a second start finds it sent already.
        if (mServiceCall == null || mServiceCall.isExecuted()) {
            return;
        }
        // The modify call is sent only from here, when the caller calls startService.
        mServiceCall.enqueue(new Callback<ReservationResponseDetails>() {
            @Override
            public void onResponse(Call<ReservationResponseDetails> call, retrofit2.Response<ReservationResponseDetails> response) {
                handleOnResponseData(mResponseListener, response, TAG, "Reservation");
            }

            @Override
            public void onFailure(Call<ReservationResponseDetails> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Set before the null check so that a token still pending at cancel time never leads to a
        // call being built.
        mCanceled = true;
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "Reservation request canceled.");
    }
}
