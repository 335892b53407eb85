package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class setTitleText {

    public void setButtonText(java.lang.String arg0) {
    }

    public com.eldetec.main.views.widgets.setMessageText setMessageText(java.lang.String arg0) {
        return null;
    }
}
