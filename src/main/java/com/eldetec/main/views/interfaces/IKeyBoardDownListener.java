package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IKeyBoardDownListener {

    void onKeyboardDown(com.eldetec.main.views.widgets.CustomEditText arg0, java.lang.String arg1);
}
