/*
 * Looks up drawable resources by name and can tint vector drawables with a hex color string.
 * colorizeImageWithPrimaryColor reads the primary color from the current branding config and
 * resolves the name to an id with getIdentifier. It then passes both to colorizeImage. A name that
 * does not resolve gives null instead of throwing.
 */
package com.obridex.identityverification.image_processing

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.obridex.identityverification.config.TSIDVConfigManager

internal object ImageUtils {
    /**
     * getIdentifier returns 0 when no resource matches.
     */
    private const val RESOURCE_NOT_FOUND = 0

    fun colorizeImageWithPrimaryColor(context: Context, resourceId: String?): Drawable? {

        val color = TSIDVConfigManager.currentConfig.branding?.primaryColor
        val drawableResId = getDrawableIdFromName(context, resourceId)
        if (drawableResId != null) {
            return colorizeImage(context, drawableResId, color)
        }
        return null
    }

    fun colorizeImage(context: Context, resourceId: Int, color: String?): Drawable? {
        val drawable = ContextCompat.getDrawable(context, resourceId)

        if (drawable != null) {
            // Bitmaps and other non-vector drawables come back untinted, and so does any drawable
            // when color is null.
            if (isVectorDrawable(drawable) && color != null) {
                // "0x" becomes "#" so parseColor accepts it: "0xFF112233" turns into "#FF112233".
                // Other formats can make parseColor throw IllegalArgumentException.
                drawable.setTint(Color.parseColor(color.replace("0x", "#")));
            }
        }
        return drawable
    }

    fun getDrawableFromName(context: Context, drawableName: String?) : Drawable? {
        getDrawableIdFromName(context, drawableName)?.let {
            return ContextCompat.getDrawable(context, it)
        }
        return null
    }

    private fun isVectorDrawable(drawable: Drawable?): Boolean {
        return drawable is VectorDrawable || drawable is VectorDrawableCompat
    }

    private fun getDrawableIdFromName(context: Context, drawableName: String?): Int? {
        if (drawableName == null) return null

        // The lookup searches only this app's own package for a drawable with this name.
        val resourceId = context.resources.getIdentifier(
            drawableName,
            "drawable",
            context.packageName
        )
        return if (resourceId == RESOURCE_NOT_FOUND) null else resourceId
    }
}
