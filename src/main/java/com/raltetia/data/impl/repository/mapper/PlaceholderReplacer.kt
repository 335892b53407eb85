package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.databinding.BindData
import com.raltetia.core.model.databinding.BindState
import com.raltetia.core.model.placement.OfferLayout
import com.raltetia.core.model.placement.transformToAnchorTag

/**
 * Resolves the placeholders of a schema value: "%^STATE.<name>^%" alone binds to placement state,
 * "%^DATA.creativeCopy.<key>^%" is replaced by the offer's copy, and "%^DATA.creativeLink.<key>^%"
 * by an anchor to the offer's link. A data placeholder that the offer doesn't fill makes the value
 * Undefined; other placeholders (such as %^CURRENT_OFFER^%) are left for the renderer.
 */
class PlaceholderReplacer(
    private val value: String,
    private val copy: String?,
    private val layout: OfferLayout?,
) {
    fun bindData(): BindData {
        STATE.matchEntire(value.trim())?.let { match ->
            BindState.entries.firstOrNull { it.name == match.groupValues[1] }?.let { return BindData.State(it) }
        }
        var undefined = false
        val replaced = DATA.replace(value) { match ->
            val key = match.groupValues[2]
            val creative = layout?.creative
            val resolved = when (match.groupValues[1]) {
                "creativeCopy" -> creative?.copy?.get(key)
                "creativeLink" -> creative?.links?.get(key)?.transformToAnchorTag()
                else -> null
            }
            resolved ?: run {
                undefined = true
                ""
            }
        }
        return if (undefined) BindData.Undefined else BindData.Value(replaced)
    }

    private companion object {
        val STATE = Regex("%\\^STATE\\.([A-Za-z]+)\\^%")
        val DATA = Regex("%\\^DATA\\.([A-Za-z]+)\\.([^\\^]+)\\^%")
    }
}
