package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class Content {

    @com.google.gson.annotations.SerializedName("configurationURL")
    private java.lang.String configurationURL;

    @com.google.gson.annotations.SerializedName("copyrightNotice")
    private java.lang.String copyrightNotice;

    public java.lang.String getConfigurationURL() {
        return configurationURL;
    }

    public java.lang.String getCopyrightNotice() {
        return copyrightNotice;
    }
}
