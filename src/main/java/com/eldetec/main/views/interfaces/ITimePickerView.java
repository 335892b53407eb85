package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ITimePickerView extends com.eldetec.main.views.interfaces.IBaseView {

    void onContinueClick(android.os.Bundle arg0, boolean arg1);
}
