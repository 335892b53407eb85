/*
 * Reports each completed edit of a text field as an "input" interaction event carrying the field's
 * resource entry name and the text's current length, never the text itself. Only afterTextChanged
 * acts; the other two TextWatcher callbacks do nothing.
 */
package com.obridex.accountprotection.collection.dynamic;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.obridex.accountprotection.collection.core.Collector.CollectorCallback;
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

public class ViewTextWatcher extends DynamicComponent implements TextWatcher {
    /**
     * Numeric view id, resolved to a resource entry name on every change.
     */
    private final int viewId;

    public ViewTextWatcher(Context context, CollectorCallback eventSink, int viewId){
        super(context, eventSink);
        this.viewId = viewId;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stays empty when the lookup fails, and the event is still sent with an empty location.
        String resourceName = "";
        try {
            Context context = this.context;
            resourceName = context.getResources().getResourceEntryName(this.viewId);
        } catch (Throwable e) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Resource not found for TSTextWatcher, id: " + this.viewId, e);
        }

        TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Received editable text change event for: " + resourceName +
                " length: "+ s.length());
        CollectorCallback callback = this.eventSink;

        // With no sink the change is only logged.
        if(callback != null) {
            InteractionCollector.InputEvent ev = new InteractionCollector.InputEvent("interaction", "input",
                    System.currentTimeMillis(), resourceName, s.length() );

            callback.onCollected(ev);
        }
    }
}
