package a;

/**
 * Each callback receives the tracker whose state it reports.
 */
public interface JourneyListener {
    void notifyFirstTouch(TouchLifecycleTracker touchPoint);
    void notifyCapacityFull(TouchLifecycleTracker touchPoint);
    void notifyIdle(TouchLifecycleTracker touchPoint);
}
