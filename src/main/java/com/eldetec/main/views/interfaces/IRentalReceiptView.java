package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IRentalReceiptView extends com.eldetec.main.views.interfaces.IBaseView {

}
