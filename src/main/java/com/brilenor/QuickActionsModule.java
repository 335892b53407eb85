package com.brilenor;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands home-screen shortcut actions to JavaScript. An action that arrives while the React instance
 * runs is sent at once as the "quickActionShortcut" event; one that arrives earlier (a cold start
 * from a shortcut) is kept until JavaScript asks for it with getInitialAction. Both carry the
 * action's map ("type", optional "confirmationNumber") as a JSON string.
 */
public class QuickActionsModule extends ReactContextBaseJavaModule {
    static final String EVENT = "quickActionShortcut";

    private static QuickActionsModule instance;
    private static Map<String, String> pendingAction;

    QuickActionsModule(ReactApplicationContext context) {
        super(context);
        instance = this;
    }

    @Override
    public String getName() {
        return "QuickActions";
    }

    public static synchronized void handleShortcutAction(Map<String, String> action) {
        QuickActionsModule module = instance;
        if (module != null && module.getReactApplicationContext().hasActiveReactInstance()) {
            pendingAction = null;
            module.getReactApplicationContext().emitDeviceEvent(EVENT, new JSONObject(action).toString());
        } else {
            pendingAction = new HashMap<>(action);
        }
    }

    /**
     * Resolves the kept action once (null when there is none) and forgets it.
     */
    @ReactMethod
    public void getInitialAction(Promise promise) {
        Map<String, String> action;
        synchronized (QuickActionsModule.class) {
            action = pendingAction;
            pendingAction = null;
        }
        promise.resolve(action == null ? null : new JSONObject(action).toString());
    }
}
