package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ITutorialView extends com.eldetec.main.views.interfaces.IBaseView {

    void loadHomeScreen();

    void loadLoginScreen();
}
