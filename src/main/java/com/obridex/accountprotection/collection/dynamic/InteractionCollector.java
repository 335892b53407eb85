/*
 * Exposes user-interaction collection as a payload block with id "interaction" and defines the
 * event payloads the trackers send. collect starts a DynamicViewMonitor with the caller's callback
 * unless the configuration ignores every interaction category, and stopCollecting stops it.
 * registerLifecycle hooks the same monitor into the application's activity lifecycle callbacks.
 * Each nested public event class pairs an event type and timestamp with an attribute record whose
 * keys are filled by a matching private attributes class.
 */
package com.obridex.accountprotection.collection.dynamic;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;

import com.obridex.accountprotection.collection.collector.PayloadBase;
import com.obridex.accountprotection.collection.configuration.ConfigurationManager;
import com.obridex.accountprotection.collection.core.Collector.CollectorCallback;
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import java.text.DecimalFormat;

public class InteractionCollector extends PayloadBase {
    private static final String logTag = "com.obridex.accountprotection.collection.dynamic.g";

    private Context context;
    private ConfigurationManager config;

    private DynamicViewMonitor lifecycleTracker;


    public InteractionCollector(Context context) {
        // The application context ties the collector, the configuration and the monitor to the
        // app's lifetime rather than to a single activity.
        this.context = context.getApplicationContext();
        this.config = ConfigurationManager.getInstance(this.context);

        // One monitor instance is shared by registerLifecycle, collect and stopCollecting.
        this.lifecycleTracker = new DynamicViewMonitor(this.context, this.config);
    }

    /**
     * The cast works because the application context is the Application object. The monitor is
     * passed in as the lifecycle callbacks.
     */
    public void registerLifecycle() {
        ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(this.lifecycleTracker);
    }

    // Identifier for the data block we represent.
    @Override
    public String getId() {
        return "interaction";
    }

    // Responsible for collecting the data we collect
    @Override
    public boolean collect(PayloadBase.JsonRecord destination, CollectorCallback callback) {
        // The destination record is never written. Interaction data reach the caller later through
        // the callback handed to the monitor.
        if(isCollectionEnabled())
        {
            TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Interaction collector -> start collecting");
            this.lifecycleTracker.start(callback);
        }
        else 
        {
            TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Interaction collector -> collection disabled");
        }
       
        // Returns true whether collection started or not.
        return true;
    }

    public void stopCollecting()
    {
        TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Interaction collector -> stop collecting");

        if(this.lifecycleTracker != null)
        {
            this.lifecycleTracker.stop();
        }    
    }

    private boolean isCollectionEnabled()
    {
        // A null ignore list means nothing is ignored, so collection runs.
        if(this.config.getEndpointIgnoreList() == null)
            return true;
        
        // This is true only when all six categories are ignored. For example, a list holding just
        // "touch" and "click" leaves collection enabled.
        boolean enabloed = this.config.getEndpointIgnoreList().contains("page_load") &&
                this.config.getEndpointIgnoreList().contains("fragment_load") && 
                this.config.getEndpointIgnoreList().contains("touch") && 
                this.config.getEndpointIgnoreList().contains("input") &&
                this.config.getEndpointIgnoreList().contains("click") &&
                this.config.getEndpointIgnoreList().contains("screenshot");
        
        return !enabloed;
    }

    // Data structure for representing collected data
    public static class InputEvent extends PayloadBase.EventPayload {
        public InputEvent(String eventType, String gestureType, Long timestamp, String viewId, int calculatedLength) {
            super(eventType, timestamp, new InputAttributes(gestureType, viewId, calculatedLength));

        }
    }

    private static class InputAttributes extends PayloadBase.JsonRecord {
        public InputAttributes(String gesture_type, String viewId, Integer calculatedLength) {
            super();
            this.putStringIfPresent("interaction_type", gesture_type);
            this.putStringIfPresent("location", viewId);
            this.put("length", calculatedLength);
        }
    }

    /**
     * Click event built from the touch that led to the click, with overlay and keyboard state
     * taken at click time.
     */
    public static class TouchInteractionEvent extends EventPayload {
        public TouchInteractionEvent(String eventType, String gestureType, Long timestamp, String viewId, String resCls, MotionEvent attr, boolean obscured, int keyboardHeight) {
            super(eventType, timestamp, new TouchAttributes(gestureType, viewId, resCls, attr, obscured, keyboardHeight));

        }
    }

    private static class TouchAttributes extends JsonRecord {
        /**
         * x and y are raw screen coordinates, while offsetX and offsetY come from getX and getY,
         * relative to the view the event was dispatched to. With a null attr, only the
         * identification, overlay and keyboard fields are written.
         */
        public TouchAttributes(String gesture_type, String viewId, String resCls, MotionEvent attr, boolean obscured, int keyboardHeight) {
            super();

            this.putStringIfPresent("interaction_type", gesture_type);
            this.putStringIfPresent("target_id", viewId);
            this.putStringIfPresent("target_type", resCls);
            this.put("isOverlayDetected", obscured);
            this.put("keyboardHeight", keyboardHeight);

            // Pressure and size are written as strings with at most two decimals. For example,
            // 0.456 becomes "0.46" and 1.0 becomes "1".
            DecimalFormat df = new DecimalFormat("0.##");;

            if(attr != null) {
                this.putFloat("x", attr.getRawX());
                this.putFloat("y", attr.getRawY());
                this.putStringIfPresent("pressure", df.format(attr.getPressure()));
                this.putStringIfPresent("size", df.format(attr.getSize()));
                this.putFloat("offsetX", attr.getX());
                this.putFloat("offsetY", attr.getY());
            }
        }
    }


    /**
     * Location event carrying only the interaction type and a location id.
     */
    public static class LocationEvent extends PayloadBase.EventPayload {
        public LocationEvent(String eventType, String gestureType, Long timestamp, String locationId) {
            super(eventType, timestamp, new LocationAttributes(gestureType, locationId));

        }
    }

    private static class LocationAttributes extends PayloadBase.JsonRecord {
        public LocationAttributes(String gesture_type, String locationId) {
            super();

            this.putStringIfPresent("interaction_type", gesture_type);
            this.putStringIfPresent("location", locationId);

        }
    }

    /**
     * Like LocationEvent but also carries a fileName.
     */
    public static class FileLoadEvent extends EventPayload {
        public FileLoadEvent(String eventType, String gestureType, Long timestamp, String locationId, String fileName) {
            super(eventType, timestamp, new FileLoadAttributes(gestureType, locationId, fileName));

        }
    }

    private static class FileLoadAttributes extends PayloadBase.JsonRecord {
        public FileLoadAttributes(String gesture_type, String locationId, String fileName) {
            super();

            this.putStringIfPresent("interaction_type", gesture_type);
            this.putStringIfPresent("location", locationId);
            this.putStringIfPresent("fileName", fileName);

        }
    }

    /**
     * Gesture event whose attributes embed the gesture's whole point trail.
     */
    public static class  ScrollInteractionEvent extends EventPayload {
        public ScrollInteractionEvent(String eventType, Long timestamp, GestureRecord gesture, boolean scrolled, boolean obscured, int keyboardHeight) {
            super(eventType, timestamp, new ScrollAttributes(gesture, scrolled, obscured, keyboardHeight));
        }
    }

    private static class ScrollAttributes extends PayloadBase.JsonRecord {
        /**
         * gesture must be non-null.
         */
        public ScrollAttributes(GestureRecord gesture, Boolean scrolled, boolean obscured, int keyboardHeight){
            super();

            this.putStringIfPresent("interaction_type", gesture.getInteractionType());
            this.put("scrolled", scrolled);

            // The trail holds only points already built by flushHistory; a gesture that was never
            // flushed gives an empty array.
            this.put("trail", gesture.getTrailJson());

            // keyboardHeight is -1 when the tracker has that endpoint ignored.
            this.put("isOverlayDetected", obscured);
            this.put("keyboardHeight", keyboardHeight);
        }
    }

}
