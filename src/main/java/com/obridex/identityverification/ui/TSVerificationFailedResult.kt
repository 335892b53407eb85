/*
 * Shows the screen for a failed verification. Its button closes the screen and sends a local
 * "FINISH_ACTIVITY" broadcast. Back presses are swallowed, so the button is the only way out.
 */
package com.obridex.identityverification.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obridex.idv.R

class TSVerificationFailedResult : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.t_s_verification_failed_result)
        findViewById<Button>(R.id.failed_button).setOnClickListener {
            // finish() only schedules the close, so the broadcast below is still sent.
            finish()
            val intent = Intent("FINISH_ACTIVITY")
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * The method does not call super, so the activity stays open on back.
     */
    override fun onBackPressed() {
        // do not handle back press
    }
}
