package com.evvolia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.evvolia.tttchamp.R;

import java.util.Locale;

/**
 * Device helpers and state shared between the activity and the native game.
 */
public class JniMethods {

    public static Activity activity;

    public static boolean bMute = false;    // 무음 또는 진동모드

    // The banner ad; null while no banner is shown.
    public static MxAdmob mxAdmob = null;

    /**
     * The device's country code, for example "KR".
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * True when an active network is connected. Shows nothing.
     */
    public static boolean checkNetSilent() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Same as checkNetSilent, but tells the player when there is no network.
     */
    public static boolean checkNet() {
        if (checkNetSilent()) {
            return true;
        }
        Toast.makeText(activity, R.string.network_offline, Toast.LENGTH_SHORT).show();
        return false;
    }

    public static void refresh_plusBtn() {
        // This program shows no plus button.
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // JniMethods starts no activity of its own, so no result is for it.
    }
}
