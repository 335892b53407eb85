package com.eldetec.main.views.models;

// GENERATED-SHELL
public class FeatureItem {

    @com.google.gson.annotations.SerializedName("header")
    private boolean header;

    @com.google.gson.annotations.SerializedName("name")
    private java.lang.String name;

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }
}
