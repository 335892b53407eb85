/*
 * Gathers several root-related signals into one RootDetection attribute. collectRootDetection runs
 * each check in turn: package lookups for three configured app lists, existence tests for
 * configured su paths, a getprop scan for configured property pairs and a mount scan for
 * configured read-only paths. Each check first asks isEnabled about its own sub-key, and returns
 * null when that sub-key is disabled or when its configured list is null or empty. The two
 * shell-based checks go through runCommand, which returns null on an IOException. A null field can
 * therefore mean disabled, unconfigured or failed.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.content.pm.PackageManager
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.RootDetection
import com.ts.coresdk.device.model.RootDetectionModel
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader

class RootDetectionCollector : SingleCollectable() {
    override val key: TSDeviceDataAttributeKey = TSDeviceDataAttributeKey.RootDetection

    override fun collectOne(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttribute {
        return collectRootDetection(context, tsModuleInfo, configuration)
    }

    fun collectRootDetection(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): RootDetection {

        // All three app checks share filterEnabledPackages and differ only in the sub-key they
        // gate on and the configured list. An enabled check with no installed matches yields an
        // empty list rather than null.
        val rootApps = filterEnabledPackages(
            this,
            configuration,
            context,
            TSDeviceDataAttributeKey.RootApps,
            configuration.rootDetectionSettings.rootAppsList
        )
        val dangerousApps = filterEnabledPackages(
            this,
            configuration,
            context,
            TSDeviceDataAttributeKey.DangerousApps,
            configuration.rootDetectionSettings.dangerousAppsList
        )
        val rootCloakApps = filterEnabledPackages(
            this,
            configuration,
            context,
            TSDeviceDataAttributeKey.RootCloakingApps,
            configuration.rootDetectionSettings.rootCloakAppsList
        )
        val rootFiles = collectRootFiles(configuration)
        val dangerousProperties = collectDangerousProperties(configuration)
        val writablePaths = collectWritablePaths(configuration)
        // The constructor takes the six results by position, with rootCloakApps fourth after
        // rootFiles. The order of these arguments, not the order the values were computed in,
        // decides which field each result lands in.
        val rootDetectionModel: RootDetectionModel = RootDetectionModel(
            rootApps,
            dangerousApps,
            rootFiles,
            rootCloakApps,
            dangerousProperties,
            writablePaths
        )
        return RootDetection(key, rootDetectionModel)
    }

    /*
     * Collects properties from the system and checks if they match the provided map,
     * returning the matching properties as a string list.
     */
    private fun collectDangerousProperties(configuration: TSDeviceDataConfiguration): List<String>? {
        // dangerousPropertiesList is a map. An entry matches a getprop output line only when both
        // its key and its value occur somewhere in that line as substrings.
        val dangerousProps = configuration.rootDetectionSettings.dangerousPropertiesList
        if (isEnabled(
                TSDeviceDataAttributeKey.DangerousProperties,
                configuration
            ) && !dangerousProps.isNullOrEmpty()
        ) {
            val properties = runCommand("getprop")
            if (properties?.isNotEmpty() == true) {
                val propertiesList = mutableListOf<String>()
                // Each line is tested against every entry and added once per matching entry, so a
                // line matching two entries appears twice. For example, "[ro.debuggable]: [1]"
                // matches an entry ro.debuggable → 1 because both substrings occur in it.
                properties.forEach { item ->
                    dangerousProps.entries.map {
                        if (item.contains(it.key) && item.contains(it.value)) {
                            propertiesList.add(item)
                        }
                    }
                }
                // When getprop produced output but nothing matched, the result is an empty list,
                // not null.
                return propertiesList
            }
        }
        return null
    }

    /*
     * Collects writable paths from the system by checking if they are in the provided list and are writable.
     * Returns a list of writable paths.
     */
    private fun collectWritablePaths(configuration: TSDeviceDataConfiguration): List<String>? {
        // readOnlyPathsList names mount points that are expected to be read-only. A path is
        // reported when its mount line carries the rw option.
        val writablePaths = configuration.rootDetectionSettings.readOnlyPathsList
        if (isEnabled(
                TSDeviceDataAttributeKey.WritablePaths,
                configuration
            ) && !writablePaths.isNullOrEmpty()
        ) {
            val mounts = runCommand("mount")
            if (mounts?.isNotEmpty() == true) {
                val writablePathsList = mutableListOf<String>()
                mounts.forEach {
                    // For "/dev/block/dm-0 /system ext4 ro,seclabel 0 0", index 1 is "/system" and
                    // index 3 is "ro,seclabel". For "/dev/block/dm-0 on /system type ext4 (ro,seclabel)",
                    // index 2 is "/system" and index 5 is "(ro,seclabel)".
                    val mountArr = it.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    // Only the "dev on path type fs (options)" layout has "on" at index 1 and
                    // "type" at index 3. Any other line is read in the /proc/mounts layout.
                    val onFormat = mountArr.size >= 6 && mountArr[1] == "on" && mountArr[3] == "type"
                    val pathIndex = if (onFormat) 2 else 1
                    val optionsIndex = if (onFormat) 5 else 3
                    // This guards the index-3 access in the plain layout. The "on" layout is
                    // already known to have at least six fields.
                    if (mountArr.size >= 4) {
                        writablePaths.forEach { path ->
                            if (mountArr[pathIndex].equals(path, true)) {
                                // Parentheses are stripped before the options are split, so
                                // "(rw,seclabel)" and "rw,seclabel" both yield rw. A path mounted
                                // read-write on more than one line is added once per line.
                                if (mountArr[optionsIndex].removePrefix("(").removeSuffix(")")
                                        .split(",".toRegex())
                                        .dropLastWhile { it.isEmpty() }
                                        .any { it.equals("rw", true) }
                                ) {
                                    writablePathsList.add(path)
                                }
                            }
                        }
                    }
                }
                return writablePathsList
            }
        }
        return null
    }

    /*
     * Runs the provided shell command and returns the output
     */
    private fun runCommand(command: String): List<String>? = try {
        // exec with a single string splits it on whitespace and runs it without a shell. Only
        // standard output is read, and readLines blocks until the process closes that output.
        val process = Runtime.getRuntime().exec(command)
        val reader = BufferedReader(InputStreamReader(process.inputStream))
        val outputLines = try {
            reader.readLines()
        } finally {
            try {
                reader.close()
            } catch (closeEx: IOException) {
            }
        }
        // An IOException from exec or readLines makes the whole call return null through the outer
        // catch. Errors from close are swallowed, so they don't discard lines that were already
        // read.
        process.destroy()
        outputLines
    } catch (ex: IOException) {
        null
    }

    /*
     * Collects root/su files from the system based on the provided paths.
     * Returns a list of detected root/su files.
     */
    private fun collectRootFiles(configuration: TSDeviceDataConfiguration): List<String>? {
        // A configured su path counts when File.exists reports it. An exception for a single path
        // skips only that path, so the remaining paths are still checked.
        val paths = configuration.rootDetectionSettings.suPathsList
        val rootFilesList = arrayListOf<String>()
        if (isEnabled(TSDeviceDataAttributeKey.RootFiles, configuration)) {
            if (paths != null) {
                for (path in paths) {
                    try {
                        if (File(path).exists()) {
                            rootFilesList.add(path)
                        }
                    } catch (e: Exception) {
                        continue
                    }
                }
            }
        }
        // An empty result is turned into null, so this check never returns an empty list, unlike
        // the other checks.
        return if (rootFilesList.isNotEmpty()) {
            rootFilesList
        } else {
            null
        }
    }

    /**
     * getPackageInfo is used as an existence test. A package is kept when the lookup succeeds and
     * dropped on NameNotFoundException. Input order and duplicates are preserved.
     */
    private fun filterInstalledPackages(context: Context, packages: List<String>): ArrayList<String> {
        val pm = context.packageManager
        val validPackages = ArrayList<String>()
        packages.forEach { pack ->
            try {
                pm.getPackageInfo(pack, 0)
                validPackages.add(pack)
            } catch (ex: PackageManager.NameNotFoundException) {
            }
        }
        return validPackages
    }

    companion object {
        /**
         * Gates one app check on its sub-key and on a non-empty package list before any lookups
         * happen, and returns null otherwise.
         */
        private fun filterEnabledPackages(
            collector: RootDetectionCollector,
            configuration: TSDeviceDataConfiguration,
            context: Context,
            attribute: TSDeviceDataAttributeKey,
            packages: List<String>?
        ): List<String>? {
            if (collector.isEnabled(attribute, configuration) && !packages.isNullOrEmpty()) {
                return collector.filterInstalledPackages(context, packages)
            }
            return null;
        }
    }

}
