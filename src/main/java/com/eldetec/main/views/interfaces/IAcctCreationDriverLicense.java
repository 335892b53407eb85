package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IAcctCreationDriverLicense extends com.eldetec.main.views.interfaces.IBaseView {

    void onContinueClick(android.os.Bundle arg0);
}
