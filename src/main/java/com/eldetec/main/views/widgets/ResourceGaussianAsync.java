/*
 * Runs GaussianBlur.render on a background thread with the first resource id passed to execute.
 * Back on the main thread, it sets the returned bitmap on the image view if the view still exists
 * and the bitmap is not null.
 */
package com.eldetec.main.views.widgets;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/** Blurs a drawable resource off the main thread and puts the result into the image view. */
@SuppressWarnings("deprecation")
class ResourceGaussianAsync extends AsyncTask<Integer, Void, Bitmap> {

    /**
     * Weak, so a pending blur does not keep the view alive; if the view has been collected, the
     * result is dropped.
     */
    private final WeakReference<ImageView> mImageView;
    private final GaussianBlur mGaussianBlur;

    ResourceGaussianAsync(ImageView imageView, GaussianBlur gaussianBlur) {
        mImageView = new WeakReference<>(imageView);
        mGaussianBlur = gaussianBlur;
    }

    @Override
    protected Bitmap doInBackground(Integer... resIds) {
        // Only the first id is used, so execute must be given at least one.
        return mGaussianBlur.render(resIds[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = mImageView.get();
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
