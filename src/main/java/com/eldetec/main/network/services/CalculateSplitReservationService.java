/*
 * Builds one split-reservation calculation request when constructed and sends it asynchronously
 * when startService is called. The result or failure goes to the listener through the BaseService
 * helpers. Last name and membership ID come from AppUtil; when AppUtil returns empty, the
 * reservation details and the ReservationData singleton supply them instead. Before the response
 * is handed on, the shared AppConstants.DATA_CENTER value is updated from its Set-Cookie header.
 * The Retrofit call is created only once, so each instance supports a single startService, and
 * cancelService can stop it.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.models.ReservationData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalculateSplitReservationService extends BaseService {

    private static final String TAG = CalculateSplitReservationService.class.getSimpleName();

    private Call<ReservationResponseDetails> mReservationServiceCall;
    private IResponseListener mResponseListener;
    private String gaServiceName;


    public CalculateSplitReservationService(ReservationRequest _reservationRequest,
                                     IResponseListener _iResponseListener) {

        mResponseListener = _iResponseListener;

        // When AppUtil has no last name, the one in the reservation details is used, so
        // getReservationDetails must return non-null in that case or a NullPointerException
        // follows.
        String lastName = TextUtils.isEmpty(AppUtil.getLastName()) ? _reservationRequest.getReservationDetails().getLastName() : AppUtil.getLastName();

        String membershipId = TextUtils.isEmpty(AppUtil.getMembershipId()) ? ReservationData.getInstance().getMembershipID() : AppUtil.getMembershipId();

        mReservationServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).calculateReservationSplit(lastName, membershipId, _reservationRequest);
        gaServiceName = "CreateReservation";
    }

    @Override
    public void startService() {
        if (mReservationServiceCall == null) return;

        mReservationServiceCall.enqueue(new Callback<ReservationResponseDetails>() {
            @Override
            public void onResponse(Call<ReservationResponseDetails> call, Response<ReservationResponseDetails> response) {

                // store the datacenter cookie value in app constants
                if (!TextUtils.isEmpty(response.headers().get("Set-Cookie"))) {
                    // Only the literal "datacenter=" text is removed, so datacenter=abc is stored
                    // as abc, and any further cookie attributes in the header stay in the stored
                    // value.
                    AppConstants.DATA_CENTER = response.headers().get("Set-Cookie").replace("datacenter=", "");
                }
                handleOnResponseData(mResponseListener, response, TAG, gaServiceName);
            }

            @Override
            public void onFailure(Call<ReservationResponseDetails> call, Throwable t) {
                if (isMockEnabled()) return;

                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mReservationServiceCall != null && !mReservationServiceCall.isCanceled()) {
            mReservationServiceCall.cancel();
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
