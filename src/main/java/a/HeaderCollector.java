/*
 * Collects journey request headers into one static list shared by every caller, through a
 * singleton whose addHeader returns the collector so calls can be chained.
 */
package a;

import com.obridex.idosdk.network.startjourney.JourneyRequestHeader;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class HeaderCollector {
    public static final HeaderCollector instance = new HeaderCollector();
    /**
     * Raw and static, and never cleared here, so headers pile up across all calls.
     */
    public static final ArrayList headers = new ArrayList<>();

    // Adds the header built from the value, skipping null values.
    public final <T> HeaderCollector addHeader(T value, Function1<? super T, ? extends JourneyRequestHeader> headerBuilder) {
        if (value != null) {
            headers.add(headerBuilder.invoke(value));
        }
        return this;
    }
}
