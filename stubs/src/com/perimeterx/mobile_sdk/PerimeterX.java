// Stand-in for the PerimeterX (HUMAN) mobile SDK (com.perimeterx.mobile_sdk.PerimeterX), which no registry serves.
// start() keeps the application, delegate and policy of an app id; no bot-defence server is reached, so no
// challenge is ever shown and no headers are produced by this stand-in.
package com.perimeterx.mobile_sdk;

import android.app.Application;

import com.perimeterx.mobile_sdk.main.PXPolicy;

import java.util.HashMap;
import java.util.Map;

public final class PerimeterX {
    private static final Map<String, PerimeterXDelegate> delegates = new HashMap<>();
    private static final Map<String, PXPolicy> policies = new HashMap<>();

    private PerimeterX() {
    }

    public static void start(Application application, String appId, PerimeterXDelegate delegate, PXPolicy policy) {
        if (application == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("PerimeterX needs an application and an app id");
        }
        synchronized (delegates) {
            delegates.put(appId, delegate);
            policies.put(appId, policy);
        }
    }

    public static PerimeterXDelegate delegateOf(String appId) {
        synchronized (delegates) {
            return delegates.get(appId);
        }
    }
}
