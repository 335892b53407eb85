package com.obridex.identityverification.ui

import android.content.res.Resources

/**
 * Converts a size in dp to pixels with the system display density.
 */
val Int.toPx: Float
    get() = this * Resources.getSystem().displayMetrics.density

val Float.toPx: Float
    get() = this * Resources.getSystem().displayMetrics.density
