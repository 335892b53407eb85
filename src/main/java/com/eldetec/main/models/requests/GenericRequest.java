/*
 * Request body with a driverLicense string and an awd value, which is held in ttAWDNumber and has
 * no setter here.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class GenericRequest extends Request {

    @SerializedName("awd")
    private String ttAWDNumber;

    @SerializedName("driverLicense")
    private String driverLicense;

    /**
     * Stores the string as driverLicense and passes false to setRequestHeader.
     */
    public void setDLVerificationReq(String dLVerificationReq) {
        driverLicense = dLVerificationReq;
        setRequestHeader(false);
    }
}
