// Stand-in for the Localytics SDK (com.localytics.androidx, served only from the vendor's own
// repository). Called members only (by the native app and the app shell): sessions, customer id,
// custom dimensions, tagged events, the integration and the messaging listener are kept in memory;
// upload() counts the events as uploaded. No network, no in-app messages.
package com.localytics.androidx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static fields shared across the process hold all state; openSession, autoIntegrate and
 * onActivityResume set the session open, closeSession and onActivityPause clear it, and the last
 * call wins.
 */
public final class Localytics {
    private static final List<String> events = new ArrayList<>();
    private static final Map<Integer, String> dimensions = new HashMap<>();
    private static int uploaded;
    private static boolean sessionOpen;
    private static String customerId;
    private static String pushRegistrationId;
    private static Activity inAppActivity;
    private static Application integratedApplication;
    private static MessagingListenerV2 messagingListener;
    private static Intent lastIntent;

    private Localytics() {
    }

    public static synchronized void autoIntegrate(Application application) {
        sessionOpen = true;
    }

    public static synchronized void openSession() {
        sessionOpen = true;
    }

    public static synchronized void closeSession() {
        sessionOpen = false;
    }

    public static synchronized void upload() {
        uploaded = events.size();
    }

    public static synchronized void setCustomerId(String id) {
        customerId = id;
    }

    public static synchronized String getCustomerId() {
        return customerId;
    }

    public static synchronized void setPushRegistrationId(String id) {
        pushRegistrationId = id;
    }

    public static synchronized void tagEvent(String name) {
        events.add(name);
    }

    /**
     * Only the name is kept: the attributes here, and the customer value increase in the next
     * overload, are ignored, unlike the SDK, which records them with the event.
     */
    public static synchronized void tagEvent(String name, Map<String, String> attributes) {
        events.add(name);
    }

    public static synchronized void tagEvent(String name, Map<String, String> attributes, long customerValueIncrease) {
        events.add(name);
    }

    public static synchronized void setCustomDimension(int dimension, String value) {
        dimensions.put(dimension, value);
    }

    public static synchronized void setInAppMessageDisplayActivity(Activity activity) {
        inAppActivity = activity;
    }

    public static synchronized void clearInAppMessageDisplayActivity() {
        inAppActivity = null;
    }

    public static void dismissCurrentInAppMessage() {
    }

    public static void handleTestMode(Intent intent) {
    }

    public static synchronized boolean handlePushNotificationOpened(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return false;
        }
        events.add("Localytics Push Opened");
        return true;
    }

    public static synchronized boolean tagPushReceivedEvent(Bundle data) {
        if (data == null) {
            return false;
        }
        events.add("Localytics Push Received");
        return true;
    }

    public static synchronized void integrate(Application application) {
        integratedApplication = application;
    }

    public static synchronized void setMessagingListener(MessagingListenerV2 listener) {
        messagingListener = listener;
    }

    public static synchronized void onActivityResume(Activity activity) {
        sessionOpen = true;
    }

    public static synchronized void onActivityPause(Activity activity) {
        sessionOpen = false;
    }

    public static synchronized boolean isSessionOpen() {
        return sessionOpen;
    }

    public static synchronized void onNewIntent(Activity activity, Intent intent) {
        lastIntent = intent;
    }
}
