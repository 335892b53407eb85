package com.eldetec.main.views.interfaces;

/** Told when the positive button of a CustomAlertDialog is pressed. */
public interface ICustomAlertDialog {
    void onPositiveBtnClick();
}
