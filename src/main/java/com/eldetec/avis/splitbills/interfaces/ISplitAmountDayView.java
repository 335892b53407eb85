/*
 * View contract with one callback that receives the confirmed split options and the
 * saved-secondary-card flag.
 */
package com.eldetec.avis.splitbills.interfaces;

import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.views.interfaces.IBaseView;

public interface ISplitAmountDayView extends IBaseView {
    void onConfirmRequest(SplitBillOptionsData data, boolean isSavedSecondCard);
}
