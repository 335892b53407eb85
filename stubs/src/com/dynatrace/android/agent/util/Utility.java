// Stand-in for the Dynatrace monitoring agent's utility class (com.dynatrace.android.agent.util.Utility), an outside
// SDK that no registry serves. It replaces the agent's developer log with android.util.Log at debug level.
package com.dynatrace.android.agent.util;

import android.util.Log;

public final class Utility {
    private Utility() {
    }

    public static void devLog(String tag, String message) {
        Log.d(tag, message);
    }
}
