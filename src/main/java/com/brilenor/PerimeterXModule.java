package com.brilenor;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Passes what the PerimeterX SDK reports to the application on to JavaScript: new request headers
 * (the "PerimeterXHeadersUpdated" event, a JSON string of the headers, also kept for getHeaders)
 * and the end of a challenge ("PerimeterXChallengeSolved" / "PerimeterXChallengeCancelled").
 * The last module created is the shared one the application calls.
 */
public class PerimeterXModule extends ReactContextBaseJavaModule {
    static final String HEADERS_UPDATED = "PerimeterXHeadersUpdated";
    static final String CHALLENGE_SOLVED = "PerimeterXChallengeSolved";
    static final String CHALLENGE_CANCELLED = "PerimeterXChallengeCancelled";

    public static PerimeterXModule shared;

    private HashMap<String, String> headers = new HashMap<>();

    public PerimeterXModule(ReactApplicationContext context) {
        super(context);
        shared = this;
    }

    @Override
    public String getName() {
        return "PerimeterXModule";
    }

    public void handleUpdatedHeaders(HashMap<String, String> newHeaders) {
        String json;
        synchronized (this) {
            headers = new HashMap<>(newHeaders);
            json = new JSONObject(headers).toString();
        }
        emit(HEADERS_UPDATED, json);
    }

    public void handleChallengeSolvedEvent() {
        emit(CHALLENGE_SOLVED, null);
    }

    public void handleChallengeCancelledEvent() {
        emit(CHALLENGE_CANCELLED, null);
    }

    /**
     * Resolves the latest headers as a JSON string ("{}" before the SDK sent any).
     */
    @ReactMethod
    public synchronized void getHeaders(Promise promise) {
        promise.resolve(new JSONObject(headers).toString());
    }

    /**
     * Events are dropped while no React instance runs (JavaScript would not receive them).
     */
    private void emit(String event, Object data) {
        ReactApplicationContext context = getReactApplicationContext();
        if (context.hasActiveReactInstance()) {
            context.emitDeviceEvent(event, data);
        }
    }
}
