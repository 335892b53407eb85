// Stand-in for the npm package react-native-splash-screen (org.devio.rn.splashscreen.SplashScreen), whose Java code
// needs an R class of its own package that only its Gradle build generates. Like the package, show() puts the app's
// layout "launch_screen" in a full-screen dialog with the app's style "SplashTheme" over the activity, and hide()
// (called from JavaScript once the app is drawn) removes it. Both are looked up by name in the app's resources.
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;

import java.lang.ref.WeakReference;

public final class SplashScreen {
    private static Dialog dialog;
    private static WeakReference<Activity> activityRef;

    private SplashScreen() {
    }

    public static void show(final Activity activity) {
        if (activity == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            int theme = activity.getResources().getIdentifier("SplashTheme", "style", activity.getPackageName());
            int layout = activity.getResources().getIdentifier("launch_screen", "layout", activity.getPackageName());
            dialog = new Dialog(activity, theme);
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            dialog.show();
        });
    }

    public static void hide(Activity activity) {
        Activity target = activity != null ? activity : activityRef == null ? null : activityRef.get();
        if (target == null) {
            return;
        }
        target.runOnUiThread(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        });
    }

    public static Dialog getDialog() {
        return dialog;
    }
}
