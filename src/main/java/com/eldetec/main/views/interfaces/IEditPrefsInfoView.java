package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IEditPrefsInfoView extends com.eldetec.main.views.interfaces.IBaseView {

    void loadLocationSearchScreen();
}
