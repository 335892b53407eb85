package com.eldetec.main.models.responses.vehicles;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class GenerateOTPResponse extends Response {

    @SerializedName("otpNumber")
    private String otpNumber;

    public String getOtpNumber() {
        return otpNumber;
    }

    public void setOtpNumber(String otpNumber) {
        this.otpNumber = otpNumber;
    }
}
