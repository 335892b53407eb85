package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class ConfigurationInfo extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("content")
    private java.lang.String content;

    public java.lang.String getContent() {
        return content;
    }
}
