/*
 * Produces three CPU attributes, one per handler: the architecture from the os.arch system
 * property, the processor count from the Java runtime, and key/value pairs parsed from
 * /proc/cpuinfo. The handler list is built lazily on the first read of handlers and reused after
 * that. A handler returns null when it has no value, which happens with a missing property or a
 * cpuinfo map with no pairs.
 */
package com.ts.coresdk.device.collectors

import android.content.Context

import com.ts.coresdk.device.model.CPUArch
import com.ts.coresdk.device.model.CPUCores
import com.ts.coresdk.device.model.CPUProcInfo
import com.ts.coresdk.device.model.MultiKeyCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

internal class CpuInfoCollector : MultiKeyCollectable() {

    /**
     * Built once, on the first read of handlers; later reads return the same three handler
     * instances.
     */
    private val handlersLazy: Lazy<List<Handler>> = lazy {
        listOf(
            CpuArchHandler(),
            CpuCoresHandler(),
            CpuProcInfoHandler(),
        )
    }

    override val handlers: List<Handler>
        get() = handlersLazy.value

    private class CpuArchHandler : Handler(TSDeviceDataAttributeKey.CpuArch) {
        override fun collect(context: Context): TSDeviceDataAttribute? {
            return with(context) {
                collectCpuArch()
            }
        }

        fun Context.collectCpuArch(): TSDeviceDataAttribute? {
            val arch = System.getProperty("os.arch")
            // When the property is absent, no attribute is produced for this key.
            return if (arch != null) CPUArch(attributeKey, arch) else null
        }
    }

    private class CpuCoresHandler : Handler(TSDeviceDataAttributeKey.CpuCores) {
        override fun collect(context: Context): TSDeviceDataAttribute? {
            return with(context) {
                collectCpuCores()
            }
        }


        fun Context.collectCpuCores(): TSDeviceDataAttribute? {
            // This value comes from the runtime and is never null, so this handler always returns
            // an attribute.
            val cores = Runtime.getRuntime().availableProcessors()
            return CPUCores(attributeKey, cores)
        }

    }

    private class CpuProcInfoHandler : Handler(TSDeviceDataAttributeKey.CpuProcInfo) {
        override fun collect(context: Context): TSDeviceDataAttribute? {
            return with(context) {
                collectCpuProcInfo()
            }
        }

        fun Context.collectCpuProcInfo(): TSDeviceDataAttribute? {
            val procInfo = readCpuInfo()
            // An empty map, from an unreadable file or a file with no "key: value" lines, yields
            // no attribute.
            return if (procInfo.isNotEmpty()) {
                CPUProcInfo(attributeKey, procInfo)
            } else {
                null
            }
        }

        private fun readCpuInfo(): MutableMap<String, String> {
            val cpuInfo = hashMapOf<String, String>()
            try {
                val reader = BufferedReader(
                    FileReader(
                        "/proc/cpuinfo"
                    )
                )
                var line = ""
                // The also block copies each non-null line into line, and the loop ends when
                // readLine returns null at end of file.
                while (reader.readLine()?.also { line = it } != null) {
                    val data =
                        line.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (data.size > 1) {
                        // For example, "model name\t: X" becomes the key "model_name", which is
                        // then renamed to "cpu_model". Keys repeat for each core in the file, so
                        // later lines overwrite earlier ones and the map ends up holding the last
                        // value seen.
                        var key = data[0].trim { it <= ' ' }.replace(" ", "_")
                        if (key == "model_name") key = "cpu_model"
                        cpuInfo[key] = data[1].trim { it <= ' ' }
                    }
                }
                reader.close()
            } catch (ex: IOException) {
                // On an IOException, the pairs read before the error are still returned.
                ex.printStackTrace()
            }
            return cpuInfo
        }
    }
}
