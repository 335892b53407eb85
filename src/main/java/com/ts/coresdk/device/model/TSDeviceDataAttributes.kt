/*
 * Gathers device data attributes into one immutable snapshot and turns it into JSON. Callers get a
 * Builder from builder() and pass attribute objects to add, which files each one into a typed slot
 * by its runtime type. They then call build, which copies every slot into a new
 * TSDeviceDataAttributes. toJSONObject hands each property, in a fixed sequence, to a TSJSONObject
 * and returns it. Slots never added stay null in the built object, and the Builder's slots are the
 * only mutable state.
 */
package com.ts.coresdk.device.model

import org.json.JSONObject

/**
 * Holds one optional value per attribute type, each defaulting to null. The constructor is
 * private, so instances come from Builder.build, which the nested Builder can reach. As a data
 * class, equals and hashCode are derived from all of these properties using each attribute's own
 * equals. Adding a new attribute type means touching four places in step: a parameter here, a
 * Builder field and when branch, an argument in build, and a put call in toJSONObject. Missing the
 * last one leaves the value collected but never serialized.
 */
data class TSDeviceDataAttributes private constructor(
    val rootDetection: RootDetection? = null,
    val screen: Screen? = null,
    val battery: Battery? = null,
    val memoryInfo: MemoryInfo? = null,
    val manufacturer: Manufacturer? = null,
    val device: Device? = null,
    val board: Board? = null,
    val brand: Brand? = null,
    val bootloader: Bootloader? = null,
    val display: Display? = null,
    val hardware: Hardware? = null,
    val fingerprint: Fingerprint? = null,
    val host: Host? = null,
    val id: Id? = null,
    val deviceModel: DeviceModel? = null,
    val buildProduct: BuildProduct? = null,
    val sku: Sku? = null,
    val odmSku: OdmSku? = null,
    val socManufacturer: SocManufacturer? = null,
    val socModel: SocModel? = null,
    val supported32BitAbis: Supported32BitAbis? = null,
    val supported64BitAbis: Supported64BitAbis? = null,
    val supportedAbis: SupportedAbis? = null,
    val abiType: AbiType? = null,
    val tags: Tags? = null,
    val buildTime: BuildTime? = null,
    val buildType: BuildType? = null,
    val buildUser: BuildUser? = null,
    val radioVersion: RadioVersion? = null,
    val baseOS: BaseOS? = null,
    val securityPatch: SecurityPatch? = null,
    val osType: OSType? = null,
    val osVersion: OSVersion? = null,
    val androidSdkVersion: AndroidSdkVersion? = null,
    val fingerprintPartitions: FingerprintPartitions? = null,
    val cellularNetwork: CellularNetwork? = null,
    val cpuArch: CPUArch? = null,
    val cpuCores: CPUCores? = null,
    val cpuProcInfo: CPUProcInfo? = null,
    val sensors: Sensors? = null,
    val usbDevices: USBDevices? = null,
    val envParams: EnvParams? = null,
    val installLocation: InstallLocation? = null,
    val wifiInfo: WifiInfo? = null,
    val inputDevices: InputDevices? = null,
    val screenOffTimeout: ScreenOffTimeout? = null,
    val time12Or24: Time12Or24? = null,
    val alarmAlertPath: AlarmAlertPath? = null,
    val endButtonBehaviour: EndButtonBehaviour? = null,
    val fontScale: FontScale? = null,
    val transitionAnimationScale: TransitionAnimationScale? = null,
    val windowAnimationScale: WindowAnimationScale? = null,
    val adbEnabled: AdbEnabled? = null,
    val rttCallingMode: RttCallingMode? = null,
    val touchExplorationEnabled: TouchExplorationEnabled? = null,
    val textAutoPunctuate: TextAutoPunctuate? = null,
    val textAutoReplaceEnable: TextAutoReplaceEnable? = null,
    val dataRoamingEnabled: DataRoamingEnabled? = null,
    val developmentSettingsEnabled: DevelopmentSettingsEnabled? = null,
    val kernelVersion: KernelVersion? = null,
    val glesVersion: GlesVersion? = null,
    val ringtoneSource: RingtoneSource? = null,
    val timeLanguageRegion: TimeLanguageRegion? = null,
    val defaultInputMethod: DefaultInputMethod? = null,
    val security: SecurityInfo? = null,
    val camera: CameraInfo? = null,
    val timezone: Timezone? = null,
    val timezoneOffset: TimezoneOffset? = null,
    val cryptoBindingData: CryptoBindingData? = null,
    val accessibilityEnabled: AccessibilityEnabled? = null,
    val accessibilityEnabledServices: AccessibilityEnabledServices? = null,
    val accessibilityEventTypes: AccessibilityEventTypes? = null,
    val esimAvailability: ESIMAvailability? = null,
    val esimUsage: ESIMUsage? = null,
    val screenShare: ScreenShare? = null,
    val packageInstallerSource: PackageInstallerSource? = null,
    val isDebuggerEnabled : IsDebuggerEnabled? = null,
    val defaultKeyboard : DefaultKeyboard? = null,
    val isActiveCall : IsActiveCall? = null,
    val geolocation: Geolocation? = null
) {

    // Builds the JSON by passing every property, null or not, to TSJSONObject's single-argument
    // put. No key is given here, so whatever key each value is stored under is settled by that put
    // or by the attribute itself, not by this method. Property names can differ from their types,
    // so keys should not be assumed to match these property names. A new object is created on each
    // call, so repeated calls share no JSON state.
    fun toJSONObject() : JSONObject {
        // The value is built as a TSJSONObject but returned as the declared JSONObject, so
        // TSJSONObject is a JSONObject subtype and callers see only the base type. Null properties
        // are passed through unchanged; whether a null is skipped or written is decided by put.
        val json = TSJSONObject().apply {
            // These calls follow the constructor's parameter order. Keeping the constructor, build
            // and this list in the same order makes a slot missing from one of them easy to spot.
            put(rootDetection)
            put(screen)
            put(battery)
            put(memoryInfo)
            put(manufacturer)
            put(device)
            put(board)
            put(brand)
            put(bootloader)
            put(display)
            put(hardware)
            put(fingerprint)
            put(host)
            put(id)
            put(deviceModel)
            put(buildProduct)
            put(sku)
            put(odmSku)
            put(socManufacturer)
            put(socModel)
            put(supported32BitAbis)
            put(supported64BitAbis)
            put(supportedAbis)
            put(abiType)
            put(tags)
            put(buildTime)
            put(buildType)
            put(buildUser)
            put(radioVersion)
            put(baseOS)
            put(securityPatch)
            put(osType)
            put(osVersion)
            put(androidSdkVersion)
            put(fingerprintPartitions)
            put(cellularNetwork)
            put(cpuArch)
            put(cpuCores)
            put(cpuProcInfo)
            put(sensors)
            put(usbDevices)
            put(envParams)
            put(installLocation)
            put(wifiInfo)
            put(inputDevices)
            put(screenOffTimeout)
            put(time12Or24)
            put(alarmAlertPath)
            put(endButtonBehaviour)
            put(fontScale)
            put(transitionAnimationScale)
            put(windowAnimationScale)
            put(adbEnabled)
            put(rttCallingMode)
            put(touchExplorationEnabled)
            put(textAutoPunctuate)
            put(textAutoReplaceEnable)
            put(dataRoamingEnabled)
            put(developmentSettingsEnabled)
            put(kernelVersion)
            put(glesVersion)
            put(ringtoneSource)
            put(timeLanguageRegion)
            put(defaultInputMethod)
            // security and camera are the only two properties whose names do not repeat their
            // types, SecurityInfo and CameraInfo.
            put(security)
            put(camera)
            put(timezone)
            put(timezoneOffset)
            put(cryptoBindingData)
            put(accessibilityEnabled)
            put(accessibilityEnabledServices)
            put(accessibilityEventTypes)
            put(esimAvailability)
            put(esimUsage)
            put(screenShare)
            put(packageInstallerSource)
            put(isDebuggerEnabled)
            put(defaultKeyboard)
            put(isActiveCall)
            // geolocation is the last slot in all four lists, so a new attribute appended after it
            // needs a matching line in each.
            put(geolocation)
        }

        // Returned directly; the method keeps no reference to the JSON object after returning it.
        return json
    }

    // Mutable collector used before build; each slot starts null and is filled only through add.
    // Its fields are plain vars with no locking, so filling one Builder from several threads at
    // once needs outside synchronization.
    class Builder {
        /**
         * One private slot per constructor parameter, with the same name and type. build copies
         * these references as they stand at the moment it is called.
         */
        private var rootDetection: RootDetection? = null
        private var screen: Screen? = null
        private var battery: Battery? = null
        private var memoryInfo: MemoryInfo? = null
        private var manufacturer: Manufacturer? = null
        private var device: Device? = null
        private var board: Board? = null
        private var brand: Brand? = null
        private var bootloader: Bootloader? = null
        private var display: Display? = null
        private var hardware: Hardware? = null
        private var fingerprint: Fingerprint? = null
        private var host: Host? = null
        private var id: Id? = null
        private var deviceModel: DeviceModel? = null
        private var buildProduct: BuildProduct? = null
        private var sku: Sku? = null
        private var odmSku: OdmSku? = null
        private var socManufacturer: SocManufacturer? = null
        private var socModel: SocModel? = null
        private var supported32BitAbis: Supported32BitAbis? = null
        private var supported64BitAbis: Supported64BitAbis? = null
        private var supportedAbis: SupportedAbis? = null
        private var abiType: AbiType? = null
        private var tags: Tags? = null
        private var buildTime: BuildTime? = null
        private var buildType: BuildType? = null
        private var buildUser: BuildUser? = null
        private var radioVersion: RadioVersion? = null
        private var baseOS: BaseOS? = null
        private var securityPatch: SecurityPatch? = null
        private var osType: OSType? = null
        private var osVersion: OSVersion? = null
        private var androidSdkVersion: AndroidSdkVersion? = null
        private var fingerprintPartitions: FingerprintPartitions? = null
        private var cellularNetwork: CellularNetwork? = null
        private var cpuArch: CPUArch? = null
        private var cpuCores: CPUCores? = null
        private var cpuProcInfo: CPUProcInfo? = null
        private var sensors: Sensors? = null
        private var usbDevices: USBDevices? = null
        private var envParams: EnvParams? = null
        private var installLocation: InstallLocation? = null
        private var wifiInfo: WifiInfo? = null
        private var inputDevices: InputDevices? = null
        private var screenOffTimeout: ScreenOffTimeout? = null
        private var time12Or24: Time12Or24? = null
        private var alarmAlertPath: AlarmAlertPath? = null
        private var endButtonBehaviour: EndButtonBehaviour? = null
        private var fontScale: FontScale? = null
        private var transitionAnimationScale: TransitionAnimationScale? = null
        private var windowAnimationScale: WindowAnimationScale? = null
        private var adbEnabled: AdbEnabled? = null
        private var rttCallingMode: RttCallingMode? = null
        private var touchExplorationEnabled: TouchExplorationEnabled? = null
        private var textAutoPunctuate: TextAutoPunctuate? = null
        private var textAutoReplaceEnable: TextAutoReplaceEnable? = null
        private var dataRoamingEnabled: DataRoamingEnabled? = null
        private var developmentSettingsEnabled: DevelopmentSettingsEnabled? = null
        private var kernelVersion: KernelVersion? = null
        private var glesVersion: GlesVersion? = null
        private var ringtoneSource: RingtoneSource? = null
        private var timeLanguageRegion: TimeLanguageRegion? = null
        private var defaultInputMethod: DefaultInputMethod? = null
        private var security: SecurityInfo? = null
        private var camera: CameraInfo? = null
        private var timezone: Timezone? = null
        private var timezoneOffset: TimezoneOffset? = null
        private var cryptoBindingData: CryptoBindingData? = null
        private var accessibilityEnabled: AccessibilityEnabled? = null
        private var accessibilityEnabledServices: AccessibilityEnabledServices? = null
        private var accessibilityEventTypes: AccessibilityEventTypes? = null
        private var esimAvailability: ESIMAvailability? = null
        private var esimUsage: ESIMUsage? = null
        private var screenShare: ScreenShare? = null
        private var packageInstallerSource: PackageInstallerSource? = null
        private var isDebuggerEnabled : IsDebuggerEnabled? = null
        private var defaultKeyboard : DefaultKeyboard? = null
        private var isActiveCall : IsActiveCall? = null
        private var geolocation: Geolocation? = null


        /**
         * Files value into the slot for its runtime type and returns this Builder, so calls chain,
         * for example builder().add(screen).add(battery).build(). A slot holds one value, so a
         * second value of the same type replaces the first: add(s1) then add(s2) with two Screen
         * objects leaves screen = s2. add never clears a slot back to null; only a new Builder
         * starts empty again.
         */
        fun add(value: TSDeviceDataAttribute) = apply {
            // This when is a statement with no else branch. A TSDeviceDataAttribute whose type
            // matches none of the listed classes is dropped silently, and add still returns the
            // Builder. Branches are tested top to bottom and the first match wins. If one listed
            // type ever extended another, the value would land only in the earlier slot.
            when (value) {

                is RootDetection -> this.rootDetection = value
                is Screen -> this.screen = value
                is Battery -> this.battery = value
                is MemoryInfo -> this.memoryInfo = value
                is Manufacturer -> this.manufacturer = value
                is Device -> this.device = value
                is Board -> this.board = value
                is Brand -> this.brand = value
                is Bootloader -> this.bootloader = value
                is Display -> this.display = value
                is Hardware -> this.hardware = value
                is Fingerprint -> this.fingerprint = value
                is Host -> this.host = value
                is Id -> this.id = value
                is DeviceModel -> this.deviceModel = value
                is BuildProduct -> this.buildProduct = value
                is Sku -> this.sku = value
                is OdmSku -> this.odmSku = value
                is SocManufacturer -> this.socManufacturer = value
                is SocModel -> this.socModel = value
                is Supported32BitAbis -> this.supported32BitAbis = value
                is Supported64BitAbis -> this.supported64BitAbis = value
                is SupportedAbis -> this.supportedAbis = value
                is AbiType -> this.abiType = value
                is Tags -> this.tags = value
                is BuildTime -> this.buildTime = value
                is BuildType -> this.buildType = value
                is BuildUser -> this.buildUser = value
                is RadioVersion -> this.radioVersion = value
                is BaseOS -> this.baseOS = value
                is SecurityPatch -> this.securityPatch = value
                is OSType -> this.osType = value
                is OSVersion -> this.osVersion = value
                is AndroidSdkVersion -> this.androidSdkVersion = value
                is FingerprintPartitions -> this.fingerprintPartitions = value
                is CellularNetwork -> this.cellularNetwork = value
                is CPUArch -> this.cpuArch = value
                is CPUCores -> this.cpuCores = value
                is CPUProcInfo -> this.cpuProcInfo = value
                is Sensors -> this.sensors = value
                is USBDevices -> this.usbDevices = value
                is EnvParams -> this.envParams = value
                is InstallLocation -> this.installLocation = value
                is WifiInfo -> this.wifiInfo = value
                is InputDevices -> this.inputDevices = value
                is ScreenOffTimeout -> this.screenOffTimeout = value
                is Time12Or24 -> this.time12Or24 = value
                is AlarmAlertPath -> this.alarmAlertPath = value
                is EndButtonBehaviour -> this.endButtonBehaviour = value
                is FontScale -> this.fontScale = value
                is TransitionAnimationScale -> this.transitionAnimationScale = value
                is WindowAnimationScale -> this.windowAnimationScale = value
                is AdbEnabled -> this.adbEnabled = value
                is RttCallingMode -> this.rttCallingMode = value
                is TouchExplorationEnabled -> this.touchExplorationEnabled = value
                is TextAutoPunctuate -> this.textAutoPunctuate = value
                is TextAutoReplaceEnable -> this.textAutoReplaceEnable = value
                is DataRoamingEnabled -> this.dataRoamingEnabled = value
                is DevelopmentSettingsEnabled -> this.developmentSettingsEnabled = value
                is KernelVersion -> this.kernelVersion = value
                is GlesVersion -> this.glesVersion = value
                is RingtoneSource -> this.ringtoneSource = value
                is TimeLanguageRegion -> this.timeLanguageRegion = value
                is DefaultInputMethod -> this.defaultInputMethod = value
                is SecurityInfo -> this.security = value
                is CameraInfo -> this.camera = value
                is Timezone -> this.timezone = value
                is TimezoneOffset -> this.timezoneOffset = value
                is CryptoBindingData -> this.cryptoBindingData = value
                is AccessibilityEnabled -> this.accessibilityEnabled = value
                is AccessibilityEnabledServices -> this.accessibilityEnabledServices = value
                is AccessibilityEventTypes -> this.accessibilityEventTypes = value
                is ESIMAvailability -> this.esimAvailability = value
                is ESIMUsage -> this.esimUsage = value
                is ScreenShare -> this.screenShare = value
                is PackageInstallerSource -> this.packageInstallerSource = value
                is IsDebuggerEnabled -> this.isDebuggerEnabled = value
                is DefaultKeyboard -> this.defaultKeyboard = value
                is IsActiveCall -> this.isActiveCall = value
                is Geolocation -> this.geolocation = value
            }
        }


        /**
         * Creates a new snapshot from the current slots, and the Builder stays usable afterwards.
         * For example, build, then add(battery), then build again yields two objects that differ
         * only in battery. The first object is unaffected because its properties were fixed at
         * construction. Every argument is passed by name, so reordering parameters in the
         * constructor cannot misroute a value here.
         */
        fun build() = TSDeviceDataAttributes(
            rootDetection = rootDetection,
            screen = screen,
            battery = battery,
            memoryInfo = memoryInfo,
            manufacturer = manufacturer,
            device = device,
            board = board,
            brand = brand,
            bootloader = bootloader,
            display = display,
            hardware = hardware,
            fingerprint = fingerprint,
            host = host,
            id = id,
            deviceModel = deviceModel,
            buildProduct = buildProduct,
            sku = sku,
            odmSku = odmSku,
            socManufacturer = socManufacturer,
            socModel = socModel,
            supported32BitAbis = supported32BitAbis,
            supported64BitAbis = supported64BitAbis,
            supportedAbis = supportedAbis,
            abiType = abiType,
            tags = tags,
            buildTime = buildTime,
            buildType = buildType,
            buildUser = buildUser,
            radioVersion = radioVersion,
            baseOS = baseOS,
            securityPatch = securityPatch,
            osType = osType,
            osVersion = osVersion,
            androidSdkVersion = androidSdkVersion,
            fingerprintPartitions = fingerprintPartitions,
            cellularNetwork = cellularNetwork,
            cpuArch = cpuArch,
            cpuCores = cpuCores,
            cpuProcInfo = cpuProcInfo,
            sensors = sensors,
            usbDevices = usbDevices,
            envParams = envParams,
            installLocation = installLocation,
            wifiInfo = wifiInfo,
            inputDevices = inputDevices,
            screenOffTimeout = screenOffTimeout,
            time12Or24 = time12Or24,
            alarmAlertPath = alarmAlertPath,
            endButtonBehaviour = endButtonBehaviour,
            fontScale = fontScale,
            transitionAnimationScale = transitionAnimationScale,
            windowAnimationScale = windowAnimationScale,
            adbEnabled = adbEnabled,
            rttCallingMode = rttCallingMode,
            touchExplorationEnabled = touchExplorationEnabled,
            textAutoPunctuate = textAutoPunctuate,
            textAutoReplaceEnable = textAutoReplaceEnable,
            dataRoamingEnabled = dataRoamingEnabled,
            developmentSettingsEnabled = developmentSettingsEnabled,
            kernelVersion = kernelVersion,
            glesVersion = glesVersion,
            ringtoneSource = ringtoneSource,
            timeLanguageRegion = timeLanguageRegion,
            defaultInputMethod = defaultInputMethod,
            security = security,
            camera = camera,
            timezone = timezone,
            timezoneOffset = timezoneOffset,
            cryptoBindingData = cryptoBindingData,
            accessibilityEnabled = accessibilityEnabled,
            accessibilityEnabledServices = accessibilityEnabledServices,
            accessibilityEventTypes = accessibilityEventTypes,
            esimAvailability = esimAvailability,
            esimUsage = esimUsage,
            screenShare = screenShare,
            packageInstallerSource = packageInstallerSource,
            isDebuggerEnabled = isDebuggerEnabled,
            defaultKeyboard = defaultKeyboard,
            isActiveCall = isActiveCall,
            geolocation = geolocation
        )
    }

    companion object {
        /**
         * Shortcut for Builder(). Since the outer constructor is private, going through a Builder
         * is the only way outside this class to get an instance. Each call returns a fresh Builder
         * with every slot null.
         */
        fun builder() = Builder()
    }

}
