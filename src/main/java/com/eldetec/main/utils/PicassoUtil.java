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
}
