package com.obridex.identityverification

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import com.obridex.idv.R
import com.obridex.standin.IdentityStandInServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * What the tests share: the stand-in server, waiting while the main looper runs, and opening the
 * activities the SDK starts, as Android would.
 */
object IdvTestSupport {

    val server: IdentityStandInServer by lazy { IdentityStandInServer.shared() }

    /** The host app's part: camera permission and a device id. */
    fun prepareHost(app: Application) {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-device-1")
        // a validated Wi-Fi connection, which the network layer checks before each call
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    fun waitFor(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** Opens the activity the SDK asked Android to start. */
    @Suppress("UNCHECKED_CAST")
    fun launchStartedActivity(app: Application, className: String): ActivityController<Activity> {
        var intent: Intent? = null
        waitFor("$className to be started") {
            intent = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == className }
            intent != null
        }
        val activityClass = Class.forName(className) as Class<Activity>
        return Robolectric.buildActivity(activityClass, intent).setup()
    }

    fun cameraTitle(activity: Activity): String? =
        activity.findViewById<TextView>(R.id.ts_camera_screen_title)?.takeIf { it.isShown }?.text?.toString()
}
