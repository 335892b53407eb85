/*
 * Gives the shared title-icon-description base what it needs for the connection-error end screen.
 * That is a config string key and an English fallback for the title and for the description, plus
 * the red exclamation mark icon.
 */
package com.obridex.identityverification.ui.smartui.fragments.end

import com.obridex.idv.R

internal class TSSmartUIConnectionErrorFragment : TSSmartUIRegularTitleIconDescriptionFragment() {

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
        private const val TITLE_KEY = "connection_error"
        private const val TITLE_DEFAULT_VALUE = "Connection error"

        /**
         * The something-went-wrong screen uses this same description key and fallback, so one
         * config override changes the text on both screens.
         */
        private const val DESCRIPTION_KEY = "please_go_back_and_restart_the_verification_process"
        private const val DESCRIPTION_DEFAULT_VALUE = "Please go back and restart the verification process"
    }
}
