package com.evvolia.util;

import android.app.Activity;

/**
 * Stand-in for the maker's more-games service, whose server cannot be reached here. It keeps
 * what it is set up with and shows nothing.
 */
public class MoreManager {

    public Activity activity;
    public String platform;
    public String imageType;
    public int mode;
    public String country;

    public void init(Activity activity, String platform, String imageType, int mode, String country) {
        this.activity = activity;
        this.platform = platform;
        this.imageType = imageType;
        this.mode = mode;
        this.country = country;
    }
}
