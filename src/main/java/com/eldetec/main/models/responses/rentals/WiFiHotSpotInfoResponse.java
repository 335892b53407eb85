/*
 * Wraps a WiFiDetails value read by Gson. The JSON key is literally mWiFiDetails, prefix included,
 * so renaming the field must keep that serialized name.
 */
package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.responses.WiFiDetails;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class WiFiHotSpotInfoResponse extends Response {

    @SerializedName("mWiFiDetails")
    private WiFiDetails mWiFiDetails;

    public WiFiDetails getmWiFiDetails() {
        return mWiFiDetails;
    }

    public void setmWiFiDetails(WiFiDetails mWiFiDetails) {
        this.mWiFiDetails = mWiFiDetails;
    }
}
