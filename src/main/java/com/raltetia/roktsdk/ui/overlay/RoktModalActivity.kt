/*
 * Hosts a Compose-rendered placement in its own activity. A caller launches it through the
 * companion helper, which passes partner data and a plugin id as intent extras. onCreate reads
 * them back and finishes at once unless the execute named by the partner data is reported
 * successful. Otherwise it applies the edge-to-edge and translucent options and renders
 * RoktModalContent. finish is overridden so that every close fades out.
 */
package com.raltetia.roktsdk.ui.overlay

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.raltetia.roktsdk.PartnerDataInfo
import com.lorviren.androidapp.R
import com.raltetia.roktsdk.Rokt
import com.raltetia.roktsdk.ui.RoktModalContent

class RoktModalActivity : ComponentActivity() {
    companion object {
        fun startActivity(
            activity: Activity,
            partnerDataInfo: PartnerDataInfo,
            pluginId: String,
        ) {
            // onCreate reads these extras back under the same PARTNER_ID and PLUGIN_ID keys, so
            // both sides must change together.
            val intent =
                Intent(activity, RoktModalActivity::class.java)
                    .putExtra("PARTNER_ID", partnerDataInfo)
                    .putExtra("PLUGIN_ID", pluginId)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val partnerDataInfo =
            intent.extras?.let {
                // API 33 added the class-typed getParcelable overload; older releases fall back to
                // the deprecated untyped one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable("PARTNER_ID", PartnerDataInfo::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable("PARTNER_ID")
                }
            }

        // A missing plugin id becomes an empty string rather than closing the activity.
        val pluginId = intent.getStringExtra("PLUGIN_ID") ?: ""

        // Absent partner data, or an execute the implementation does not report as successful,
        // closes the activity before any content is set.
        if (partnerDataInfo == null || !Rokt.roktImplementation.isExecuteSuccess(partnerDataInfo.executeId)) {
            finish()
            return
        }

        if (partnerDataInfo.partnerAppConfigMode?.edgeToEdgeDisplay == true) {
            enableEdgeToEdge()
        }

        if (partnerDataInfo.isOverlay) {
            // The theme is set before setContent, so the content view is created with it.
            setTheme(R.style.RoktTheme_AppCompat_Translucent)
        }

        setContent {
            RoktModalContent(
                pluginId = pluginId,
                partnerDataInfo = partnerDataInfo,
                activity = this,
            )
        }
    }

    @Suppress("DEPRECATION")
    override fun finish() {
        super.finish()
        // Zero gives the activity coming back to the front no enter animation, while this one
        // fades out.
        overridePendingTransition(0, androidx.appcompat.R.anim.abc_fade_out)
    }
}
