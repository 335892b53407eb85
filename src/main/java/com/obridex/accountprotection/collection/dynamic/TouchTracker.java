/*
 * Turns raw window touch events into gesture and click interaction events sent to a
 * CollectorCallback. handleTouch starts a GestureRecord on ACTION_DOWN and adds copies of later
 * events. On ACTION_UP it parks the gesture in pendingGestures, keyed by a copy of the up event,
 * and posts a task that emits a ScrollInteractionEvent 100 ms later on the main thread. If
 * handleClick arrives in that window with a last touch matching a pending up event by raw position
 * and event time, that entry is removed, the delayed task emits nothing, and the click event
 * stands in for the gesture. markScrolled sets a flag reported with the gesture and cleared at
 * each new gesture.
 */
package com.obridex.accountprotection.collection.dynamic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.obridex.accountprotection.collection.configuration.ConfigurationManager;
import com.obridex.accountprotection.collection.core.Collector.CollectorCallback;
import com.obridex.accountprotection.collection.foreground.ActivityViews;
import com.obridex.accountprotection.collection.foreground.KeyboardInsets;
import com.obridex.accountprotection.collection.foreground.TouchEventChecker;
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

class TouchTracker {
    private CollectorCallback eventSink;

    private Context context;
    private ConfigurationManager config;
    private WeakReference<Activity> activityRef;

    /**
     * Null between an ACTION_UP and the next ACTION_DOWN; move and cancel events in that gap are
     * dropped.
     */
    private GestureRecord currentGesture;

    private boolean scrolled;
    /**
     * Once a gesture holds more than this many events, it is thinned to about 50 so memory stays
     * bounded during long drags.
     */
    private static int MAX_GESTURE_EVENTS = 1000;
    /**
     * Up-event copy to gesture for gestures awaiting their delayed emit. Access is synchronized on
     * this map in both the delayed task and handleClick.
     */
    private HashMap<MotionEvent, GestureRecord> pendingGestures = new HashMap<>();
    /**
     * Delayed gesture tasks run on the main looper.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public TouchTracker(Context context, CollectorCallback eventSink, WeakReference<Activity> activityRef){
        this.context = context;
        this.eventSink = eventSink;
        this.activityRef = activityRef;
        this.config = ConfigurationManager.getInstance(context);
    }

    public void handleTouch(MotionEvent ev) {
        try {
            // getAction includes pointer-index bits, so secondary pointer down and up actions
            // match no case and are ignored.
            int action = ev.getAction();
            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    startGesture();
                    // The event is copied with obtain because the framework reuses the dispatched
                    // instance after dispatch returns.
                    this.currentGesture.addEvent(MotionEvent.obtain(ev));
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_MOVE:
                    if(this.currentGesture != null){
                        this.currentGesture.addEvent(MotionEvent.obtain(ev));
                        if(this.currentGesture.getHistorySize() > MAX_GESTURE_EVENTS){
                            this.currentGesture.thinHistory();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // This copy serves as the pending-map key, the overlay-check input and the
                    // gesture's final event.
                    MotionEvent upEvent = MotionEvent.obtain(ev);
                    if(this.currentGesture != null)
                    {
                        this.currentGesture.addEvent(upEvent);
                    }
                    pendingGestures.put(upEvent, this.currentGesture);
                    int pointerId = ev.getPointerId(0);
                    final GestureRecord gesture = this.currentGesture;
                    TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "@# scrolled: "+ scrolled);

                    // Overlay and keyboard state are captured at up time, so the delayed report
                    // shows that moment rather than 100 ms later.
                    final boolean obscured = isValidTouch(upEvent);
                    final int keyboardHeight = getKeyboardHeight(findCurrentView());

                    // Clearing here means the delayed task works only with its captured gesture,
                    // and a new ACTION_DOWN cannot disturb it.
                    this.currentGesture = null;
                    handler.postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            synchronized (pendingGestures){

                                try {
                                    // A missing entry means handleClick already reported this
                                    // touch as a click, so the gesture is not sent.
                                    if(pendingGestures.get(upEvent) == null) return;
                                    gesture.flushHistory();

                                    TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "@## scrolled: "+ scrolled);
                                    // scrolled is read when the task runs, so a markScrolled call
                                    // during the 100 ms delay is still reported.
                                    eventSink.onCollected(new InteractionCollector.ScrollInteractionEvent("interaction", gesture.getStartTime(), gesture, scrolled, obscured, keyboardHeight));
                                    pendingGestures.remove(upEvent);
                                } catch (Exception e){
                                    TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE,"Failed to process gesture", e);
                                }
                            }
                        }
                    }, 100);
                    break;
            }
        } catch (Throwable e) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to process touch event", e);
        }
    }

    private void startGesture() {
        // Wall-clock start time, later used as the base for every trail point's timestamp.
        this.currentGesture = new GestureRecord(context, System.currentTimeMillis());
        this.scrolled = false;
    }


    /**
     * Handles the case where the onClick callback is triggered for a
     * view.
     * Unlike onTouch callbacks, the only argument passed is a view.
     * @param view      Callback context
     * @param lastEvent Last motion event that was passed to the onTouch
     *                  callback. If null, no touch event was passed prior
     *                  to starting this click event
     */
    public void handleClick(View view, MotionEvent lastEvent, long clickTime) {
        try {
            synchronized (pendingGestures) {
                String resCls = view.getAccessibilityClassName().toString();
                String viewId = null;

                try {
                    // Views with no id or no resource entry throw here, and viewId stays null in
                    // the event.
                    viewId = view.getResources().getResourceEntryName(view.getId());
                } catch (Exception e) {
                    TSLog.w(context, TSModuleInfoRiskIDImp.INSTANCE, "Couldn't get view entry name of " + resCls + " id: " + view.getId());
                }

                // Without a preceding touch no click event is sent. lastEvent is a copy owned by
                // this method and is recycled after use.
                if (lastEvent != null) {
                    TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "touch x: " + lastEvent.getRawX() + " y: " + lastEvent.getRawY());
                    boolean obscured = isValidTouch(lastEvent);
                    int keyboardHeight = getKeyboardHeight(view);
                    InteractionCollector.TouchInteractionEvent ev = new InteractionCollector.TouchInteractionEvent("interaction", "click", clickTime, viewId, resCls, lastEvent, obscured, keyboardHeight);

                    this.eventSink.onCollected(ev);

                    // Drop pending gestures that match this click's touch
                    removePendingDuplicates(lastEvent);

                    lastEvent.recycle();
                }
            }

        } catch (Throwable e) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to process click event", e);
        }
    }

    private boolean isValidTouch(MotionEvent ev){
        // Returns the obscured flag used as isOverlayDetected. It is always false when the
        // configuration ignores that endpoint.
        return config.isEndpointIgnored("isOverlayDetected") ? false : TouchEventChecker.isObscured(ev);
    }

    private int getKeyboardHeight(View v){
        // Returns -1 when keyboard height is ignored by the configuration.
        return config.isEndpointIgnored("keyboardHeight") ? -1 : KeyboardInsets.getImeHeight(v);
    }

    private View findCurrentView(){
        // Uses the same configuration key as getKeyboardHeight, so when this returns null the
        // height lookup is skipped and the null view is never used.
        return config.isEndpointIgnored("keyboardHeight") ? null : ActivityViews.getContentView(activityRef);
    }

    /**
     * Removes every pending up event whose raw x, raw y and event time all equal those of the
     * click's touch. The iterator's remove keeps the map consistent while walking it.
     */
    private void removePendingDuplicates(MotionEvent compareContext) {
        Iterator<MotionEvent> events = pendingGestures.keySet().iterator();
        while(events.hasNext()){
            MotionEvent ev = events.next();
            if(ev.getRawX() == compareContext.getRawX() && ev.getRawY() == compareContext.getRawY() &&
                    ev.getEventTime() == compareContext.getEventTime()) {
                events.remove();
            }
        }
    }
    /**
     * Flag for the current gesture; startGesture resets it.
     */
    public void markScrolled() {
        this.scrolled = true;
    }
}
