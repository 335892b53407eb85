// Stand-in for com.facebook.react.PackageList, the class React Native's CLI autolinking generates at build time (it is
// in no AAR). It lists the autolinked packages: here React Native's own MainReactPackage; the third-party npm packages
// the app uses are added by NamAvisApplication itself.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Collections;

public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public PackageList(Application application) {
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Collections.<ReactPackage>singletonList(new MainReactPackage()));
    }
}
