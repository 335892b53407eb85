/*
 * Adds no methods of its own beyond those inherited from IBaseView.
 */
package com.eldetec.avis.splitbills.interfaces;

import com.eldetec.main.views.interfaces.IBaseView;

public interface IReviewSplitBill extends IBaseView {
}
