package com.eldetec.main.views.dialogs;

// GENERATED-SHELL
public class CustomAlertDialog extends androidx.fragment.app.DialogFragment {

    public void dismiss() {
    }

    public void setCustomAlertDialog(com.eldetec.main.views.models.DialogData arg0) {
    }

    public void setCustomAlertDialog(com.eldetec.main.views.models.DialogData arg0, boolean arg1) {
    }

    public void show(androidx.fragment.app.FragmentManager arg0, java.lang.String arg1) {
    }
}
