/*
 * Exposes the list of records gathered by one collection run.
 */
package com.obridex.accountprotection.collection.core;

import java.util.List;

public interface CollectionResults {

    List getResults();
}
