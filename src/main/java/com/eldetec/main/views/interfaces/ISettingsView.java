package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ISettingsView extends com.eldetec.main.views.interfaces.IBaseView {

    void loadHomeScreen();
}
