package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ILocationDateTimeView {

    void onContinueClick(androidx.fragment.app.Fragment arg0);
}
