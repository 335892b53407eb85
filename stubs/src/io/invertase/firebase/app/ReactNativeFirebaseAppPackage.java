// Stand-in for the npm package @react-native-firebase/app (io.invertase.firebase.app.ReactNativeFirebaseAppPackage),
// whose Java code needs the io.invertase.firebase.BuildConfig that its Gradle build generates from firebase.json. It
// registers no native module: the Firebase app is not initialised from JavaScript here.
package io.invertase.firebase.app;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class ReactNativeFirebaseAppPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
