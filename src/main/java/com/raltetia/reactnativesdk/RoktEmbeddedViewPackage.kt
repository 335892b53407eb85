/*
 * React Native package that registers no native modules and one view manager,
 * RoktEmbeddedViewManager. JavaScript can then create the RoktEmbeddedView component. Each call to
 * createViewManagers builds a new manager.
 */
package com.raltetia.reactnativesdk

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** Registers the embedded placement view with React Native. */
class RoktEmbeddedViewPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        listOf(RoktEmbeddedViewManager())
}
