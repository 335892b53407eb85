package com.eldetec.main.views.adapters;

// GENERATED-SHELL
public class MultipleAwdAdapter {

    public MultipleAwdAdapter() {
    }

    public MultipleAwdAdapter(android.content.Context arg0, java.util.List<java.lang.String> arg1, java.util.List<java.lang.String> arg2, com.eldetec.main.views.models.DialogData arg3) {
    }
}
