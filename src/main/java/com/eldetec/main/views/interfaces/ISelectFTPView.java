/*
 * Adds no methods; implementers need only satisfy IBaseView's contract.
 */
package com.eldetec.main.views.interfaces;

public interface ISelectFTPView extends IBaseView {
}
