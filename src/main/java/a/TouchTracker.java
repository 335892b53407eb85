/*
 * Holds a touch state, starting at WAITING_FOR_TOUCHES, and an initially empty map from string
 * identifiers to lists of touch points.
 */
package a;

import java.util.ArrayList;
import java.util.HashMap;

public final class TouchTracker {
    public TouchState touchState;
    public HashMap<String, ArrayList<TouchPoint>> touchesById;

    public TouchTracker() {
        touchState = TouchState.WAITING_FOR_TOUCHES;
        touchesById = new HashMap<>();
    }
}
