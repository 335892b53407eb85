/*
 * Builds the consent bottom sheet that asks the user to accept biometric data handling before
 * identity verification. On view creation it reads the consent section of the current config,
 * fills title, button and message (built-in English text stands in for absent fields), then
 * chooses between a plain layout and one with description, custom message and up to two icons.
 * Accept, dismiss and the back key all report to a listener taken from the hosting activity in
 * onAttach and cleared in onDetach, so the host decides what closes the sheet. The sheet cannot be
 * swiped away.
 */
package com.obridex.identityverification.ui.smartui.fragments.start

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.obridex.identityverification.config.TSConsentFetchConfig
import com.obridex.identityverification.config.TSIDVConfigManager
import com.obridex.identityverification.ui.customviews.common.TSIconWithTextView
import com.obridex.identityverification.utils.convertToFormattedCustomMessage
import com.obridex.idv.databinding.TsConsentUsScrollingFragmentBinding

internal class TSIDVConsentDialogFragment : TSRoundedBottomSheetFragment() {
    /**
     * Callbacks the host activity must implement; the fragment only reports the user's choice and
     * never dismisses itself.
     */
    interface TSConsentDialogFragmentListener {
        fun onDialogAccept(dialogFragment: DialogFragment)
        fun onDialogDismiss(dialogFragment: DialogFragment)
    }

    companion object {
        private const val CONSENT_TITLE_DEFAULT_VALUE = "Terms and conditions"
        private const val CONSENT_BUTTON_DEFAULT_VALUE = "Accept & Continue"
        private const val CONSENT_MESSAGE_DEFAULT_VALUE = "To verify your identity, we require you to upload a photo of your government-issued ID as well as a selfie. We extract biometric information (specifically, a faceprint) from these photographs to confirm that both facial images match. By clicking \"ACCEPT AND CONTINUE\", you consent and provide a written release to us to collect, use, disclose, and store your biometric identifiers and biometric information derived from the images you upload and information derived from scanning the barcode of your government-issued ID to verify your identity, and as further set out in the privacy policy. We will retain the biometric identifiers for fraud prevention or compliance with law, in no event longer than one year following collection."
    }

    private var _binding: TsConsentUsScrollingFragmentBinding? = null
    /**
     * Valid only between onCreateView and the view's teardown; reading it outside that window
     * fails checkNotNull with IllegalStateException.
     */
    private val binding get() = checkNotNull(_binding)

    private var listener: TSConsentDialogFragmentListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = TsConsentUsScrollingFragmentBinding.inflate(inflater, container, false)

        // Runs before the view is returned, so all text and visibility are in place when
        // onViewCreated runs.
        setupViewByType()

        return binding.root
    }

    private fun setupViewByType() {
        val consentData = TSIDVConfigManager.getCurrentConfig().consent

        binding.tsConsentMessage.isVerticalScrollBarEnabled = true

        binding.tsConsentTitle.text = consentData?.title ?: CONSENT_TITLE_DEFAULT_VALUE
        // Lets links inside the formatted message be tapped.
        binding.tsConsentMessage.movementMethod = LinkMovementMethod.getInstance()

        binding.tsConsentUsAccept.text = consentData?.button ?: CONSENT_BUTTON_DEFAULT_VALUE
        binding.tsConsentUsAccept.setOnClickListener {
            listener?.onDialogAccept(this)
        }

        binding.tsConsentDismiss.setOnClickListener {
            listener?.onDialogDismiss(this)
        }

        // with() brings the extension from TSConsentFetchConfig into scope; it is called on a
        // possibly null consent section.
        if (with(TSConsentFetchConfig) { consentData.isDynamicConsent() }) {
            setupDynamicConsent(consentData)
        } else {
            setupDefaultConsent(consentData)
        }
    }

    private fun setupDefaultConsent(consentData: TSConsentFetchConfig?) {
        binding.tsConsentIcons.visibility = View.GONE
        binding.tsConsentUiCustomMessage.visibility = View.GONE
        binding.tsConsentUiDescription.visibility = View.GONE

        // A non-empty custom message goes above the main message on its own line, e.g.
        // customMessage "A" and message "B" give "A\nB". Unlike the dynamic path, an empty message
        // string is kept as is here; only a null message falls back to the built-in text.
        val mainMessage = ((consentData?.customMessage?.takeIf { it.isNotEmpty() }?.let { "$it\n" }
            ?: "") + (consentData?.message ?: CONSENT_MESSAGE_DEFAULT_VALUE))
            .convertToFormattedCustomMessage(requireContext())

        binding.tsConsentMessage.text = mainMessage
    }

    private fun setupDynamicConsent(consentData: TSConsentFetchConfig?) {
        // An empty message string falls back to the built-in text as well as a null one.
        val message = consentData?.message?.takeIf { it.isNotEmpty() } ?: CONSENT_MESSAGE_DEFAULT_VALUE
        binding.tsConsentMessage.text = message.convertToFormattedCustomMessage(requireContext())
        binding.tsConsentMessage.gravity = Gravity.CENTER_HORIZONTAL

        consentData?.description?.takeIf { it.isNotEmpty() }?.let {
            binding.tsConsentUiDescription.text = it
            binding.tsConsentUiDescription.visibility = View.VISIBLE
        }

        consentData?.customMessage?.takeIf { it.isNotEmpty() }?.let {
            binding.tsConsentUiCustomMessage.text = it
            binding.tsConsentUiCustomMessage.visibility = View.VISIBLE
        }

        val icons = consentData?.icons
        if (icons == null) {
            binding.tsConsentIcons.visibility = View.GONE
        } else {
            // There are only two icon slots. Icon entries past the second are not shown.
            val customMessageIcons: List<TSIconWithTextView> = listOf(
                binding.tsConsentIcon1,
                binding.tsConsentIcon2
            )
            // A null list and an empty list both hide the icon row.
            val visibility = if (icons.isEmpty()) View.GONE else View.VISIBLE
            binding.tsConsentIcons.visibility = visibility
            icons.forEachIndexed { index, textIcon ->
                val iconId = textIcon.iconId ?: return@forEachIndexed

                customMessageIcons.getOrNull(index)?.let {
                    it.visibility = View.VISIBLE
                    it.setText(textIcon.text)
                    it.setIcon(iconId, requireContext())
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bottom sheet view is taken to be the direct parent of the scrolling container.
        val bottomSheet = binding.consentUsScrollingContainer.parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

        // Prevent the consent bottom sheet to be swiped down.
        bottomSheetBehavior.isHideable = false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = try {
            // Only the activity is checked; a host activity that does not implement the interface
            // makes attaching fail with ClassCastException.
            activity as TSConsentDialogFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$parentFragment must implement TSConsentDialogFragmentListener")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back on key release is reported as a dismiss and consumed, so the dialog's own back
        // handling does not run for that event; other keys return false and keep default handling.
        dialog.setOnKeyListener { _: DialogInterface, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                listener?.onDialogDismiss(this)
                return@setOnKeyListener true
            }

            false
        }

        return dialog
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, button and back events find no listener and do nothing.
        this.listener = null
    }
}
