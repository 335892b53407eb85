/*
 * Gathers static build and OS properties of the running Android device and wraps each one in a
 * typed attribute object tagged with a TSDeviceDataAttributeKey. Each private nested Handler
 * subclass is bound to one key through its constructor. Its collect reads one value from
 * android.os.Build, or supplies a constant, and pairs it with that key. DeviceInfoCollector hands
 * all of these to MultiKeyCollectable through its lazily built handlers list. None of the handlers
 * keeps state or reads the Context it is given, and four of them return null below API level 31.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.os.Build
import com.ts.coresdk.device.model.AbiType
import com.ts.coresdk.device.model.AndroidSdkVersion
import com.ts.coresdk.device.model.BaseOS
import com.ts.coresdk.device.model.Board
import com.ts.coresdk.device.model.Bootloader
import com.ts.coresdk.device.model.Brand
import com.ts.coresdk.device.model.BuildProduct
import com.ts.coresdk.device.model.BuildTime
import com.ts.coresdk.device.model.BuildType
import com.ts.coresdk.device.model.BuildUser
import com.ts.coresdk.device.model.Device
import com.ts.coresdk.device.model.DeviceModel
import com.ts.coresdk.device.model.Display
import com.ts.coresdk.device.model.Fingerprint
import com.ts.coresdk.device.model.Hardware
import com.ts.coresdk.device.model.Host
import com.ts.coresdk.device.model.Id
import com.ts.coresdk.device.model.Manufacturer
import com.ts.coresdk.device.model.MultiKeyCollectable
import com.ts.coresdk.device.model.OSType
import com.ts.coresdk.device.model.OSVersion
import com.ts.coresdk.device.model.OdmSku
import com.ts.coresdk.device.model.RadioVersion
import com.ts.coresdk.device.model.SecurityPatch
import com.ts.coresdk.device.model.Sku
import com.ts.coresdk.device.model.SocManufacturer
import com.ts.coresdk.device.model.SocModel
import com.ts.coresdk.device.model.Supported32BitAbis
import com.ts.coresdk.device.model.Supported64BitAbis
import com.ts.coresdk.device.model.SupportedAbis
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.Tags

/**
 * Holds no state of its own apart from the handlers list; what happens to each handler's result is
 * left to MultiKeyCollectable.
 */
class DeviceInfoCollector : MultiKeyCollectable() {

    /**
     * The companion object is empty, but it still gives DeviceInfoCollector.Companion as a
     * receiver that extension members can be declared on.
     */
    companion object;

    /**
     * The list is built on first access and the same 30 handler instances are reused afterwards;
     * Kotlin's default lazy mode synchronizes that first build across threads. A new Handler
     * subclass in this file is collected only once it is added to this list.
     */
    override val handlers: List<Handler> by lazy {
        listOf(
            ManufacturerHandler(),
            DeviceHandler(),
            BoardHandler(),
            BootloaderHandler(),
            BrandHandler(),
            DisplayHandler(),
            FingerprintHandler(),
            HardwareHandler(),
            HostHandler(),
            IdHandler(),
            DeviceModelHandler(),
            BuildProductHandler(),
            SkuHandler(),
            OdmSkuHandler(),
            SocManufacturerHandler(),
            SocModelHandler(),
            Supported32BitAbisHandler(),
            Supported64BitAbisHandler(),
            SupportedAbisHandler(),
            AbiTypeHandler(),
            TagsHandler(),
            BuildTimeHandler(),
            BuildTypeHandler(),
            BuildUserHandler(),
            RadioVersionHandler(),
            BaseOsHandler(),
            SecurityPatchHandler(),
            OsTypeHandler(),
            OsVersionHandler(),
            AndroidSdkVersionHandler()
        )
    }

    /**
     * Every handler follows this shape: it passes its key to the Handler constructor, reads it
     * back as attributeKey, and returns an attribute of the matching model type.
     */
    private class ManufacturerHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.Manufacturer) {
        override fun collect(context: Context): Manufacturer {
            return Manufacturer(attributeKey, Build.MANUFACTURER)
        }
    }

    private class DeviceHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.Device) {
        /**
         * This reads Build.DEVICE, the device's design name, while DeviceModelHandler reads
         * Build.MODEL and BuildProductHandler reads Build.PRODUCT. These are three separate Build
         * fields, so the attributes are not derived from each other.
         */
        override fun collect(context: Context): Device {
            return Device(attributeKey, Build.DEVICE)
        }
    }

    private class BoardHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.Board) {
        override fun collect(context: Context): Board {
            return Board(attributeKey, Build.BOARD)
        }
    }

    private class BrandHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.Brand) {
        override fun collect(context: Context): Brand {
            return Brand(attributeKey, Build.BRAND)
        }
    }

    private class BootloaderHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.Bootloader) {
        override fun collect(context: Context): Bootloader {
            return Bootloader(attributeKey, Build.BOOTLOADER)
        }
    }

    private class DisplayHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.Display) {
        override fun collect(context: Context): Display {
            return Display(attributeKey, Build.DISPLAY)
        }
    }

    private class FingerprintHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.Fingerprint) {
        override fun collect(context: Context): Fingerprint {
            return Fingerprint(attributeKey, Build.FINGERPRINT)
        }
    }

    private class HardwareHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.Hardware) {
        override fun collect(context: Context): Hardware {
            return Hardware(attributeKey, Build.HARDWARE)
        }
    }

    private class HostHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.Host) {
        override fun collect(context: Context): Host {
            return Host(attributeKey, Build.HOST)
        }
    }

    private class IdHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.Id) {
        override fun collect(context: Context): Id {
            return Id(attributeKey, Build.ID)
        }
    }

    private class DeviceModelHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.DeviceModel) {
        override fun collect(context: Context): DeviceModel {
            return DeviceModel(attributeKey, Build.MODEL)
        }
    }

    private class BuildProductHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.BuildProduct) {
        override fun collect(context: Context): BuildProduct {
            return BuildProduct(attributeKey, Build.PRODUCT)
        }
    }

    private class SkuHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.Sku) {
        /**
         * Build.SKU exists only from API level 31 (Build.VERSION_CODES.S), so older devices skip
         * the field access and yield null. That is why the return type is nullable, unlike most
         * handlers here.
         */
        override fun collect(context: Context): Sku? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Sku(attributeKey, Build.SKU)
            } else null
        }
    }

    private class OdmSkuHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.OdmSKU) {
        /**
         * This uses the same API 31 gate as SkuHandler, so Build.ODM_SKU is read only when the
         * platform defines it, and null is returned otherwise.
         */
        override fun collect(context: Context): OdmSku? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                OdmSku(attributeKey, Build.ODM_SKU)
            } else null
        }
    }

    private class SocManufacturerHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.SocManufacturer) {
        /**
         * Build.SOC_MANUFACTURER is also an API 31 field, so it is read behind the same gate and
         * gives null on earlier releases.
         */
        override fun collect(context: Context): SocManufacturer? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                SocManufacturer(attributeKey, Build.SOC_MANUFACTURER)
            } else null
        }
    }

    private class SocModelHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.SocModel) {
        /**
         * Build.SOC_MODEL follows the same rule: on API 31 and later it is read from Build, and
         * earlier releases get null.
         */
        override fun collect(context: Context): SocModel? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                SocModel(attributeKey, Build.SOC_MODEL)
            } else null
        }
    }

    private class Supported32BitAbisHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.Supported32BitAbis) {
        /**
         * The array can be empty; for example, a device that runs only 64-bit code reports no
         * 32-bit ABIs here.
         */
        override fun collect(context: Context): Supported32BitAbis {
            return Supported32BitAbis(attributeKey, Build.SUPPORTED_32_BIT_ABIS)
        }
    }

    private class Supported64BitAbisHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.Supported64BitAbis) {
        override fun collect(context: Context): Supported64BitAbis {
            return Supported64BitAbis(attributeKey, Build.SUPPORTED_64_BIT_ABIS)
        }
    }

    private class SupportedAbisHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.SupportedAbis) {
        /**
         * Build.SUPPORTED_ABIS lists every ABI the device runs, in order of preference, so it
         * contains the entries of both the 32-bit and the 64-bit lists.
         */
        override fun collect(context: Context): SupportedAbis {
            return SupportedAbis(attributeKey, Build.SUPPORTED_ABIS)
        }
    }

    private class AbiTypeHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.AbiType) {
        /**
         * The result is only the first, most preferred entry of the same array that
         * SupportedAbisHandler sends in full. For example, ["arm64-v8a", "armeabi-v7a", "armeabi"]
         * yields "arm64-v8a".
         */
        override fun collect(context: Context): AbiType {
            return AbiType(attributeKey, Build.SUPPORTED_ABIS[0])
        }
    }

    private class TagsHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.Tags) {
        override fun collect(context: Context): Tags {
            return Tags(attributeKey, Build.TAGS)
        }
    }

    private class BuildTimeHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.BuildTime) {
        override fun collect(context: Context): BuildTime {
            // Build.TIME is a Long holding the build time in milliseconds since the Unix epoch,
            // not a formatted string.
            return BuildTime(attributeKey, Build.TIME)
        }
    }

    private class BuildTypeHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.BuildType) {
        override fun collect(context: Context): BuildType {
            return BuildType(attributeKey, Build.TYPE)
        }
    }

    private class BuildUserHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.BuildUser) {
        override fun collect(context: Context): BuildUser {
            return BuildUser(attributeKey, Build.USER)
        }
    }

    private class RadioVersionHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.RadioVersion) {
        /**
         * Unlike the Build fields read elsewhere, this value comes from a method call made anew on
         * each collect. The platform may return null when the radio firmware version is not
         * available.
         */
        override fun collect(context: Context): RadioVersion {
            return RadioVersion(attributeKey, Build.getRadioVersion())
        }
    }

    private class BaseOsHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.BaseOS) {
        override fun collect(context: Context): BaseOS {

            return BaseOS(attributeKey, Build.VERSION.BASE_OS)
        }
    }

    private class SecurityPatchHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.SecurityPatch) {
        override fun collect(context: Context): SecurityPatch {
            // Build.VERSION.SECURITY_PATCH is a string in YYYY-MM-DD form naming the security
            // patch level of the build.
            return SecurityPatch(attributeKey, Build.VERSION.SECURITY_PATCH)
        }
    }

    private class OsTypeHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.OSType) {
        override fun collect(context: Context): OSType {
            // This handler reads nothing from the device; it returns the fixed string "Android" on
            // every call, so the value only labels the platform.
            return OSType(
                attributeKey,
                "Android"
            )
        }
    }

    private class OsVersionHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.OSVersion) {
        override fun collect(context: Context): OSVersion {
            // Build.VERSION.RELEASE is the user-visible version string, such as "14". The integer
            // API level, such as 34 for that release, is sent separately by
            // AndroidSdkVersionHandler.
            return OSVersion(
                attributeKey,
                Build.VERSION.RELEASE
            )
        }
    }

    private class AndroidSdkVersionHandler :
        Handler(attributeKey = TSDeviceDataAttributeKey.AndroidSdkVersion) {
        override fun collect(context: Context): AndroidSdkVersion {
            // Build.VERSION.SDK_INT is the same integer that the four nullable handlers compare
            // against Build.VERSION_CODES.S (31) to decide whether to read their fields.
            return AndroidSdkVersion(
                attributeKey,
                Build.VERSION.SDK_INT
            )
        }
    }
}
