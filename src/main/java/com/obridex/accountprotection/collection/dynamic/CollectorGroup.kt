package com.obridex.accountprotection.collection.dynamic

import android.content.Context
import com.obridex.accountprotection.collection.collector.PayloadBase
import com.obridex.accountprotection.collection.core.Collector.CollectorCallback

/**
 * The dynamic collectors, run together: for now the interaction collector, whose monitor is
 * registered for the activity lifecycle once, when the group is made.
 */
class CollectorGroup(context: Context) {

    private val interactionCollector = InteractionCollector(context).also { it.registerLifecycle() }

    fun collect(destination: PayloadBase.JsonRecord?, callback: CollectorCallback) {
        interactionCollector.collect(destination, callback)
    }

    fun stopCollecting() {
        interactionCollector.stopCollecting()
    }

    fun stopCollectors() {
        interactionCollector.stopCollecting()
    }

    /**
     * A page, fragment or view interaction: {type, timestamp, attributes: {interaction_type, target}}.
     */
    class InteractionEvent(category: String, action: String, timestamp: Long, target: String?) :
        PayloadBase.EventPayload(category, timestamp, PayloadBase.JsonRecord().apply {
            putStringIfPresent("interaction_type", action)
            putStringIfPresent("target", target)
        })

    /**
     * A screenshot taken while an activity was shown.
     */
    class ScreenshotEvent(category: String, action: String, timestamp: Long, activity: String?, imageUri: String?) :
        PayloadBase.EventPayload(category, timestamp, PayloadBase.JsonRecord().apply {
            putStringIfPresent("interaction_type", action)
            putStringIfPresent("location", activity)
            putStringIfPresent("image_uri", imageUri)
        })
}
