package com.raltetia.roktsdk

import android.app.Activity
import java.lang.ref.WeakReference

/** The SDK's entry point: init once with the tag id, then execute placements. */
object Rokt {
    var roktImplementation = RoktInternalImplementation()

    interface RoktCallback {
        fun onLoad()
        fun onUnload(reason: UnloadReasons)
        fun onShouldShowLoadingIndicator()
        fun onShouldHideLoadingIndicator()
    }

    enum class UnloadReasons { FINISHED, INIT_FAILED, NO_WIDGET }

    interface RoktEventCallback {
        fun onEvent(eventType: RoktEventType, roktEventHandler: RoktEventHandler)
    }

    /** Lets the partner report further engagement: true is positive, false negative. */
    fun interface RoktEventHandler {
        fun setEngagement(isPositive: Boolean)
    }

    enum class RoktEventType { FirstPositiveEngagement, PositiveEngagement, NegativeEngagement }

    fun init(roktTagId: String, appVersion: String, activity: Activity) {
        roktImplementation.init(roktTagId, appVersion, activity)
    }

    fun execute(
        viewName: String,
        attributes: Map<String, String>,
        callback: RoktCallback?,
        placeholders: Map<String, WeakReference<Widget>>,
    ) {
        roktImplementation.execute(viewName, attributes, callback, placeholders)
    }
}
