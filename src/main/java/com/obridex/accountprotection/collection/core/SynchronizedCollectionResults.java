/*
 * Holds one run's records in a synchronized list so collectors on several threads can add to it.
 */
package com.obridex.accountprotection.collection.core;

import com.obridex.accountprotection.collection.collector.PayloadBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SynchronizedCollectionResults implements CollectionResults {

    private List results;

    public SynchronizedCollectionResults() {
        initResults();
    }

    private void initResults() {
        results = Collections.synchronizedList(new ArrayList());
    }

    public void addResult(PayloadBase.JsonRecord data) {
        results.add(data);
    }

    /**
     * Returns the live list, not a copy; iterating it needs the list's own lock.
     */
    @Override
    public List getResults() {
        return results;
    }
}
