package com.eldetec.main.views.interfaces;

import android.os.Bundle;

/** What a presenter asks of its screen. */
public interface ILoyaltyPointsView extends IBaseView {

    void onApplyButtonClick(Bundle bundle);

    void onCheckChange(boolean enabled, int value, int value2);

    void onMinusTap(int value);

    void onPlusTap(int value);
}
