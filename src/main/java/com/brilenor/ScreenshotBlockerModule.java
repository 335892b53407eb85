/*
 * Lets JavaScript turn FLAG_SECURE on or off for the current activity's window, which controls
 * whether its contents may appear in screenshots. Both methods change the window on the UI thread
 * and do nothing when there is no current activity.
 */
package com.brilenor;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ScreenshotBlockerModule extends ReactContextBaseJavaModule {
    ScreenshotBlockerModule(ReactApplicationContext context) {
        super(context);
      }
    
      @Override
      public String getName() {
        return "ScreenshotBlocker";
      }
    
      @ReactMethod
      public void preventScreenshots() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
          // Passing FLAG_SECURE as both value and mask sets that one bit and leaves every other
          // window flag unchanged.
          activity.runOnUiThread(() -> activity.getWindow().setFlags(
            android.view.WindowManager.LayoutParams.FLAG_SECURE,
            android.view.WindowManager.LayoutParams.FLAG_SECURE
          ));
        }
      }
    
      @ReactMethod
      public void allowScreenshots() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
          // Only FLAG_SECURE is cleared; the other window flags are kept.
          activity.runOnUiThread(() -> activity.getWindow().clearFlags(
            android.view.WindowManager.LayoutParams.FLAG_SECURE
          ));
        }
    }
}
