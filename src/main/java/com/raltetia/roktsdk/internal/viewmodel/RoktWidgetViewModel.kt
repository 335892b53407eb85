package com.raltetia.roktsdk.internal.viewmodel

import com.raltetia.roktsdk.ui.RoktViewModel

/** Holds the placement view model that a widget shows. */
class RoktWidgetViewModel {
    var placementViewModel: RoktViewModel? = null
}
