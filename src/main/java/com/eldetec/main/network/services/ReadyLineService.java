/*
 * Queries ready-line vehicles for the current user's last name through one of three endpoints:
 * walk-up for a reservation, change car, or pick up. Each constructor picks the endpoint and a
 * matching service-name string. startService later passes that name with the response to
 * handleOnResponseData, and failures go to handleOnFailure. The Call is built once per instance,
 * so one instance sends at most one request.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReadyLineService extends BaseService {

    private static final String TAG = ReadyLineService.class.getSimpleName();
    private Call<ReadyLineResponseInfo> mRentalDetailServiceCall;
    private IResponseListener mResponseListener;
    /**
     * Set by the constructor together with the endpoint and passed to the response handler to name
     * this request.
     */
    private String gaServiceName;

    public ReadyLineService(IResponseListener responseListener, ReservationRequest reservationRequest) {
        mResponseListener = responseListener;
        gaServiceName = "EarlyCheckoutVehicles";
        mRentalDetailServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .walkUpReadyLine(AppUtil.getLastName(), reservationRequest);
    }

    /**
     * walkupType is compared case-insensitively, so "CHANGECAR" and "changecar" both pick the
     * change-car endpoint, and it must not be null. Any other value, for example "return", leaves
     * both the call and gaServiceName null, and startService then returns without sending
     * anything.
     */
    public ReadyLineService(IResponseListener responseListener, ReadyLineRequest readyLineRequest, String walkupType) {
        mResponseListener = responseListener;
        //Check for ChangeCar or PickUp serviceCall
        if(walkupType.equalsIgnoreCase("changeCar")) {
            gaServiceName = "ChangeVehicle";
            mRentalDetailServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                    .changeCarsReadyLine(AppUtil.getLastName(), readyLineRequest);
        } else if(walkupType.equalsIgnoreCase("pickUp")) {
            gaServiceName = "EarlyCheckoutVehicles";
            mRentalDetailServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                    .pickUpCarsReadyLine(AppUtil.getLastName(), readyLineRequest);
        }
    }

    @Override
    public void startService() {
        // Covers the case where walkupType matched neither branch in the constructor.
        if (mRentalDetailServiceCall == null) {
            return;
        }

        mRentalDetailServiceCall.enqueue(new Callback<ReadyLineResponseInfo>() {
            @Override
            public void onResponse(Call<ReadyLineResponseInfo> call, Response<ReadyLineResponseInfo> response) {
                handleOnResponseData(mResponseListener, response, TAG, gaServiceName);
            }

            @Override
            public void onFailure(Call<ReadyLineResponseInfo> call, Throwable t) {
                // isMockEnabled is false here, so failures are always forwarded.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        if (mRentalDetailServiceCall != null && !mRentalDetailServiceCall.isCanceled()) {
            mRentalDetailServiceCall.cancel();
            LogUtil.e(TAG, "Rental detail service request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
