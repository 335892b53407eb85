/*
 * Missing-camera-permission screen: it only supplies the key and default text for the title and
 * description, plus a fixed icon, to the shared title-icon-description base fragment.
 */
package com.obridex.identityverification.ui.smartui.fragments.start

import com.obridex.identityverification.ui.smartui.fragments.end.TSSmartUIRegularTitleIconDescriptionFragment
import com.obridex.idv.R

/**
 * Screen shown when the camera permission is missing.
 */
internal class TSSmartUICameraPermissionsRequiredFragment : TSSmartUIRegularTitleIconDescriptionFragment() {

    override val titleStringsKey: String
        get() = TITLE_KEY

    override val defaultTitle: String
        get() = TITLE_DEFAULT_VALUE

    /**
     * A drawable resource id rather than a config key, so the icon comes from the app's resources.
     */
    override val iconDrawableResId: Int
        get() = R.drawable.ic_camera_permission

    override val descriptionStringsKey: String
        get() = DESCRIPTION_KEY

    override val defaultDescription: String
        get() = DESCRIPTION_DEFAULT_VALUE

    /**
     * Each key is paired with the default text beside it and handed to the base class through the
     * overrides above.
     */
    companion object {
        private const val TITLE_KEY = "camera_permission_required"
        private const val TITLE_DEFAULT_VALUE = "Camera access required"

        private const val DESCRIPTION_KEY = "camera_permission_required_description"
        private const val DESCRIPTION_DEFAULT_VALUE = "Allow camera access in the settings to take the pictures"
    }
}
