// Stand-in for the Localytics SDK (com.localytics.androidx, served only from the vendor's own
// repository). Called members only: the integration, the messaging listener and the session
// (open while an activity is resumed) are kept in memory. No network, no in-app messages.
package com.localytics.androidx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public final class Localytics {
    private static boolean sessionOpen;
    private static Application integratedApplication;
    private static MessagingListenerV2 messagingListener;
    private static Intent lastIntent;

    private Localytics() {
    }

    public static synchronized void integrate(Application application) {
        integratedApplication = application;
    }

    public static synchronized boolean isIntegrated() {
        return integratedApplication != null;
    }

    public static synchronized void setMessagingListener(MessagingListenerV2 listener) {
        messagingListener = listener;
    }

    public static synchronized MessagingListenerV2 getMessagingListener() {
        return messagingListener;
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
