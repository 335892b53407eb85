package com.obridex.identityverification.ui.smartui.models

import android.graphics.drawable.Drawable

/**
 * Detail model represents details on the failed state.
 *
 * @param detailImage Optional image shown with the detail.
 * @param detailText Text that represents the bullet point and details. (Customizable)
 */
data class TSDetailModel(
	val detailImage: Drawable?,
	val detailText: String
)
