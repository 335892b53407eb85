package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ICoverageProtectionView extends com.eldetec.main.views.interfaces.IBaseView {

    void onContinueClick(android.os.Bundle arg0);

    void onResumeListener();
}
