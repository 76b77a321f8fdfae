/*
 * Builds one activity and idles it, then sends each nonblank line to the game in turn. After each
 * line it idles the main looper and answers every screen started for result before moving to the
 * next line. At the end it prints the account's Play Games record, if Games.records holds one.
 */
package com.evvolia.tttchamp;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.Games;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the game under Robolectric and plays the native game's part: sends each line of the file
 * named by -Dmessages to TicTacToe.mxPlayGameMessage and prints the replies; the native-game
 * stand-in prints what native receives. The sign-in screen is answered with -Daccount.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void play() throws Exception {
        // The name put in the sign-in result, and the key of the record printed at the end.
        String account = System.getProperty("account", "player@example.com");
        TicTacToe game = Robolectric.buildActivity(TicTacToe.class).setup().get();
        ShadowActivity screens = shadowOf(game);
        shadowOf(Looper.getMainLooper()).idle();

        // The messages property must be set; a null path makes Paths.get throw
        // NullPointerException.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("game -> " + line);
            System.out.println("reply <- " + TicTacToe.mxPlayGameMessage(line));
            shadowOf(Looper.getMainLooper()).idle();

            ShadowActivity.IntentForResult started;
            // Drains every screen started so far, including any started while an earlier one was
            // being answered.
            while ((started = screens.getNextStartedActivityForResult()) != null) {
                System.out.println("screen: " + started.intent.getAction());
                if (GoogleSignInClient.ACTION_SIGN_IN.equals(started.intent.getAction())) {
                    screens.receiveResult(started.intent, Activity.RESULT_OK,
                            new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
                } else {
                    // Any other screen, such as achievements or leaderboards, is closed as
                    // cancelled.
                    screens.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        Games.Record record = Games.records.get(account);
        if (record != null) {
            System.out.println("Play Games, " + account + ": unlocked " + record.unlocked
                    + ", steps " + record.steps + ", best scores " + record.bestScores);
        }
    }
}
