package com.evvolia.util;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game libMyGame, which is not in this repository: a Robolectric shadow
 * of NativeMethods. It prints and keeps, in order, each message that the game receives, counts
 * pauses and sound resumes, and holds the game's cloud-reset flag.
 */
@Implements(NativeMethods.class)
public class ShadowNativeMethods {

    public static final List<String> messages = new ArrayList<>();
    public static int pauses;
    public static int soundResumes;
    public static boolean cloudReset;

    @Implementation
    protected static void NativeSetSoundResume() {
        soundResumes++;
    }

    @Implementation
    protected static void NativeSetPause() {
        pauses++;
    }

    @Implementation
    protected static void NativeMxPlayGameMessageEnd(String message) {
        System.out.println("native <- " + message);
        messages.add(message);
    }

    @Implementation
    protected static boolean NativeGetCloudReset() {
        return cloudReset;
    }

    public static void reset() {
        messages.clear();
        pauses = 0;
        soundResumes = 0;
        cloudReset = false;
    }
}
