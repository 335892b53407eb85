// Stand-in for Google Analytics v4's Tracker (play-services-analytics, not served): keeps the
// values set on it and every hit sent, each hit being the tracker's values plus the hit's own.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> values = new HashMap<>();
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        values.put("&tid", trackingId);
    }

    public void enableExceptionReporting(boolean enable) {
        values.put("&exr", enable ? "1" : "0");
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        values.put("&aip", enable ? "0" : "1");
    }

    public void setSessionTimeout(long seconds) {
        values.put("&sst", String.valueOf(seconds));
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public String get(String key) {
        return values.get(key);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(values);
        if (hit != null) {
            all.putAll(hit);
        }
        sentHits.add(all);
    }
}
