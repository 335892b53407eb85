package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IReservationView extends com.eldetec.main.views.interfaces.IBaseView {

}
