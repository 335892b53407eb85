package com.eldetec.main.utils;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.views.models.ServiceData;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Mock mode: the program's own switch to run against another server. When the "mockEnable"
 * preference is on, ApiNetworkClient uses the "baseUrl" preference (set by MockEnvironmentDialog,
 * or by a run or test) instead of the fixed endpoint. Also reads the bundled JSON assets.
 */
public final class MockUtil {

    public static final String KEY_MOCK_ENABLE = "mockEnable";
    private static final String SERVICE_DATA = "mockdata/ServiceData.json";

    private MockUtil() {
    }

    public static boolean isMockEnable() {
        return PreferenceManager.getBoolean(KEY_MOCK_ENABLE, false);
    }

    /** Parses an asset with Gson; null when the asset is missing or unreadable. */
    public static <T> T getMockResponse(String assetPath, Class<T> clazz) {
        return getMockResponse(assetPath, (Type) clazz);
    }

    public static <T> T getMockResponse(String assetPath, Type type) {
        try (Reader reader = new InputStreamReader(AppUtil.getAppContext().getAssets().open(assetPath), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException | RuntimeException e) {
            LogUtil.e("MockUtil", "getMockResponse " + assetPath, e);
            return null;
        }
    }

    /** Marks every service of the mock service list as mocked. */
    public static void mockAllService() {
        setAllServices(true);
    }

    /** Clears the per-service mock flags. */
    public static void clearMockPreferences() {
        setAllServices(false);
    }

    private static void setAllServices(boolean mocked) {
        ServiceData serviceData = getMockResponse(SERVICE_DATA, ServiceData.class);
        if (serviceData == null || serviceData.getServiceData() == null || serviceData.getServiceData().getServiceList() == null) {
            return;
        }
        for (ServiceData.ServiceList service : serviceData.getServiceData().getServiceList()) {
            if (mocked) {
                PreferenceManager.putBoolean(service.getServiceKey(), true);
            } else {
                PreferenceManager.removeValue(service.getServiceKey());
            }
        }
    }
}
