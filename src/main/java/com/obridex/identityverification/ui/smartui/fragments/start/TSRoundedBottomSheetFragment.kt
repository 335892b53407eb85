package com.obridex.identityverification.ui.smartui.fragments.start

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obridex.idv.R

/**
 * A bottom sheet dialog with the SDK's bottom sheet theme.
 */
internal open class TSRoundedBottomSheetFragment : BottomSheetDialogFragment() {
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme
}
