/*
 * Kotlin extensions built on ImageLoader. One loads an image into an ImageView off the main
 * thread; the other fills the caches in the background without any view.
 */
@file:JvmName("ImageLoaderKt")

package com.obridex.identityverification.image_processing

import android.content.Context
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun ImageView.loadImage(imageUrl: String, imageHolder: Int? = null) {

    val component = this.context
    // Only views hosted in an AppCompatActivity are loaded. In any other context nothing happens,
    // not even the placeholder. The lifecycle scope cancels the work when the activity is
    // destroyed.
    if (component is AppCompatActivity) {
        component.lifecycle.coroutineScope.launch(Dispatchers.IO) {

            val bitMap = ImageLoader.loadImage(context, imageUrl)
            // Changes to the view are made on the main thread.
            withContext(Dispatchers.Main) {
                if (bitMap != null) {
                    setImageBitmap(bitMap)
                } else {
                    imageHolder?.let {
                        setImageResource(it)
                    }
                }
            }
        }
    }
}

fun String.downloadImageForCache(context: Context) {
    GlobalScope.launch(Dispatchers.IO) {
        // The application context is used so the background load keeps no reference to an
        // activity.
        ImageLoader.loadImage(context.applicationContext, this@downloadImageForCache)
    }
}
