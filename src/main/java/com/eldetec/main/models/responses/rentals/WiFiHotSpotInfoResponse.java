package com.eldetec.main.models.responses.rentals;

// GENERATED-SHELL
public class WiFiHotSpotInfoResponse extends com.eldetec.main.models.Response {

    public com.eldetec.main.models.responses.WiFiDetails getmWiFiDetails() {
        return null;
    }
}
