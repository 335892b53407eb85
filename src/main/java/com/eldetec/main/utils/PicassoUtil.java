/*
 * Wraps Picasso behind a lazily created singleton that holds no per-instance state, and initialize
 * keeps the application context (or the given one) in a static field. The single-URL calls hand
 * the error drawable to Picasso. The list calls chain requests instead: each failure retries with
 * the rest of the list, and only an empty list sets the error drawable.
 */
package com.eldetec.main.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * Loads vehicle and tutorial pictures with Picasso. A list of URLs is tried in turn until one loads;
 * the placeholder shows while loading and when none does.
 */
public class PicassoUtil {

    private static PicassoUtil sInstance;
    private static Context sContext;

    private PicassoUtil() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PicassoUtil getInstance() {
        if (sInstance == null) {
            sInstance = new PicassoUtil();
        }
        return sInstance;
    }

    public void showImage(String url, ImageView imageView, boolean fit, int placeholder) {
        showImage(url, imageView, fit, placeholder, placeholder);
    }

    public void showImage(String url, ImageView imageView, boolean fit, int placeholder, int error) {
        // TextUtils.isEmpty is true for null as well as "", so no request is made and the error
        // drawable is set at once.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(error);
            return;
        }
        RequestCreator request = Picasso.get().load(url).placeholder(placeholder).error(error);
        if (fit) {
            // fit() waits until the view is measured, and centerInside keeps the whole picture
            // inside those bounds.
            request.fit().centerInside();
        }
        request.into(imageView);
    }

    public void showImage(List<String> urls, ImageView imageView, boolean fit, int placeholder) {
        showImage(urls, imageView, fit, placeholder, placeholder);
    }

    public void showImage(final List<String> urls, final ImageView imageView, final boolean fit, final int placeholder, final int error) {
        if (urls == null || urls.isEmpty()) {
            imageView.setImageResource(error);
            return;
        }
        RequestCreator request = Picasso.get().load(urls.get(0)).placeholder(placeholder);
        if (fit) {
            request.fit().centerInside();
        }
        request.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                // Example: for [a, b], a failing retries with [b], and b failing calls with an
                // empty sublist, which sets the error drawable and stops.
                showImage(urls.subList(1, urls.size()), imageView, fit, placeholder, error);
            }
        });
    }

    public void showTutorialImages(String url, ImageView imageView, boolean fit, int placeholder, int error, int width, int height) {
        RequestCreator request = Picasso.get().load(url).placeholder(placeholder).error(error);
        // An explicit size takes precedence over fit, since Picasso rejects combining the two;
        // with neither, the picture loads at its own size.
        if (width > 0 && height > 0) {
            request.resize(width, height).centerCrop();
        } else if (fit) {
            request.fit().centerCrop();
        }
        request.into(imageView);
    }
}
