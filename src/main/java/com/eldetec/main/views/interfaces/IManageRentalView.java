package com.eldetec.main.views.interfaces;

/** What a presenter asks of its screen. */
public interface IManageRentalView extends IBaseView {

}
