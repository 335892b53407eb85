/*
 * Shows the "prepare for verification" screen as a titled list of icon and text rows on top of
 * TSSmartUIDetailsListFragment. Title, subtitle and the texts of the four default rows are looked
 * up by key in the current config's strings map, with built-in English text when a key is absent.
 * The rows come from the config's introduction list when one is present; otherwise the four
 * default rows are used.
 */
package com.obridex.identityverification.ui.smartui.fragments.start

import com.obridex.identityverification.config.TSIDVConfigManager
import com.obridex.identityverification.ui.smartui.fragments.TSSmartUIDetailModel
import com.obridex.identityverification.ui.smartui.fragments.TSSmartUIDetailsListFragment

/**
 * Smart UI fragment for displaying verification instructions and preparation guidelines to users.
 *
 * This fragment is responsible for presenting verification information to the user in preparation
 * for the ID verification process. It extends the `TSSmartUIDetailsListFragment` and provides
 * the title, subtitle, and detailed information about what users should prepare for verification.
 *
 */
internal class TSPreIDVSDKUIFragment : TSSmartUIDetailsListFragment() {

    companion object {
        private const val USE_VALID_DOCUMENT_KEY = "use_valid_document_full"
        private const val USE_VALID_DOCUMENT_DEFAULT_VALUE = "Use an official ID document that is not expired or damaged."

        private const val DOCUMENT_NOT_EXPIRED_KEY = "document_not_expired"
        private const val DOCUMENT_NOT_EXPIRED_DEFAULT_VALUE = "Document is not expired or damaged"

        private const val CAPTURING_INSTRUCTIONS_KEY = "capturing_instructions"
        private const val CAPTURING_INSTRUCTIONS_DEFAULT_VALUE = "Your capture is easily readable, placed on a solid background"

        private const val NO_PHOTO_COPIES_KEY = "no_photo_copies"
        private const val NO_PHOTO_COPIES_DEFAULT_VALUE = "No photocopies or screen capture"

        private const val PREPARE_FOR_VERIFICATION_KEY = "prepare_for_verification"
        private const val PREPARE_FOR_VERIFICATION_DEFAULT_VALUE = "Prepare For Verification"

        private const val VERIFICATION_DESCRIPTION_INSTRUCTION_KEY = "verification_description_instruction"
        private const val VERIFICATION_DESCRIPTION_INSTRUCTION_DEFAULT_VALUE = "This should take a few moments. In order to assure the verification succeeds, please make sure that"
    }

    /**
     * Built when the fragment instance is constructed, so these strings are read from the config
     * at that moment, not when the list is shown.
     */
    private val defaultList: List<TSSmartUIDetailModel> = listOf(
        TSSmartUIDetailModel("ic_document_classic", getString(USE_VALID_DOCUMENT_KEY) ?: USE_VALID_DOCUMENT_DEFAULT_VALUE),
        TSSmartUIDetailModel("calendar", getString(DOCUMENT_NOT_EXPIRED_KEY) ?: DOCUMENT_NOT_EXPIRED_DEFAULT_VALUE),
        TSSmartUIDetailModel("ic_selfie_in_frame", getString(CAPTURING_INSTRUCTIONS_KEY) ?: CAPTURING_INSTRUCTIONS_DEFAULT_VALUE),
        TSSmartUIDetailModel("ic_photocopies", getString(NO_PHOTO_COPIES_KEY) ?: NO_PHOTO_COPIES_DEFAULT_VALUE)
    )

    override fun title() = getString(PREPARE_FOR_VERIFICATION_KEY) ?: PREPARE_FOR_VERIFICATION_DEFAULT_VALUE

    override fun subTitle() = getString(VERIFICATION_DESCRIPTION_INSTRUCTION_KEY) ?: VERIFICATION_DESCRIPTION_INSTRUCTION_DEFAULT_VALUE

    override suspend fun detailsList(): List<TSSmartUIDetailModel> {
        // Only a null introduction falls back to the defaults; an empty introduction yields an
        // empty list.
        return TSIDVConfigManager.getCurrentConfig().introduction?.map {
            TSSmartUIDetailModel(it.iconId, it.text)
        } ?: defaultList
    }

    /**
     * A missing key gives null so callers use their default; a value present but not a String
     * makes the cast throw ClassCastException.
     */
    private fun getString(key: String): String? {
        return TSIDVConfigManager.getCurrentConfig().strings[key] as String?
    }

}
