/*
 * Holds the content object of a configuration answer: Gson fills its two strings from the JSON
 * keys named in their annotations, and the getters and setters read or replace them.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class Content {

    /**
     * Stays null when the answer has no such key, as Gson leaves missing fields unset.
     */
    @SerializedName("configurationURL")
    private String configurationURL;

    @SerializedName("copyrightNotice")
    private String copyrightNotice;

    public String getConfigurationURL() {
        return configurationURL;
    }

    public void setConfigurationURL(String configurationURL) {
        this.configurationURL = configurationURL;
    }

    public String getCopyrightNotice() {
        return copyrightNotice;
    }

    public void setCopyrightNotice(String copyrightNotice) {
        this.copyrightNotice = copyrightNotice;
    }
}
