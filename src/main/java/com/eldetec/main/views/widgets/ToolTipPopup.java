package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class ToolTipPopup {

    public static void create(android.content.Context arg0, com.eldetec.main.views.widgets.ToolTipLayout arg1) {
    }
}
