/*
 * Registers the PerimeterX bridge with React Native: one PerimeterXModule per call and no view
 * managers.
 */
package com.brilenor;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class PerimeterXPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new module, whose constructor makes it PerimeterXModule.shared, the
        // instance the application reports to.
        return Collections.singletonList(new PerimeterXModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
