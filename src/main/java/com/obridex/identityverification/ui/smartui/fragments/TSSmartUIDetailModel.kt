/*
 * Pairs an optional image value with a text key resolved before display.
 */
package com.obridex.identityverification.ui.smartui.fragments

data class TSSmartUIDetailModel(
    val detailImage: String?,
    val detailText: String
)
