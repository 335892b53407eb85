package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class HelpCMSResponse extends Response {

    @SerializedName("termsnCondition")
    private String termsnCondition;

    public String getTermsnCondition() {
        return termsnCondition;
    }

    public void setTermsnCondition(String termsnCondition) {
        this.termsnCondition = termsnCondition;
    }
}
