package com.eldetec.main.views.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

/**
 * The main blur class that allows you to set different scale size, sampling and blur
 * radius such as render input image in main thread while render bitmap in worker thread.
 */
public class GaussianBlur {

  /**
   * ScriptIntrinsicBlur accepts only a radius greater than 0 and at most 25. The default of 25 is
   * the strongest blur allowed.
   */
  private int radius;
  /**
   * Bounding box in pixels for the input before blurring. A value of 0 or less skips scaling.
   */
  private float size;
  private Context context;

  private GaussianBlur(Context context) {
    this.context = context;
    this.radius(25).size(800f);
  }

  /**
   * Use this method to start the blur builder.
   *
   * @param context Application context
   * @return returns the GaussianBlur builder.
   */
  public static GaussianBlur with(Context context) {
    return new GaussianBlur(context);
  }

  /**
   * Use this method to start processing using a resource image id and convert it into a Bitmap
   *
   * @param resId Resource image id. For example: R.drawable.image
   * @return returns a Bitmap image.
   */
  Bitmap render(int resId) {
    // The resource is decoded at full resolution and only then scaled by render.
    return render(BitmapFactory.decodeResource(context.getResources(), resId));
  }

  /**
   * Use this method to start processing using a Bitmap and return the blurred Bitmap
   *
   * @param bitmap Bitmap of the input image.
   * @return returns a Bitmap image.
   */
  Bitmap render(Bitmap bitmap) {
    // A fresh RenderScript context is created for every call and destroyed before returning.
    RenderScript rs = RenderScript.create(context);
    // Scaling happens before the allocations are made, so the blur runs on the smaller bitmap.
    if (getSize() > 0f) {
      bitmap = scaleDown(bitmap);
    }
    // The output takes the scaled dimensions, so the result can differ in size from the source.
    Bitmap output = Bitmap.createBitmap(
      bitmap.getWidth(),
      bitmap.getHeight(),
      Bitmap.Config.ARGB_8888);
    Allocation inputAllocation = Allocation.createFromBitmap(
      rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
      Allocation.USAGE_SCRIPT
    );
    Allocation outputAllocation = Allocation.createFromBitmap(rs, output);
    ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, inputAllocation.getElement());
    scriptIntrinsicBlur.setRadius(getRadius());
    scriptIntrinsicBlur.setInput(inputAllocation);
    scriptIntrinsicBlur.forEach(outputAllocation);
    // The blurred pixels are only in the allocation until they are copied into the bitmap here.
    outputAllocation.copyTo(output);
    rs.destroy();
    return output;
  }

  /**
   * Use this method to process and put image result into the provide ImageView
   *
   * @param drawableId Resource drawable image id. For example: R.drawable.image
   * @param imageView ImageView to attach with the process Bitmap result.
   */
  public void put(int drawableId, ImageView imageView) {
    // Set radius and size before this call, because this instance is handed to the task.
    new ResourceGaussianAsync(imageView, this).execute(drawableId);
  }

  /**
   * Use this method to adjust and the bitmap while processing the blur.
   *
   * @param bitmap Bitmap to scale down for faster result.
   */
  private Bitmap scaleDown(Bitmap bitmap) {
    // The image is fitted inside size×size with its aspect ratio kept. For example, 1600×1200 at
    // 800 gives min(0.5, 0.667) = 0.5, so 800×600. Smaller images are scaled up: 400×300 gives a
    // scale of 2, also 800×600.
    final float scale = Math.min(
      getSize() / bitmap.getWidth(),
      getSize() / bitmap.getHeight());
    // true turns on bilinear filtering while scaling.
    return Bitmap.createScaledBitmap(
      bitmap,
      Math.round(bitmap.getWidth() * scale),
      Math.round(bitmap.getHeight() * scale),
      true);
  }

  /**
   * Use this call to get the radius value of the blur effect. Default value is 25.
   * And this needs to be called before the {@link #render(Bitmap) start} method call.
   */
  public int getRadius() {
    return radius;
  }

  /**
   * Use this call to set the radius value of the blur effect.
   * And this needs to be called before the {@link #render(Bitmap) start} method call.
   *
   * @param radius Radius value represents the sampling of blur.
   */
  public GaussianBlur radius(int radius) {
    this.radius = radius;
    return this;
  }

  /**
   * The scale size for the input bitmap for the better performance of the blur effect.
   */
  public float getSize() {
    return size;
  }

  /**
   * Sets the scale size of the bitmap for blur so that the image is scaled to fit within
   * the provided size for more faster processing.
   * And this needs to be called before the {@link #render(Bitmap) start} method call.
   *
   * @param size The size in pixels representing the maximum width and height of the bitmap
   */
  public GaussianBlur size(float size) {
    // Pixels, applied to both width and height. It is read only when render runs.
    this.size = size;
    return this;
  }
}
