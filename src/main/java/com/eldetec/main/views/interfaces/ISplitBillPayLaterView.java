package com.eldetec.main.views.interfaces;

import android.os.Bundle;

import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.views.models.ReservationData;

/**
 * Builds on IPaymentInfoView rather than IBaseView.
 */
public interface ISplitBillPayLaterView extends IPaymentInfoView {

    /**
     * this opens the split bill Itemized Screen
     *
     * @param data    ReservationData
     * @param options SplitBillOptionsData
     */
    void openSplitBillItemized(ReservationData data, SplitBillOptionsData options);

    /**
     * Called once pay-later is done; the results travel in the Bundle.
     */
    void onPayLaterCompleted(Bundle bundle);
}
