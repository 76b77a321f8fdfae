package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play Games, a game service not in this repository. It keeps each player's record
 * in memory, as the service would keep it, in records by account name.
 */
public final class Games {

    // What the service holds for one player.
    public static final class Record {
        public final Set<String> unlocked = new LinkedHashSet<>();
        public final Map<String, Integer> steps = new LinkedHashMap<>();
        public final Map<String, Long> bestScores = new LinkedHashMap<>();
    }

    public static final Map<String, Record> records = new HashMap<>();

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(activity, account.getEmail());
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(activity, account.getEmail());
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient();
    }

    static Record record(String player) {
        return records.computeIfAbsent(player, name -> new Record());
    }

    // The intent of one of the service's screens, while the player is still signed in.
    static Task<Intent> screen(Context context, String player, String action) {
        GoogleSignInAccount signedIn = GoogleSignIn.getLastSignedInAccount(context);
        if (signedIn == null || !signedIn.getEmail().equals(player)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(new Intent(action));
    }
}
