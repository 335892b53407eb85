package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class setMessageText {

    public void setButtonText(java.lang.String arg0) {
    }
}
