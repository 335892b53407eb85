/*
 * View callbacks that start a card scan or hand back a data bundle on save and continue.
 */
package com.eldetec.avis.splitbills.interfaces;

import android.os.Bundle;

import com.eldetec.main.views.interfaces.IBaseView;

public interface ISplitBillCreditCardView extends IBaseView {
    void onScanCardClick();

    void onSaveAndContinueBtnClick(Bundle data);
}
