package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.responses.WiFiDetails;

/** A part of the rental API's answers (read with Gson). */
public class WiFiHotSpotInfoResponse extends Response {

    public WiFiDetails getmWiFiDetails() {
        return null;
    }
}
