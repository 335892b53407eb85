// Stand-in for the Dynatrace monitoring agent's instrumentation callback (com.dynatrace.android.callback.Callback),
// an outside SDK that no registry serves. It replaces the agent's start-up hook and click tracing: onCreate only
// remembers the application, and the click hooks only keep track of the click being entered and left, so the
// app shell, the 3-D Secure and the account-protection click listeners run without the agent.
package com.dynatrace.android.callback;

import android.app.Application;
import android.view.View;

public final class Callback {
    private static Application application;
    private static View currentClick;

    private Callback() {
    }

    public static void onCreate(Application app) {
        application = app;
    }

    public static void onClick_enter(View view) {
        currentClick = view;
    }

    public static void onClick_exit() {
        currentClick = null;
    }
}
