/*
 * Holds a width and height that Gson maps under the keys "width" and "height"; the two-argument
 * constructor sets both at once.
 */
package com.eldetec.main.views.models;

import com.google.gson.annotations.SerializedName;

/** Data the screens keep and hand on. */
public class ResizeImage {

    public ResizeImage() {
    }

    @SerializedName("height")
    private int height;

    @SerializedName("width")
    private int width;

    public ResizeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
