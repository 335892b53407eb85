/*
 * Gathers total RAM plus total and free space on the internal data partition and on primary
 * external storage. Each figure is returned as a human-readable string in one device data
 * attribute. collectMemoryInfo fills an ActivityManager.MemoryInfo, queries StatFs on both paths,
 * and multiplies block counts by block size. Each byte count then passes through formatBytes.
 * collectOne delegates to it.
 */
package com.ts.coresdk.device.collectors

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.MemoryInfo
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

/**
 * Memory and storage details collector.
 */
internal class MemoryStateCollectable : SingleCollectable() {
    override val key = TSDeviceDataAttributeKey.MemoryState

    override fun collectOne(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttribute? {
        return collectMemoryInfo(context, info, configuration)
    }

    /**
     * Collects RAM and storage usage details.
     */
    fun collectMemoryInfo(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): MemoryInfo {
        // RAM related values.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        // getMemoryInfo fills the passed-in object in place, so it must be created before this
        // call.
        manager.getMemoryInfo(memoryInfo)

        // Storage related values.
        val dataDirectory = Environment.getDataDirectory()
        val externalDirectory = Environment.getExternalStorageDirectory()
        val dataStat = StatFs(dataDirectory.path)
        // StatFs throws IllegalArgumentException for a path it cannot stat, and that exception
        // propagates out of this method.
        val externalStat = StatFs(externalDirectory.path)

        val dataDirBlockSizeLong = dataStat.blockSizeLong
        val externalDirBlockSizeLong = externalStat.blockSizeLong

        val dataDirBlocksCountLong = dataStat.blockCountLong
        val externalDirBlocksCountLong = externalStat.blockCountLong

        val dataDirAvailableBlocksLong = dataStat.availableBlocksLong
        val externalDirAvailableBlocksLong = externalStat.availableBlocksLong

        // The products are computed in Long, so large volumes fit. For example, 1,000,000 blocks
        // of 4096 bytes gives 4,096,000,000 bytes.
        return MemoryInfo(
            key,
            totalRam = formatBytes(memoryInfo.totalMem),
            totalInternalStorage = formatBytes(dataDirBlocksCountLong * dataDirBlockSizeLong),
            totalExternalStorage = formatBytes(externalDirBlocksCountLong * externalDirBlockSizeLong),
            availableInternalStorage = formatBytes(dataDirBlockSizeLong * dataDirAvailableBlocksLong),
            availableExternalStorageSpace = formatBytes(externalDirBlockSizeLong * externalDirAvailableBlocksLong)
        )
    }

    /**
     * Formats byte size into human readable units.
     */
    private fun formatBytes(bytes: Long): String {
        // Divides by 1024 at most twice, so any size from 1 MiB upward is shown in MB. Integer
        // division truncates each step.
        val unit = 1024L
        var tmpBytes = bytes
        // A negative count is below 1024, so it falls into the "B" branch unchanged.
        val suffix: String? = when {
            (tmpBytes < unit) -> "B"
            else -> {
                val tmpUnit = unit
                val tmpBytesUnitExp = bytes / unit
                tmpBytes = tmpBytesUnitExp
                when {
                    (tmpBytesUnitExp < tmpUnit) -> {
                        "KB"
                    }
                    else -> {
                        tmpBytes = tmpBytesUnitExp / tmpUnit
                        "MB"
                    }
                }
            }
        }
        // Example with 5,000,000 bytes: 5,000,000 / 1024 = 4882, which is not below 1024. Then
        // 4882 / 1024 = 4, giving "4 MB". Likewise 1500 bytes gives "1 KB" and 512 bytes gives
        // "512 B".
        return "$tmpBytes $suffix"
    }
}
