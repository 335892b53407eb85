/*
 * Reports screenshots by watching the Screenshots folders under the public Pictures and DCIM
 * directories for newly created files. startScreenshotObserver creates one FileObserver for each
 * such folder that exists and keeps it in a list. stopScreenshotObserver stops every kept observer
 * and empties the list. Each CREATE event becomes a "screenshot" interaction event naming the
 * activity and the new file.
 */
package com.obridex.accountprotection.collection.dynamic

import android.app.Activity
import android.content.Context
import android.os.Environment
import android.os.FileObserver
import com.obridex.accountprotection.collection.core.Collector.CollectorCallback
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import java.io.File

class ScreenshotObserver {
    /**
     * Calling start twice without a stop adds a second observer per folder, so each new file is
     * then reported twice.
     */
    private val screenshotObservers = mutableListOf<FileObserver>()

    fun startScreenshotObserver(activity: Activity, collectorCallback: CollectorCallback) {
        // Any error is logged and swallowed, and observers started before the failure stay in the
        // list.
        try {
            TSLog.d(
                activity.applicationContext, TSModuleInfoRiskIDImp, "startScreenshotObserverIfEnabled: " +
                        "screenshot observer - enabled"
            )
            screenshotDirectories.forEach { dir ->
                val screenshotsDir = File(dir, "Screenshots")
                if (screenshotsDir.exists()) {
                    val screenshotFileObserver = ScreenshotFileObserver(screenshotsDir, activity, collectorCallback)
                    screenshotFileObserver.startWatching()
                    screenshotObservers.add(screenshotFileObserver)
                }
            }
        } catch (exception: Throwable) {
            TSLog.e(
                activity.applicationContext, TSModuleInfoRiskIDImp, "startScreenshotObserverIfEnabled: " +
                        "screenshot observer - failed to start", exception
            )
        }
    }

    fun stopScreenshotObserver(context: Context) {
        TSLog.d(context, TSModuleInfoRiskIDImp, "stopScreenshotObserver: screenshot observer - disabled")
        screenshotObservers.forEach { observer ->
            observer.stopWatching()
        }
        screenshotObservers.clear()
    }

    companion object {
        /**
         * Computed once and shared by every ScreenshotObserver instance.
         */
        private val screenshotDirectories: List<File> = listOf(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        )
    }

    class ScreenshotFileObserver(
        file: File,
        private val activity: Activity,
        private val collectorCallback: CollectorCallback
    ) : FileObserver(file, FileObserver.CREATE) {
        override fun onEvent(event: Int, path: String?) {
            // onEvent runs on a FileObserver background thread, so onCollected is called off the
            // main thread. The path is relative to the Screenshots folder, so imageUri holds only
            // the new file's name.
            if ((event and FileObserver.CREATE) != 0) {
                val timeStamp = System.currentTimeMillis()
                TSLog.d(activity.applicationContext, TSModuleInfoRiskIDImp, "Screenshot was taken: $path")
                CollectorGroup.ScreenshotEvent(
                    category = "interaction",
                    action = "screenshot",
                    timestamp = timeStamp,
                    activity = activity.localClassName,
                    imageUri = path
                ).apply { collectorCallback.onCollected(this) }
            }
        }
    }
}
