/*
 * Holds the context and the callback for delivering collected events, both stored as passed and
 * protected for subclasses.
 */
package com.obridex.accountprotection.collection.dynamic;

import android.content.Context;

import com.obridex.accountprotection.collection.core.Collector.CollectorCallback;

public class DynamicComponent {
    protected Context context;
    protected CollectorCallback eventSink;

    public DynamicComponent(Context context, CollectorCallback eventSink) {
        this.context = context;
        this.eventSink = eventSink;
    }
}
