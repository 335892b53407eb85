/*
 * Only getters are offered, so these fields are set solely by Gson writing the JSON values into
 * them by reflection; each is null when its key is absent, and the coordinates stay text that
 * callers must parse before use.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.responses.locations.Address;
import com.google.gson.annotations.SerializedName;

/** The car's place (v2/rentals/vehicle/find): its position, its parking space and the lot's address. */
public class FindCarResponse extends Response {

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("parkingSpace")
    private String parkingSpace;

    @SerializedName("address")
    private Address address;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getParkingSpace() {
        return parkingSpace;
    }

    public Address getAddress() {
        return address;
    }
}
