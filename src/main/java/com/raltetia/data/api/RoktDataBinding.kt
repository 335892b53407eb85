package com.raltetia.data.api

import com.raltetia.core.model.databinding.BindData
import com.raltetia.core.model.placement.OfferLayout

/** Resolves the placeholders of a layout against the copy of its offer. */
interface RoktDataBinding {
    fun bindValue(value: String, copy: String? = null, offerLayout: OfferLayout?): BindData

    fun <T> bindModel(key: String, clazz: Class<T>, layout: OfferLayout?): T?
}
