/*
 * Sends location searches through LocationSearchService, turns the replies into the lists the
 * search view shows, and keeps a short list of recently chosen locations in PreferenceManager
 * under "recentLocations". sendLocationSearchRequest stores the request type in a field that
 * onSuccessResponse later reads to decide how to parse the reply. Each new search cancels the
 * previous request first, so the stored type matches the one live request. Type 0 yields a single
 * LocationDetails, while types 1 and 2 fill airport, commercial and passenger lists plus a
 * combined list that getSelectedLocationDetails searches by exact coordinates. getRecentList and
 * setLocationToRecentList share mRecentLocationList and expect to be called in that order.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.LocationSearchService;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.interfaces.ILocationSearchView;
import com.eldetec.main.views.models.LocationData;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This presenter contains the business logic of the location search screen.
 */
public class LocationSearchPresenter extends BaseActivityPresenter implements IRequestListener {

    private static final String TAG = "LocationSearchPresenter";

    /**
     * Interface for ILocationSearchView
     */
    private ILocationSearchView mLocationSearchView;

    /**
     * Contains the Airport Details
     */
    private List<LocationDetails> mAirportLocationsList;

    /**
     * Contains the commercial locations details
     */
    private List<LocationDetails> mCommercialLocationsList;

    /**
     * Contains the location details
     */
    private List<LocationDetails> mLocationDetailsList;


    /**
     * Airport, commercial and passenger results, in that order. It is rebuilt on every type 1 or 2
     * reply and is the list getSelectedLocationDetails searches.
     */
    private List<LocationDetails> mCombinedLocationList;

    /**
     * Contains the recent locations details
     */
    private List<LocationDetails> mRecentLocationList;

    /**
     * Type of the last search sent. It starts at -1, which falls to the default branch of
     * onSuccessResponse, so a reply arriving before any search only dismisses the progress.
     */
    private int requestType;

    /**
     * Last single location picked, set by a type 0 reply or by a coordinate match in
     * getSelectedLocationDetails. It starts as an empty LocationDetails rather than null.
     */
    private LocationDetails mLocationDetails;


    public LocationSearchPresenter(ILocationSearchView view) {
        super(view);
        this.mLocationSearchView = view;
        mAirportLocationsList = new ArrayList<>();
        mCommercialLocationsList = new ArrayList<>();
        mLocationDetailsList = new ArrayList<>();
        mCombinedLocationList = new ArrayList<>();
        mRecentLocationList = new ArrayList<>();
        mLocationDetails = new LocationDetails();
        requestType = -1;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstance) {
        super.onCreate(baseActivity, savedInstance);
    }

    /**
     * This method puts the given location details into a bundle.
     *
     * @param llsk Location Details to pass on.
     * @return Bundle holding the location details
     */
    public Bundle setDataForReservationActivity(LocationDetails llsk) {
        Bundle data = new Bundle();
        // The parcelable is stored under "location_details", and any reader of this bundle has to
        // use the same key.
        data.putParcelable("location_details", llsk);
        return data;
    }

    /**
     * This method will Request for automatic search.
     *
     * @param locationData for Location Data Query
     * @param requestType  Type of request
     */
    public void onLocationSearch(final LocationData locationData,
                                 final int requestType) {
        // Delegates unchanged, so both entry points share the same request handling and request
        // type bookkeeping.
        sendLocationSearchRequest(locationData, requestType);
    }


    /**
     * This method will Request for location search
     *
     * @param locationData for Location Data Query
     * @param requestType  Type of request
     */
    public void sendLocationSearchRequest(final LocationData locationData,
                                          final int requestType) {
        // This has to be stored before the request starts, because onSuccessResponse reads this
        // field, not the request, to choose how to parse the reply.
        this.requestType = requestType;
        LogUtil.e(TAG, "Request Types" + this.requestType);
        // keyword searches run without the progress dialog
        if (requestType != 1) {
            mLocationSearchView.showProgress(true,
                    LocationSearchPresenter.this);
        }
        // Cancels any search still running, so its late reply cannot be parsed under the new
        // request type.
        cancelRequest();
        startRequest(new LocationSearchService(locationData, requestType,
                LocationSearchPresenter.this));
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    @Override
    public void onErrorResponse(final Object response) {
        ResponseInfo responseInfo = (ResponseInfo) response;
        // Only a NO_LOCATION_FOUND error, matched ignoring case, is handled here: the progress is
        // closed and the server's message is shown. Any other error, including a null response,
        // goes to the base presenter.
        if (responseInfo != null
                && !TextUtils.isEmpty(responseInfo.getErrorType())
                && "NO_LOCATION_FOUND"
                .equalsIgnoreCase(responseInfo.getErrorType())) {
            mLocationSearchView.dismissProgress();
            mLocationSearchView.showIncorrectLocationError(responseInfo.getErrorMessage());
        } else {
            super.onErrorResponse(response);
        }
    }

    @Override
    public void onSuccessResponse(final Object object) {
        if (object != null) {
            LocationSearchResponse response = (LocationSearchResponse) object;
            // Type 0 expects a single location in the reply, and types 1 and 2 expect grouped
            // lists. Any other type changes nothing, but the progress is still dismissed below.
            switch (requestType) {
                case 0:
                    // A reply without details leaves the previous mLocationDetails in place and
                    // notifies nothing.
                    if (response.getLocationDetails() != null) {
                        mLocationDetails = response.getLocationDetails();
                        mLocationSearchView.onReceiveLocationResponse(mLocationDetails);
                    }
                    break;
                case 1:
                case 2:
                    // All four lists are cleared first, so an empty reply leaves them empty
                    // instead of still showing the previous search's results.
                    mLocationDetailsList.clear();
                    mCommercialLocationsList.clear();
                    mAirportLocationsList.clear();
                    mCombinedLocationList.clear();
                    if (response.getAirportLocationsList() != null
                            && !response.getAirportLocationsList().isEmpty()) {
                        mAirportLocationsList.addAll(response.getAirportLocationsList());
                        mCombinedLocationList.addAll(mAirportLocationsList);
                    }
                    if (response.getCommercialLocationsList() != null
                            && !response.getCommercialLocationsList().isEmpty()) {
                        mCommercialLocationsList.addAll(response.getCommercialLocationsList());
                        mCombinedLocationList.addAll(mCommercialLocationsList);
                    }
                    if (response.getPassengerLocationList() != null
                            && !response.getPassengerLocationList().isEmpty()) {
                        mLocationDetailsList.addAll(response.getPassengerLocationList());

                        mCombinedLocationList.addAll(mLocationDetailsList);
                    }
                    // Each combined entry is the same object as in its group list, so the tag
                    // shows through every list. Example: a keyword search (type 1) returning two
                    // airports and one commercial site tags all three "Keyword".
                    for (LocationDetails details : mCombinedLocationList) {
                        if (requestType == 1) {
                            details.setLocationFrom("Keyword");
                        } else {
                            details.setLocationFrom("Map");
                        }
                    }
                    mLocationSearchView.onReceiveLocationResponse(mCommercialLocationsList,
                            mAirportLocationsList, mLocationDetailsList, mCombinedLocationList);
                    break;
                default:
                    break;
            }
            // This runs for every non-null reply, including keyword searches that never showed the
            // progress.
            mLocationSearchView.dismissProgress();
        }
    }

    /**
     * Loads the stored recent list, or keeps the current one when nothing is stored. Each entry is
     * then tagged by where the search was opened: pickup wins when both flags are set, and neither
     * flag leaves the tags unchanged. Finally the list is reversed in place so the newest entry
     * comes first. The returned list is the field itself, which setLocationToRecentList relies on.
     */
    public List<LocationDetails> getRecentList(boolean selectFromMapPickup,
                                               boolean selectFromMapDropOff) {
        if (PreferenceManager.getObject("recentLocations",
                new TypeToken<List<LocationDetails>>() {
                }.getType())
                != null) {
            mRecentLocationList = (List<LocationDetails>) PreferenceManager.getObject(
                    "recentLocations",
                    new TypeToken<List<LocationDetails>>() {
                    }.getType());
        }

        for (LocationDetails details : mRecentLocationList) {
            if (selectFromMapPickup) {
                details.setLocationFrom("Pickup Recent");
            } else if (selectFromMapDropOff) {
                details.setLocationFrom(" Drop off Recent");
            }
        }
        Collections.reverse(mRecentLocationList);
        return mRecentLocationList;
    }


    /**
     * Expects mRecentLocationList in the newest-first order left by getRecentList, and always
     * persists it oldest-first. The given location is either moved to the newest slot or appended
     * as a new entry.
     */
    public void setLocationToRecentList(LocationDetails givenDetails) {
        if (mRecentLocationList != null) {
            if (!mRecentLocationList.isEmpty()) {
                for (int i = 0; i < mRecentLocationList.size(); i++) {
                    LocationDetails recentLocation = mRecentLocationList.get(i);
                    if (recentLocation != null && recentLocation.getCode() != null) {
                        // Example: in memory [e,d,c,b,a], with a given location carrying c's code.
                        // Removing index 2 and inserting at 0 gives [c,e,d,b,a], and reversing
                        // stores [a,b,d,e,c], so c becomes newest without a duplicate. Entries
                        // with a null code are never matched.
                        if (recentLocation.getCode().equals(givenDetails.getCode())) {
                            mRecentLocationList.remove(i);
                            mRecentLocationList.add(0, givenDetails);
                            Collections.reverse(mRecentLocationList);

                            PreferenceManager.putObject("recentLocations",
                                    mRecentLocationList);
                            return;
                        }
                    }
                }
                // No code matched, so the oldest-first order is restored before the new entry is
                // appended at the end.
                Collections.reverse(mRecentLocationList);
                // keep at most five recent locations
                if (mRecentLocationList.size() == 5) {
                    // Example: stored [a,b,c,d,e] with a new f drops the oldest entry a and
                    // appends f, giving [b,c,d,e,f].
                    mRecentLocationList.remove(0);
                    mRecentLocationList.add(4, givenDetails);
                } else {
                    mRecentLocationList.add(mRecentLocationList.size(), givenDetails);
                }
                PreferenceManager.putObject("recentLocations",
                        mRecentLocationList);
            } else {
                // With an empty list the new entry is the only one, so the reversed order does not
                // matter.
                mRecentLocationList.add(0, givenDetails);
                PreferenceManager.putObject("recentLocations",
                        mRecentLocationList);
            }
        }
    }

    /**
     * Finds a location whose address coordinates equal the given point exactly, using
     * Double.compare with no tolerance. A match also becomes what getLocationDetails returns. With
     * no match it returns null and leaves that value unchanged.
     */
    public LocationDetails getSelectedLocationDetails(LatLng latLng) {
        for (LocationDetails locationDetails : mCombinedLocationList) {
            if (locationDetails.getAddress() != null) {
                Double latitude = locationDetails.getAddress().getLatitude();
                Double longitude = locationDetails.getAddress().getLongitude();
                if ((Double.compare(latitude, latLng.latitude) == 0)
                        && (Double.compare(longitude, latLng.longitude) == 0)) {
                    mLocationDetails = locationDetails;
                    return locationDetails;
                }
            }
        }
        return null;
    }

    public LocationDetails getLocationDetails() {
        return mLocationDetails;
    }

    public List<LocationDetails> getLocationDetailsList() {
        return mLocationDetailsList;
    }

    public List<LocationDetails> getAirportLocationList() {
        return mAirportLocationsList;
    }

    /**
     * Returns the commercial locations list.
     */
    public List<LocationDetails> getTruckLocationsList() {
        return mCommercialLocationsList;
    }


}
