/*
 * Lets JavaScript choose whether the current window resizes or pans when the soft keyboard opens.
 * Both public methods go through setSoftInputMode.
 */
package com.brilenor;

import android.app.Activity;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SoftInputModule extends ReactContextBaseJavaModule {
    SoftInputModule(ReactApplicationContext context) {
        super(context);
      }
    
      @Override
      public String getName() {
        return "SoftInputModule";
      }
    
      @ReactMethod
      public void setAdjustResize() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      }
    
      @ReactMethod
      public void setAdjustPan() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
      }
    
      /**
       * Window.setSoftInputMode replaces the whole mode value, so the state bits are reset as
       * well, for example to unspecified when only ADJUST_RESIZE is passed.
       */
      private void setSoftInputMode(final int softInputMode) {
        final Activity activity = getCurrentActivity();
        // With no current activity the call returns silently; the methods return void, so
        // JavaScript gets no signal either way.
        if (activity == null) {
          return;
        }
    
        // The window is changed on the activity's UI thread.
        activity.runOnUiThread(() -> {
          activity.getWindow().setSoftInputMode(softInputMode);
        });
      }
}
