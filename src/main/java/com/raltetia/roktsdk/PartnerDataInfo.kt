package com.raltetia.roktsdk

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PartnerAppConfigMode(val edgeToEdgeDisplay: Boolean) : Parcelable

/** What RoktModalActivity needs of an execute: its view, attributes and id, and whether it is an overlay. */
@Parcelize
data class PartnerDataInfo(
    val viewName: String,
    val attributes: HashMap<String, String>,
    val executeId: String,
    val isOverlay: Boolean,
    val partnerAppConfigMode: PartnerAppConfigMode? = null,
) : Parcelable
