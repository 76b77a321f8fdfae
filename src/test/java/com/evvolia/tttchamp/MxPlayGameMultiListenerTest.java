/*
 * Drives TicTacToe.mxPlayGameMessage with the JSON commands that the native game sends. It checks
 * both the synchronous reply and the messages recorded for native in toNative. Each test builds a
 * fresh activity, and sign-in runs through the screen started for result, which answerSignIn
 * answers. Play Games state is kept in Games.records by account name, so a test can seed or read a
 * player's record directly.
 */
package com.evvolia.tttchamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evvolia.util.ShadowNativeMethods;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MxPlayGameMultiListenerTest {

    /**
     * The account name put in sign-in results, and the key of the player's Games record.
     */
    private static final String PLAYER = "player@example.com";
    private static final String LOGIN_OK = "{\"command\":\"googlelogin\",\"ret_code\":\"0\"}";
    private static final String LOGIN_FAIL = "{\"command\":\"googlelogin\",\"ret_code\":\"1\"}";
    private static final String LOGOUT_OK = "{\"command\":\"googlelogout\",\"ret_code\":\"0\"}";

    private TicTacToe game;
    private ShadowActivity screens;
    /**
     * The same list object as ShadowNativeMethods.messages, so clearing either one empties both.
     */
    private final List<String> toNative = ShadowNativeMethods.messages;

    @Before
    public void startGame() {
        // Both keep static state that would otherwise carry over between tests.
        ShadowNativeMethods.reset();
        Games.records.clear();
        game = Robolectric.buildActivity(TicTacToe.class).setup().get();
        screens = shadowOf(game);
        idle();
        // Drops the googlelogin reply that startup itself sends.
        toNative.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after taking the synchronous reply, so that messages posted for native have arrived
     * before the test checks them.
     */
    private String send(String message) {
        String reply = TicTacToe.mxPlayGameMessage(message);
        idle();
        return reply;
    }

    private void goOffline() {
        // A null active network makes JniMethods.checkNetSilent report offline.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    // The sign-in screen, answered with the account picked, or cancelled with null.
    private void answerSignIn(String account) {
        ShadowActivity.IntentForResult started = screens.getNextStartedActivityForResult();
        // Sign-in must have been started for result with request code 9001.
        assertEquals(9001, started.requestCode);
        Intent data = account == null ? null : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account);
        // A null account gives RESULT_CANCELED without data, which sign-in turns into an
        // ApiException with status 12501; a name is stored as the signed-in account.
        screens.receiveResult(started.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        idle();
    }

    private void signIn() {
        send("{\"command\":\"googlelogin\"}");
        answerSignIn(PLAYER);
        toNative.clear();
    }

    @Test
    public void loginWithAnAccountOrCancelled() {
        signIn();
        assertEquals(PLAYER, GoogleSignIn.getLastSignedInAccount(game).getEmail());

        send("{\"command\":\"googlelogin\"}");
        answerSignIn(null);
        // A cancelled sign-in sends only the failure reply, and the dialog's message starts with
        // the status code 12501.
        assertEquals(List.of(LOGIN_FAIL), toNative);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("12501"));
    }

    @Test
    public void offlineLoginTellsThePlayerAndNotNative() {
        goOffline();
        // Offline, the reply is "{}" at once, and a toast takes the place of the sign-in screen.
        assertEquals("{}", send("{\"command\":\"googlelogin\"}"));

        assertEquals(game.getString(R.string.network_offline), ShadowToast.getTextOfLatestToast());
        assertNull(screens.getNextStartedActivityForResult());
        assertTrue(toNative.isEmpty());
    }

    @Test
    public void resumeSignsInSilentlyWithTheStoredAccount() {
        signIn();
        // A second activity finds the stored account at startup and signs in without a screen, so
        // its first message is success.
        Robolectric.buildActivity(TicTacToe.class).setup();
        idle();

        assertEquals(LOGIN_OK, toNative.get(0));
    }

    @Test
    public void logoutSignsOutAndRepliesOnlineAndOffline() {
        signIn();
        send("{\"command\":\"googlelogout\"}");
        assertNull(GoogleSignIn.getLastSignedInAccount(game));
        assertEquals(LOGOUT_OK, toNative.get(0));

        toNative.clear();
        goOffline();
        send("{\"command\":\"googlelogout\"}");
        assertEquals(List.of(LOGOUT_OK), toNative);
    }

    @Test
    public void serviceScreensStartForRequest5001AndSignOutOn10001() {
        signIn();
        send("{\"command\":\"googleachivement\"}");
        assertEquals(5001, screens.getNextStartedActivityForResult().requestCode);

        send("{\"command\":\"googleleaderboard\"}");
        // Screens come out in the order they were started; the achievements screen was taken
        // above.
        ShadowActivity.IntentForResult started = screens.getNextStartedActivityForResult();
        assertEquals(5001, started.requestCode);

        // The test expects result code 10001 from a service screen to sign the player out.
        screens.receiveResult(started.intent, 10001, null);
        idle();
        assertNull(GoogleSignIn.getLastSignedInAccount(game));
        assertEquals(LOGOUT_OK, toNative.get(0));
    }

    @Test
    public void failingServiceShowsStatusDialog() {
        signIn();
        // Signing out under the listener makes the screen request fail with SIGN_IN_REQUIRED,
        // status 4, which the dialog shows after the leaderboard message.
        game.mxPlayGameMultiListener.mGoogleSignInClient.signOut();
        send("{\"command\":\"googleleaderboard\"}");

        String details = game.getString(R.string.leaderboards_exception);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith(details + " (status 4)"));
        assertNull(screens.getNextStartedActivityForResult());
    }

    @Test
    public void scoresGoToTheirOwnLeaderboards() {
        signIn();
        send("{\"command\":\"changeleaderboard1\",\"value\":100}");
        send("{\"command\":\"changeleaderboard2\",\"value\":200}");
        send("{\"command\":\"changeleaderboard3\",\"value\":300}");
        // Without a value the reply is "{}", and the record still holds just the three scores
        // sent.
        assertEquals("{}", send("{\"command\":\"changeleaderboard1\"}"));

        Games.Record record = Games.records.get(PLAYER);
        assertEquals(3, record.bestScores.size());
        assertEquals(100L, (long) record.bestScores.get(game.getString(R.string.leaderboard_single_win_point)));
        assertEquals(200L, (long) record.bestScores.get(game.getString(R.string.leaderboard_multi_win_point)));
        assertEquals(300L, (long) record.bestScores.get(game.getString(R.string.leaderboard_single_3_point)));
    }

    @Test
    public void achievementsUnlockAndProgressSendsOnlyTheGain() {
        String single = game.getString(R.string.achievement_single_win_100_progress);
        String multi = game.getString(R.string.achievement_multi_win_10000_progress);
        // Seeded before sign-in so that the Games calls update this same record object.
        Games.Record record = new Games.Record();
        record.steps.put(single, 40);
        record.steps.put(multi, 9998);
        Games.records.put(PLAYER, record);
        signIn();

        send("{\"command\":\"unlockachivement\",\"value\":\"achievement_multi_win_3\",\"subvalue\":0}");
        // Going from 40 to 55 is an increment of 15; the next command's 30 is below 55 and leaves
        // the count at 55.
        send("{\"command\":\"unlockachivement\",\"value\":\"achievement_single_win_100_progress\",\"subvalue\":55}");
        send("{\"command\":\"unlockachivement\",\"value\":\"achievement_single_win_100_progress\",\"subvalue\":30}");
        // Going from 9998 to 10003 adds 5; only the achievement sent with subvalue 0 ends up
        // unlocked.
        send("{\"command\":\"unlockachivement\",\"value\":\"achievement_multi_win_10000_progress\",\"subvalue\":10003}");

        assertEquals(List.of(game.getString(R.string.achievement_multi_win_3)), List.copyOf(record.unlocked));
        assertEquals(55, (int) record.steps.get(single));
        assertEquals(10003, (int) record.steps.get(multi));
    }

    @Test
    public void saveDataFromNativeAndBack() throws Exception {
        ShadowNativeMethods.cloudReset = true;
        // The save data comes as a JSON string inside value, and b_cloudReset is expected to
        // follow NativeGetCloudReset, set true above.
        send("{\"command\":\"changejavadata\",\"value\":\"{\\\"m_win\\\":3,\\\"s_clrlv\\\":7}\"}");
        MxPlayGameMultiListener listener = game.mxPlayGameMultiListener;
        assertEquals(3, listener.m_saveData.m_win);
        assertEquals(7, listener.m_saveData.s_clrlv);
        assertTrue(listener.b_cloudReset);

        listener.checkSaveData();
        idle();
        // The reply nests JSON three deep: ret_msg is a JSON string whose value is the save data's
        // own JSON string.
        JSONObject reply = new JSONObject(toNative.get(0));
        assertEquals("onsetdata", reply.getString("command"));
        JSONObject inner = new JSONObject(reply.getString("ret_msg"));
        assertEquals("checksavedata", inner.getString("setdatacom"));
        assertEquals(3, new JSONObject(inner.getString("value")).getInt("m_win"));
    }

    @Test
    public void errorsReachNative() {
        // Input that is not JSON, or that has no command, gets ret_code 50001 straight back.
        assertEquals("{\"ret_code\":\"50001\"}", TicTacToe.mxPlayGameMessage("not json"));
        assertEquals("{\"ret_code\":\"50001\"}", TicTacToe.mxPlayGameMessage("{\"value\":1}"));

        // A service error reaches native as onerror with ret_code 50001 and the error text; the
        // code 1 passed in is not sent.
        game.mxPlayGameMultiListener.onError(1, "lost");
        idle();
        assertEquals(List.of("{\"command\":\"onerror\",\"ret_code\":\"50001\",\"ret_msg\":\"lost\"}"), toNative);
    }
}
