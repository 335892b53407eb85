/*
 * Stands in for a view's touch and click listeners, remembering the latest ACTION_UP so that a
 * following click can be reported with its touch coordinates. onTouch keeps a private copy of each
 * up event in pendingTouch and then defers to the wrapped touch listener. onClick runs the wrapped
 * click listener, then passes a fresh copy of pendingTouch to TouchTracker.handleClick and clears
 * it, so each up event backs at most one click report.
 */
package com.obridex.accountprotection.collection.dynamic;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.dynatrace.android.callback.Callback;
import com.obridex.accountprotection.collection.core.Collector.CollectorCallback;
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

/**
 * Wrapper for onTouch and onClick listeners that reports click
 * interactions before delegating to the wrapped listeners.
 */
public class ViewClickTouchListener implements View.OnClickListener, View.OnTouchListener {
    protected Context context;
    protected CollectorCallback eventSink;
    private TouchTracker touchTracker;
    /**
     * Copy owned by this listener; it is recycled when replaced by a newer up event or after being
     * handed on in onClick.
     */
    private MotionEvent pendingTouch;
    private View.OnTouchListener touchListener;
    private View.OnClickListener clickListener;

    public ViewClickTouchListener(Context context, TouchTracker touchTracker, CollectorCallback eventSink) {
        this.context = context;
        this.eventSink = eventSink;
        this.touchTracker = touchTracker;
    }

    public void setTouchListener(View.OnTouchListener touchListener){
        this.touchListener = touchListener;
    }

    public View.OnTouchListener getTouchListener(){
        return this.touchListener;
    }

    public void setClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    public View.OnClickListener getClickListener(){
        return this.clickListener;
    }

    @Override
    public void onClick(View view) {
        // Dynatrace click instrumentation wraps the whole handler
        Callback.onClick_enter(view);
        try {
            try {
                // The time is taken before the wrapped listener runs, so that listener's duration
                // does not shift the click timestamp.
                long clickTime = System.currentTimeMillis();
                // setClickListener must have been called. Otherwise this throws, the catch below
                // logs it, and no click is reported.
                clickListener.onClick(view);
                String resCls = view.getAccessibilityClassName().toString();
                TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Received view click for: " + resCls + " id: " + view.getId());


                if(pendingTouch != null){
                    TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "touch x: " + pendingTouch.getX() + " y: " + pendingTouch.getY());
                    // handleClick recycles the event it is given, so it receives its own copy
                    // while this listener recycles its original.
                    touchTracker.handleClick(view, MotionEvent.obtain(pendingTouch), clickTime);
                    pendingTouch.recycle();
                }
                // Cleared on every click so a later click with no new up event is not matched to
                // an old touch.
                pendingTouch = null;
            } catch (Throwable e) {
                TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to process click event", e);
            }
        } finally {
            // Runs in finally so every onClick_enter call gets its matching exit.
            Callback.onClick_exit();
        }

    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            // Only a whole-gesture up is captured; secondary pointer up actions carry index bits
            // and do not match.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (pendingTouch != null) {
                    pendingTouch.recycle();
                }
                pendingTouch = MotionEvent.obtain(event);
                // The numeric id serves as the log label when the resource name lookup fails.
                String viewId = view.getId() + "";
                try{
                    viewId = view.getResources().getResourceEntryName(view.getId());
                } catch (Exception e){
                    TSLog.w(context, TSModuleInfoRiskIDImp.INSTANCE, "could not get resourc entry name for view: "+viewId);
                }

                String msg = "Received view touch up for: " + viewId + " time: " + event.getEventTime() + " x: " + event.getX() + " y: " + event.getY();
                TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, msg);
            }

            // With no wrapped listener the event is left unconsumed, so the view's own touch
            // handling, including click detection, still runs.
            return touchListener == null ? false : touchListener.onTouch(view, event);
        } catch (Throwable e) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to process touch event", e);
        }
        return false;
    }

}
