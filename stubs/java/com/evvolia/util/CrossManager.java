package com.evvolia.util;

import android.app.Activity;

/**
 * Stand-in for the maker's cross-promotion service, whose server cannot be reached here. It keeps
 * what it is set up with and shows nothing.
 */
public class CrossManager {

    public Activity activity;
    public String platform;
    public String imageType;
    public String imageSize;
    public int mode;

    public void init(Activity activity, String platform, String imageType, String imageSize, int mode) {
        this.activity = activity;
        this.platform = platform;
        this.imageType = imageType;
        this.imageSize = imageSize;
        this.mode = mode;
    }

    // The device's country code.
    public static String cross_getCountry() {
        return JniMethods.getCountry();
    }
}
