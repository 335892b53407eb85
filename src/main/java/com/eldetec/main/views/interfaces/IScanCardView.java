package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IScanCardView extends com.eldetec.main.views.interfaces.IBaseView {

    void onContinueClick(android.os.Bundle arg0);

    void onSaveCardClick(android.os.Bundle arg0);

    void onScanCardClick();
}
