/*
 * Installs itself as an activity window's Window.Callback, passing each touch to TouchTracker
 * before handing it, and every other callback, unchanged to the callback it replaced. register
 * swaps it in and keeps the previous callback in wrappedCallback; unregister puts that callback
 * back. state moves from None to Registered to UnRegistered. Every override calls wrappedCallback,
 * so callbacks are only valid after register has set it.
 */
package com.obridex.accountprotection.collection.dynamic;

import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.obridex.accountprotection.collection.core.Collector.CollectorCallback;
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Event callback that is used to forward touch events into the monitoring
 * system.
 */
public class WindowCallbackInterceptor implements Window.Callback {
    private static final String logTag = "com.obridex.accountprotection.collection.dynamic.f";
    private enum RegistrationState { None, Registered, UnRegistered };
    /**
     * Registered means this object is installed on a window; register does nothing while in that
     * state.
     */
    private RegistrationState state = RegistrationState.None;
    private Lock stateLock = new ReentrantLock();

    private TouchTracker touchTracker;
    private CollectorCallback eventSink;
    private Window.Callback wrappedCallback;
    private Context context;

    public WindowCallbackInterceptor(Context context, TouchTracker touchTracker, CollectorCallback eventSink) {
        this.eventSink = eventSink;
        this.touchTracker = touchTracker;
        this.context = context;
    }

    /**
     * If the window already holds this object, wrappedCallback is kept as it is, so the
     * interceptor never wraps itself and delegated calls cannot loop back into it.
     */
    public void register(Activity activity) {
        if (state != RegistrationState.Registered) {
            Window w = activity.getWindow();
            Window.Callback current = w.getCallback();
            if (current != this) {
                this.wrappedCallback = current;
                w.setCallback(this);
            }
            state = RegistrationState.Registered;
        }
    }

    /**
     * The old callback is restored only when registered and both the activity and wrappedCallback
     * are non-null. The state becomes UnRegistered in every case, so a later register installs it
     * again.
     */
    public void unregister(Activity activity) {
        stateLock.tryLock();
        if (state == RegistrationState.Registered) {
            if (activity != null && wrappedCallback != null) {
                activity.getWindow().setCallback(wrappedCallback);
            }
        }
        state = RegistrationState.UnRegistered;
        stateLock.unlock();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events pass straight through and are not tracked.
        return wrappedCallback.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return wrappedCallback.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The tracker sees the event before delegation, even if the wrapped callback consumes it.
        // handleTouch catches its own Throwables, so tracking failures cannot stop dispatch.
        touchTracker.handleTouch(event);
        // The wrapped callback's result is returned unchanged, so whether the event is consumed
        // stays with the activity.
        return wrappedCallback.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return wrappedCallback.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Generic motion events are only logged, not tracked.
        TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "dispatchGenericMotionEvent " + event.toString());
        return wrappedCallback.dispatchGenericMotionEvent(event);
    }
    
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return wrappedCallback.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        // Panel and menu callbacks are forwarded as-is, with the wrapped callback's return values.
        return wrappedCallback.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return wrappedCallback.onCreatePanelMenu(featureId, menu);
    }
    
    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return wrappedCallback.onPreparePanel(featureId, view, menu);
    }
    
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return wrappedCallback.onMenuOpened(featureId, menu);
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return wrappedCallback.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        // Window attribute and content changes are only forwarded.
        wrappedCallback.onWindowAttributesChanged(attrs);
    }
    
    @Override
    public void onContentChanged() {
        wrappedCallback.onContentChanged();
    }
    
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        wrappedCallback.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus and attach or detach notifications are only forwarded.
        wrappedCallback.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        wrappedCallback.onAttachedToWindow();
    }
    
    @Override
    public void onDetachedFromWindow() {
        wrappedCallback.onDetachedFromWindow();
    }
    
    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        wrappedCallback.onPanelClosed(featureId, menu);
    }
    
    @Override
    public boolean onSearchRequested() {
        // Both search overloads forward to the same overload on the wrapped callback.
        return wrappedCallback.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return wrappedCallback.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback arg0) {
        // Each action-mode overload forwards to the wrapped method of the same arity, and the
        // ActionMode it returns comes back unchanged.
        return wrappedCallback.onWindowStartingActionMode(arg0);
    }
    
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback arg0, int arg1) {
        return wrappedCallback.onWindowStartingActionMode(arg0, arg1);
    }
    
    @Override
    public void onActionModeStarted(ActionMode mode) {
        // Action-mode start and finish notifications are only forwarded.
        wrappedCallback.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        wrappedCallback.onActionModeFinished(mode);
    }
}
