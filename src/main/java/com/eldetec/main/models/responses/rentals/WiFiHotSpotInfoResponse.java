package com.eldetec.main.models.responses.rentals;

// GENERATED-SHELL
public class WiFiHotSpotInfoResponse extends com.eldetec.main.models.Response {

    public java.lang.String getmWiFiDetails() {
        return null;
    }
}
