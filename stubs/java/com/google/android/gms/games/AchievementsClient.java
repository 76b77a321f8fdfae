package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Games' achievements, a game service not in this repository. It writes to and
 * loads from the player's record in Games.records.
 */
public class AchievementsClient {

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private final Context context;
    private final String player;

    AchievementsClient(Context context, String player) {
        this.context = context;
        this.player = player;
    }

    public Task<Intent> getAchievementsIntent() {
        return Games.screen(context, player, ACTION_SHOW_ACHIEVEMENTS);
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        Games.Record record = Games.record(player);
        List<Achievement> achievements = new ArrayList<>();
        for (String id : record.unlocked) {
            achievements.add(new Achievement(id, Achievement.TYPE_STANDARD, 0));
        }
        for (Map.Entry<String, Integer> entry : record.steps.entrySet()) {
            achievements.add(new Achievement(entry.getKey(), Achievement.TYPE_INCREMENTAL, entry.getValue()));
        }
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(achievements)));
    }

    public void unlock(String id) {
        Games.record(player).unlocked.add(id);
    }

    /**
     * Steps are summed with no cap and no unlock, unlike Play Games, which stops at the
     * achievement's total and unlocks it there.
     */
    public void increment(String id, int numSteps) {
        Games.record(player).steps.merge(id, numSteps, Integer::sum);
    }
}
