package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class LockableBottomSheetBehavior {

    public void addBottomSheetCallback(com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback arg0) {
    }

    public void setHideable(boolean arg0) {
    }

    public void setLocked(boolean arg0) {
    }

    public void setMLocked(boolean arg0) {
    }

    public void setState(int arg0) {
    }
}
