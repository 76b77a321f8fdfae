package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play Games' leaderboards, a game service not in this repository. It keeps the
 * player's best score on each leaderboard in Games.records.
 */
public class LeaderboardsClient {

    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    private final Context context;
    private final String player;

    LeaderboardsClient(Context context, String player) {
        this.context = context;
        this.player = player;
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Games.screen(context, player, ACTION_SHOW_LEADERBOARDS);
    }

    public void submitScore(String leaderboardId, long score) {
        Games.record(player).bestScores.merge(leaderboardId, score, Math::max);
    }
}
