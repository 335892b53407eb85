/*
 * Receives a finished run's results; CollectionManager forwards them to DataManager.
 */
package com.obridex.accountprotection.collection.core;

public interface ResultListener {

    void onResults(CollectionResults results);
}
