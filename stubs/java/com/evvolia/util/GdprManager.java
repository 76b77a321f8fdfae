package com.evvolia.util;

import android.app.Activity;

/**
 * Stand-in for the maker's GDPR consent service, whose server cannot be reached here. It keeps
 * the activity that it serves and asks the player nothing.
 */
public class GdprManager {

    public Activity activity;

    public void init(Activity activity) {
        this.activity = activity;
    }
}
