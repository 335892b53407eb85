/*
 * Callbacks for toggle, edit and add-card actions and for an estimate request on given card
 * details; unlike the others, it does not extend IBaseView.
 */
package com.eldetec.avis.splitbills.interfaces;

import com.eldetec.main.models.responses.CardDetails;

public interface ISplitBillEstimateView {
    void onToggleCheckedChanged(boolean isChecked);

    void onSecondaryEditClicked();

    void onAddNewCardClicked();

    void callEstimateService(CardDetails cardDetails);
}
