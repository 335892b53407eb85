/*
 * Turns one device-attribute collection into a CitadelPayload with a status, and caches the
 * collected attributes per instance. collectPayload reads a small state machine under a mutex.
 * Completed returns the cached attributes, Fetching awaits the running fetch's deferred, and Idle
 * calls fetchAttributes. fetchAttributes moves the state to Fetching and collects on the IO
 * dispatcher with the companion's root-detection settings. It then records Completed, or goes back
 * to Idle on cancellation. buildPayload loads the device key through a callback and wraps the
 * attributes, client id and Android ID in a single event.
 */
package b

import a.SdkConfig
import android.content.Context
import android.provider.Settings
import com.google.gson.JsonParser
import com.obridex.idosdk.IdoSDKModule
import com.obridex.idosdk.device.model.CitadelEvent
import com.obridex.idosdk.device.model.CitadelPayload
import com.obridex.idosdk.device.model.CitadelPayloadData
import com.obridex.idosdk.device.model.CitadelPayloadError
import com.obridex.idosdk.device.model.CitadelPayloadStatus
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.api.CryptographyManager
import com.ts.coresdk.device.TSDeviceDataCollector
import com.ts.coresdk.device.model.TSDeviceDataConfiguration
import device.DeviceKeyCallback
import com.ts.coresdk.device.model.RootDetectionSettingsModel
import com.ts.coresdk.device.model.TSDeviceDataAttributes
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * One instance owns one cached collection result, so a new instance starts from Idle and collects
 * again.
 */
class DeviceDataFetcher(
    internal val context: Context,
    private val collectionEnabled: Boolean
) {
    /**
     * Guards every read and write of state, but is never held while collecting, waiting on a
     * deferred or building a payload, so a slow collection does not block callers that only read
     * the cache.
     */
    private val mutex = Mutex()
    @Volatile
    private var state: FetchState = FetchState.Idle

    /**
     * Represents the current state of device data fetching.
     */
    sealed class FetchState {
        /**
         * The starting state, and the state restored after a cancelled fetch, so the next call
         * starts a new collection.
         */
        object Idle : FetchState()
        /**
         * Holds the deferred that collectPayload waiters await; it is completed with the
         * attributes, or with null on failure or cancellation.
         */
        data class Fetching(val deferred: CompletableDeferred<TSDeviceDataAttributes?>) : FetchState()
        /**
         * Terminal state: no path moves it back to Idle or Fetching, so its data, null included,
         * is returned for the rest of this instance's life.
         */
        data class Completed(val data: TSDeviceDataAttributes?) : FetchState()
    }

    /**
     * Turns the callback-based key loader into a suspend call; the coroutine stays suspended until
     * the continuation handed to DeviceKeyCallback is resumed.
     */
    private suspend fun loadKey(context: Context): String? = suspendCoroutine { continuation ->
        try {
            CryptographyManager.loadDeviceKey(context, IdoSDKModule, DeviceKeyCallback(this, continuation))
        } catch (t: Throwable) {
            TSLog.e(context, IdoSDKModule, "Failed to load device key", t)
            // A throw from the loader call resumes with null, which buildPayload reports as
            // MissingPublicKey instead of passing the error on.
            continuation.resume(null)
        }
    }

    /**
     * Builds a CitadelPayload from the provided device data attributes.
     */
    private suspend fun buildPayload(attributes: TSDeviceDataAttributes?): CitadelPayload {
        // Null arrives when collection failed, or was cancelled while this caller waited, and
        // gives an Error payload with GeneralError without loading the key.
        if (attributes == null) {
            return CitadelPayload(
                status = CitadelPayloadStatus.Error.key,
                error = CitadelPayloadError.GeneralError.msg
            )
        }

        val clientId = SdkConfig.clientId
        // The key is loaded on every call, even when the attributes come from the cache, and the
        // returned string becomes the event's keyIdentifier.
        val publicKey = loadKey(context)

        return if (publicKey != null) {
            // The device identifier is read from the ANDROID_ID secure setting each time a payload
            // is built, not cached with the attributes.
            val deviceId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            // Round-trips the attributes through their JSON text so the event carries a Gson
            // JsonObject; asJsonObject throws if that text is not a JSON object.
            val deviceAttrsJson = JsonParser.parseString(
                attributes.toJSONObject().toString()
            ).asJsonObject

            // Each payload holds exactly one event, stamped with the wall-clock milliseconds at
            // build time, not at collection time.
            val event = CitadelEvent(
                attributes = deviceAttrsJson,
                keyIdentifier = publicKey,
                sdkVersion = "1.0.32",
                timestamp = System.currentTimeMillis()
            )

            CitadelPayload(
                status = CitadelPayloadStatus.Success.key,
                data = CitadelPayloadData(
                    clientId = clientId,
                    deviceId = deviceId,
                    events = listOf(event)
                )
            )
        } else {
            // Reached when the key loader yields null, including when it throws; the collected
            // attributes are left out.
            CitadelPayload(
                status = CitadelPayloadStatus.Error.key,
                error = CitadelPayloadError.MissingPublicKey.msg
            )
        }
    }

    /**
     * Fetches device attributes if they haven't been fetched yet.
     * The state is checked and updated under the mutex; the collection itself runs outside it.
     *
     * @return device attributes or null if collection failed or is disabled
     */
    private suspend fun fetchAttributes(): TSDeviceDataAttributes? {
        // Check if device data collection is enabled
        if (!collectionEnabled) {
            TSLog.d(context, IdoSDKModule, "Device data collection is disabled")
            // Returns before touching the mutex, so a disabled fetcher stays Idle.
            return null
        }

        // Pick the deferred to complete under the lock, then collect outside it
        val deferred: CompletableDeferred<TSDeviceDataAttributes?> = mutex.withLock {
            // The when runs under the lock: the Completed branch returns from fetchAttributes at
            // once, releasing the lock, and the other two branches yield the deferred this call
            // will complete.
            when (val currentState = state) {
                is FetchState.Completed -> {
                    TSLog.d(
                        context,
                        IdoSDKModule,
                        "Device data already fetched (race condition detected)"
                    )
                    return currentState.data
                }
                is FetchState.Fetching -> {
                    // Another fetch is running; collect anyway and complete its deferred as well
                    TSLog.d(
                        context,
                        IdoSDKModule,
                        "Another fetch already in progress (race condition detected)"
                    )
                    // Reuses the running fetch's deferred; CompletableDeferred.complete takes
                    // effect only once, so whichever collection finishes first decides what
                    // waiters receive.
                    currentState.deferred
                }
                is FetchState.Idle -> {
                    // Start new fetch
                    TSLog.d(
                        context,
                        IdoSDKModule,
                        "Starting device data fetch"
                    )
                    // Setting Fetching in the same locked step as the Idle check means a
                    // collectPayload that reads the state afterwards awaits this deferred instead
                    // of starting its own fetch.
                    CompletableDeferred<TSDeviceDataAttributes?>().also { d ->
                        state = FetchState.Fetching(d)
                    }
                }
            }
        }

        // CancellationException must be caught before Throwable; otherwise a cancelled collection
        // would be cached as a permanent Completed(null).
        return try {
            TSLog.d(
                context,
                IdoSDKModule,
                "Collecting device attributes from TSDeviceDataCollector"
            )
            val attrs = withContext(Dispatchers.IO) {
                // Passes an empty list as the first configuration argument and the companion's
                // root-detection settings as the second.
                TSDeviceDataCollector.collectAsync(context, IdoSDKModule, TSDeviceDataConfiguration(emptyList(), rootDetectionSettings))
            }
            TSLog.i(context, IdoSDKModule, "Device data fetch completed successfully")
            // The state becomes Completed before the deferred is completed, so any caller that
            // reads the state after the waiters are released finds Completed rather than Fetching.
            mutex.withLock {
                state = FetchState.Completed(attrs)
            }
            deferred.complete(attrs)
            attrs
        } catch (e: CancellationException) {
            // Cancellation is not cached; the state returns to Idle so a later call collects again
            withContext(NonCancellable) {
                // NonCancellable keeps the suspending lock from being cut short in the cancelled
                // coroutine, which could leave the state stuck at Fetching.
                mutex.withLock {
                    // Only a Fetching state is reset; a Completed result stored by another
                    // concurrent collection is kept.
                    if (state is FetchState.Fetching) {
                        state = FetchState.Idle
                    }
                }
            }
            // Waiters are released with null and so get an Error payload, while this caller's own
            // cancellation is rethrown.
            deferred.complete(null)
            throw e
        } catch (t: Throwable) {
            // Store null result so we don't retry
            TSLog.e(context, IdoSDKModule, "Failed to fetch device data", t)
            // A failure from collection ends here and is cached as Completed(null) unless a result
            // is already cached. Later calls on this instance return the cached result and never
            // retry collection.
            mutex.withLock {
                // Keeps a result already cached by a concurrent collection. For example, two calls
                // both collect, the first succeeds and the second throws: the cache stays
                // Completed(attrs).
                if (state !is FetchState.Completed) {
                    state = FetchState.Completed(null)
                }
            }
            // Does nothing when another collection already completed the deferred, so waiters keep
            // that earlier value.
            deferred.complete(null)
            // This caller gets null even if another collection cached data, so its payload is an
            // Error.
            null
        }
    }

    /**
     * Collects device data and returns a ready-to-send CitadelPayload.
     * Handles caching and concurrent fetches.
     *
     * @return CitadelPayload or null if collection is disabled
     */
    suspend fun collectPayload(): CitadelPayload? {
        // Check if device data collection is enabled
        if (!collectionEnabled) {
            // The only path where collectPayload yields null, because buildPayload always returns
            // a payload.
            TSLog.d(context, IdoSDKModule, "Device data collection is disabled")
            return null
        }

        // Only the state read is guarded; waiting and fetching happen outside the lock
        val currentState = mutex.withLock { state }

        // The snapshot can be stale when the branch runs. If two callers both read Idle, both
        // reach fetchAttributes, where the second finds Fetching and also collects.
        val attributes = when (currentState) {
            is FetchState.Completed -> {
                // Already fetched
                if (currentState.data != null) {
                    TSLog.d(
                        context,
                        IdoSDKModule,
                        "Returning cached device data"
                    )
                } else {
                    TSLog.d(
                        context,
                        IdoSDKModule,
                        "Cached device data is null (previous fetch failed)"
                    )
                }
                // A cached null is returned as it is and no new collection is tried, so every
                // later payload from this instance is an Error.
                currentState.data
            }
            is FetchState.Fetching -> {
                // Already fetching, wait for it
                TSLog.d(
                    context,
                    IdoSDKModule,
                    "Device data fetch in progress, waiting for completion"
                )
                // Suspends without holding the lock; the result is null if the running fetch fails
                // or is cancelled.
                currentState.deferred.await()
            }
            is FetchState.Idle -> {
                // Not fetched yet, fetch now
                TSLog.d(
                    context,
                    IdoSDKModule,
                    "Device data not yet fetched, starting fetch"
                )
                // Returns null when collection fails, which buildPayload turns into an Error
                // payload.
                fetchAttributes()
            }
        }

        // The payload is rebuilt on every call, so the key, device id and timestamp are fresh even
        // when the attributes come from the cache.
        return buildPayload(attributes)
    }

    /**
     * Fixed lists shared by all instances and bundled into the one settings object used by every
     * collection.
     */
    companion object {
        private val remoteControlApps: List<String> = listOf(
            "com.anydesk.anydeskandroid",
            "com.anydesk.adcontrol.ad1",
            "com.google.chromeremotedesktop",
            "com.teamviewer.teamviewer.market.mobile",
            "com.microsoft.rdc.androidx",
            "com.teamviewer.quicksupport.market",
            "com.sand.airdroid",
            "com.realvnc.viewer.android",
            "com.sand.airmirror",
            "com.zuler.deskin",
            "com.spritz.newapp",
            "com.subsplashconsulting.s_XZKWCS"
        )

        /**
         * Pairs each system property name with a value string; the map is passed to the settings
         * model unchanged.
         */
        private val integrityMap: HashMap<String, String> = hashMapOf(
            "ro.debuggable" to "1",
            "ro.secure" to "0"
        )

        private val riskyPackageName: List<String> = listOf(
            "com.noshufou.android.su",
            "com.noshufou.android.su.elite",
            "eu.chainfire.supersu",
            "com.koushikdutta.superuser",
            "com.thirdparty.superuser",
            "com.yellowes.su"
        )

        private val paths: List<String> = listOf(
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su",
            "/system/xbin/.tmpsu",
            "/system/xbin/amphoras",
            "/system/xbin/busybox",
            "/system/xbin/daemonsu",
            "/system/xbin/magisk",
            "/system/bin/magisk",
            "/system/xbin/mount.vboxsf",
            "/system/xbin/sugote",
            "/system/xbin/sugote-mksh",
            "/system/xbin/suhappy",
            "/system/xposed.prop",
            "/system_ext/bin/busybox",
            "/system_ext/bin/magisk",
            "/system/lib/egl/libegl_andy.so",
            "/system/lib/egl/libegl_tiantianvm.so",
            "/system/lib/egl/libgles_bst.so",
            "/system/lib/egl/libglesv1_cm_tiantianvm.so",
            "/system/lib/egl/libglesv2_tiantianvm.so",
            "/system/lib/hw/audio.primary.vbox86.so",
            "/system/lib/hw/camera.vbox86.so",
            "/system/lib/hw/gps.vbox86.so",
            "/system/lib/hw/gralloc.vbox86.so",
            "/system/lib/hw/sensors.vbox86.so",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/su/bin/busybox",
            "/data/adb/.boot_count",
            "/data/adb/edxp/misc_path",
            "/data/adb/magisk",
            "/data/adb/magisk.db",
            "/data/adb/magisk.img",
            "/data/adb/magisk_simple",
            "/data/adb/riru/api_version",
            "/data/adb/riru/bin/rirud",
            "/data/app-lib/com.RootBackupKeeper13_3-1",
            "/data/app-lib/net.snclab.RootKeepSurvival-1",
            "/data/app/com.RootBackupKeeper13_3-1.apk",
            "/data/app/com.bluestacks.appmart-1.apk",
            "/data/app/com.bluestacks.bstcommandprocessor-1.apk",
            "/data/app/com.bluestacks.help-1.apk",
            "/data/app/com.bluestacks.home-1.apk",
            "/data/app/com.bluestacks.s2p-1.apk",
            "/data/app/com.bluestacks.searchapp-1.apk",
            "/data/app/com.devadvance.rootcloakplus-1.apk",
            "/data/app/com.topjohnwu.magisk",
            "/data/app/com.troy1103.hideyourroot-1.apk",
            "/data/app/eu.chainfire.supersu-1.apk",
            "/data/app/superuser.apk",
            "/data/bluestacks.prop",
            "/data/busybox"
        )

        private val riskyDirPaths: List<String> = listOf(
            "/system",
            "/system/bin",
            "/system/sbin",
            "/system/xbin",
            "/vendor/bin",
            "/sbin",
            "/etc"
        )

        /**
         * Contains all six entries of riskyPackageName as well; the two lists still go in as
         * separate arguments.
         */
        private val riskyApps: List<String> = listOf(
            "com.devadvance.rootcloak",
            "de.robv.android.xposed.installer",
            "com.saurik.substrate",
            "com.devadvance.rootcloakplus",
            "com.zachspong.temprootremovejb",
            "com.amphoras.hidemyroot",
            "com.formyhm.hideroot",
            "com.noshufou.android.su",
            "com.noshufou.android.su.elite",
            "eu.chainfire.supersu",
            "com.koushikdutta.superuser",
            "com.thirdparty.superuser",
            "com.yellowes.su",
            "com.koushikdutta.rommanager",
            "com.koushikdutta.rommanager.license",
            "com.dimonvideo.luckypatcher",
            "com.chelpus.lackypatch",
            "com.ramdroid.appquarantine",
            "com.ramdroid.appquarantinepro",
            "com.topjohnwu.magisk",
            "me.weishu.kernelsu",
            "com.kingroot.kinguser"
        )

        /**
         * The arguments are positional, so the order paths, riskyPackageName, remoteControlApps,
         * riskyApps, riskyDirPaths, integrityMap must match the model's constructor parameters.
         */
        internal val rootDetectionSettings: RootDetectionSettingsModel =
            RootDetectionSettingsModel(
                paths,
                riskyPackageName,
                remoteControlApps,
                riskyApps,
                riskyDirPaths,
                integrityMap
            )
    }
}
