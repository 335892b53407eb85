/*
 * Lists every device data attribute, each constant carrying a fixed string in key.
 * TSDeviceDataAttribute implementations name their attribute through attrKey, which holds one of
 * these constants. The category comments group the entries for reading only and have no effect on
 * behavior.
 */
package com.ts.coresdk.device.model

/**
 * Each key string is written out here rather than derived from the constant name. Renaming a
 * constant keeps its key, but editing the string changes it. Declaration order sets each ordinal,
 * so inserting or reordering entries shifts those values.
 */
enum class TSDeviceDataAttributeKey(val key: String) {
    // Security
    RootDetection("rootDetection"),
    RootApps("rootApps"),
    DangerousApps("dangerousApps"),
    RootFiles("rootFiles"),
    RootCloakingApps("rootCloakingApps"),
    DangerousProperties("dangerousProperties"),
    WritablePaths("writablePaths"),

    // Hardware
    Screen("screen"),
    /**
     * These keys drop the State suffix: BatteryState maps to "battery" and MemoryState maps to
     * "memory".
     */
    BatteryState("battery"),
    MemoryState("memory"),

    // Manufacturer
    Manufacturer("manufacturer"),
    Device("device"),
    Board("board"),
    Bootloader("bootloader"),
    Brand("brand"),
    Display("display"),
    Fingerprint("fingerprint"),
    Hardware("hardware"),
    Host("host"),
    Id("id"),
    DeviceModel("deviceModel"),
    BuildProduct("buildProduct"),
    Sku("sku"),
    OdmSKU("odmSKU"),
    /**
     * SocManufacturer, SocModel, Supported32BitAbis, Supported64BitAbis and SupportedAbis share
     * names with data classes in this package. Outside the enum, qualify them as
     * TSDeviceDataAttributeKey.X to mean the key rather than the class.
     */
    SocManufacturer("socManufacturer"),
    SocModel("socModel"),
    Supported32BitAbis("supported32BitAbis"),
    Supported64BitAbis("supported64BitAbis"),
    SupportedAbis("supportedAbis"),
    AbiType("abiType"),
    Tags("tags"),
    BuildTime("buildTime"),
    BuildType("buildType"),
    BuildUser("buildUser"),
    RadioVersion("radioVersion"),
    /**
     * The key casing differs from the constant: BaseOS maps to "baseOs".
     */
    BaseOS("baseOs"),
    SecurityPatch("securityPatch"),

    // SystemOsData
    OSType("osType"),
    OSVersion("osVersion"),
    AndroidSdkVersion("androidSdkVersion"),
    FingerprintedPartitions("fingerprintedPartitions"),

    // configurations
    CellularNetwork("cellularNetwork"),
    CpuArch("cpuArch"),
    CpuCores("cpuCores"),
    CpuProcInfo("cpuProcInfo"),
    Sensors("sensors"),
    USBDevices("usbDevices"),
    EnvParams("envParams"),
    InstallLocation("installLocation"),
    /**
     * The key is "wifiInfo", not a camel-case copy of WiFiInfo.
     */
    WiFiInfo("wifiInfo"),
    InputDevices("inputDevices"),

    // Settings
    ScreenOffTimeout("screenOffTimeOut"),
    Time12Or24("time12Or24"),
    AlarmAlertPath("alarmAlertPath"),
    EndButtonBehaviour("endButtonBehaviour"),
    FontScale("fontScale"),
    TransitionAnimationScale("transitionAnimationScale"),
    WindowAnimationScale("windowAnimationScale"),
    AdbEnabled("adbEnabled"),
    RttCallingMode("rttCallingMode"),
    TouchExplorationEnabled("touchExplorationEnabled"),
    TextAutoPunctuate("textAutoPunctuate"),
    TextAutoReplaceEnable("textAutoReplaceEnable"),
    DataRoamingEnabled("dataRoamingEnabled"),
    DevelopmentSettingsEnabled("developmentSettingsEnabled"),
    KernelVersion("kernelVersion"),
    GlesVersion("glesVersion"),

    RingtoneSource("ringtoneSource"),
    TimeLanguageRegion("timeLanguageRegion"),
    DefaultInputMethod("defaultInputMethod"),

    Security("security"),
    Camera("camera"),
    Timezone("timezone"),
    TimezoneOffset("timezoneOffset"),
    CryptoBindingData("cryptoBindingData"),
    AccessibilityEnabled("accessibilityEnabled"),
    AccessibilityEnabledServices("accessibilityEnabledServices"),
    AccessibilityEventTypes("accessibilityEventTypes"),
    IsESIMAvailable("isESIMAvailable"),
    IsESIMInUsage("isESIMInUsage"),
    IsShareScreenOn("isShareScreenOn"),
    PackageInstallerSource("packageInstallerSource"),
    IsDebuggerEnabled("isDebuggerEnabled"),
    DefaultKeyboard("defaultKeyboard"),
    IsActiveCall("isActiveCall"),

    Geolocation("geolocation"),
    /**
     * No semicolon follows the last entry. If properties or functions are added to the enum, a
     * semicolon must end the entry list.
     */
    LocationData("locationData")
}
