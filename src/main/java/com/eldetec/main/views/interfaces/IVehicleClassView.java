package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IVehicleClassView extends com.eldetec.main.views.interfaces.IBaseView {

}
