/*
 * Completion screen: it only supplies the key and default text for the title and description, plus
 * a fixed icon, to the shared title-icon-description base fragment.
 */
package com.obridex.identityverification.ui.smartui.fragments.end

import com.obridex.identityverification.ui.smartui.fragments.end.TSSmartUIRegularTitleIconDescriptionFragment
import com.obridex.idv.R

/**
 * Screen shown when the verification completed.
 */
internal class TSSmartUSCompletedFragment : TSSmartUIRegularTitleIconDescriptionFragment() {

    override val titleStringsKey: String
        get() = TITLE_KEY

    override val defaultTitle: String
        get() = TITLE_DEFAULT_VALUE

    /**
     * A drawable resource id rather than a config key, so the icon comes from the app's resources.
     */
    override val iconDrawableResId: Int
        get() = R.drawable.completed_screen_icon

    override val descriptionStringsKey: String
        get() = DESCRIPTION_KEY

    override val defaultDescription: String
        get() = DESCRIPTION_DEFAULT_VALUE

    /**
     * Each key is paired with the default text beside it and handed to the base class through the
     * overrides above.
     */
    companion object {
        private const val TITLE_KEY = "verification_completed"
        private const val TITLE_DEFAULT_VALUE = "Verification completed"

        private const val DESCRIPTION_KEY = "verification_completed_description"
        private const val DESCRIPTION_DEFAULT_VALUE = "Thank you, your images were received"
    }
}
