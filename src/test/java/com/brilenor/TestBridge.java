package com.brilenor;

import android.app.Activity;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.soloader.SoLoader;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A ReactApplicationContext as the bridge gives it to native modules. Its CatalystInstance is a
 * stand-in (JavaScript can't run on the JVM) that records the device events the modules emit.
 */
public final class TestBridge {
    public final List<Object[]> events = new ArrayList<>();
    public final ReactApplicationContext context = new ReactApplicationContext(ApplicationProvider.getApplicationContext());

    public TestBridge withActiveInstance() {
        // The bridge's types load React Native's native libraries when their classes initialise.
        SoLoader.setInTestMode();
        context.initializeWithInstance(proxy(CatalystInstance.class));
        return this;
    }

    public TestBridge withActivity(Activity activity) {
        context.onHostResume(activity);
        return this;
    }

    /** Calls a React method as the bridge does, on its native-modules thread, then lets the UI thread run. */
    public static void onBridgeThread(Runnable method) throws InterruptedException {
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                method.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        }, "mqt_native_modules");
        bridge.start();
        bridge.join();
        if (thrown[0] != null) {
            throw new AssertionError("failed on the bridge's thread", thrown[0]);
        }
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, method, args) -> {
            switch (method.getName()) {
                case "getReactQueueConfiguration": return proxy(ReactQueueConfiguration.class);
                case "getUIQueueThread": case "getNativeModulesQueueThread": case "getJSQueueThread":
                    return proxy(MessageQueueThread.class);
                case "getJSModule": return proxy((Class<?>) args[0]);
                case "emit":
                    events.add(args);
                    return null;
                case "hashCode": return System.identityHashCode(p);
                case "equals": return p == args[0];
                case "toString": return type.getSimpleName();
                default:
                    Class<?> r = method.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : r == long.class ? 0L : null;
            }
        });
    }
}
