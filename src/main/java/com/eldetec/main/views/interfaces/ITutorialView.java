package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ITutorialView {

    void loadHomeScreen();

    void loadLoginScreen();
}
