package com.obridex.accountprotection.collection.foreground;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A helper class to retrieve the views of the activity
 */
public class ActivityViews {
    /**
     * Retrieves the activity's content view
     * @param currentActivityReference Reference to the current activity
     * @return The content view of the current activity, or null if unavailable
     */
    public static View getContentView(WeakReference<Activity> currentActivityReference) {
        // Returns null when the reference is null, the activity has been collected, no content
        // view exists, or the lookup throws.
        View contentView = null;
        try {
            if (currentActivityReference != null) {
                Activity currentActivity = currentActivityReference.get();
                if (currentActivity != null) {
                    contentView = currentActivity.findViewById(android.R.id.content);
                }
            }
        } catch (Throwable t) {
            // If we can't find the content view, conservatively fail
        }

        return contentView;
    }
}
