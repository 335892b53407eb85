/*
 * Collects the motion events of one touch gesture and turns them into a trail of touch points for
 * JSON output. Events are added with addEvent while the gesture runs, and thinHistory can cut the
 * list down to about 50 evenly spaced events. flushHistory builds the points from the stored
 * events, and getTrailJson then serialises them in the order they were built. Each point's
 * timestamp is shifted so that the first stored event lines up with startTime.
 */
package com.obridex.accountprotection.collection.dynamic;

import android.content.Context;
import android.view.MotionEvent;

import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import java.util.ArrayList;

import org.json.JSONArray;

class GestureRecord {
    private long startTime;
    /**
     * Raw events in arrival order. Element 0 is the reference for shifting every timestamp;
     * thinHistory always keeps index 0, so it stays the gesture's first event.
     */
    private ArrayList<MotionEvent> history;
    /**
     * Output of flushHistory; it stays empty until flushHistory runs.
     */
    private ArrayList<TouchPoint> points;
    private Context context;
    private String interactionType;

    public GestureRecord(Context context, long startTime){
        this.context = context;
        this.points = new ArrayList<>();
        this.startTime = startTime;
        history = new ArrayList<>();
        this.interactionType = "touch";
    }

    /**
     * With 25 or more events, the batched historical samples inside each event are dropped and
     * only each event's current positions are used. With 50 or more, only every step-th event is
     * visited. For example, 120 events give step = ceil(2.4) = 3, so indices 0, 3, …, 117 are
     * visited, which is 40 events.
     */
    public void flushHistory() {
        boolean skipHistory = false;

        if(history.size() >= 25) {
            TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Skipping history");
            skipHistory = true;
        }

        int step = 1;
        if(history.size() >= 50) {
            step = (int) Math.ceil(history.size() / 50.0);
        }

        for(int i = 0; i < history.size(); i += step){
            addTrailPoints(history.get(i), skipHistory);
        }
    }

    public void addEvent(MotionEvent ev){
        history.add(ev);
    }

    public String getInteractionType() {
        return this.interactionType;
    }

    public JSONArray getTrailJson(){
        JSONArray arr = new JSONArray();
        for(TouchPoint curPoint : points){
            arr.put(curPoint.toJson());
        }
        return arr;
    }


    // Add all trail points for the given event,
    // using the history attribute to backfill
    // time.
    private void addTrailPoints(MotionEvent ev, boolean skipHistory) {
        int historySize = ev.getHistorySize();
        int pointerCount = ev.getPointerCount();
        // Times are rebased as startTime + (sampleTime - first event time). For example, if the
        // first event is at uptime 5000 and a sample is at 5040, the point gets startTime + 40.
        final long refTimeBefore = this.history.get(0).getEventTime();

        // Don't add the historical points for large touch events
        int i = 0;
        if(!skipHistory) {
            // Stepping by 2 takes every second historical sample. Sample i is read for every
            // pointer before moving on.
            for (; i < historySize; i += 2) {
                for (int j = 0; j < pointerCount; j++) {
                    TouchPoint tp = new TouchPoint(ev.getPointerId(j), ev.getHistoricalX(j, i), ev.getHistoricalY(j, i),
                            ev.getHistoricalSize(j, i), ev.getHistoricalPressure(j, i),
                            startTime + (ev.getHistoricalEventTime(i) - refTimeBefore));

                    // A point is skipped when its x and y equal those of the last stored point,
                    // whatever its pointer id or time. The check is against the whole list, not
                    // per pointer.
                    boolean shouldAdd = true;
                    if(this.points.size() > 0) {
                        if (this.points.get(this.points.size() - 1).getPosX() == tp.getPosX() && this.points.get(this.points.size() - 1).getPosY() == tp.getPosY()) {
                            shouldAdd = false;
                        }
                    }
                    if(shouldAdd){
                        this.points.add(tp);
                    }
                }
            }
        }

        // Each pointer's current position is added whether or not history was skipped, subject to
        // the same duplicate check.
        for(i = 0; i < pointerCount; i++){
            TouchPoint tp = new TouchPoint(ev.getPointerId(i), ev.getX(i), ev.getY(i),
                    ev.getSize(i), ev.getPressure(i),
                    startTime + (ev.getEventTime() - refTimeBefore));

            boolean shouldAdd = true;
            if(this.points.size() > 0) {
                if (this.points.get(this.points.size() - 1).getPosX() == tp.getPosX() && this.points.get(this.points.size() - 1).getPosY() == tp.getPosY()) {
                    shouldAdd = false;
                }
            }
            if(shouldAdd){
                this.points.add(tp);
            }
        }

    }

    public Long getStartTime(){
        return this.startTime;
    }

    public int getHistorySize(){
        return history.size();
    }

    /**
     * Keeps every step-th event, with step = ceil(size / 50), which leaves at most 50. For
     * example, 1001 events give step 21, so indices 0 to 987 are kept, which is 48 events.
     */
    public void thinHistory(){
        ArrayList<MotionEvent> newHistory = new ArrayList<>();
        int step = (int)Math.ceil(history.size() / 50.0);
        for(int i = 0; i < history.size(); i += step){
            newHistory.add(history.get(i));
        }
        history = newHistory;
    }

}
