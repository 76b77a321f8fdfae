package com.evvolia.util;

/**
 * Stand-in for the maker's banner ad, whose ad service cannot be reached here. It shows no ad and
 * only keeps the state that the activity's lifecycle gives it.
 */
public class MxAdmob {

    public boolean paused;
    public boolean destroyed;

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
