// Stand-in for the Localytics SDK (com.localytics.androidx.Localytics), which no registry serves. It keeps the
// integrated application, the messaging listener and the session state (open while an activity is resumed) in memory;
// no Localytics server is reached and no in-app message is shown.
package com.localytics.androidx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public final class Localytics {
    private static Application application;
    private static MessagingListenerV2 messagingListener;
    private static Activity resumedActivity;
    private static Intent lastIntent;

    private Localytics() {
    }

    public static void integrate(Application app) {
        application = app;
    }

    public static boolean isIntegrated() {
        return application != null;
    }

    public static void setMessagingListener(MessagingListenerV2 listener) {
        messagingListener = listener;
    }

    public static MessagingListenerV2 getMessagingListener() {
        return messagingListener;
    }

    public static void onActivityResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onActivityPause(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    public static boolean isSessionOpen() {
        return resumedActivity != null;
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        lastIntent = intent;
    }
}
