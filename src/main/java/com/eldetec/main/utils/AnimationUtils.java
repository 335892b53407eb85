package com.eldetec.main.utils;

// GENERATED-SHELL
public class AnimationUtils {

    public static void collapse(android.widget.LinearLayout arg0) {
    }

    public static void collapse(android.widget.RelativeLayout arg0) {
    }

    public static void expand(android.widget.LinearLayout arg0) {
    }

    public static void expand(android.widget.RelativeLayout arg0) {
    }
}
