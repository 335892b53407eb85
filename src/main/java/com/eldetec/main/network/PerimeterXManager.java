package com.eldetec.main.network;

// GENERATED-SHELL
public class PerimeterXManager {

    public static void loadWebView(android.webkit.WebView arg0, android.webkit.WebViewClient arg1) {
    }

    public static void start(java.lang.Object arg0) {
    }
}
