package com.eldetec.main.views.interfaces;

import android.os.Bundle;

/** What a presenter asks of its screen. */
public interface ILoyaltyPointsView extends IBaseView {

    void onApplyButtonClick(Bundle arg0);

    void onCheckChange(boolean arg0, int arg1, int arg2);

    void onMinusTap(int arg0);

    void onPlusTap(int arg0);
}
