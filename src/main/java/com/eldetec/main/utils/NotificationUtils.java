/*
 * Reports whether the user currently allows this app to post notifications, by asking
 * NotificationManagerCompat for the given context.
 */
package com.eldetec.main.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {

    public static boolean checkIsNotificationEnabled(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }

}
