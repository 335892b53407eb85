package com.eldetec.main.utils;

// GENERATED-SHELL
public class PicassoUtil {

    private static PicassoUtil sInstance;

    public static synchronized PicassoUtil getInstance() {
        if (sInstance == null) {
            sInstance = new PicassoUtil();
        }
        return sInstance;
    }

    public static void initialize(java.lang.Object arg0) {
    }

    public void showImage(java.lang.String arg0, android.widget.ImageView arg1, boolean arg2, int arg3) {
    }

    public void showImage(java.lang.String arg0, android.widget.ImageView arg1, boolean arg2, int arg3, int arg4) {
    }

    public void showImage(java.util.List<java.lang.String> arg0, android.widget.ImageView arg1, boolean arg2, int arg3) {
    }

    public void showImage(java.util.List<java.lang.String> arg0, android.widget.ImageView arg1, boolean arg2, int arg3, int arg4) {
    }

    public void showTutorialImages(java.lang.String arg0, android.widget.ImageView arg1, boolean arg2, int arg3, int arg4, int arg5, int arg6) {
    }
}
