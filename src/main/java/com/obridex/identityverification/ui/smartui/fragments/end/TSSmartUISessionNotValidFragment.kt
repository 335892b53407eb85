/*
 * Gives the shared base layout the session-expired end screen. The title and description come from
 * their own config keys and fall back to English text, and the icon is the red exclamation mark.
 */
package com.obridex.identityverification.ui.smartui.fragments.end

import com.obridex.idv.R

internal class TSSmartUISessionNotValidFragment : TSSmartUIRegularTitleIconDescriptionFragment() {

    override val titleStringsKey: String
        get() = TITLE_KEY

    override val defaultTitle: String
        get() = TITLE_DEFAULT_VALUE

    override val iconDrawableResId: Int
        get() = R.drawable.ic_red_exclamation_mark

    override val descriptionStringsKey: String
        get() = DESCRIPTION_KEY

    override val defaultDescription: String
        get() = DESCRIPTION_DEFAULT_VALUE

    companion object {
        private const val TITLE_KEY = "session_expired"
        private const val TITLE_DEFAULT_VALUE = "Session expired or invalid"

        /**
         * This screen has its own description key, unlike the connection-error and
         * something-went-wrong screens, which share one. Its fallback text is still the same as
         * theirs.
         */
        private const val DESCRIPTION_KEY = "session_expired_description"
        private const val DESCRIPTION_DEFAULT_VALUE = "Please go back and restart the verification process"

    }
}
