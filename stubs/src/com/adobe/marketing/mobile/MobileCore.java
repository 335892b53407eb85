// Stand-in for Adobe Experience Platform Mobile SDK's core (com.adobe.marketing.mobile.MobileCore), which no registry
// serves. It keeps the application, log level, registered extensions, privacy status and configuration in memory and
// reaches no Adobe server. registerExtensions completes asynchronously, as the SDK does: the callback is posted to the
// main looper.
package com.adobe.marketing.mobile;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MobileCore {
    private static Application application;
    private static LoggingMode logLevel = LoggingMode.ERROR;
    private static final List<Class<? extends Extension>> extensions = new ArrayList<>();
    private static MobilePrivacyStatus privacyStatus = MobilePrivacyStatus.UNKNOWN;
    private static final Map<String, Object> configuration = new HashMap<>();

    private MobileCore() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setLogLevel(LoggingMode mode) {
        logLevel = mode;
    }

    public static void registerExtensions(List<Class<? extends Extension>> list, AdobeCallback<?> completion) {
        synchronized (extensions) {
            extensions.addAll(list);
        }
        if (completion != null) {
            new Handler(Looper.getMainLooper()).post(() -> completion.call(null));
        }
    }

    public static void setPrivacyStatus(MobilePrivacyStatus status) {
        privacyStatus = status;
    }

    public static MobilePrivacyStatus getPrivacyStatus() {
        return privacyStatus;
    }

    public static void updateConfiguration(Map<String, Object> config) {
        synchronized (configuration) {
            configuration.putAll(config);
        }
    }

    public static void configureWithAppID(String appId) {
        synchronized (configuration) {
            configuration.put("appId", appId);
        }
    }

    public static Map<String, Object> getConfiguration() {
        synchronized (configuration) {
            return new HashMap<>(configuration);
        }
    }
}
