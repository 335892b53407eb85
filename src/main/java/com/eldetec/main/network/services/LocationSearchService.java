/*
 * Picks one of four location-search endpoints in the constructor from requestType and the fields
 * of the LocationData. After that it works like the other single-call services: startService
 * enqueues the call once and passes the answer or error to the inherited handlers, and
 * cancelService stops it.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.views.models.LocationData;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Finds rental locations: by code (request type 0), by keyword (1), near a point (2) or near a point
 * for a walk-up rental (3). The LocationSearchResponse reaches the listener through BaseService.
 */
public class LocationSearchService extends BaseService {

    private static final String TAG = LocationSearchService.class.getSimpleName();
    private Call<LocationSearchResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    /**
     * locationData must be non-null for every request type, since each branch reads from it. Only
     * the getters the chosen branch uses are read, so the other fields may be unset.
     */
    public LocationSearchService(LocationData locationData, int requestType, IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // Any value other than 1, 2 or 3 falls to the code lookup: requestType 0 and, say, 7 both
        // call locationByCode with locationData.getCode().
        switch (requestType) {
            case 1:
                // The keyword search takes its text from getCode(), the same field the code lookup
                // uses, plus the vehicle type.
                mServiceCall = api.locationByKeyWord(locationData.getCode(), locationData.getVehicleType());
                break;
            case 2:
                mServiceCall = api.locationNearMe(locationData.getLatitude(), locationData.getLongitude(),
                        locationData.getRadius(), locationData.getVehicleType());
                break;
            case 3:
                // The walk-up search sends the search type where the near-me search sends a
                // radius.
                mServiceCall = api.locationForWalkup(locationData.getLatitude(), locationData.getLongitude(),
                        locationData.getVehicleType(), locationData.getSearchType());
                break;
            default:
                mServiceCall = api.locationByCode(locationData.getCode());
                break;
        }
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
        mServiceCall.enqueue(new Callback<LocationSearchResponse>() {
            @Override
            public void onResponse(Call<LocationSearchResponse> call, retrofit2.Response<LocationSearchResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "LocationSearch");
            }

            @Override
            public void onFailure(Call<LocationSearchResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "LocationSearch request canceled.");
    }
}
