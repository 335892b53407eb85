package com.raltetia.roktsdk

import android.content.Context
import android.util.AttributeSet
import com.raltetia.roktsdk.internal.util.WidgetAnimator
import com.raltetia.roktsdk.internal.viewmodel.RoktWidgetViewModel

/** The older embedded view: a Widget whose view model and animator are injected. */
class WidgetLegacy @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Widget(context, attrs) {
    lateinit var roktWidgetViewModel: RoktWidgetViewModel
    lateinit var widgetAnimator: WidgetAnimator
}
