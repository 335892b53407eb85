package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IManageRentalView extends com.eldetec.main.views.interfaces.IBaseView {

}
