/*
 * Keeps finished user-action entries in burial order and keeps only those still inside the
 * retention window; tombstones returns a copy of the list.
 */
package com.dynatrace.agent.useraction

import com.dynatrace.agent.communication.preprocessing.DispatchableDataProvider
import com.dynatrace.android.agent.util.Utility

class UserActionGraveyard(
    private val retentionMs: Long = DispatchableDataProvider.RETENTION_TIME.inWholeMilliseconds,
) {
    private val entries = ArrayDeque<GraveyardEntry>()

    fun bury(entry: GraveyardEntry) {
        entries.addLast(entry)
        // The newest entry's end time serves as "now".
        val evicted = evictStale(now = entry.endTime)
        if (evicted > 0) {
            Utility.devLog(TAG, "graveyard: buried ${entry.instanceId}, evicted $evicted stale entry(s)")
        } else {
            Utility.devLog(TAG, "graveyard: buried ${entry.instanceId}")
        }
    }

    fun tombstones(): List<GraveyardEntry> = entries.toList()

    /**
     * Only the front is checked, and it stops at the first entry still inside the window; with
     * retentionMs 1000 and now 5000 the cutoff is 4000, so a startTime of 3500 is dropped and 4200
     * stops the loop.
     */
    private fun evictStale(now: Long): Int {
        val cutoff = now - retentionMs
        var evicted = 0
        while (entries.isNotEmpty() && entries.first().startTime < cutoff) {
            entries.removeFirst()
            evicted++
        }
        return evicted
    }

    private companion object {
        const val TAG = "dtxUserAction"
    }
}
