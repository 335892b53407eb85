package com.lorviren.androidapp

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.brilenor.QuickActionsModule
import com.localytics.androidx.Localytics
import org.devio.rn.splashscreen.SplashScreen

class NamAvisActivity : ReactActivity() {

    override fun getMainComponentName(): String = "BrileNor"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Show splash screen until React Native starts
        SplashScreen.show(this)
        // Passing null instead of savedInstanceState means no saved instance state is restored
        // when the activity is recreated.
        super.onCreate(null)

        // Handle shortcut intent if the app is launched via a shortcut
        handleShortcutIntent(intent)
    }

    /**
     * Handle the intent for shortcuts:
     * - Extracts data from the intent (shortcutType and confirmationNumber).
     * - Passes it to the QuickActionsModule.
     */
    private fun handleShortcutIntent(intent: Intent?) {
        // Intents without a shortcutType extra are ignored. getStringExtra also returns null when
        // the extra is not a String, which the null check below drops.
        if (intent != null && intent.hasExtra("shortcutType")) {
            val shortcutType = intent.getStringExtra("shortcutType")
            val confirmationNumber = intent.getStringExtra("confirmationNumber")

            if (shortcutType != null) {
                // Pass shortcut data to QuickActionsModule
                val shortcutData = mutableMapOf("type" to shortcutType)
                // confirmationNumber is optional, so consumers may receive a map holding only
                // "type".
                if (confirmationNumber != null) {
                    shortcutData["confirmationNumber"] = confirmationNumber
                }
                QuickActionsModule.handleShortcutAction(shortcutData)
            }
        }
    }

    /**
     * Notify Localytics on app resume for session tracking.
     */
    override fun onResume() {
        super.onResume()
        Localytics.onActivityResume(this)
    }

    /**
     * Notify Localytics when app pauses for session tracking.
     */
    override fun onPause() {
        super.onPause()
        Localytics.onActivityPause(this)
    }

    /**
     * Handle new intents while the app is running.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent() calls return this newest launch
        // intent rather than the one from onCreate.
        setIntent(intent)
        Localytics.onNewIntent(this, intent)

        // Delegate shortcut handling
        handleShortcutIntent(intent)
    }

    /**
     * Revert orientation changes to portrait,
     * regardless of how the device is rotated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait is requested again on every configuration change, after the superclass has
        // handled it.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Forwards permission request results to the superclass.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Create the ReactActivityDelegate with the main component name
     * and the Fabric flag.
     */
    override fun createReactActivityDelegate(): ReactActivityDelegate {
        return DefaultReactActivityDelegate(
            this,
            mainComponentName,
            // Fabric is the new rendering architecture in React Native
            DefaultNewArchitectureEntryPoint.fabricEnabled
        )
    }
}
