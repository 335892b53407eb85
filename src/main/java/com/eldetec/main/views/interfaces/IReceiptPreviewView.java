package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IReceiptPreviewView {

    void dismissProgress();

    void onShowReceipt(android.os.Bundle arg0);

    void showProgress(boolean arg0);
}
