/*
 * Holds one named entry for Gson with a header flag that defaults to false, so an entry whose JSON
 * lacks the header key reads as a plain item.
 */
package com.eldetec.main.views.models;

import com.google.gson.annotations.SerializedName;

/** Data the screens keep and hand on. */
public class FeatureItem {

    @SerializedName("header")
    private boolean header;

    @SerializedName("name")
    private String name;

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
