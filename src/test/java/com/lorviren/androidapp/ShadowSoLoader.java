package com.lorviren.androidapp;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric there are no Android native libraries to load (and SoLoader.init fails on the
 * JVM's class loader): the application's SoLoader.init puts SoLoader in its test mode instead.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
        SoLoader.setInTestMode();
    }
}
