package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface ISavedCreditCardView extends IBaseView {

    /**
     * change credit card to update
     *
     * @param bundle
     */

    void onChangeCreditCardClick(Bundle bundle);

    /**
     * Continue also passes a Bundle, like the change card callback.
     */
    void onContinueClick(Bundle bundle);
}
