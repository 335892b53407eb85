package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ILocationDetailsView extends com.eldetec.main.views.interfaces.IBaseView {

}
