/*
 * Checks the activity's startup, lifecycle and device handling under Robolectric, with native
 * calls counted and recorded by ShadowNativeMethods, which resetNative clears before each test.
 * Device state such as locale, ringer mode, lock screen and installed packages is set before the
 * activity is built, since the tests expect startup to read it.
 */
package com.evvolia.tttchamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evvolia.util.JniMethods;
import com.evvolia.util.ShadowNativeMethods;

import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TicTacToeTest {

    /**
     * Robolectric's application, used to set device state before any activity exists.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetNative() {
        ShadowNativeMethods.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startSetsUpTheGame() {
        TicTacToe game = Robolectric.buildActivity(TicTacToe.class).setup().get();
        idle();

        assertSame(Cocos2dxGLSurfaceView.getInstance(), game.getGLSurfaceView());
        assertNotNull(game.mxPlayGameMultiListener);
        assertNotNull(game.gdprManager);
        assertNotNull(game.agrManager);
        assertNotNull(game.crossManager);
        assertNotNull(game.moreManager);
        assertSame(game, TicTacToe.activity);
        assertSame(game, JniMethods.activity);
        // Robolectric's default locale is not Korean and its ringer is normal, so both flags start
        // false.
        assertFalse(game.bKor);
        assertFalse(JniMethods.bMute);
        // The wake lock is held once the activity has resumed.
        assertTrue(game.lock.isHeld());
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void koreanDeviceOnSilentIsKorAndMuted() {
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        TicTacToe game = Robolectric.buildActivity(TicTacToe.class).setup().get();

        assertTrue(game.bKor);
        assertTrue(JniMethods.bMute);
    }

    @Test
    public void instanceThatIsNotTaskRootFinishes() {
        ActivityController<TicTacToe> controller = Robolectric.buildActivity(TicTacToe.class);
        shadowOf(controller.get()).setIsTaskRoot(false);
        // An instance that is not its task's root is expected to finish during create; destroy
        // then ends the controller's lifecycle.
        controller.create();

        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void lifecycleResumesSoundAndHandlesWakeLockAndScreenFlag() {
        ActivityController<TicTacToe> controller = Robolectric.buildActivity(TicTacToe.class).setup();
        TicTacToe game = controller.get();
        idle();
        assertEquals(1, ShadowNativeMethods.soundResumes);
        // No account is stored, so the sign-in at startup sends failure to native.
        assertEquals("{\"command\":\"googlelogin\",\"ret_code\":\"1\"}", ShadowNativeMethods.messages.get(0));

        controller.pause();
        // Pausing releases the wake lock, and resuming takes it again.
        assertFalse(game.lock.isHeld());
        controller.resume();
        assertTrue(game.lock.isHeld());

        game.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        controller.pause().stop();
        // Stopping clears FLAG_KEEP_SCREEN_ON even when it was set by hand.
        assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        controller.start().resume();
        controller.pause().stop().destroy();
        // After a second full round through to destroy, the lock must not be left held.
        assertFalse(game.lock.isHeld());
    }

    @Test
    public void behindLockScreenSoundResumesOnceOnUnlock() {
        // A keyguard in restricted input mode counts as locked, so startup holds back the sound
        // resume until the player unlocks.
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        Robolectric.buildActivity(TicTacToe.class).setup();
        assertEquals(0, ShadowNativeMethods.soundResumes);

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Two unlocks still give one resume, because only the first one after startup counts.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertEquals(1, ShadowNativeMethods.soundResumes);
    }

    @Test
    public void powerKeyPausesNativeAndOtherKeysGoOn() {
        TicTacToe game = Robolectric.buildActivity(TicTacToe.class).setup().get();

        // The power key is consumed and pauses native; other keys return false and leave the pause
        // count at 1.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_POWER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER)));
        assertEquals(1, ShadowNativeMethods.pauses);

        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(1, ShadowNativeMethods.pauses);
    }

    @Test
    public void keyHashIsDigestOfTheSigningCertificate() throws Exception {
        // With no package info installed under the name that the method looks up, the hash is
        // empty.
        assertEquals("", TicTacToe.getKeyHash(app));

        byte[] certificate = {1, 2, 3, 4};
        PackageInfo info = new PackageInfo();
        info.packageName = "com.evvolia.poolpgs";
        info.signatures = new Signature[] {new Signature(certificate)};
        shadowOf(app.getPackageManager()).installPackage(info);

        // The key hash is the SHA-1 digest of the signing certificate, Base64 encoded with DEFAULT
        // flags, which end it with a line break.
        String expected = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(certificate), Base64.DEFAULT);
        assertEquals(expected, TicTacToe.getKeyHash(app));
    }

    @Test
    public void webViewIsShownLoadedAndRemoved() {
        TicTacToe game = Robolectric.buildActivity(TicTacToe.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The web view's layout is expected to be the content view's second child.
        LinearLayout webLayout = (LinearLayout) content.getChildAt(1);

        // The arguments are left margin, top margin, width and height, as the asserts below read
        // them.
        game.displayWebView(10, 20, 300, 200);
        WebView webView = (WebView) webLayout.getChildAt(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(200, params.height);

        game.updateURL("https://example.com/notice");
        assertEquals("https://example.com/notice", shadowOf(webView).getLastLoadedUrl());

        game.removeWebView();
        assertEquals(0, webLayout.getChildCount());
    }
}
