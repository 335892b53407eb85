/*
 * Three callbacks, each given the tracker, one for each of the first-touch, capacity-full and idle
 * touch recording states.
 */
package a;

public interface TouchStateListener {
    void notifyFirstTouch(TouchLifecycleTracker tracker);
    void notifyCapacityFull(TouchLifecycleTracker tracker);
    void notifyIdle(TouchLifecycleTracker tracker);
}
