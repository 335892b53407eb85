package com.obridex.identityverification.ui.customviews.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.obridex.identityverification.image_processing.ImageUtils
import com.obridex.idv.databinding.ViewIconWithTextBinding

/**
 * An icon beside a line of text; the icon is a drawable of the app named by the config.
 */
class TSIconWithTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewIconWithTextBinding.inflate(LayoutInflater.from(context), this, true)

    fun setText(text: String) {
        binding.tsTitle.text = text
    }

    fun setIcon(iconName: String, context: Context) {
        binding.tsIcon.setImageDrawable(ImageUtils.colorizeImageWithPrimaryColor(context, iconName))
    }
}
