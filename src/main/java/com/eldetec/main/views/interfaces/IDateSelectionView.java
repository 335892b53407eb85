package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IDateSelectionView {

    void onContinueClick(android.os.Bundle arg0);
}
