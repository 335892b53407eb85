package com.eldetec.main.views.models;

// GENERATED-SHELL
public class ResizeImage {

    public ResizeImage() {
    }

    public ResizeImage(int arg0, int arg1) {
    }
}
