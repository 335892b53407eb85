package com.eldetec.main.views.interfaces;

import android.os.Bundle;

/**
 * Add-on screen contract; it only adds a continue callback that passes a Bundle on.
 */
public interface IAddOnView extends IBaseView {

    /**
     * Continue Button Clicked
     *
     * @param bundle
     */
    void onContinueClick(Bundle bundle);
}
