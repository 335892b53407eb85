package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ITimePickerView {

    void onContinueClick(android.os.Bundle arg0, boolean arg1);
}
