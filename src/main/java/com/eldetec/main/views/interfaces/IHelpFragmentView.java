/*
 * Help fragment view type; adds nothing beyond IBaseView's contract.
 */
package com.eldetec.main.views.interfaces;

public interface IHelpFragmentView extends IBaseView {
}
