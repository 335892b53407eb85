package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ILocationDateTimeView extends com.eldetec.main.views.interfaces.IBaseView {

    void onContinueClick(androidx.fragment.app.Fragment arg0);
}
