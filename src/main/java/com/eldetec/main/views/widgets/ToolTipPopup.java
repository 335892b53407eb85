package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class ToolTipPopup {

}
