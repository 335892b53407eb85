/*
 * Declares no methods of its own; implementers satisfy IBaseView only.
 */
package com.eldetec.main.views.interfaces;

public interface IKeyLessInformationVehicleView extends IBaseView {}
