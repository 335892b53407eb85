package com.eldetec.main.views.widgets.snackbar;

// GENERATED-SHELL
public class CustomSnackBar {

    public static java.lang.String LENGTH_INDEFINITE;

    public static java.lang.String LENGTH_LONG;

    public void dismiss() {
    }

    public boolean isShown() {
        return false;
    }

    public static com.eldetec.main.views.widgets.snackbar.CustomSnackBar make(android.view.View arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, int arg4) {
        return null;
    }

    public void setAction(int arg0, android.view.View.OnClickListener arg1) {
    }

    public void setAction(int arg0, java.lang.String arg1) {
    }

    public void show() {
    }
}
