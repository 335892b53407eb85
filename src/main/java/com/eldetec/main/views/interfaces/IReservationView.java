package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IReservationView {

    java.lang.String getContext();
}
