/*
 * Shows a recapture screen whose button passes this activity to TSIdentityVerification.recapture,
 * while the back button is ignored. Like the processing screen, it calls finish() on a local
 * FINISH_ACTIVITY broadcast, listening from onCreate until onDestroy.
 */
package com.obridex.identityverification.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obridex.identityverification.TSIdentityVerification
import com.obridex.idv.R

class TSVerificationRecaptureResult : AppCompatActivity() {

    private lateinit var broadcastReceiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.t_s_verification_recapture_result)

        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == "FINISH_ACTIVITY") {
                    finish()
                }
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(
            broadcastReceiver, IntentFilter("FINISH_ACTIVITY")
        )

        findViewById<Button>(R.id.recapture_button).setOnClickListener {
            // Inside the click lambda, this is the activity, since the lambda has no receiver of
            // its own.
            TSIdentityVerification.recapture(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    /**
     * The override skips super, so pressing back leaves the screen open.
     */
    override fun onBackPressed() {
        /* NO-OP */
    }
}
