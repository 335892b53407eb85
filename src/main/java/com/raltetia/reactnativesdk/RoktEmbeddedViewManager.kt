package com.raltetia.reactnativesdk

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.raltetia.roktsdk.Widget

/** The React Native view "RoktEmbeddedView": a Widget that execute fills by its placeholder name. */
class RoktEmbeddedViewManager : SimpleViewManager<Widget>() {
    override fun getName(): String = REACT_CLASS

    override fun createViewInstance(reactContext: ThemedReactContext): Widget = Widget(reactContext)

    companion object {
        const val REACT_CLASS = "RoktEmbeddedView"
    }
}
