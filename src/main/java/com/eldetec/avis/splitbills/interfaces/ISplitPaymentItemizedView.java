/*
 * View contract with one callback that receives the confirmed split options, the saved-card flag
 * and a from-login flag.
 */
package com.eldetec.avis.splitbills.interfaces;

import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.views.interfaces.IBaseView;

public interface ISplitPaymentItemizedView extends IBaseView {
    void onConfirmRequest(SplitBillOptionsData data, boolean isSavedSecondCard, boolean isFromLogin);
}
