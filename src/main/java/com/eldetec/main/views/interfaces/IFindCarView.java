package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IFindCarView extends com.eldetec.main.views.interfaces.IBaseView {

    void askForLocationPermission();
}
