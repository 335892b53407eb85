package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class PopupWindowBuilder {

    public PopupWindowBuilder() {
    }

    public PopupWindowBuilder(android.app.Activity arg0) {
    }

    public com.eldetec.main.views.widgets.setTitleText setTitleText(java.lang.String arg0) {
        return null;
    }
}
