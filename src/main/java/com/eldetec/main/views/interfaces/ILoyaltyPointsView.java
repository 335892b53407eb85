package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ILoyaltyPointsView extends com.eldetec.main.views.interfaces.IBaseView {

    void onApplyButtonClick(android.os.Bundle arg0);

    void onCheckChange(boolean arg0, int arg1, int arg2);

    void onMinusTap(int arg0);

    void onPlusTap(int arg0);
}
