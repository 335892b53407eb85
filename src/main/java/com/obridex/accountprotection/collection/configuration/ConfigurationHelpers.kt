/*
 * Stores ConfigurationKey lists in a Bundle as enum ordinals and reads them back, and bounds a
 * Deferred await with a timeout. A round trip restores the same keys only when both sides use the
 * same key string and enum order.
 */
package com.obridex.accountprotection.collection.configuration

import android.os.Bundle
import com.obridex.accountprotection.collection.configuration.ConfigurationManager.ConfigurationKey
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeoutOrNull

internal fun putChangeList(bundle: Bundle, key: String, changes: ArrayList<ConfigurationKey>) {
    val changesOrdinals = ArrayList<Int>()
    for (item in changes) {
        changesOrdinals.add(item.ordinal)
    }
    bundle.putIntegerArrayList(key, changesOrdinals)
}

internal fun getChangeList(bundle: Bundle, key: String): ArrayList<ConfigurationKey> {
    val changesOrdinals = bundle.getIntegerArrayList(key)
    val changes = ArrayList<ConfigurationKey>()

    // A missing key gives a null list, which yields an empty result.
    changesOrdinals?.forEach {
        changes.add(ConfigurationKey.values()[it])
    }

    return changes
}

internal suspend inline fun<T> Deferred<T>.awaitWithTimeout(timeOut : Long, default : T) : T {
    // Null, from a timeout or from the Deferred itself, falls back to default.
    return withTimeoutOrNull(timeOut) {
        await()
    } ?: default
}
