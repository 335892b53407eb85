package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class ConfigurationInfo extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("content")
    private com.eldetec.main.models.responses.Content content;

    public com.eldetec.main.models.responses.Content getContent() {
        return content;
    }

    public void setContent(com.eldetec.main.models.responses.Content content) {
        this.content = content;
    }
}
