package com.eldetec.main.network;

import android.app.Application;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The bot-defence SDK's set-up. The SDK is not part of this build (its interceptor is a pass-through
 * stand-in), so there is nothing to start, and a web view is loaded with the client as it is.
 */
public final class PerimeterXManager {

    private PerimeterXManager() {
    }

    public static void start(Application application) {
        // Nothing to start: no bot-defence SDK runs in this build.
    }

    public static void loadWebView(WebView webView, WebViewClient webViewClient) {
        webView.setWebViewClient(webViewClient);
    }
}
