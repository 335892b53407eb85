package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class ToolTipArrowDirection {

    public static java.lang.String TOP;
}
