package com.evvolia.util;

/**
 * Functions of the native game (libMyGame) that the Java side calls.
 */
public class NativeMethods {

    // Resumes the game's sound.
    public static native void NativeSetSoundResume();

    // Pauses the game, as when the screen locks.
    public static native void NativeSetPause();

    // Delivers a JSON reply to the game. Call it on the GL thread.
    public static native void NativeMxPlayGameMessageEnd(String message);

    // True when the game asks for its cloud save to be reset.
    public static native boolean NativeGetCloudReset();
}
