/*
 * Base screen for Smart UI pages that show a title, subtitle and a vertical list of detail rows.
 * Subclasses supply the texts and a suspending source of entries; the parent fragment inflates
 * this layout, then manageContentView fills the header and builds the rows off the main thread
 * before handing them to the adapter.
 */
package com.obridex.identityverification.ui.smartui.fragments

import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding

import com.obridex.identityverification.config.TSIDVConfigManager
import com.obridex.identityverification.image_processing.ImageUtils
import com.obridex.identityverification.ui.smartui.adapaters.TSDetailsAdapter
import com.obridex.identityverification.ui.smartui.models.TSDetailModel
import com.obridex.idv.databinding.TsSmartUiDetailsListViewBinding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal abstract class TSSmartUIDetailsListFragment : TSSmartUIFragment() {

    abstract fun title(): String
    abstract fun subTitle(): String
    abstract suspend fun detailsList(): List<TSSmartUIDetailModel>

    override fun contentViewViewBinding(viewGroup: ViewGroup): ViewBinding =
        TsSmartUiDetailsListViewBinding.inflate(layoutInflater, viewGroup, false)

    /**
     * Any binding of another type makes the safe cast yield null, so nothing is filled.
     */
    override fun manageContentView(view: ViewBinding) {
        (view as? TsSmartUiDetailsListViewBinding)?.apply {
            tsSmartUiDetailsListTitle.text = title()
            tsSmartUiDetailsListSubTitle.text = subTitle()

            tsSmartUiDetailsList.apply {
                layoutManager = LinearLayoutManager(activity)
                // Tied to the view lifecycle, so the coroutine is cancelled with the view; the
                // list stays empty until the adapter is set.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    // Entries whose image cannot be colorized or whose text key has no configured
                    // string are dropped, so three entries with one missing string give two rows.
                    val list = detailsList().mapNotNull {
                        val image = ImageUtils.colorizeImageWithPrimaryColor(requireContext(), it.detailImage)
                        val text = TSIDVConfigManager.currentConfig.strings[it.detailText]
                        if(image != null && text != null) TSDetailModel(image, text) else null
                    }
                    // The adapter is set back on the main thread, since views are touched there.
                    withContext(Dispatchers.Main) {
                        adapter = TSDetailsAdapter(list)
                    }
                }
            }
        }
    }
}
