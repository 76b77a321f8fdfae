package com.google.android.gms.games;

import android.view.View;

/**
 * Stand-in for Play Games' client, a game service not in this repository. It keeps where the
 * service's pop-ups would show.
 */
public class GamesClient {

    public View viewForPopups;
    public int gravityForPopups;

    public void setViewForPopups(View view) {
        viewForPopups = view;
    }

    public void setGravityForPopups(int gravity) {
        gravityForPopups = gravity;
    }
}
