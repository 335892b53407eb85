/*
 * A Gson-mapped entry made only of strings: a call description, key and number, a gaEvent value,
 * an icon, two opinionLab URL fields and a plain url. The accessors only store and return the
 * reference, with no checks or defaults.
 */
package com.eldetec.main.views.models;

import com.google.gson.annotations.SerializedName;

/** Data the screens keep and hand on. */
public class AssistanceData {

    /**
     * Each key matches its field name, so a change in the JSON name must change the annotation,
     * not the field. Missing keys leave the field null.
     */
    @SerializedName("callDesc")
    private String callDesc;

    @SerializedName("callKey")
    private String callKey;

    /**
     * callNumber is a String, so any formatting in the JSON is kept exactly as sent.
     */
    @SerializedName("callNumber")
    private String callNumber;

    @SerializedName("gaEvent")
    private String gaEvent;

    @SerializedName("icon")
    private String icon;

    @SerializedName("opinionLabReferrerURL")
    private String opinionLabReferrerURL;

    @SerializedName("opinionLabURL")
    private String opinionLabURL;

    @SerializedName("url")
    private String url;

    public String getCallDesc() {
        return callDesc;
    }

    public void setCallDesc(String callDesc) {
        this.callDesc = callDesc;
    }

    public String getCallKey() {
        return callKey;
    }

    public void setCallKey(String callKey) {
        this.callKey = callKey;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getGaEvent() {
        return gaEvent;
    }

    public void setGaEvent(String gaEvent) {
        this.gaEvent = gaEvent;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getOpinionLabReferrerURL() {
        return opinionLabReferrerURL;
    }

    public void setOpinionLabReferrerURL(String opinionLabReferrerURL) {
        this.opinionLabReferrerURL = opinionLabReferrerURL;
    }

    public String getOpinionLabURL() {
        return opinionLabURL;
    }

    public void setOpinionLabURL(String opinionLabURL) {
        this.opinionLabURL = opinionLabURL;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
