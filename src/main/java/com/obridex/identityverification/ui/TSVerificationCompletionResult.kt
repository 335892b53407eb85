/*
 * Shows the screen for a completed verification. Its button sends a local "FINISH_ACTIVITY"
 * broadcast and then closes this screen, so receivers registered in the same process for that
 * action can close too.
 */
package com.obridex.identityverification.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obridex.idv.R

class TSVerificationCompletionResult : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.t_s_verification_completed_result)

        findViewById<Button>(R.id.result_button).setOnClickListener {
            // The action string must match what the receivers listen for, or they will stay open.
            val intent = Intent("FINISH_ACTIVITY")
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish()
        }
    }
}
