/*
 * Gives the shared base layout the generic failure end screen. The title comes from its own config
 * key, the description from the key shared with the connection-error screen, and the icon is the
 * red exclamation mark.
 */
package com.obridex.identityverification.ui.smartui.fragments.end

import com.obridex.idv.R

internal class TSSmartUISomethingWentWrongFragment : TSSmartUIRegularTitleIconDescriptionFragment() {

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
        private const val TITLE_KEY = "something_went_wrong"
        private const val TITLE_DEFAULT_VALUE = "Something went wrong"

        /**
         * Sharing this key with the connection-error screen means a config override of the
         * description applies to both screens.
         */
        private const val DESCRIPTION_KEY = "please_go_back_and_restart_the_verification_process"
        private const val DESCRIPTION_DEFAULT_VALUE = "Please go back and restart the verification process"
    }
}
