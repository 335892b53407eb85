/*
 * Buffers collected JSON events in memory: both addData overloads append in arrival order,
 * fetchAndRemove drains the buffer, and the size checks report the current count, with moduleInfo
 * ignored throughout.
 */
package com.obridex.accountprotection.collection.datamanagement.datasource

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.controllers.TSDataSource

import org.json.JSONObject

internal class TSEventsDataSource : TSDataSource<JSONObject> {
    private val events: MutableList<JSONObject> = mutableListOf()

    override fun addData(data: JSONObject, moduleInfo: ITSModuleInfo) {
        events.add(data)
    }

    override fun addData(data: List<JSONObject>, moduleInfo: ITSModuleInfo) {
        events.addAll(data)
    }

    /**
     * Returns a copy and then clears; if copying throws, nothing is cleared and an empty list is
     * returned.
     */
    override fun fetchAndRemove(moduleInfo: ITSModuleInfo) =
        runCatching {
            events.toMutableList().also {
                events.clear()
            }
        }.getOrElse { listOf() }

    override fun size(moduleInfo: ITSModuleInfo) = events.size

    override fun isNotEmpty(moduleInfo: ITSModuleInfo) = events.isNotEmpty()

    override fun isEmpty(moduleInfo: ITSModuleInfo) = events.isEmpty()
}
