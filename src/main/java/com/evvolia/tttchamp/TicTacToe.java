/*
 * Hosts the game's Cocos2d-x activity. The class loads the native library, builds the GL surface
 * view, and relays lifecycle events to the ad object in JniMethods, the MxPlayGameMultiListener,
 * native sound and pause calls, and a wake lock. A task-root instance's onCreate publishes the
 * static references that JniMethods and the static bridge methods use to reach it. It then creates
 * the listener, a full-screen overlay for web views, the wake lock and the helper managers. On
 * resume, if the screen is still locked, a receiver holds back native sound until the user
 * unlocks. Other methods place, load and remove a WebView on the UI thread, and a static method
 * forwards string messages to the listener.
 */
package com.evvolia.tttchamp;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evvolia.util.AgreeManager;
import com.evvolia.util.CrossManager;
import com.evvolia.util.GdprManager;
import com.evvolia.util.JniMethods;
import com.evvolia.util.MoreManager;
import com.evvolia.util.NativeMethods;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class TicTacToe extends Cocos2dxActivity {

    private static final String TAG = "TicTacToe";

    public static final boolean DEBUG_ON = BuildConfig.DEBUG;
    public static final boolean FREEDOWN_MODE = true;
    public static final boolean CHARGE_LOG_TEST = false;
    public static final boolean TAPJOYON = false;			// 탭죠이 관련 소스 포함
    public static final boolean ANALYTICS = false;			// 구글, 네이버 애널리틱스 소스 포함
    public static final boolean GCM_ON = false;				// google gcm 소스 포함
    public static final String GAMEID = "1331";				// 설정값
    /**
     * Equal to TEL_GOOGLE, selecting that store variant among the TEL_ constants below.
     */
    public static final int TEL_KIND = 4;					// 1-SKT 2-KT 3-LGU+ 4-Google
    //-----------------------------------
    // 설정값
    public static final int TEL_SKT = 1;			//1- SKT용
    public static final int TEL_KT = 2;			//2- KT용
    public static final int TEL_LGU = 3;			//3- LGU+용
    public static final int TEL_GOOGLE = 4;			//4- GOOGLE마켓용 빌드
    public static final int TEL_SAMSUNG = 5;		//5- 삼성앱스용
    public static final int TEL_NAVER = 6;			//네이버용
    public static final int TEL_FACEBOOK = 7;		//7-페이스북 앱 빌드
    public static final int TEL_AMAZON = 8;			//8-아마존 앱빌드
    public static final int TEL_TEST = 0;			//0-각 소스에 맞도록 테스트 테스트 빌드


    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAIL = 0;

    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private static boolean bProgressLogin = false;

    public boolean bfirst = true;

    protected static Handler handler;
    /**
     * Same instance as activity; set in onCreate and returned by getJavaActivity.
     */
    public static Activity actInstance;

    /**
     * Assigned only by an instance that passes the task-root check in onCreate; mxPlayGameMessage
     * dereferences it directly.
     */
    public static TicTacToe activity;

    public boolean bKor;    // 한국계정 여부

    private LinearLayout m_webLayout;
    private WebView m_webView;

    public CrossManager crossManager;
    public MoreManager moreManager;
    public GdprManager gdprManager;
    public AgreeManager agrManager;

    public MxPlayGameMultiListener mxPlayGameMultiListener;

    /**
     * True while the unlock receiver is registered and sound resume is waiting for the user to
     * unlock; onDestroy reads it to decide whether to unregister.
     */
    public boolean bPauseContinue;

    static {
        // Runs once when the class is loaded, so the native library is in place before any
        // instance's onCreate or GL view exists.
        try {
            System.loadLibrary("MyGame");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mxPlayGameMultiListener.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mxPlayGameMultiListener.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        // The ad object lives statically in JniMethods and may not exist, hence the same null
        // check here, in onResume and in onDestroy.
        if (JniMethods.mxAdmob != null) {
            JniMethods.mxAdmob.pause();
        }

        super.onPause();
        mxPlayGameMultiListener.onPause();

        if (lock != null) {
            lock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (JniMethods.mxAdmob != null) {
            JniMethods.mxAdmob.resume();
        }

        // Takes back the wake lock released in onPause, so the screen stays on while the game is
        // in front.
        lock.acquire();
        mxPlayGameMultiListener.onResume();

        if (bfirst) {
            bfirst = false;
        }

        // When the keyguard still restricts input, the activity has resumed behind the lock
        // screen. The receiver is registered and native sound is not resumed until
        // ACTION_USER_PRESENT arrives. Otherwise sound resumes at once.
        if (((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            registerReceiver(unlockdone, filter);
            
            bPauseContinue = true;
        } else {
            bPauseContinue = false;
            NativeMethods.NativeSetSoundResume();
        }

        JniMethods.refresh_plusBtn();

        // GL 뷰가 포커스를 갖도록 한다
        if (getCurrentFocus() != Cocos2dxGLSurfaceView.getInstance())
        {
            Cocos2dxGLSurfaceView.getInstance().requestFocus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The power key is consumed here: the native game is paused and the event never reaches
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_POWER) {
            // 잠금모드로 들어가게 된다.
            NativeMethods.NativeSetPause();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (JniMethods.mxAdmob != null) {
            JniMethods.mxAdmob.destroy();
        }

        if (lock != null) {
            lock.release();
        }
        // The receiver clears this flag after unregistering itself, and calling unregisterReceiver
        // on a receiver that is not registered throws, so the flag guards this call.
        if (bPauseContinue) {
            unregisterReceiver(unlockdone);
        }
        super.onDestroy();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 surface with no alpha channel, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    /**
     * Waits for the user-present broadcast after an unlock, then unregisters itself and resumes
     * the native sound held back in onResume.
     */
    BroadcastReceiver unlockdone = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!action.equals(Intent.ACTION_USER_PRESENT)) {
                return;
            }

            // A broadcast arriving after the flag is already cleared is ignored, so the receiver
            // never unregisters itself twice.
            if (!bPauseContinue) {
                return;
            }

            TicTacToe.this.unregisterReceiver(unlockdone);

            bPauseContinue = false;
            NativeMethods.NativeSetSoundResume();
        }
    };

    public PowerManager pm;
    /**
     * Full wake lock that is not reference-counted; created and first acquired in onCreate.
     */
    public PowerManager.WakeLock lock = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the task root, it finishes right after super, and none of the
        // fields below are set for this instance.
        if (!isTaskRoot())
        {
            finish();
            return;
        }

        // Published statically so JniMethods and this class's static methods can reach the running
        // instance.
        activity = this;
        JniMethods.activity = activity;
        // True when the country string is "kr" in any letter case.
        bKor = JniMethods.getCountry().equalsIgnoreCase("kr");

        bPauseContinue = false;

        actInstance = this;
        handler = new Handler();

        // Created here, before onStart, onResume and onActivityResult, because those methods all
        // forward to it without a null check.
        mxPlayGameMultiListener = new MxPlayGameMultiListener(this);

        // Full-screen layout stacked over the GL content; displayWebView adds web views into it,
        // positioned by margins.
        m_webLayout = new LinearLayout(this);
        actInstance.addContentView(m_webLayout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        lock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "global");
        // Without reference counting, one release in onPause or onDestroy frees the lock however
        // many times it was acquired.
        lock.setReferenceCounted(false);
        lock.acquire();

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int smode = am.getRingerMode();

        // Only the normal ringer mode leaves game sound on; silent and vibrate modes both set
        // JniMethods.bMute.
        if (smode == AudioManager.RINGER_MODE_NORMAL) {
            // 무음모드가 아닐때
            JniMethods.bMute = false;
        } else {
            // 무음 또는 진동모드일때
            JniMethods.bMute = true;
        }

        mSavedInstanceState = savedInstanceState;

        gdprManager = new GdprManager(); // gdpr
        gdprManager.init(this);
        agrManager = new AgreeManager(); // agree
        agrManager.init(this);

        crossManager = new CrossManager();
        try {
            // Any exception from this init is swallowed so that it cannot abort onCreate.
            crossManager.init(this, "AOS_PACKAGE", "webp", "480", 1);
        } catch (Exception e) {
        }

        // The runnable is only queued on the GL thread, so moreManager stays null until it runs;
        // no manager is created when there is no GL view.
        if (getGLSurfaceView() != null) {
            this.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    moreManager = new MoreManager();
                    try {
                        moreManager.init(TicTacToe.this, "AOS_PACKAGE", "webp", 1, CrossManager.cross_getCountry());            // 모어게임 초기화
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Builds a Base64 SHA-1 digest of each signing certificate of the named package and logs it.
     * With several signatures, the last hash is returned. Base64.DEFAULT appends a line break. A
     * missing package or algorithm yields an empty string.
     */
    public static String getKeyHash(Context ctx) {
        PackageInfo pi = null;
        Signature[] sigs = null;
        String sKeyHash = "";
        try {
            pi = ctx.getPackageManager().getPackageInfo("com.evvolia.poolpgs", PackageManager.GET_SIGNATURES);
            sigs = pi.signatures;

            for (Signature sig : sigs) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sig.toByteArray());
                sKeyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("MY KEY HASH:", sKeyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("ERROR", "NO NAME");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.e("ERROR", "NO ALGO");
        }

        return sKeyHash;
    }

    /**
     * Returns false at the first element of subset that superset does not contain; an empty subset
     * yields true.
     */
    private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Each result goes first to the listener and then to JniMethods, so both see every request
        // code.
        super.onActivityResult(requestCode, resultCode, data);

        mxPlayGameMultiListener.onActivityResult(requestCode, resultCode, data);
        JniMethods.onActivityResult(requestCode, resultCode, data);
    }


    protected static void facebookLogin() {
    }

    protected static void facebookLogout() {
    }

    protected static boolean isSessionOpened() {
        return false;
    }

    protected static void facebookPost() {
    }

    protected static void engagementTapjoy() {
    }

    protected static int checkTapjoy() {
        return 0;
    }

    protected static void openTapjoy() {
    }

    private static Bundle mSavedInstanceState = null;
    /**
     * Gives native code the activity as a plain Object; returns null until a task-root instance
     * has run onCreate.
     */
    public static Object getJavaActivity() {
        return actInstance;
    }


    /**
     * Views may be touched only on the UI thread, so the WebView exists only after this runnable
     * has run. Each call creates another WebView and points m_webView at it, so updateURL and
     * removeWebView act on the latest one. x and y become left and top margins inside the overlay.
     */
    public void displayWebView(int x, int y, int width, int height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView = new WebView(TicTacToe.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.leftMargin = x;
                params.topMargin = y;
                m_webLayout.addView(m_webView, params);
            }
        });
    }

    /**
     * Acts on the WebView from the latest displayWebView call, so that call must have run first or
     * m_webView is null.
     */
    public void updateURL(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // updateWebview with url
                m_webView.loadUrl(url);
            }
        });
    }

    /**
     * Detaches the latest WebView from the overlay and destroys it; m_webView still refers to the
     * destroyed view until displayWebView runs again.
     */
    public void removeWebView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webLayout.removeView(m_webView);
                m_webView.destroy();
            }
        });
    }

    /**
     * Static bridge that hands a message to the current activity's MxPlayGameMultiListener and
     * returns its reply; it needs onCreate to have set activity.
     */
    public static String mxPlayGameMessage(final String message) {
        return TicTacToe.activity.mxPlayGameMultiListener.mxPlayGameMessage(message);
    }
}
