/*
 * Confirmation dialog for cancelling the session. Its title, message and button labels come from
 * the current config's string map, and the stay button's label is bolded through HTML. Each button
 * dismisses the dialog and then notifies the host activity, but only if the activity implements
 * the listener. Creating the dialog with no attached activity throws IllegalStateException.
 */
package com.obridex.identityverification.ui.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import com.obridex.identityverification.config.TSIDVConfigManager

class TSUserCancelSessionDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            // Use the Builder class for convenient dialog construction
            val builder = AlertDialog.Builder(it)
            // The title is passed as-is, while the message and button labels fall back to empty
            // text through orEmpty when their key is missing.
            builder.setTitle(TSIDVConfigManager.currentConfig.strings["cancel_session_alert_title"])
                .setMessage(TSIDVConfigManager.currentConfig.strings["cancel_session_alert_message"].orEmpty())
                .setPositiveButton(
                    HtmlCompat.fromHtml("<b>${
                        TSIDVConfigManager.currentConfig.strings["cancel_session_alert_stay_button_title"].orEmpty()
                    }</b>", HtmlCompat.FROM_HTML_MODE_LEGACY)) { dialog, _ ->
                    dialog.dismiss()
                    (activity as? TSUserCancelSessionListener)?.onDialogPositiveClick()
                }
                .setNegativeButton(TSIDVConfigManager.currentConfig.strings["cancel_session_alert_leave_button_title"].orEmpty())
                { dialog, _ ->
                    dialog.dismiss()
                    (activity as? TSUserCancelSessionListener)?.onDialogNegativeClick()
                }
                // Create the AlertDialog object and return it
                builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * Implemented by the host activity so it learns whether the user chose to stay or to leave.
     */
    interface TSUserCancelSessionListener {
        fun onDialogPositiveClick()
        fun onDialogNegativeClick()
    }
}
