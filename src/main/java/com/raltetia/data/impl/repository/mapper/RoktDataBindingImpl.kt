/*
 * Resolves placeholders and looks up creative models for an offer layout. bindValue hands text
 * binding to PlaceholderReplacer, while bindModel picks a creative map by the requested class and
 * returns the entry for the key.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.databinding.BindData
import com.raltetia.core.model.placement.CreativeImage
import com.raltetia.core.model.placement.OfferLayout
import com.raltetia.core.model.placement.ResponseOption
import com.raltetia.data.api.RoktDataBinding

class RoktDataBindingImpl : RoktDataBinding {
    override fun bindValue(
        value: String,
        copy: String?,
        layout: OfferLayout?
    ): BindData = PlaceholderReplacer(value, copy, layout).bindData()

    /**
     * Only the ResponseOption and CreativeImage classes are looked up; any other class, a null
     * layout or creative, or a missing key yields null.
     */
    override fun <T> bindModel(inputKey: String, clazz: Class<T>, layout: OfferLayout?): T? {
        val model = when {
            clazz == ResponseOption::class.java -> {
                layout?.creative?.responseOptions?.get(inputKey)
            }
            clazz == CreativeImage::class.java -> {
                layout?.creative?.images?.get(inputKey)
            }
            else -> null
        }
        return model as? T
    }
}
