/*
 * Base for end screens that show a title, an icon and a description in one shared layout, filled
 * from values each subclass supplies. contentViewViewBinding builds the binding type that
 * manageContentView expects. Each text is read from the current config's strings map under the
 * subclass key, or the subclass default when that key is absent.
 */
package com.obridex.identityverification.ui.smartui.fragments.end

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.obridex.identityverification.config.TSIDVConfigManager
import com.obridex.identityverification.ui.smartui.fragments.TSSmartUIFragment
import com.obridex.idv.databinding.TsSmartUiRegularTitleIconDescriptionViewBinding

internal abstract class TSSmartUIRegularTitleIconDescriptionFragment : TSSmartUIFragment() {

    override fun contentViewViewBinding(viewGroup: ViewGroup): ViewBinding {
        // Passing false for attachToParent returns the root unattached, leaving the parent to add
        // it.
        return TsSmartUiRegularTitleIconDescriptionViewBinding.inflate(layoutInflater, viewGroup, false)
    }

    /**
     * Does nothing if handed a binding of another type. Config is read on each call, so the text
     * reflects whichever config is current when the view is filled.
     */
    override fun manageContentView(view: ViewBinding) {
        (view as? TsSmartUiRegularTitleIconDescriptionViewBinding)?.let { layout ->
            val strings = TSIDVConfigManager.getCurrentConfig().strings
            layout.tsSmartUiRegularTitle.text = strings[titleStringsKey] ?: defaultTitle
            layout.tsSmartUiRegularDescription.text = strings[descriptionStringsKey] ?: defaultDescription
            layout.tsSmartUiRegularIcon.setImageResource(iconDrawableResId)
        }
    }

    abstract val titleStringsKey: String
    abstract val defaultTitle: String

    abstract val iconDrawableResId: Int

    abstract val descriptionStringsKey: String
    abstract val defaultDescription: String
}
