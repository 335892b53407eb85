package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IGetReceiptView extends com.eldetec.main.views.interfaces.IBaseView {

    void loadHomeScreen();
}
