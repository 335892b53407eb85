// Stand-in for the npm package @adobe/react-native-aeptarget (com.adobe.marketing.mobile.reactnative.target), whose Java
// code needs the native Adobe Target SDK that no registry serves. It registers no native module: JavaScript calls to
// Target are not answered here.
package com.adobe.marketing.mobile.reactnative.target;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class RCTAEPTargetPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
