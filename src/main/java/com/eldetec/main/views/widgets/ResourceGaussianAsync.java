package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class ResourceGaussianAsync {

    public ResourceGaussianAsync() {
    }

    public ResourceGaussianAsync(android.widget.ImageView arg0, com.eldetec.main.views.widgets.GaussianBlur arg1) {
    }

    public void execute(int arg0) {
    }
}
