package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IMyAccountView extends com.eldetec.main.views.interfaces.IBaseView {

}
