package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class HelpCMSResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("termsnCondition")
    private java.lang.String termsnCondition;

    public java.lang.String getTermsnCondition() {
        return termsnCondition;
    }

    public void setTermsnCondition(java.lang.String termsnCondition) {
        this.termsnCondition = termsnCondition;
    }
}
