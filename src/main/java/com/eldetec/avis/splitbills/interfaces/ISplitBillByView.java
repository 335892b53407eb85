/*
 * Declares no methods of its own and only extends IBaseView.
 */
package com.eldetec.avis.splitbills.interfaces;

import com.eldetec.main.views.interfaces.IBaseView;

public interface ISplitBillByView extends IBaseView {
}
