package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IReceiptPreviewView extends com.eldetec.main.views.interfaces.IBaseView {

    void onShowReceipt(android.os.Bundle arg0);
}
