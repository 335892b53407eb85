package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class IMSStatusResponse extends Response {

    @SerializedName("imsStatus")
    private IMSStatus imsStatus;

    public IMSStatus getImsStatus() {
        return imsStatus;
    }

    public void setImsStatus(IMSStatus imsStatus) {
        this.imsStatus = imsStatus;
    }
}
