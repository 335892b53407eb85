/*
 * Wraps a location search result parsed by Gson: a single location plus four lists of locations,
 * grouped as passenger, airport, commercial and walk-up. Parcelling writes the single location and
 * then the four lists, and the Parcel constructor reads them back in that order. A static slot
 * holds one response shared across the whole process, set through setLocationSearchResponse.
 */
package com.eldetec.main.models.responses.locations;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationSearchResponse extends Response implements Parcelable {
    /**
     * Gson skips static fields by default, so the annotation does not fill this from JSON. The
     * field also stays out of the Parcel and holds whatever setLocationSearchResponse last stored.
     */
    @SerializedName("locationSearchResponse")
    private static LocationSearchResponse locationSearchResponse;

    @SerializedName("location")
    private LocationDetails locationDetails;

    @SerializedName("passengerLocations")
    private List<LocationDetails> passengerLocationList;

    @SerializedName("airportLocations")
    private List<LocationDetails> airportLocationsList;

    @SerializedName("commercialLocations")
    private List<LocationDetails> commercialLocationsList;

    @SerializedName("walkupLocations")
    private List<LocationDetails> walkupLocationsList;

    public LocationSearchResponse() {
    }

    public LocationDetails getLocationDetails() {
        return locationDetails;
    }

    public List<LocationDetails> getPassengerLocationList() {
        return passengerLocationList;
    }

    public List<LocationDetails> getAirportLocationsList() {
        return airportLocationsList;
    }

    public List<LocationDetails> getCommercialLocationsList() {
        return commercialLocationsList;
    }

    public List<LocationDetails> getWalkupLocationsList() {
        return walkupLocationsList;
    }

    /**
     * Replaces the shared response for every caller at once, and passing null clears it.
     */
    public static void setLocationSearchResponse(LocationSearchResponse obj) {
        locationSearchResponse = obj;

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(locationDetails, i);
        // writeTypedList marks a null list with a -1 count, which createTypedArrayList turns back
        // into null. A list missing from the JSON therefore stays null after a round trip.
        parcel.writeTypedList(passengerLocationList);
        parcel.writeTypedList(airportLocationsList);
        parcel.writeTypedList(commercialLocationsList);
        parcel.writeTypedList(walkupLocationsList);
    }

    public static final Creator<LocationSearchResponse> CREATOR = new Creator<LocationSearchResponse>() {
        @Override
        public LocationSearchResponse createFromParcel(Parcel in) {
            return new LocationSearchResponse(in);
        }

        @Override
        public LocationSearchResponse[] newArray(int size) {
            return new LocationSearchResponse[size];
        }
    };

    protected LocationSearchResponse(Parcel in) {
        locationDetails = in.readParcelable(LocationDetails.class.getClassLoader());
        passengerLocationList = in.createTypedArrayList(LocationDetails.CREATOR);
        airportLocationsList = in.createTypedArrayList(LocationDetails.CREATOR);
        commercialLocationsList = in.createTypedArrayList(LocationDetails.CREATOR);
        walkupLocationsList = in.createTypedArrayList(LocationDetails.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
