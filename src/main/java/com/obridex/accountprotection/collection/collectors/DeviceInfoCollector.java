/*
 * Gathers a broad snapshot of Android device state (screen, battery, storage, build properties,
 * system settings, sensors, network, locale, security, accessibility and install source) into one
 * JsonRecord for the payload identified as "device". collect stores the caller's record in a field
 * and then runs a fixed sequence of private collect steps, each of which may add one or more keys
 * to that shared record. Almost every step first asks isExcluded whether its key is on the ignore
 * list held by ConfigurationManager, and skips itself if so. Most steps catch Throwable and log
 * through TSLog, so a failed probe usually costs only its own keys. The nested JsonRecord
 * subclasses at the end shape the grouped values that some steps store.
 */
package com.obridex.accountprotection.collection.collectors;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.obridex.accountprotection.collection.collector.PayloadBase;
import com.obridex.accountprotection.collection.configuration.ConfigurationManager;
import com.obridex.accountprotection.collection.core.Collector;
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;

/**
 * Collects device attributes.
 */
public class DeviceInfoCollector extends PayloadBase {
    /**
     * Fetched once at construction and read only by collectCellularNetwork; collectSettings looks
     * up its own TelephonyManager for the roaming check instead of using this field.
     */
    final private TelephonyManager telephonyManager;
    /**
     * Source of the ignore list that isExcluded reads on every check; collectCryptoBindingData
     * calls ConfigurationManager.getInstance again rather than using this field.
     */
    private ConfigurationManager configStore;
    private final Context context;

    /**
     * Target record for the current collect call. It is null until collect assigns it, so the
     * private collect steps only work when called from inside collect after that assignment.
     */
    private JsonRecord attributes;

    /**
     * Resolves the telephony service and the configuration singleton up front; no device data is
     * read until collect is called.
     */
    public DeviceInfoCollector(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        this.context = context;
        configStore=ConfigurationManager.getInstance(context);
    }

    /**
     * the main function to collect device attributes
     *
     * @return true once all attributes were collected.
     */
    @Override
    public boolean collect(JsonRecord attributes,
                           Collector.CollectorCallback stopCallback) {
        // Must be assigned before any step runs, because every collect step writes through this
        // field rather than taking the record as a parameter.
        this.attributes = attributes;

        TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "***** start collecting device attributes *****");

        // Steps run in this fixed order. collectBuildInfo, collectCellularNetwork, collectEsim and
        // collectShareScreen have no outer catch, so a runtime exception from one of their
        // unguarded calls leaves collect and skips every later step.
        collectScreen();

            collectBattery();
            collectMemory();
            collectBuildInfo();
            collectCellularNetwork();
            collectCpu();
            collectSensors();
            collectUsbDevices();
            collectEnvParams();
            collectInstallLocation();
            collectWifiInfo();
            collectInputDevices();
            collectSettings();

            collectGlesVersion();
            collectRingtone();
            collectTimeLanguageRegion();
            collectDefaultInputMethod();
            collectSecurity();
            collectCamera();
            // Has no ignore-list key, so the timezone name and offset are written on every call.
            collectTimezone();

            // The ignore-list keys for these later steps are checked inside each step; excluding
            // one key leaves the other steps unaffected.
            collectCryptoBindingData();
            this.collectAccessibility();
            this.collectEsim();
            this.collectShareScreen();
            this.collectInstallSource();
            // collectDebuggerState and collectDefaultKeyboard also have no ignore-list check and
            // write their keys on every call.
            this.collectDebuggerState();
            this.collectDefaultKeyboard();

        TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "------ device attributes collection completed ------");

        // Returns true regardless of how many keys were actually written; failures inside steps
        // are only logged.
        return true;
    }
    /**
     * Matches the exact key string against the configured ignore list. A null list excludes
     * nothing. The list is fetched twice per call, once for the null test and once for contains.
     */
    private boolean isExcluded(String key) {
        return configStore.getSdkDeviceDataCollectionIgnoreList() != null && configStore.getSdkDeviceDataCollectionIgnoreList().contains(key);
    }

    private void collectScreen() {
        try {
            if (isExcluded("screen")) {
                return;
            }
            // From API 30 the full display size comes from the window manager's maximum window
            // metrics. Below that, the older Display metrics calls are used.
            if (Build.VERSION.SDK_INT >= 30) {
                // The resource display metrics give the size currently available to the app. They
                // are stored as availHeight and availWidth beside the maximum bounds.
                int currentHeight = context.getResources().getDisplayMetrics().heightPixels;
                int currentWidth = context.getResources().getDisplayMetrics().widthPixels;
                int height = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getMaximumWindowMetrics().getBounds().height();
                int width = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getMaximumWindowMetrics().getBounds().width();
                // ScreenInfo takes height, width, then the current height and width, which land in
                // the availHeight and availWidth keys.
                this.attributes.put("screen", new ScreenInfo(height, width, currentHeight, currentWidth));
            } else {
                WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                // getRealMetrics reports the whole display including system decorations, while
                // getMetrics below may leave out areas such as the navigation bar. That difference
                // is what separates height from availHeight.
                display.getRealMetrics(realDisplayMetrics);
                int height = realDisplayMetrics.heightPixels;
                int width = realDisplayMetrics.widthPixels;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                int availHeight = displayMetrics.heightPixels;
                int availWidth = displayMetrics.widthPixels;
                this.attributes.put("screen", new ScreenInfo(height, width, availHeight, availWidth));
            }
        } catch (Throwable ex) {
            // Any failure, such as a null window service, drops only the screen key.
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    private void collectBattery() {
        try {
            if (isExcluded("battery")) {
                return;
            }

            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering with a null receiver
            // just returns the last battery Intent without leaving a registration behind.
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

            Intent batteryStatus;
            // The registerReceiver overload that takes an export flag exists only from API 33;
            // older levels use the two-argument form.
            if(Build.VERSION.SDK_INT >= 33)
                batteryStatus = this.context.registerReceiver(null, ifilter, Context.RECEIVER_NOT_EXPORTED);
            else
                batteryStatus = this.context.registerReceiver(null, ifilter);

            // If no sticky battery Intent is returned, batteryStatus is null and this line throws.
            // The catch below then logs it and no battery key is written.
            int bStatus = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Both CHARGING and FULL count as charging, so a phone at 100% still on the charger
            // reports true.
            boolean charging = bStatus == BatteryManager.BATTERY_STATUS_CHARGING ||
                    bStatus == BatteryManager.BATTERY_STATUS_FULL;

            // Level and scale are stored raw rather than as a percentage; level 45 with scale 100
            // means 45%. Missing extras fall back to -1.
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // A missing health extra defaults to 0, which batteryHealthToString maps to "unknown".
            String health = this.batteryHealthToString(batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, 0));
            // The temperature extra is in tenths of a degree Celsius (312 means 31.2 °C) and the
            // voltage extra is in millivolts. Both are passed through unchanged.
            int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // A missing plugged extra gives -1, which pluggedToString reports as "unplugged".
            String plugged = this.pluggedToString(batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
            boolean present = batteryStatus.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
            // Read through reflection on an internal platform class; 0.0 means the lookup failed.
            double capacity = getBatteryCapacity(this.context);

            this.attributes.put("battery", new BatteryInfo(charging, level, health, temperature, voltage, scale, plugged, present, capacity));
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    private void collectMemory() {
        try {
            if (this.isExcluded("memory")) {
                return;
            }

            // totalMem from ActivityManager.MemoryInfo is the device RAM size in bytes. It is the
            // only RAM figure recorded.
            ActivityManager activityManager = (ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            // The data directory stands for internal storage and the external storage directory
            // for shared storage. Each is measured with its own StatFs because the block sizes can
            // differ.
            File path = Environment.getDataDirectory();
            File externalPath = Environment.getExternalStorageDirectory();

            StatFs stat = new StatFs(path.getPath());
            StatFs extStat = new StatFs(externalPath.getPath());

            long blockSize = stat.getBlockSizeLong();
            long extBlockSize = extStat.getBlockSizeLong();

            long totalBlockInternal = stat.getBlockCountLong();
            long totalBlockExternal = extStat.getBlockCountLong();

            long availableBlockInternal = stat.getAvailableBlocksLong();
            long availableBlockExternal = extStat.getAvailableBlocksLong();

            // Every size is block count times block size, then turned into a text size by
            // formatBytes. For example, 1,310,720 available blocks of 4096 bytes give
            // 5,368,709,120 bytes, shown as "5120 MB".
            this.attributes.put("memory", new MemoryInfo2(this.formatBytes(memoryInfo.totalMem), this.formatBytes(totalBlockInternal * blockSize), this.formatBytes(totalBlockExternal * extBlockSize), this.formatBytes(blockSize * availableBlockInternal), this.formatBytes(extBlockSize * availableBlockExternal)));
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    /**
     * Each build property has its own ignore-list key, so single fields can be suppressed. The
     * first twelve reads and the API 31 block sit outside any try, unlike the later ones.
     */
    private void collectBuildInfo() {

        if (!this.isExcluded("manufacturer")) {
            this.attributes.putStringIfPresent("manufacturer", Build.MANUFACTURER);
        }

        if (!this.isExcluded("device")) {
            this.attributes.putStringIfPresent("device", Build.DEVICE);
        }

        if (!this.isExcluded("board")) {
            this.attributes.putStringIfPresent("board", Build.BOARD);
        }

        if (!this.isExcluded("bootloader")) {
            this.attributes.putStringIfPresent("bootloader", Build.BOOTLOADER);
        }

        if (!this.isExcluded("brand")) {
            this.attributes.putStringIfPresent("brand", Build.BRAND);
        }

        if (!this.isExcluded("display")) {
            this.attributes.putStringIfPresent("display", Build.DISPLAY);
        }

        if (!this.isExcluded("fingerprint")) {
            this.attributes.putStringIfPresent("fingerprint", Build.FINGERPRINT);
        }

        if (!this.isExcluded("hardware")) {
            this.attributes.putStringIfPresent("hardware", Build.HARDWARE);
        }

        if (!this.isExcluded("host")) {
            this.attributes.putStringIfPresent("host", Build.HOST);
        }

        if (!this.isExcluded("id")) {
            this.attributes.putStringIfPresent("id", Build.ID);
        }

        if (!this.isExcluded("deviceModel")) {
            this.attributes.putStringIfPresent("deviceModel", Build.MODEL);
        }

        if (!this.isExcluded("buildProduct")) {
            this.attributes.putStringIfPresent("buildProduct", Build.PRODUCT);
        }

        // SKU, ODM SKU and SoC manufacturer and model fields exist only from API 31, so on older
        // devices these four keys are absent.
        if (Build.VERSION.SDK_INT >= 31) {
            if (!this.isExcluded("sku")) {
                this.attributes.putStringIfPresent("sku", Build.SKU);
            }

            if (!this.isExcluded("odmSKU")) {
                this.attributes.putStringIfPresent("odmSKU", Build.ODM_SKU);
            }

            if (!this.isExcluded("socManufacturer")) {
                this.attributes.putStringIfPresent("socManufacturer", Build.SOC_MANUFACTURER);
            }

            if (!this.isExcluded("socModel")) {
                this.attributes.putStringIfPresent("socModel", Build.SOC_MODEL);
            }
        }

        // Each ABI list gets its own try, so a failure in one does not lose the others or the rest
        // of the build info.
        if (!this.isExcluded("supported32BitAbis")) {
            try {
                this.attributes.putStringArray("supported32BitAbis", Build.SUPPORTED_32_BIT_ABIS);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("supported64BitAbis")) {
            try {
                this.attributes.putStringArray("supported64BitAbis", Build.SUPPORTED_64_BIT_ABIS);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("supportedAbis")) {
            try {
                this.attributes.putStringArray("supportedAbis", Build.SUPPORTED_ABIS);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("abiType")) {
            try {
                // The first entry of SUPPORTED_ABIS is the device's most preferred ABI. An empty
                // array would throw ArrayIndexOutOfBoundsException, which is caught here, and only
                // abiType is lost.
                this.attributes.putStringIfPresent("abiType", Build.SUPPORTED_ABIS[0]);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("tags")) {
            try {
                this.attributes.putStringIfPresent("tags", Build.TAGS);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("buildTime")) {
            try {
                // Build.TIME is the build timestamp in milliseconds since the epoch, boxed as a
                // Long.
                this.attributes.put("buildTime", Long.valueOf(Build.TIME));
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("buildType")) {
            try {
                this.attributes.putStringIfPresent("buildType", Build.TYPE);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("buildUser")) {
            try {
                this.attributes.putStringIfPresent("buildUser", Build.USER);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("radioVersion")) {
            try {
                // getRadioVersion can return null, for instance while the radio is off, so this
                // key may be missing.
                this.attributes.putStringIfPresent("radioVersion", Build.getRadioVersion());
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("baseOs")) {
            try {
                String baseOs = Build.VERSION.BASE_OS;
                this.attributes.putStringIfPresent("baseOs", baseOs);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("securityPatch")) {
            try {
                this.attributes.putStringIfPresent("securityPatch", Build.VERSION.SECURITY_PATCH);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("osType")) {
            try {
                // A constant label, written whenever the key is not excluded, so every payload
                // from this collector carries the same OS type.
                this.attributes.putStringIfPresent("osType", "Android");
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("osVersion")) {
            try {
                this.attributes.putStringIfPresent("osVersion", Build.VERSION.RELEASE);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("androidSdkVersion")) {
            try {
                // Stored as an int, for example 33 on Android 13, unlike osVersion, which is the
                // release string.
                this.attributes.put("androidSdkVersion", Build.VERSION.SDK_INT);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        // Partition fingerprints are gathered as part of build info, but under their own ignore
        // key and their own catch.
        this.collectFingerprintedPartitions();
    }

    /**
     * Each setting has its own ignore-list key and its own try, so a missing or protected setting
     * costs only that one key.
     */
    private void collectSettings() {

        if (!this.isExcluded("screenOffTimeOut")) {
            try {
                // Settings.System values are stored as raw strings; screen_off_timeout is in
                // milliseconds, so "30000" means 30 seconds.
                String value = Settings.System.getString(this.context.getContentResolver(), "screen_off_timeout");
                this.attributes.putStringIfPresent("screenOffTimeOut", value);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("time12Or24")) {
            try {
                // Holds "12" or "24" when the user chose a clock format, or null when it follows
                // the locale.
                String value = Settings.System.getString(this.context.getContentResolver(), "time_12_24");
                this.attributes.putStringIfPresent("time12Or24", value);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("alarmAlertPath")) {
            try {
                String value = Settings.System.getString(this.context.getContentResolver(), "alarm_alert");
                this.attributes.putStringIfPresent("alarmAlertPath", value);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("endButtonBehaviour")) {
            try {
                String value = Settings.System.getString(this.context.getContentResolver(), "end_button_behavior");
                this.attributes.putStringIfPresent("endButtonBehaviour", value);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }
        if (!this.isExcluded("fontScale")) {
            try {
                String value = Settings.System.getString(this.context.getContentResolver(), "font_scale");
                this.attributes.putStringIfPresent("fontScale", value);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }
        if (!this.isExcluded("transitionAnimationScale")) {
            try {
                String value = Settings.System.getString(this.context.getContentResolver(), "transition_animation_scale");
                this.attributes.putStringIfPresent("transitionAnimationScale", value);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }
        if (!this.isExcluded("windowAnimationScale")) {
            try {
                String value = Settings.System.getString(this.context.getContentResolver(), "window_animation_scale");
                this.attributes.putStringIfPresent("windowAnimationScale", value);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }
        if (!this.isExcluded("adbEnabled")) {
            try {
                // The default of 1 means a device without this entry in the System table is
                // reported as having ADB enabled; any value above zero becomes true.
                int result = Settings.System.getInt(this.context.getContentResolver(), "adb_enabled", 1);
                this.attributes.put("adbEnabled", result > 0);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("rttCallingMode")) {
            try {
                // These integer flags are turned into booleans by result > 0. The default passed
                // with each read decides the answer when the entry is absent: 0 reports false, 1
                // reports true.
                int result = Settings.System.getInt(this.context.getContentResolver(), "rtt_calling_mode", 0);
                this.attributes.put("rttCallingMode", result > 0);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }
        if (!this.isExcluded("touchExplorationEnabled")) {
            try {
                int result = Settings.System.getInt(this.context.getContentResolver(), "touch_exploration_enabled", 0);
                this.attributes.put("touchExplorationEnabled", result > 0);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }
        if (!this.isExcluded("textAutoPunctuate")) {
            try {
                // auto_punctuate and auto_replace default to 1, so they read as enabled when the
                // setting does not exist.
                int result = Settings.System.getInt(this.context.getContentResolver(), "auto_punctuate", 1);
                this.attributes.put("textAutoPunctuate", result > 0);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }
        if (!this.isExcluded("textAutoReplaceEnable")) {
            try {
                int result = Settings.System.getInt(this.context.getContentResolver(), "auto_replace", 1);
                this.attributes.put("textAutoReplaceEnable", result > 0);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }

        if (!this.isExcluded("dataRoamingEnabled")) {
            try {
                boolean isDataRoamingEnabled;
                // From API 29 the roaming flag comes from TelephonyManager. Below that, it is read
                // from the legacy data_roaming setting string.
                if (Build.VERSION.SDK_INT >= 29) {
                    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    // The feature check runs first, so on devices without telephony the
                    // TelephonyManager call is skipped by short-circuit and the result is false.
                    isDataRoamingEnabled = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) && telephonyManager.isDataRoamingEnabled();
                } else {
                    // Only the exact string "1" counts as enabled; null or any other value gives
                    // false.
                    isDataRoamingEnabled = "1".equals(Settings.System.getString(this.context.getContentResolver(), "data_roaming"));
                }

                this.attributes.put("dataRoamingEnabled", isDataRoamingEnabled);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }
        if (!this.isExcluded("developmentSettingsEnabled")) {
            try {
                // getDevelopmentSettingsEnabled picks its default by API level, so an absent
                // setting reads differently on old and new devices.
                this.attributes.put("developmentSettingsEnabled", this.getDevelopmentSettingsEnabled(this.context));
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }
        if (!this.isExcluded("kernelVersion")) {
            try {
                // On Android the os.version system property holds the Linux kernel release string.
                this.attributes.putStringIfPresent("kernelVersion", System.getProperty("os.version"));
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
            }
        }
    }

    /**
     * Builds a JSON array with one record per partition that carries its own build fingerprint.
     * Nothing is written below API 29 or when the platform returns no list.
     */
    private void collectFingerprintedPartitions() {
        try {
            if (this.isExcluded("fingerprintedPartitions")) {
                return;
            }

            if (Build.VERSION.SDK_INT >= 29) {
                List<Build.Partition> partitions = Build.getFingerprintedPartitions();
                if (partitions != null) {
                    JSONArray fingerPrintBlocks = new JSONArray();

                    // Elements are iterated as Object and cast back to Build.Partition. The result
                    // is the same as iterating the typed list directly.
                    for (Object partition : partitions) {
                        Build.Partition part = (Build.Partition) partition;
                        FingerprintedPartitionInfo partInfo = new FingerprintedPartitionInfo(
                                part.getName(), part.getFingerprint(), part.getBuildTimeMillis());
                        // The record object itself is put into the JSONArray, so its serialized
                        // form depends on how JsonRecord renders inside a JSONArray.
                        fingerPrintBlocks.put(partInfo);
                    }

                    this.attributes.put("fingerprintedPartitions", fingerPrintBlocks);
                }
            }
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    /**
     * No try here, so an exception from the telephony manager, including a null manager,
     * propagates out of collect and stops all later steps.
     */
    private void collectCellularNetwork() {
        if (this.isExcluded("cellularNetwork")) {
            return;
        }

        // Operator values are the numeric MCC+MNC strings for the serving network and the SIM,
        // plus the network's display name and ISO country code.
        this.attributes.put("cellularNetwork", new CellularNetworkInfo(
                telephonyManager.getNetworkOperator(), telephonyManager.getSimOperator(),
                telephonyManager.getNetworkOperatorName(), telephonyManager.getNetworkCountryIso()));
    }

    private void collectTimeLanguageRegion() {
        try {
            if (this.isExcluded("timeLanguageRegion")) {
                return;
            }

            // The app's configuration supplies regionCountry, while the preferred language list
            // below comes from the system configuration. The two can differ when the app overrides
            // its locale.
            Configuration config = context.getResources().getConfiguration();
            AssetManager assets = context.getAssets();
            // Resources.getSystem() reflects the device-wide locale list, ordered by the user's
            // preference.
            LocaleListCompat localeListCompat = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
            int localeCount = localeListCompat.size();
            String[] preferredLanguages = new String[localeCount];

            for (int i = 0; i < localeCount; ++i) {
                // Locale.toString gives forms such as "en_US", so each entry keeps both language
                // and country when present.
                preferredLanguages[i] = localeListCompat.get(i).toString();
            }

            // timeZone here is the long display name in the default locale, while collectTimezone
            // records the zone ID. assets.getLocales lists the locales the app's asset manager has
            // resources for.
            this.attributes.put("timeLanguageRegion", new TimeLanguageInfo(
                    TimeZone.getDefault().getDisplayName(), Locale.getDefault().getLanguage(),
                    config.locale.getCountry(), assets.getLocales(), preferredLanguages));
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    private void collectTimezone() {
        try {
            // The offset is taken for the current instant, so daylight saving time is included.
            TimeZone timeZone = TimeZone.getDefault();
            String timeZoneName = TimeZone.getDefault().getID();
            Calendar cal = GregorianCalendar.getInstance(timeZone);
            // Milliseconds become whole minutes through integer division before the float cast.
            // For example, +19,800,000 ms gives 19800 s, which gives 330.0 minutes, and
            // -18,000,000 ms gives -300.0.
            float timeZoneOffset = (float)((timeZone.getOffset(cal.getTimeInMillis()) / 1000) / 60);
            // Stores the zone ID (for example "Europe/Berlin"), unlike the display name stored
            // under timeLanguageRegion.
            this.attributes.putStringIfPresent("timezone", timeZoneName);
            this.attributes.putFloat("timezoneOffset", timeZoneOffset);
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    private void collectCryptoBindingData() {
        try {
            if (this.isExcluded("cryptoBindingData")) {
                return;
            }

            // Key id and public key data come from the stored configuration, so they reflect
            // whatever key material ConfigurationManager currently holds.
            String keyId = ConfigurationManager.getInstance(context).getKeyId();
            if (keyId == null) {
                keyId = null;
            }

            String publicKey = ConfigurationManager.getInstance(context).getPublicKeyData();
            if (publicKey == null) {
                publicKey = null;
            }

            // The signature slot is passed as null, so the record carries only the public key and
            // key identifier.
            this.attributes.put("cryptoBindingData", new CryptoBindingInfo(publicKey, keyId, (String)null));
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    private void collectDefaultInputMethod() {
        try {
            if (this.isExcluded("defaultInputMethod")) {
                return;
            }

            InputMethodManager inputMethodManager = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getDefaultInputMethod returns the default IME ID only when it is among the enabled
            // input methods; otherwise it returns "".
            this.attributes.putStringIfPresent("defaultInputMethod", getDefaultInputMethod(this.context, inputMethodManager, this.context.getContentResolver()));
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    private void collectCamera() {
        try {
            if (this.isExcluded("camera")) {
                return;
            }

            CameraManager cameraManager = (CameraManager)this.context.getSystemService(Context.CAMERA_SERVICE);
            // An empty ID array from getCameraIds yields an empty orientation map, so the camera
            // key is still written with empty values.
            String[] camIds = this.getCameraIds(cameraManager);
            // A camera with no SENSOR_ORIENTATION value throws during unboxing inside
            // getCameraOrientations. That reaches this method's catch, and no camera key is
            // written.
            this.attributes.put("camera", new CameraInfo2(camIds, this.getCameraOrientations(cameraManager, camIds)));
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    /**
     * Returns a fixed one-letter string and carries no collected data.
     */
    @Override
    public String toString() {
        return "a";
    }

    /**
     * Fixed identifier this collector reports.
     */
    @Override
    public String getId() {
        return "device";
    }

    /**
     * All three CPU keys share one try, so a failure in a later one keeps the keys already written
     * but skips the rest.
     */
    private void collectCpu() {
        try {
            if (!this.isExcluded("cpuArch")) {
                // os.arch names the VM's architecture, for example "aarch64".
                this.attributes.putStringIfPresent("cpuArch", System.getProperty("os.arch"));
            }

            if (!this.isExcluded("cpuCores")) {
                // availableProcessors is the count the runtime currently offers this process.
                this.attributes.put("cpuCores", new Integer(Runtime.getRuntime().availableProcessors()));
            }

            if (!this.isExcluded("cpuProcInfo")) {
                // getCpuProcInfo returns an empty map when /proc/cpuinfo cannot be read, and that
                // map is still stored.
                this.attributes.putMap("cpuProcInfo", getCpuProcInfo());
            }
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    private void collectSensors() {
        try {
            if (this.isExcluded("sensors")) {
                return;
            }

            // -1 below is Sensor.TYPE_ALL, so every sensor of every type is listed.
            SensorManager sensorManager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                List<SensorInfo2> sensors = new ArrayList();
                List<Sensor> sensorList = sensorManager.getSensorList(-1);

                for (Sensor sensor : sensorList) {
                    // Each sensor becomes a SensorInfo2 record with its name, vendor, version,
                    // type, range, resolution, power, minimum delay and ID.
                    sensors.add(new SensorInfo2(sensor));
                }

                this.attributes.putList("sensors", sensors);
            }
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    private void collectUsbDevices() {
        try {
            if (this.isExcluded("usbDevices")) {
                return;
            }

            UsbManager usbManager = (UsbManager)this.context.getSystemService(Context.USB_SERVICE);
            if (usbManager != null) {
                // getDeviceList lists devices attached while the phone acts as USB host. A null or
                // empty map adds nothing.
                HashMap<String, UsbDevice> usbList = usbManager.getDeviceList();
                if (usbList != null) {
                    Iterator usbIterator = usbList.values().iterator();

                    while(usbIterator.hasNext()) {
                        UsbDevice device = (UsbDevice)usbIterator.next();
                        TSLog.d(context,TSModuleInfoRiskIDImp.INSTANCE, "collected usb: " + device.getDeviceName() + " " + device.getProductName());

                        String serial = null;
                        // The serial number is read only when the app holds USB permission for
                        // that device; otherwise it stays null and the deviceSerial entry is not
                        // filled.
                        if (usbManager.hasPermission(device)) {
                            serial = device.getSerialNumber();
                        }

                        this.attributes.put("usbDevices", new UsbDeviceInfo(device.getDeviceId(), device.getProductName(), device.getVendorId(), device.getDeviceName(), device.getManufacturerName(), serial));
                    }
                }
            }
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    private void collectEnvParams() {
        try {
            if (this.isExcluded("envParams")) {
                return;
            }

            this.attributes.putMap("envParams", System.getenv());
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    private void collectInstallLocation() {
        try {
            if (this.isExcluded("installLocation")) {
                return;
            }

            this.attributes.putStringIfPresent("installLocation", this.context.getApplicationInfo().dataDir);
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    private void collectWifiInfo() {
        try {
            if (this.isExcluded("wifiInfo")) {
                return;
            }

            try {
                // SDK_INT > 28 means API 29 and above, where Wi-Fi state comes from the active
                // network's capabilities. Older levels query WifiManager. Without the matching
                // permission nothing is written.
                if (Build.VERSION.SDK_INT > 28) {
                    if (this.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                        this.collectWifiInfoFromNetwork();
                    }
                } else if (this.hasPermission("android.permission.ACCESS_WIFI_STATE")) {
                    this.collectWifiInfoLegacy();
                }
            } catch (Exception ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "Could not collect wifi info",ex);
            }
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    private void collectWifiInfoFromNetwork() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = connectivityManager.getActiveNetwork();
            // No active network or no capabilities means the method returns without writing
            // wifiInfo at all. The legacy path writes a record even on failure.
            if (network == null) {
                return;
            }

            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (networkCapabilities == null) {
                return;
            }

            boolean isConnectedToWifi = false;
            String macAddress = null;
            // Transport 1 is NetworkCapabilities.TRANSPORT_WIFI. A mobile or Ethernet network
            // leaves isConnectedToWifi false and the MAC null.
            if (networkCapabilities.hasTransport(1)) {
                isConnectedToWifi = true;
                // The transport info is not always a WifiInfo, so the MAC is read only after the
                // type check.
                if (networkCapabilities.getTransportInfo() instanceof WifiInfo) {
                    WifiInfo wifiInfo = (WifiInfo)networkCapabilities.getTransportInfo();
                    // Without ACCESS_FINE_LOCATION the MAC stays null, but the connection flag is
                    // still recorded.
                    if (this.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
                        macAddress = wifiInfo.getMacAddress();
                        // 02:00:00:00:00:00 is the placeholder MAC Android returns when the real
                        // address is hidden. It is recorded as null; any other address is stored
                        // only after hashValue.
                        if (!macAddress.equals("02:00:00:00:00:00")) {
                            macAddress = this.hashValue(macAddress);
                        } else {
                            macAddress = null;
                        }
                    }
                }
            }

            this.attributes.put("wifiInfo", new WifiInfo2(isConnectedToWifi, macAddress));
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    private void collectWifiInfoLegacy() {
        try {
            boolean isConnectedToWifi = false;
            String macAddress = null;

            // The inner try covers both the connection check and the MAC lookup, so the record
            // below is still written with whatever values were set before a failure.
            try {
                WifiManager wManager = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wInfo = wManager.getConnectionInfo();
                // A connection info with a network id counts as connected.
                if (wInfo != null && wInfo.getNetworkId() != -1) {
                    isConnectedToWifi = true;
                }

                // When wInfo is null this throws. The inner catch then logs it, and the record is
                // written as not connected with no MAC.
                macAddress = wInfo.getMacAddress();
                // The placeholder address becomes null and any real address is hashed, the same
                // rule as the API 29+ path.
                if (!macAddress.equals("02:00:00:00:00:00")) {
                    macAddress = this.hashValue(macAddress);
                } else {
                    macAddress = null;
                }
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "Could not collect wifi mac",ex);
            }

            this.attributes.put("wifiInfo", new WifiInfo2(isConnectedToWifi, macAddress));
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    private void collectGlesVersion() {
        try {
            if (this.isExcluded("glesVersion")) {
                return;
            }

            ActivityManager am = (ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE);
            // The GLES version string comes from the device configuration info, for example "3.2".
            this.attributes.putStringIfPresent("glesVersion", am.getDeviceConfigurationInfo().getGlEsVersion());
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED. This is protected, so subclasses can reuse the same
     * check.
     */
    protected boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this.context, permission) == 0;
    }

    private void collectRingtone() {
        try {
            if (this.isExcluded("ringtoneSource")) {
                return;
            }

            // Type 1 is RingtoneManager.TYPE_RINGTONE, the default phone ringtone.
            Uri uri = RingtoneManager.getDefaultUri(1);
            Ringtone ringtone = RingtoneManager.getRingtone(this.context, uri);
            // The Ringtone object itself is stored as the value, so what appears in the payload
            // depends on how JsonRecord serializes an arbitrary object.
            this.attributes.put("ringtoneSource", ringtone);
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    private void collectSecurity() {
        try {
            if (this.isExcluded("security")) {
                return;
            }

            KeyguardManager keyguardManager = (KeyguardManager)this.context.getSystemService(Context.KEYGUARD_SERVICE);
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager)this.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            // Combines lock-screen security, the security provider names, the storage encryption
            // status and the codec list into one record. Each helper falls back to false, an empty
            // array, "" or an empty string on its own failure.
            this.attributes.put("security", new SecurityInfo2(this.isKeyguardSecure(keyguardManager), this.getSecurityProviders(), this.getEncryptionStatus(devicePolicyManager), this.getCodecList()));
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    private void collectAccessibility() {
        try {
            if (this.isExcluded("accessibilityEnabled")) {
                return;
            }

            AccessibilityManager accessibilityManager;
            try {
                // A failure getting the service is caught separately and ends the method before
                // any key is written. A null manager instead throws at isEnabled and reaches the
                // outer catch.
                accessibilityManager = (AccessibilityManager)this.context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            } catch (Throwable ex) {
                TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "failed to get accessibility manager",ex);
                return;
            }

            boolean enabled = accessibilityManager.isEnabled();
            this.attributes.put("accessibilityEnabled", enabled);
            // Excluding the services key also ends the method before accessibilityEventTypes, so
            // event types are reported only when both keys are allowed.
            if (this.isExcluded("accessibilityEnabledServices")) {
                return;
            }

            // Services and event types are gathered only while accessibility is on. When it is
            // off, only the accessibilityEnabled flag is written.
            if (enabled) {
                char COMPONENT_NAME_SEPARATOR = ':';
                TextUtils.SimpleStringSplitter enabledServicesSplitter = new TextUtils.SimpleStringSplitter(COMPONENT_NAME_SEPARATOR);
                // The secure setting holds colon-separated component names, so
                // "pkgA/.SvcA:pkgB/.SvcB" is split into two entries.
                String enabledServicesSetting = Settings.Secure.getString(this.context.getApplicationContext().getContentResolver(), "enabled_accessibility_services");
                if (enabledServicesSetting != null) {
                    List<String> services = new ArrayList();
                    enabledServicesSplitter.setString(enabledServicesSetting);

                    while(enabledServicesSplitter.hasNext()) {
                        services.add(enabledServicesSplitter.next());
                    }

                    String[] array = new String[services.size()];
                    services.toArray(array);
                    this.attributes.putStringArray("accessibilityEnabledServices", array);
                }

                if (this.isExcluded("accessibilityEventTypes")) {
                    return;
                }

                List<String> eventTypesList = new ArrayList();
                // -1 is AccessibilityServiceInfo.FEEDBACK_ALL_MASK, so services of every feedback
                // type are included.
                List<AccessibilityServiceInfo> enabledAccessibilityServicesList = accessibilityManager.getEnabledAccessibilityServiceList(-1);
                Iterator serviceIterator = enabledAccessibilityServicesList.iterator();

                while(serviceIterator.hasNext()) {
                    AccessibilityServiceInfo service = (AccessibilityServiceInfo)serviceIterator.next();
                    // eventTypes is a bit mask. Each checked bit adds its name once per service,
                    // so two services that both watch clicks give TYPE_VIEW_CLICKED twice in the
                    // list.
                    if ((service.eventTypes & AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) != 0) {
                        eventTypesList.add("TYPE_VIEW_TEXT_CHANGED");
                    }

                    if ((service.eventTypes & AccessibilityEvent.TYPE_VIEW_CLICKED) != 0) {
                        eventTypesList.add("TYPE_VIEW_CLICKED");
                    }

                    if ((service.eventTypes & AccessibilityEvent.TYPE_VIEW_SELECTED) != 0) {
                        eventTypesList.add("TYPE_VIEW_SELECTED");
                    }

                    if ((service.eventTypes & AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) != 0) {
                        eventTypesList.add("TYPE_VIEW_TEXT_SELECTION_CHANGED");
                    }

                    if ((service.eventTypes & AccessibilityEvent.TYPE_VIEW_LONG_CLICKED) != 0) {
                        eventTypesList.add("TYPE_VIEW_LONG_CLICKED");
                    }

                    if ((service.eventTypes & AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) != 0) {
                        eventTypesList.add("TYPE_WINDOW_STATE_CHANGED");
                    }

                    if ((service.eventTypes & AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) != 0) {
                        eventTypesList.add("TYPE_WINDOW_CONTENT_CHANGED");
                    }
                }

                this.attributes.putList("accessibilityEventTypes", eventTypesList);
            }
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }
    }

    /**
     * No outer try, so an exception from the eUICC or subscription services leaves collect and
     * skips later steps.
     */
    private void collectEsim() {
        boolean eSIMAvailable = false;
        if (this.isExcluded("isESIMAvailable")) {
            return;
        }

        // isESIMAvailable is written only on API 28 and above; below that no eSIM key is written.
        if (Build.VERSION.SDK_INT >= 28) {
            EuiccManager euiccManager = (EuiccManager)this.context.getSystemService(Context.EUICC_SERVICE);
            if (euiccManager != null && euiccManager.isEnabled()) {
                eSIMAvailable = true;
            }
            this.attributes.put("isESIMAvailable", eSIMAvailable);
        }

        // The same flag is reused for the in-usage check, so the second part runs only when an
        // enabled eUICC was found.
        if (eSIMAvailable) {
            if (this.isExcluded("isESIMInUsage")) {
                return;
            }

            SubscriptionManager from = SubscriptionManager.from(this.context.getApplicationContext());
            // The subscription check needs API 29 and READ_PHONE_STATE. Without either,
            // isESIMInUsage is simply absent, not false.
            if (Build.VERSION.SDK_INT >= 29 && from != null && ContextCompat.checkSelfPermission(this.context, "android.permission.READ_PHONE_STATE") == 0) {
                // Reset so the flag now answers only whether an embedded profile is in use.
                eSIMAvailable = false;
                List<SubscriptionInfo> availableList = from.getActiveSubscriptionInfoList();
                // A null subscription list is replaced by an empty iterator, which reports
                // isESIMInUsage as false.
                Iterator subscriptionIterator = availableList != null ? availableList.iterator() : new ArrayList<SubscriptionInfo>().iterator();

                while(subscriptionIterator.hasNext()) {
                    SubscriptionInfo info = (SubscriptionInfo)subscriptionIterator.next();
                    // A subscription counts only when it is both embedded and opportunistic. An
                    // embedded profile that is not opportunistic leaves the flag false.
                    if (info.isEmbedded() && info.isOpportunistic()) {
                        eSIMAvailable = true;
                    }
                }

                this.attributes.put("isESIMInUsage", eSIMAvailable);
            }
        }
    }

    private void collectShareScreen() {
        if (this.isExcluded("isShareScreenOn")) {
            return;
        }

        DisplayManager displayManager = (DisplayManager)this.context.getApplicationContext().getSystemService( Context.DISPLAY_SERVICE);
        // The category string is DisplayManager.DISPLAY_CATEGORY_PRESENTATION, so only displays
        // suitable for presentation are counted.
        Display[] displays = displayManager.getDisplays("android.hardware.display.category.PRESENTATION");
        // Any presentation display, such as a cast or mirrored screen, makes the flag true. Zero
        // displays gives false.
        boolean screenStatus = displays.length > 0;
        this.attributes.put("isShareScreenOn", screenStatus);
    }

    private void collectInputDevices() {
        try {
            if (this.isExcluded("inputDevices")) {
                return;
            }

            List<InputDeviceInfo> deviceArrayModel = new ArrayList();
            // Device IDs and device lookups are separate calls, so the device set can change
            // between them.
            int[] deviceIDs = InputDevice.getDeviceIds();
            int count = deviceIDs.length;

            for(int index = 0; index < count; ++index) {
                int id = deviceIDs[index];
                // getDevice returns null for an ID that vanished after getDeviceIds. The
                // InputDeviceInfo constructor then throws, and the whole inputDevices list is
                // dropped.
                InputDevice device = InputDevice.getDevice(id);
                deviceArrayModel.add(new InputDeviceInfo(device));
            }

            this.attributes.putList("inputDevices", deviceArrayModel);
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }

    }

    /**
     * NewApi is suppressed because getInstallSourceInfo is reached only after the API 30 runtime
     * check.
     */
    @SuppressLint({"NewApi"})
    private void collectInstallSource() {
        PackageManager pm = this.context.getPackageManager();
        String packageName = this.context.getApplicationContext().getPackageName();

        try {
            String currentPackageName;
            if (Build.VERSION.SDK_INT >= 30) {
                // getInstallSourceInfo throws NameNotFoundException for an unknown package. It is
                // caught below, and no installer key is written.
                InstallSourceInfo pkgInstallerSourceInfo = pm.getInstallSourceInfo(packageName);
                currentPackageName = pkgInstallerSourceInfo.getInstallingPackageName();
                // A package with no recorded installer gets "" rather than null, on both API
                // paths.
                if (currentPackageName == null) {
                    currentPackageName = "";
                }
            } else {
                currentPackageName = pm.getInstallerPackageName(packageName);
                if (currentPackageName == null) {
                    currentPackageName = "";
                }
            }
            Log.d("zaq","currentPackageName"+currentPackageName);

            this.attributes.putStringIfPresent("packageInstallerSource", currentPackageName);
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }

    }

    private void collectDebuggerState() {
        try {
            // Debug.isDebuggerConnected reports whether a debugger is attached to this process at
            // the moment of the call.
            this.attributes.put("isDebuggerEnabled", Debug.isDebuggerConnected());
            TSLog.d(this.context, TSModuleInfoRiskIDImp.INSTANCE, "isDebugger " + Debug.isDebuggerConnected());
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "", ex);
        }
    }

    private void collectDefaultKeyboard() {
        try {
            // Stores the raw default IME setting even when that IME is not enabled, unlike
            // collectDefaultInputMethod, which reports only enabled matches.
            String currentDefaultInputMethod = Settings.Secure.getString(this.context.getContentResolver(), "default_input_method");
            this.attributes.putStringIfPresent("defaultKeyboard", currentDefaultInputMethod);
            TSLog.d(this.context, TSModuleInfoRiskIDImp.INSTANCE, "defaultKeyboard " + currentDefaultInputMethod);
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "", ex);
        }
    }

    /**
     * Reads the battery capacity through reflection on com.android.internal.os.PowerProfile. Any
     * failure, such as the class or method being unavailable, is logged and leaves 0.0.
     */
    private double getBatteryCapacity(Context context) {
        Object mPowerProfile_ = null;
        double batteryCapacity = 0.0;

        try {
            // The internal class is built with the given context before getBatteryCapacity is
            // invoked on that instance.
            mPowerProfile_ = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(context);
            batteryCapacity = (double)((Double)Class.forName("com.android.internal.os.PowerProfile").getMethod("getBatteryCapacity").invoke(mPowerProfile_));
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }

        return batteryCapacity;
    }

    /**
     * Concatenates every codec name with a trailing ", ", so codecs A and B give "A, B, ". A
     * failure keeps whatever names were appended before it, possibly "".
     */
    private String getCodecList() {
        StringBuilder codecString = new StringBuilder();

        try {
            // 1 is MediaCodecList.ALL_CODECS, so the list includes every codec, not only those
            // usable for regular playback.
            MediaCodecList mediaCodecList = new MediaCodecList(1);
            MediaCodecInfo[] mediaCodecInfoArray = mediaCodecList.getCodecInfos();
            int codecCount = mediaCodecInfoArray.length;

            for(int index = 0; index < codecCount; ++index) {
                MediaCodecInfo mediaCodecInfo = mediaCodecInfoArray[index];
                codecString.append(mediaCodecInfo.getName() + ", ");
            }
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }

        return codecString.toString();
    }

    /**
     * Returns the installed JCA provider names in preference order. On failure the array returned
     * may be the empty initial one or partly filled.
     */
    private String[] getSecurityProviders() {
        String[] securityProviders = new String[0];

        try {
            Provider[] providers = Security.getProviders();
            securityProviders = new String[providers.length];

            for(int i = 0; i < providers.length; ++i) {
                Provider provider = providers[i];
                securityProviders[i] = provider.getName();
            }
        } catch (Throwable ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }

        return securityProviders;
    }

    /**
     * Only CameraAccessException is caught here and turns into an empty array; other exceptions
     * propagate to collectCamera.
     */
    private String[] getCameraIds(CameraManager camera) {
        String[] cameraIds = new String[0];

        try {
            cameraIds = camera.getCameraIdList();
        } catch (CameraAccessException ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to get camera ids list",ex);
        }

        return cameraIds;
    }

    /**
     * Maps each camera ID to its sensor orientation in degrees as text. Camera "0" with
     * orientation 90 becomes "Orientation of camera id 0" -> "90". A CameraAccessException keeps
     * the entries made before it.
     */
    private Map<String, String> getCameraOrientations(CameraManager cameraManager, String[] camIds) {
        Map<String, String> orientations = new HashMap();

        try {
            int cameraCount = camIds.length;

            for(int index = 0; index < cameraCount; ++index) {
                String camId = camIds[index];
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(camId);
                // Unboxing a null SENSOR_ORIENTATION throws NullPointerException, which is not
                // caught here and ends collectCamera.
                int orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                orientations.put("Orientation of camera id " + camId, Integer.toString(orientation));
            }
        } catch (CameraAccessException ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to get camera orientation info",ex);
        }

        return orientations;
    }

    /**
     * Parses /proc/cpuinfo into key/value pairs. An IOException is only printed and the pairs read
     * so far are returned.
     */
    private Map<String, String> getCpuProcInfo() {
        Map<String, String> procInfo = new HashMap();

        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));

            String line;
            while((line = br.readLine()) != null) {
                // Only the text before the second colon is kept as the value, so "Features : a:b"
                // stores "a". Lines with nothing after the colon split to one field and are
                // skipped.
                String[] fields = line.split(":");
                if (fields.length > 1) {
                    // Keys are trimmed and spaces become underscores, so "model name\t: X" becomes
                    // model_name, which is then renamed cpu_model.
                    String key = fields[0].trim().replace(" ", "_");
                    if (key.equals("model_name")) {
                        key = "cpu_model";
                    }

                    // Per-core lines such as processor repeat, and later ones overwrite earlier
                    // ones, so the map holds the last core's values.
                    procInfo.put(key, fields[1].trim());
                }
            }

            br.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return procInfo;
    }

    /**
     * Returns the default IME's ID only if that ID appears among the enabled input methods.
     * Otherwise, and on any failure, it returns "".
     */
    public static String getDefaultInputMethod(Context context, InputMethodManager inputMethodManager, ContentResolver contentResolver) {
        String selectedKeyboard = "";

        try {
            List inputMethodInfoList = inputMethodManager.getEnabledInputMethodList();
            int size = inputMethodInfoList.size();

            for(int i = 0; i < size; ++i) {
                InputMethodInfo inputMethodInfo = (InputMethodInfo)inputMethodInfoList.get(i);
                // The secure setting is read again for every enabled IME, and the loop stops at
                // the first match.
                if (inputMethodInfo.getId().equals(Settings.Secure.getString(contentResolver, "default_input_method"))) {
                    selectedKeyboard = inputMethodInfo.getId();
                    break;
                }
            }
        } catch (Throwable ex) {
            TSLog.e(context.getApplicationContext(), TSModuleInfoRiskIDImp.INSTANCE, "",ex);
        }

        return selectedKeyboard;
    }

    /**
     * Only the default used when the setting is absent changes with the API level: below 26 a
     * missing value reads as enabled, from 26 as disabled.
     */
    private Boolean getDevelopmentSettingsEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            return Settings.Secure.getInt(context.getContentResolver(), "development_settings_enabled", 0) != 0;
        } else {
            return Settings.Secure.getInt(context.getContentResolver(), "development_settings_enabled", 1) != 0;
        }
    }

    /**
     * A null KeyguardManager causes a NullPointerException, which is caught and reported as not
     * secure.
     */
    private boolean isKeyguardSecure(KeyguardManager keyguardManager) {
        try {
            return keyguardManager.isKeyguardSecure();
        } catch (NullPointerException ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to get pin security state",ex);
        }

        return false;
    }

    /**
     * A null DevicePolicyManager gives "" instead of a status.
     */
    private String getEncryptionStatus(DevicePolicyManager devicePolicyManager) {
        try {
            return this.encryptionStatusToString(devicePolicyManager.getStorageEncryptionStatus());
        } catch (NullPointerException ex) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to get encryption status",ex);
            return "";
        }
    }

    /**
     * Codes follow the BatteryManager BATTERY_HEALTH constants; 1, the 0 default and any unlisted
     * value all give "unknown".
     */
    private String batteryHealthToString(int batteryHealth) {
        String health = "unknown";
        switch(batteryHealth) {
            case 2:
                health = "good";
                break;
            case 3:
                health = "overheat";
                break;
            case 4:
                health = "dead";
                break;
            case 5:
                health = "over voltage";
                break;
            case 6:
                health = "unspecified failure";
                break;
            case 7:
                health = "cold";
        }

        return health;
    }

    /**
     * 1, 2 and 4 are the BatteryManager BATTERY_PLUGGED AC, USB and wireless bits. 0, the -1
     * default and any other value, including combined bits, give "unplugged".
     */
    private String pluggedToString(int plugged) {
        String result = "unplugged";
        switch(plugged) {
            case 1:
                result = "battery plugged AC";
                break;
            case 2:
                result = "battery plugged USB";
                break;
            case 4:
                result = "battery plugged Wireless";
        }

        return result;
    }

    /**
     * Codes follow the DevicePolicyManager ENCRYPTION_STATUS constants. 4 and any other unlisted
     * value give "", the same string getEncryptionStatus returns on failure.
     */
    private String encryptionStatusToString(int encryptionStatus) {
        String status = "";
        switch(encryptionStatus) {
            case 0:
                status = "unsupported";
                break;
            case 1:
                status = "inactive";
                break;
            case 2:
                status = "activating";
                break;
            case 3:
                status = "active";
                break;
            case 5:
                status = "active per user";
        }

        return status;
    }

    /**
     * Divides by 1024 at most twice, so MB is the largest unit and remainders are truncated. For
     * example, 1536 gives "1 KB" and 5,368,709,120 gives "5120 MB"; values under 1024, including
     * negative ones, stay in B.
     */
    private String formatBytes(long bytes) {
        final long BYTES_IN_KILOBYTES = 1024L;
        String unit = "B";
        if (bytes >= BYTES_IN_KILOBYTES) {
            bytes /= BYTES_IN_KILOBYTES;
            unit = "KB";
            if (bytes >= BYTES_IN_KILOBYTES) {
                bytes /= BYTES_IN_KILOBYTES;
                unit = "MB";
            }
        }

        return bytes + " " + unit;
    }

    /**
     * The only public record type here. It carries the crypto binding fields;
     * collectCryptoBindingData passes null for the signature.
     */
    public static class CryptoBindingInfo extends PayloadBase.JsonRecord {
        public CryptoBindingInfo(String publicKeyData, String keyId, String signature) {
            putStringIfPresent("publicKey", publicKeyData);
            putStringIfPresent("keyIdentifier", keyId);
            putStringIfPresent("signature", signature);
        }
    }

    /**
     * Holds the camera ID array and the per-camera orientation map built by getCameraOrientations.
     */
    private static class CameraInfo2 extends PayloadBase.JsonRecord {
        public CameraInfo2(String[] camIds, Map<String, String> orientations) {
            this.putStringArray("camerasListIds", camIds);
            this.putMap("camerasOrientation", orientations);
        }
    }

    /**
     * The lock-screen flag is stored with put, and the other three values come from helpers that
     * fall back to an empty array or "" on failure.
     */
    private static class SecurityInfo2 extends PayloadBase.JsonRecord {
        public SecurityInfo2(Boolean isPinSecurityEnabled, String[] securityProviders, String encryptionStatus, String codecList) {
            this.put("isPinSecurityEnabled", isPinSecurityEnabled);
            this.putStringArray("securityProviders", securityProviders);
            this.putStringIfPresent("encryptionStatus", encryptionStatus);
            this.putStringIfPresent("codecList", codecList);
        }
    }

    /**
     * The argument order matters: the display-name time zone comes first and the system preferred
     * languages last, under the key preferredLanguagesNew.
     */
    private static class TimeLanguageInfo extends PayloadBase.JsonRecord {
        public TimeLanguageInfo(String timeZone, String defaultLanguage, String regionCountry, String[] availableLocales, String[] preferredLanguages) {
            this.putStringIfPresent("timeZone", timeZone);
            this.putStringIfPresent("defaultLanguage", defaultLanguage);
            this.putStringIfPresent("regionCountry", regionCountry);
            this.putStringArray("availableLocales", availableLocales);
            this.putStringArray("preferredLanguagesNew", preferredLanguages);
        }
    }

    /**
     * All five sizes arrive already formatted by formatBytes as strings such as "5120 MB", not as
     * byte counts.
     */
    private static class MemoryInfo2 extends PayloadBase.JsonRecord {
        public MemoryInfo2(String totalRAM, String totalInternalMemory, String totalExternalMemory, String availableInternalMemorySpace, String availableExternalStorageSpace) {
            this.putStringIfPresent("totalRam", totalRAM);
            this.putStringIfPresent("totalInternalStorage", totalInternalMemory);
            this.putStringIfPresent("totalExternalStorage", totalExternalMemory);
            this.putStringIfPresent("availableInternalStorage", availableInternalMemorySpace);
            this.putStringIfPresent("availableExternalStorageSpace", availableExternalStorageSpace);
        }
    }

    /**
     * Mirrors one hardware sensor's descriptive properties; numeric values are boxed explicitly
     * before put.
     */
    private static class SensorInfo2 extends PayloadBase.JsonRecord {
        public SensorInfo2(Sensor sensor) {
            this.putStringIfPresent("name", sensor.getName());
            this.putStringIfPresent("vendor", sensor.getVendor());
            this.put("version", Integer.valueOf(sensor.getVersion()));
            this.put("type", Integer.valueOf(sensor.getType()));
            this.put("maxRange", Float.valueOf(sensor.getMaximumRange()));
            this.put("resolution", Float.valueOf(sensor.getResolution()));
            this.put("power", Float.valueOf(sensor.getPower()));
            this.put("minDelay", Integer.valueOf(sensor.getMinDelay()));
            this.put("id", Integer.valueOf(sensor.getId()));
        }
    }

    /**
     * description is InputDevice.toString, which holds the platform's full text dump of the
     * device.
     */
    private static class InputDeviceInfo extends PayloadBase.JsonRecord {
        public InputDeviceInfo(InputDevice inputDevice) {
            this.put("deviceProductId", Integer.valueOf(inputDevice.getProductId()));
            this.put("vendorId", inputDevice.getVendorId());
            this.putStringIfPresent("deviceName", inputDevice.getName());
            this.putStringIfPresent("description", inputDevice.toString());
        }
    }

    /**
     * macAddr is either a hashValue result or null; the raw MAC never reaches this record from the
     * callers here.
     */
    private static class WifiInfo2 extends PayloadBase.JsonRecord {
        public WifiInfo2(Boolean isConnectedToWifi, String macAddress) {
            this.put("isConnectedToWifi", isConnectedToWifi);
            this.putStringIfPresent("macAddr", macAddress);
        }
    }

    /**
     * The serial may be null when USB permission for the device is not held.
     */
    private static class UsbDeviceInfo extends PayloadBase.JsonRecord {
        public UsbDeviceInfo(int id, String productName, int vendorId, String deviceName, String manufacturer, String serial) {
            this.put("id", Integer.valueOf(id));
            this.putStringIfPresent("productName", productName);
            this.put("vendorId", Integer.valueOf(vendorId));
            this.putStringIfPresent("deviceName", deviceName);
            this.putStringIfPresent("deviceSerial", serial);
            this.putStringIfPresent("manufacturer", manufacturer);
        }
    }

    /**
     * Codes are the MCC+MNC numeric strings from TelephonyManager; countryCode is the serving
     * network's ISO country code.
     */
    private static class CellularNetworkInfo extends PayloadBase.JsonRecord {
        public CellularNetworkInfo(String networkOperator, String simOperator, String networkOperatorName, String networkCountryIso) {
            this.putStringIfPresent("networkOperatorCode", networkOperator);
            this.putStringIfPresent("simOperatorCode", simOperator);
            this.putStringIfPresent("networkOperatorName", networkOperatorName);
            this.putStringIfPresent("countryCode", networkCountryIso);
        }
    }

    /**
     * buildTimeMillis is the partition's build time in milliseconds since the epoch.
     */
    private static class FingerprintedPartitionInfo extends PayloadBase.JsonRecord {
        public FingerprintedPartitionInfo(String name, String fingerprint, Long buildTimeMillis) {
            this.putStringIfPresent("name", name);
            this.putStringIfPresent("fingerprint", fingerprint);
            this.put("buildTimeMillis", buildTimeMillis);
        }
    }

    /**
     * level, temperature, voltage and scale may be -1 when the battery Intent lacked that extra;
     * capacity is 0.0 when the reflection lookup failed.
     */
    private static class BatteryInfo extends PayloadBase.JsonRecord {
        public BatteryInfo(Boolean charging, Integer level, String health, Integer temperature, Integer voltage, Integer scale, String plugged, Boolean present, Double capacity) {
            this.put("charging", charging);
            this.put("level", level);
            this.putStringIfPresent("health", health);
            this.put("temperature", temperature);
            this.put("voltage", voltage);
            this.put("scale", scale);
            this.putStringIfPresent("plugged", plugged);
            this.put("isPresent", present);
            this.put("capacity", capacity);
        }
    }

    /**
     * height and width are the full display size; availHeight and availWidth are the current app
     * or window size, or the getMetrics size below API 30.
     */
    private static class ScreenInfo extends PayloadBase.JsonRecord {
        public ScreenInfo(Integer height, Integer width, Integer availHeight, Integer availWidth) {
            this.put("height", height);
            this.put("width", width);
            this.put("availHeight", availHeight);
            this.put("availWidth", availWidth);
        }
    }
}
