package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IVehicleClassView {

    java.lang.String getContext();
}
