package com.eldetec.main.views.models;

// GENERATED-SHELL
public class ResizeImage {

    public ResizeImage() {
    }

    @com.google.gson.annotations.SerializedName("height")
    private int height;

    @com.google.gson.annotations.SerializedName("width")
    private int width;

    public ResizeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
