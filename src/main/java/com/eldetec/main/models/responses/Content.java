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

    public void setConfigurationURL(java.lang.String configurationURL) {
        this.configurationURL = configurationURL;
    }

    public java.lang.String getCopyrightNotice() {
        return copyrightNotice;
    }

    public void setCopyrightNotice(java.lang.String copyrightNotice) {
        this.copyrightNotice = copyrightNotice;
    }
}
