package com.lorviren.androidapp

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class NamSplashScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        navigateToMainActivity()
    }

    private fun navigateToMainActivity() {
        // Create the intent for your main entry activity
        val intent = Intent(this, NamAvisActivity::class.java)

        // If the original intent has shortcut data, forward it to the main activity
        if (getIntent().hasExtra("shortcutType")) {
            // Both extras are forwarded as-is. A missing confirmationNumber is put as a null
            // extra, which NamAvisActivity reads back as null and leaves out of the map.
            val shortcutType = getIntent().getStringExtra("shortcutType")
            val confirmationNumber = getIntent().getStringExtra("confirmationNumber")

            // Pass the shortcut data to the main activity
            intent.putExtra("shortcutType", shortcutType)
            intent.putExtra("confirmationNumber", confirmationNumber)
        }

        // Start your main React Native Activity
        startActivity(intent)

        // Close this splash screen activity
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait is re-requested after every configuration change, matching NamAvisActivity.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
