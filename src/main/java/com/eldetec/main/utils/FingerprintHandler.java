package com.eldetec.main.utils;

// GENERATED-SHELL
public class FingerprintHandler {

    public FingerprintHandler() {
    }

    public FingerprintHandler(android.app.Activity arg0, java.lang.Object arg1) {
    }

    public void startFingerprintScanning() {
    }

    public void stopAuth() {
    }
}
