// Stand-in for the Dynatrace monitoring agent's instrumentation callback (com.dynatrace.android.callback.Callback),
// an outside SDK that no registry serves. It replaces the agent's click tracing with a no-op that only keeps
// track of the click being entered and left, so the account-protection click listener runs without the agent.
package com.dynatrace.android.callback;

import android.view.View;

public final class Callback {
    private static View currentClick;

    private Callback() {
    }

    public static void onClick_enter(View view) {
        currentClick = view;
    }

    public static void onClick_exit() {
        currentClick = null;
    }
}
