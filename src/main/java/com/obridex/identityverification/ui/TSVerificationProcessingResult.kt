/*
 * Shows a processing screen that the back button cannot close and that calls finish() when a local
 * broadcast with action FINISH_ACTIVITY arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it listens only while the activity exists.
 */
package com.obridex.identityverification.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obridex.idv.R

class TSVerificationProcessingResult : AppCompatActivity() {

    private lateinit var broadcastReceiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.t_s_verification_processing_result)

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
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in onCreate; without it the LocalBroadcastManager singleton
        // keeps a reference to the destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    override fun onBackPressed() {
        /* NO-OP */
    }
}
