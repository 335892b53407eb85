package com.obridex.accountprotection.collection.core;

import com.obridex.accountprotection.collection.collector.PayloadBase;

/**
 * A unit of data collection. Implementations write into the shared record they are given.
 */
public interface Collector {
    /**
     * Called by the system to request data.  Can be long-running as most calls will be made on a background thread.
     *
     * @param previousResults The shared record that collected data is written into.
     * @param callback        Callback for collected data.
     * @return <code>true</code> to process synchronously, false to process asynchronously.
     */
    boolean collect(PayloadBase.JsonRecord previousResults, CollectorCallback callback);

    /**
     * Used as the key in CollectionManager's collector map, so ids must be unique.
     */
    String getId();

    interface CollectorCallback {
        /**
         * Called by a {@link Collector} when it is complete.
         *
         * @param results Results from the executed collector.
         */
        void onCollected(PayloadBase.JsonRecord results);
    }
}
