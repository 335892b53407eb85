/*
 * Processing screen: it only supplies the key and default text for the title and description, plus
 * a fixed icon, to the shared title-icon-description base fragment.
 */
package com.obridex.identityverification.ui.smartui.fragments.end

import com.obridex.identityverification.ui.smartui.fragments.end.TSSmartUIRegularTitleIconDescriptionFragment
import com.obridex.idv.R

/**
 * Screen shown while the server processes the captured images.
 */
internal class TSSmartUIProcessingFragment : TSSmartUIRegularTitleIconDescriptionFragment() {

    override val titleStringsKey: String
        get() = TITLE_KEY

    override val defaultTitle: String
        get() = TITLE_DEFAULT_VALUE

    /**
     * A drawable resource id rather than a config key, so the icon comes from the app's resources.
     */
    override val iconDrawableResId: Int
        get() = R.drawable.proccess_competion

    override val descriptionStringsKey: String
        get() = DESCRIPTION_KEY

    override val defaultDescription: String
        get() = DESCRIPTION_DEFAULT_VALUE

    /**
     * Each key is paired with the default text beside it and handed to the base class through the
     * overrides above.
     */
    companion object {
        private const val TITLE_KEY = "verification_processing"
        private const val TITLE_DEFAULT_VALUE = "Processing your verification"

        private const val DESCRIPTION_KEY = "verification_processing_description"
        private const val DESCRIPTION_DEFAULT_VALUE = "This may take a few moments"
    }
}
