package com.obridex.accountprotection.collection.dynamic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.obridex.accountprotection.collection.configuration.ConfigurationManager;
import com.obridex.accountprotection.collection.core.Collector.CollectorCallback;
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages the different forms of monitoring such as <code>onClick</code> .
 */
public class DynamicViewMonitor implements Application.ActivityLifecycleCallbacks, ViewGroup.OnHierarchyChangeListener {

    /**
     * A view whose class name starts with one of these prefixes is skipped together with its whole
     * subtree. This applies in addition to the configured views ignore list.
     */
    private static final List<String> ignoredViewPrefixes = List.of("com.facebook.react.views");

    private Context appContext;
    private ConfigurationManager config;
    /**
     * Set on resume and cleared on pause, so it is non-null only while an activity is in the
     * foreground.
     */
    private WeakReference<Activity> currentActivity;
    private TouchTracker clickMonitor;
    private WindowCallbackInterceptor gestureMonitor;
    private ScreenshotObserver screenshotObserver;
    private FragmentCallbackRegistrar fragmentMonitor;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    private CollectorCallback callback;



    public DynamicViewMonitor(Context context, ConfigurationManager config) {
        this.appContext = context.getApplicationContext();
        this.config = config;
    }

    /**
     * The monitors are built here so they capture the callback. If an activity was already resumed
     * before start(), the created/started/resumed callbacks are replayed so that monitoring begins
     * without waiting for the next lifecycle change.
     */
    public void start(CollectorCallback cb) {
        this.callback = cb;
        // Touch event
        clickMonitor = new TouchTracker(appContext, cb, this.currentActivity);

        // Gestures monitoring
        gestureMonitor = new WindowCallbackInterceptor(appContext, clickMonitor, cb);

        // Fragment monitoring
        fragmentMonitor = new FragmentCallbackRegistrar(cb);

        // Activity bootstrap for newly entered cycles if needed
        WeakReference<Activity> activeReference = this.currentActivity;
        if (activeReference != null) {
            Activity activity = activeReference.get();
            if (activity != null) {
                onActivityCreated(activity, null);
                onActivityStarted(activity);
                onActivityResumed(activity);
            }
        }
    }

    public void stop() {
        WeakReference<Activity> activeReference = this.currentActivity;
        if (activeReference != null) {
            Activity activity = activeReference.get();
            if (activity != null) {
                stopClickMonitoring(activity);
                stopGestureMonitoring(activity);
                stopScreenshotObserver();
            }
        }
        // With the callback cleared, the lifecycle methods stop reporting. Pause still unregisters
        // gesture monitoring and activity stop still unregisters fragment monitoring.
        callback = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (callback!=null) {
            TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "activity created: " + activity.getLocalClassName());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Nothing is reported before start() or after stop().
        if (callback!=null) {

            TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "onActivityStarted: " + activity.getPackageName() + "." + activity.getLocalClassName());

            // Dynamic page load
            if(config.getEndpointIgnoreList() == null || !config.getEndpointIgnoreList().contains("page_load")) {
                // The page name is the package plus the local class name, for example
                // "com.example.app" + "." + "ui.LoginActivity".
                CollectorGroup.InteractionEvent event = new CollectorGroup.InteractionEvent("interaction", "page_load", System.currentTimeMillis(), activity.getPackageName() + "." + activity.getLocalClassName());
                callback.onCollected(event);
            }

            // Fragment Load
            if (config.getEndpointIgnoreList() == null || !config.getEndpointIgnoreList().contains("fragment_load")) {
                // Fragment callbacks are registered on the root of the content view, which is the
                // window's decor view.
                View decorView = activity.findViewById(android.R.id.content).getRootView();
                fragmentMonitor.registerCallbacks(decorView, activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Recorded even before start(), so that a later start() can bootstrap from this activity.
        this.currentActivity = new WeakReference<>(activity);

        if (callback!=null) {
            TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "onActivityResumed: " + activity.getLocalClassName());

            // Both monitors are applied on every resume, not only the first.
            startGestureMonitoring(activity);
            startClickMonitoring(activity);

            // Screenshot
            try {
                // Screenshot observer failures are logged and swallowed so they cannot break the
                // resume callback.
                startScreenshotObserver(activity);
            } catch(Throwable t) {
                TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "Screenshot observer error");
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Unregistering here does not depend on the callback, so monitoring that was stopped
        // between resume and pause still detaches.
        if (gestureMonitor != null ) {
            TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "onActivityPaused: " + activity.getLocalClassName());
            gestureMonitor.unregister(activity);
        }

        if (scrollListener != null && activity.getWindow() != null)
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);


        currentActivity = null;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "onActivityStopped: " + activity.getLocalClassName());
        if (fragmentMonitor != null)
            fragmentMonitor.unregisterCallbacks(activity);

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    private void startClickMonitoring(Activity activity) {

        if (clickMonitor != null) {
            final List<String> ignoreList = config.getEndpointIgnoreList();

           // Skipped only when both "click" and "input" are ignored, because one tree walk
           // installs both the click wrappers and the input watchers.
           if (ignoreList != null && ignoreList.contains("click") && ignoreList.contains("input")) {
                TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "startClickMonitoringIfEnabled: click monitoring - disabled");
            } else {
                if(ignoreList != null) {
                    TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "startClickMonitoringIfEnabled: click monitoring: " + !ignoreList.contains("click"));
                    TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "startClickMonitoringIfEnabled: input monitoring: " + !ignoreList.contains("input"));
                }
                if(activity.getWindow() != null) {

                    final ViewTreeObserver observer = ((ViewGroup)activity.getWindow().getDecorView()).getViewTreeObserver();
                    if (observer != null) {
                        // Scrolling can bring new views into the tree, so each scroll re-walks the
                        // whole decor view. Views that already carry a ViewClickTouchListener or a
                        // ViewTextWatcher are left unchanged.
                        scrollListener = () -> {
                            clickMonitor.markScrolled();

                            applyToGroup((ViewGroup) activity.getWindow().getDecorView(), false);
                        };

                        observer.addOnScrollChangedListener(scrollListener);
                    }

                    // Initial pass over the current hierarchy.
                    applyToGroup((ViewGroup) activity.getWindow().getDecorView(), false);

                }
            }
        }
    }

    /**
     * Reverses startClickMonitoring. It removes the observer listeners, then walks the tree with
     * unregister=true to restore the original click and touch listeners and remove the input
     * watchers.
     */
    private void stopClickMonitoring(Activity activity) {

        if(activity.getWindow() != null){
            final ViewTreeObserver observer = ((ViewGroup)activity.getWindow().getDecorView()).getViewTreeObserver();
            if (observer != null) {

                observer.removeOnScrollChangedListener(scrollListener);
                observer.removeOnGlobalLayoutListener(layoutListener);
            }

            applyToGroup((ViewGroup) activity.getWindow().getDecorView(), true);
        } else {
            TSLog.w(appContext, TSModuleInfoRiskIDImp.INSTANCE, "Could not stop click monitoring");
        }
    }

    /**
     * Starts carrying out gesture monitoring if the configuration allows for gesture
     * monitoring
     * @param activity Activity to monitor for gestures and touches
     */
    private void startGestureMonitoring(Activity activity) {
        if(gestureMonitor != null) {
            if (config.getEndpointIgnoreList() != null && config.getEndpointIgnoreList().contains("touch")) {
                TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "startGesterMonitoringIfEnabled: gesture monitoring - is disabled");
            } else {
                TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "startGesterMonitoringIfEnabled: gesture monitoring - enabled");
                gestureMonitor.register(activity);
            }
        }
    }

    private void stopGestureMonitoring(Activity activity) {
        if(gestureMonitor != null)
            gestureMonitor.unregister(activity);
    }

    /**
     * Starts carrying out screenshot monitoring if the configuration allows for screenshot
     * monitoring
     * @param activity Activity to monitor for screenshots
     */
    private void startScreenshotObserver(Activity activity) {
        if (config.getEndpointIgnoreList() != null && config.getEndpointIgnoreList().contains("screenshot")) {
            TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "startScreenshotObserver: screenshot observer - is disabled");
        } else {
            TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "startScreenshotObserver: screenshot observer - enabled");
            if (screenshotObserver == null) {
                screenshotObserver = new ScreenshotObserver();
            }

            screenshotObserver.startScreenshotObserver(activity, callback);
        }
    }

    private void stopScreenshotObserver() {
        if(screenshotObserver != null)
            screenshotObserver.stopScreenshotObserver(appContext);
    }

    /**
     * Also sets this object as the hierarchy listener on every group it walks, so later adds and
     * removes reach onChildViewAdded and onChildViewRemoved. This replaces any hierarchy listener
     * the app had set, and it is cleared during unregister walks.
     */
    private void applyToGroup(ViewGroup group, boolean unregister) {
        group.setOnHierarchyChangeListener(unregister ? null : this);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            applyToView(child, unregister);
        }

    }

    private void applyToView(View view, boolean unregister) {
        // Returning here also skips every child of an ignored view.
        if (isIgnoredView(view)) {
            // It is safe to ignore the "view" as the view name (class) is within the
            // ignore list, and the monitoring would produce no meaningful output
            return;
        }

        if (config.getEndpointIgnoreList() == null || !config.getEndpointIgnoreList().contains("click")) {
            // Only views that already have a click listener and an id other than NO_ID are
            // wrapped. EditTexts are handled only by the input branch. The ViewClickTouchListener check
            // keeps repeated walks from wrapping a view twice.
            if (view.hasOnClickListeners()) {
                if (!(view instanceof android.widget.EditText)) {
                    View.OnClickListener listener = getClickListener(view);

                    if (!(listener instanceof ViewClickTouchListener)) {
                        // add click listener
                        if (!unregister) {
                            if(view.getId() != View.NO_ID)
                                wrapClickListener(view, listener);
                        }
                    } else {
                        // remove click listener
                        if(unregister){
                            if(view.getId() != View.NO_ID){
                                ViewClickTouchListener cl = (ViewClickTouchListener) listener;
                                // Puts back the listeners that were saved when the view was
                                // wrapped; either one may be null.
                                view.setOnTouchListener(cl.getTouchListener());
                                view.setOnClickListener(cl.getClickListener());
                            }
                        }
                    }
                }
            }
        }

        if(config.getEndpointIgnoreList() == null || !config.getEndpointIgnoreList().contains("input")) {

            if (view instanceof EditText) {

                // No watchers (or a failed lookup) is handled as an empty list
                ArrayList<TextWatcher> currentWatchers = getTextWatchers((TextView)view);
                // Copied so that the TextView's own list is not the one being iterated.
                List<TextWatcher> watchers = currentWatchers == null ? new ArrayList<TextWatcher>() : new ArrayList(currentWatchers);

                    ViewTextWatcher watcher = null;
                    // Loop through the list of listeners and retrieve the InputWatchers.
                    for (TextWatcher textWatcher : watchers) {
                        // If more than one ViewTextWatcher is present, the last one found is used, so
                        // at most one is removed per walk.
                        if (textWatcher instanceof ViewTextWatcher) {
                            watcher = (ViewTextWatcher) textWatcher;
                        }
                    }


                    if (unregister) {
                        // Remove the input watcher if one was added
                        if (!(watcher == null) && view.getId() != View.NO_ID) {
                            ((EditText) view).removeTextChangedListener(watcher);
                        }
                    } else {
                        // init input watcher if does not exist
                        if ((watcher == null) && view.getId() != View.NO_ID) {
                            // The watcher is keyed by the view id, which is why views with NO_ID
                            // are skipped.
                            ViewTextWatcher inputWatcher = new ViewTextWatcher(appContext, callback, view.getId());
                            ((EditText) view).addTextChangedListener(inputWatcher);
                        }
                    }
            }
        }

        // iterate inside groups
        if (view instanceof ViewGroup) {
            // Recurses one level per nested group, so the whole subtree is covered.
            applyToGroup((ViewGroup)view, unregister);
        }
    }

    /**
     * The wrapper stores the original click and touch listeners, which applyToView restores on
     * unregister. The same object then serves as both the click listener and the touch listener.
     */
    private void wrapClickListener(View view, View.OnClickListener listener) {
        ViewClickTouchListener newClickListener = new ViewClickTouchListener(appContext, clickMonitor, callback);
        newClickListener.setClickListener(listener);
        view.setOnClickListener(newClickListener);

        View.OnTouchListener originalTouchListener = getTouchListener(view);
        newClickListener.setTouchListener(originalTouchListener);
        view.setOnTouchListener(newClickListener);
    }

    /**
     * Reads the click listener from View's private mListenerInfo by reflection. Returns null if
     * the field is missing or unreadable, or if there is no listener info yet.
     */
    private View.OnClickListener getClickListener(View view) {
        try {
            Class<?> viewClass = Class.forName("android.view.View");
            Field listenerInfoField = viewClass.getDeclaredField("mListenerInfo");
            listenerInfoField.setAccessible(true);
            Object baseField = listenerInfoField.get(view);
            listenerInfoField.setAccessible(true);
            Object listenerInfo = listenerInfoField.get(view);
            if (listenerInfo != null) {
                Class<?> listenerInfoClass = Class.forName("android.view.View$ListenerInfo");
                Field onClickListenerField = listenerInfoClass.getDeclaredField("mOnClickListener");
                return (View.OnClickListener) onClickListenerField.get(listenerInfo);
            }
        } catch (Throwable e) {
            // Safely handle no permissions
            return null;
        }

        return null;
    }

    /**
     * Same reflection, for the touch listener. Returns null when it cannot be read.
     */
    private View.OnTouchListener getTouchListener(View view) {
        try {
            Class<?>clazz = Class.forName("android.view.View");
            Field field = clazz.getDeclaredField("mListenerInfo");

            field.setAccessible(true);
            Object object = field.get(view);

            field.setAccessible(true);
            object = field.get(view);

            if (object != null) {
                clazz = Class.forName("android.view.View$ListenerInfo");
                field = clazz.getDeclaredField("mOnTouchListener");
                field.setAccessible(true);
                return (View.OnTouchListener) field.get(object);
            }
        } catch (Exception exception) {
            return null;
        }

        return null;
    }

    /**
     * Reads TextView's private mListeners. Returns null when the list is null, empty or
     * unreadable. Otherwise it returns the TextView's own list object.
     */
    private ArrayList<TextWatcher> getTextWatchers(TextView tv) {

        ArrayList<TextWatcher> textWatchers = null;
        try {
            Class<?> textViewClazz = Class.forName("android.widget.TextView");
            Field fListeners = textViewClazz.getDeclaredField("mListeners");
            fListeners.setAccessible(true);
            textWatchers = (ArrayList<TextWatcher>) fListeners.get(tv);

            if(textWatchers == null || textWatchers.isEmpty())
                return null;

        } catch (Exception exception) {
            TSLog.w(appContext, TSModuleInfoRiskIDImp.INSTANCE, "getTextChangeListener: failed to retrieve onTextChangeListener for a view");

        }

        return textWatchers;
    }

    /**
     * Checks if the view should be ignored (not monitored)
     * @param view Subject to either monitor or ignore
     * @return <code>true</code> if the view should not be monitored
     */
    private boolean isIgnoredView(View view) {
        // Employ the fully qualified class name ("`type`"), the canonical class name may not be defined
        String viewName = view.getClass().getCanonicalName();
        // For an anonymous class, getCanonicalName() is null and getName() gives a name like
        // "com.example.MyView$1", which still matches a "com.example" prefix.
        if (viewName == null || viewName.isEmpty()) {
            viewName = view.getClass().getName();
        }

        if (startsWithAny(viewName, ignoredViewPrefixes)) {
            // Default ignore list
            TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "Ignoring view: " + viewName);
            return true;
        }

        // A null configured list means no view is ignored by configuration.
        if (startsWithAny(viewName, config.getViewsIgnoreList())) {
            // Users config
            TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "Ignoring view config: " + viewName);
            return true;
        }

        TSLog.d(appContext, TSModuleInfoRiskIDImp.INSTANCE, "Added: " + viewName);
        return false;
    }

    /**
     * Checks whether the input string {@code value} starts with any of the items in the {@code prefixes}
     * @param value String to check for starts with
     * @param prefixes List of prefixes to check the string against
     * @return <code>true</code> if {@code value} starts with a prefix
     *  or <code>false</code> otherwise (or if the list of prefixes is null or empty)
     */
    private boolean startsWithAny(String value, List<String> prefixes) {
        if (prefixes == null) {
            return false;
        }

        for (String prefix : prefixes) {
            // The match is case-sensitive. A prefix without a trailing dot also matches sibling
            // packages, so "com.foo.view" matches "com.foo.views.Bar".
            if (value.startsWith(prefix)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // New children are wrapped immediately, along with their subtrees.
        applyToView(child, false);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // Removed views are unwrapped so that they get their original listeners back.
        if (child != null) {
            applyToView(child, true);
        }
    }
}
