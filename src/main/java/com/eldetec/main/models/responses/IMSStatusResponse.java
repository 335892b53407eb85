package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class IMSStatusResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("imsStatus")
    private com.eldetec.main.models.responses.IMSStatus imsStatus;

    public com.eldetec.main.models.responses.IMSStatus getImsStatus() {
        return imsStatus;
    }

    public void setImsStatus(com.eldetec.main.models.responses.IMSStatus imsStatus) {
        this.imsStatus = imsStatus;
    }
}
