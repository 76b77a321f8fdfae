package com.evvolia.util;

import android.app.Activity;

/**
 * Stand-in for the maker's terms-of-use service, whose server cannot be reached here. It keeps
 * the activity that it serves and asks the player nothing.
 */
public class AgreeManager {

    public Activity activity;

    public void init(Activity activity) {
        this.activity = activity;
    }
}
