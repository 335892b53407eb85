/*
 * Shows the retry screen for one recapture reason: a title, a message, an optional customer
 * message and an icon. Each text is first looked up in config under reason.key joined to a suffix.
 * When that key is absent, the title and message fall back per reason, either to the generic
 * try-again and document-not-found config strings (each with an English default) or to fixed
 * English text for expired, unsupported and damaged documents. The icon is a config-named drawable
 * when config maps one to the reason key, and the bundled exclamation mark otherwise.
 */
package com.obridex.identityverification.ui.smartui.fragments.end.retry

import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.obridex.identityverification.config.TSIDVConfigManager
import com.obridex.identityverification.image_processing.ImageUtils
import com.obridex.identityverification.ui.smartui.fragments.TSSmartUIFragment
import com.obridex.identityverification.ui.smartui.models.SmartUIRecaptureReason
import com.obridex.idv.R
import com.obridex.idv.databinding.TsSmartUiRetryViewBinding

/**
 * The default reason gives the no-argument constructor the fragment manager needs to recreate it.
 */
internal class TSSmartUIRetryFragment(private val reason: SmartUIRecaptureReason = SmartUIRecaptureReason.ImageMissing) : TSSmartUIFragment() {

    override fun contentViewViewBinding(viewGroup: ViewGroup): ViewBinding {
        return TsSmartUiRetryViewBinding.inflate(layoutInflater, viewGroup, false)
    }

    /**
     * Ignored unless the binding is the retry layout built by contentViewViewBinding. Every lookup
     * runs here on each call against the config current at that moment.
     */
    override fun manageContentView(view: ViewBinding) {
        (view as? TsSmartUiRetryViewBinding)?.let { layout ->
            with(layout) {
                tsSmartUiRegularTitle.text = title
                tsSmartUiDescription.text = message

                // The customer message view is made visible and filled only when config has a
                // string for this reason. Otherwise the code leaves it untouched.
                customerMessage?.let {
                    tsSmartUiCustomerMessage.visibility = View.VISIBLE
                    tsSmartUiCustomerMessage.text = it
                }
            }

            // The icon lookup uses the same reason.key that prefixes the text keys.
            val iconName = TSIDVConfigManager.getIconFromReason(reason.key)
            iconName?.let {
                val drawable = ImageUtils.getDrawableFromName(requireContext(), iconName)
                // A config-named icon is set as the view's background, whereas the fallback goes
                // through setImageResource.
                layout.tsSmartUiIcon.background = drawable
            } ?: run {
                layout.tsSmartUiIcon.setImageResource(R.drawable.ic_red_exclamation_mark)
            }
        }
    }

    /**
     * Uses a two-level lookup: first the config key reason.key plus "_title", then the per-reason
     * default chosen below. For example, DocExpired with no override yields "Document expired",
     * while ImageMissing yields the config's please_try_again string or "Please try again".
     */
    private val title: String
        get() = getStringForReason(
            "title",
            when (reason) {
                // This when is an argument expression, so it must be exhaustive; adding a reason
                // type forces a default to be chosen here.
                SmartUIRecaptureReason.ImageMissing,
                SmartUIRecaptureReason.PoorImageQuality,
                is SmartUIRecaptureReason.Custom ->
                    getDefaultTitle()

                SmartUIRecaptureReason.DocExpired ->
                    DOCUMENT_EXPIRED_DEFAULT_VALUE

                SmartUIRecaptureReason.DocNotSupported ->
                    UNSUPPORTED_DOCUMENT_DEFAULT_VALUE

                SmartUIRecaptureReason.DocDamaged ->
                    DOCUMENT_DAMAGED_DEFAULT_VALUE

            }
        )

    /**
     * Even the generic default can be overridden, through the shared please_try_again key rather
     * than a reason-specific one.
     */
    private fun getDefaultTitle(): String {
        return TSIDVConfigManager.getCurrentConfig().strings[PLEASE_TRY_AGAIN_KEY]
            ?: PLEASE_TRY_AGAIN_DEFAULT_VALUE
    }

    private fun getDefaultMessage(): String {
        return TSIDVConfigManager.getCurrentConfig().strings[DOCUMENT_NOT_FOUND_MESSAGE_KEY]
            ?: DOCUMENT_NOT_FOUND_MESSAGE_DEFAULT_VALUE
    }

    /**
     * Follows the same two-level lookup with suffix "message". The three document problems share
     * the single use-another-ID fallback.
     */
    private val message: String
        get() = getStringForReason(
            "message",
            when (reason) {
                SmartUIRecaptureReason.ImageMissing,
                SmartUIRecaptureReason.PoorImageQuality,
                is SmartUIRecaptureReason.Custom ->
                    getDefaultMessage()

                SmartUIRecaptureReason.DocExpired,
                SmartUIRecaptureReason.DocNotSupported,
                SmartUIRecaptureReason.DocDamaged ->
                    USE_ANOTHER_ID_DEFAULT_VALUE

            }
        )

    /**
     * Has no default: it is null when config lacks reason.key plus "_customer_message", and
     * manageContentView then skips the customer message view.
     */
    private val customerMessage: String?
        get() {
            return getStringFromConfig("${reason.key}_customer_message")
        }

    /**
     * Builds the key as reason.key, an underscore, then the suffix. For a reason key K with suffix
     * "title", it looks up "K_title" and returns defaultValue if that is absent.
     */
    private fun getStringForReason(suffix: String, defaultValue: String): String {
        return getStringFromConfig("${reason.key}_$suffix") ?: defaultValue
    }

    /**
     * Reads the current config on every call rather than keeping a copy.
     */
    private fun getStringFromConfig(key: String): String? {
        return TSIDVConfigManager.getCurrentConfig().strings[key]
    }

    /**
     * Only the try-again and document-not-found defaults have config keys of their own. The
     * remaining texts are fixed fallbacks, used only when the reason-specific key is missing.
     */
    companion object DefaultValues {

        /**
         * Document was not recognized
         */
        private const val PLEASE_TRY_AGAIN_KEY = "please_try_again"
        private const val PLEASE_TRY_AGAIN_DEFAULT_VALUE = "Please try again"

        /**
         * Document was not recognized
         */
        private const val DOCUMENT_NOT_FOUND_MESSAGE_KEY = "document_not_found_message"
        private const val DOCUMENT_NOT_FOUND_MESSAGE_DEFAULT_VALUE = "make sure you capture a valid " +
                "government issued id"

        /**
         * Document was not valid
         */
        private const val UNSUPPORTED_DOCUMENT_DEFAULT_VALUE = "Unsupported Document"

        /**
         * Instructions for using another ID card
         */
        private const val USE_ANOTHER_ID_DEFAULT_VALUE = "Please use another government issue ID"

        /**
         * Document was expired
         */
        private const val DOCUMENT_EXPIRED_DEFAULT_VALUE = "Document expired"

        /**
         * Document was damaged
         */
        private const val DOCUMENT_DAMAGED_DEFAULT_VALUE = "Document damaged"
    }
}
