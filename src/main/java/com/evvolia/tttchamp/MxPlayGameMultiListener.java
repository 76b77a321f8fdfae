/*
 * Connects a Cocos2d-x game to Google Play Games sign-in, achievements and leaderboards. The
 * native side sends JSON commands to mxPlayGameMessage, which reads the "command" key and posts a
 * numbered Message to handler. Handler then does the Google work on the thread it was created on.
 * Results and state changes go back to native code as JSON strings through
 * NativeMethods.NativeMxPlayGameMessageEnd, and every such reply is posted with runOnGLThread. The
 * sign-in account, the achievements and leaderboards clients, m_progressData and m_bDisconnected
 * are shared between the sign-in callbacks and handler. The host activity must be a
 * Cocos2dxActivity and must forward onResume, onStop and onActivityResult here.
 */
package com.evvolia.tttchamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.evvolia.util.JniMethods;
import com.evvolia.util.NativeMethods;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every reply method casts the held activity to Cocos2dxActivity, so passing any other Activity
 * fails at the first reply.
 */
public class MxPlayGameMultiListener {

	public static final String TAG = "MxPlayGameMultiListener";
	public static final boolean DEBUG_ON = false;

	
    /**
     * Incoming commands carry their name under "command" and their arguments under "value" and
     * "subvalue"; replies carry the outcome under "ret_code" and any payload under "ret_msg".
     */
    public static final String PLAYGAME_KEY_COMMAND = "command";
    public static final String PLAYGAME_KEY_DATA = "value";
    public static final String PLAYGAME_KEY_SUB_DATA = "subvalue";
    public static final String PLAYGAME_KEY_RETURN="ret_code";
    public static final String PLAYGAME_KEY_MESSAGE="ret_msg";
    
    public static final String PLAYGAME_GAMEMSG_KEY_SAVEDATA = "sendsavedata";
    public static final String PLAYGAME_GAMEMSG_KEY_MYDATA = "sendmydata"; // myData

    public static final String PLAYGAME_GAMEMSG_VALUE = "value";
    
    /**
     * checkSaveData puts the checksavedata value under the setdatacom key and places the
     * serialized save data under "value".
     */
    public static final String PLAYGAME_SETDATA_COMMAND= "setdatacom";
    public static final String PLAYGAME_SETDATA_COMMAND_VALUE_DISCONNECTROOM= "disconroom"; // disconnect
    public static final String PLAYGAME_SETDATA_COMMAND_VALUE_SETOPP = "setopp";
    public static final String PLAYGAME_SETDATA_COMMAND_VALUE_SETMY= "setmy";
    public static final String PLAYGAME_SETDATA_COMMAND_VALUE_GAMESTART= "gamestart";
    public static final String PLAYGAME_SETDATA_COMMAND_VALUE_MYOUTEND= "myoutend";
    public static final String PLAYGAME_SETDATA_COMMAND_VALUE_OPPOUT= "oppout";
    public static final String PLAYGAME_SETDATA_COMMAND_VALUE_SETSAVEDATA= "setsavedata";
    public static final String PLAYGAME_SETDATA_COMMAND_VALUE_CHECKSAVEDATA= "checksavedata";
    
    
    public static final String PLAYGAME_SETDATA_SETOPP_KEY_ID= "id";
    public static final String PLAYGAME_SETDATA_SETOPP_KEY_PARTI_ID= "parid";
    public static final String PLAYGAME_SETDATA_SETOPP_KEY_NAME= "name";
    public static final String PLAYGAME_SETDATA_SETOPP_KEY_REALNAME= "realname";
    public static final String PLAYGAME_SETDATA_SETOPP_KEY_VALUE= "value";
    
    /**
     * googlelogin is both an incoming command and the command tag on sign-in success and failure
     * replies; googlelogout tags the reply from onSignOut, and onerror tags the reply from
     * onError.
     */
    public static final String PLAYGAME_VALUE_COMMAND_GOO_LOGIN= "googlelogin";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_LOGOUT= "googlelogout";
    
    public static final String PLAYGAME_VALUE_COMMAND_GOO_ONERROR= "onerror";
    
    
    public static final String PLAYGAME_VALUE_COMMAND_GOO_LEADERBOARD= "googleleaderboard";
    /**
     * The suffixes do not follow the message codes. changeleaderboard1 posts
     * MSG_LEADERBOARD_CHANGE1 (single win point board), changeleaderboard3 posts
     * MSG_LEADERBOARD_CHANGE3 (single 3 point board), and changeleaderboard2 posts
     * MSG_LEADERBOARD_CHANGE2 (multi win point board).
     */
    public static final String PLAYGAME_VALUE_COMMAND_GOO_CHANGELEADERBOARD_SINGLE_POINT= "changeleaderboard1";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_CHANGELEADERBOARD_SINGLE_3_POINT= "changeleaderboard3";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_CHANGELEADERBOARD_MULTI_WIN_POINT= "changeleaderboard2";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_ACHIVEMENT= "googleachivement";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_UNLOCKACHIVEMENT= "unlockachivement";

    public static final String PLAYGAME_VALUE_COMMAND_GOO_INVITE= "googleinvite";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_INVITE_VIEW= "googleinviteview";

    public static final String PLAYGAME_VALUE_COMMAND_GOO_GCMINVITEED= "gcminviteed";
    /**
     * gcminviteedok posts MSG_LOGININVITEOK and googleinviteedok posts MSG_GAMEINVITEOK.
     */
    public static final String PLAYGAME_VALUE_COMMAND_GOO_GCMINVITEED_PROCOK= "gcminviteedok";

    public static final String PLAYGAME_VALUE_COMMAND_GOO_INVITEED= "googleinviteed";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_INVITEED_PROCOK= "googleinviteedok";
    
    public static final String PLAYGAME_VALUE_COMMAND_GOO_STARTMATCH= "startmatch";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_STARTMATCH33= "startmatch33";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_LEAVEMATCH= "leavematch";
 
    /**
     * gamestart posts MSG_GAMESCENESTART, while startmatch and startmatch33 post MSG_GAMESTART and
     * MSG_GAMESTART33, so these names are easy to confuse.
     */
    public static final String PLAYGAME_VALUE_COMMAND_GOO_GAMESTART= "gamestart";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_SENDMESSAGE= "sendmessage";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_ONMESSAGE= "onmessage";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_SENDMESSAGETO= "sendmessageto";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_SENDMESSAGE_UNRELIABLE= "sendmessage_unreliable";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_SETDATA= "onsetdata";
        
    public static final String PLAYGAME_VALUE_COMMAND_GOO_CHANGEJAVADATA= "changejavadata";
	
    /**
     * These are strings, not numbers, in every reply, so native code must compare them as text,
     * for example "0" for success.
     */
    public static final String PLAYGAME_VALUE_RETURN_SUCCESS= "0";
    public static final String PLAYGAME_VALUE_RETURN_FAIL= "1";
    public static final String PLAYGAME_VALUE_RETURN_ERROR= "50001";
   
    public static final String SNAPSHOT_METADATA = "snapshotmeta";
    public static final String SNAPSHOT_METADATA_LIST = "snapshotmetaList";
    public static final String CONFLICT_ID = "conflictId";

    public static final String RETRY_COUNT = "retrycount";
    public static final int VAR_GAMEID = 1331;
    public static final int VAR_GAMEID_33RULE = 99021331;
    
    static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;
    
    /**
     * All dialogs, string resources, window flags, result intents and GL-thread replies go through
     * this activity.
     */
    public Activity activity;
    // Request codes for the UIs that we show with startActivityForResult:
    final static int RC_SELECT_PLAYERS = 10000;
    final static int RC_INVITATION_INBOX = 10001;
    final static int RC_WAITING_ROOM = 10002;
    /**
     * This is the request code for both the achievements and the leaderboards screens;
     * onActivityResult dismisses the spinner when a result arrives with this code.
     */
    final static int RC_UNUSED = 5001;
  
    private String currentSaveName = "mxsaveSnap";
    
    private AlertDialog mAlertDialog;
    /**
     * Holds only the most recent spinner; each showSpinner call replaces it, and dismissSpinner
     * checks it for null.
     */
    private ProgressDialog mProgressDialog;
    private boolean mIntentInProgress;
    
    private final static int OUR_STATE_KEY = 0;

    // Client used to sign in with Google APIs
    public GoogleSignInClient mGoogleSignInClient;

    // Client used to interact with the achievements system.
    public AchievementsClient mAchievementsClient;

    // Client used to show leaderboards.
    public LeaderboardsClient mLeaderboardsClient;
    
    /**
     * A SignInAccount object, initialied when the user signs in. If non-null, the player is signed
     * in.
     */
    GoogleSignInAccount mSignedInAccount = null;

    boolean mAlreadyLoadedState = false;
   
    
    /**
     * Replaced through changeSaveData and serialized with Gson by checkSaveData.
     */
    public SaveData m_saveData = null;
    /**
     * Records the steps already reported for the two incremental achievements. onConnected seeds
     * it, and the unlock branch in handler advances it so that only the difference is sent.
     */
    public AchiveProgressServerData m_progressData = null;
    
    /**
     * Refreshed from native code on every changeSaveData call.
     */
    public boolean b_cloudReset = false;
    
    /**
     * Initializes Firebase, creates empty save and progress holders, and builds a sign-in client
     * with the default games options. No sign-in starts here; the first attempt comes from
     * onResume.
     */
    public MxPlayGameMultiListener(Activity activity) {
    	super();
    	this.activity = activity;
    	
        // initialize
        FirebaseApp.initializeApp(this.activity);
        
        m_saveData = new SaveData();
        m_progressData = new AchiveProgressServerData();
        
        // Starts as disconnected. Only onSignInSucceeded clears this flag.
        m_bDisconnected = true;
        
        
        // Create the client used to sign in.
        mGoogleSignInClient = GoogleSignIn.getClient(this.activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
     
    }

    /**
     * Asks GoogleSignIn for its cached account rather than reading mSignedInAccount, so the answer
     * reflects the library's state, not whether onConnected has run.
     */
    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    /**
     * Success goes to onConnected, which sends a login success to native. Failure goes to
     * onDisconnected, which sends a login failure. The listener is bound to the activity, so the
     * Tasks API drops the callback if the activity stops first.
     */
    private void signInSilently() 
    {
    	mGoogleSignInClient.silentSignIn().addOnCompleteListener(activity,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            onConnected(task.getResult());
                        } else {
                            onDisconnected();
                        }
                    }
                });
    }
    
    /**
     * Shows the interactive sign-in screen. The outcome arrives only if the host activity forwards
     * its result to onActivityResult with RC_SIGN_IN.
     */
    public void startSignInIntent() 
    {
        Intent intent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(intent, RC_SIGN_IN);
    }
    
    /**
     * Does nothing when no account is cached. Otherwise the completion calls onDisconnected, which
     * clears the clients and sends googlelogin with ret_code "1" to native. A logout request
     * therefore produces both a logout reply and a later login failure reply.
     */
    public void signOut() 
    {
        if (!isSignedIn()) {
            return;
        }

        mGoogleSignInClient.signOut().addOnCompleteListener(activity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        onDisconnected();
                    }
                });
    }

    /**
     * Relies on mAchievementsClient having been set by onConnected. An exception while starting
     * the screen is swallowed, and a failure to get the intent shows a dialog through
     * createFailureListener.
     */
    public void onShowAchievementsRequested() 
    {
        mAchievementsClient.getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        try {
                            activity.startActivityForResult(intent, RC_UNUSED);
                        } catch (Exception e) {
                        }
                    }
                })
                .addOnFailureListener(createFailureListener(
                        activity.getString(R.string.achievements_exception)));
    }
    
    /**
     * Works like onShowAchievementsRequested, but uses the leaderboards client set by onConnected.
     */
    public void onShowLeaderboardsRequested() 
    {
        mLeaderboardsClient.getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        try {
                            activity.startActivityForResult(intent, RC_UNUSED);
                        } catch (Exception e) {
                        }
                    }
                })
                .addOnFailureListener(createFailureListener(
                        activity.getString(R.string.leaderboards_exception)));
    }
    
    /**
     * Captures the message text so that each screen's failure dialog names the screen that failed.
     */
    private OnFailureListener createFailureListener(final String message) {
        return new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                handleException(e, message);
            }
        };
    }
    
    /**
     * The status stays 0 unless the failure is an ApiException. Details, status and the exception
     * itself fill the status_exception_error format string.
     */
    private void handleException(Exception e, String details) {
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        String message = activity.getString(R.string.status_exception_error, details, status, e);


        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }
    
    public void pushAccomplishments(String param) 
    {
        if (!isSignedIn()) {
            return;
        }
    }
    
  
    public int payid = 0;
      
    /**
     * Compares by reference, so a second call with the same account object changes nothing and
     * sends no second success reply. The achievement load is asynchronous and onSignInSucceeded
     * runs right away, so m_progressData can still hold its old values when the native side first
     * reports progress.
     */
    public void onConnected(GoogleSignInAccount googleSignInAccount) {
        if (mSignedInAccount != googleSignInAccount) {

            mSignedInAccount = googleSignInAccount;
    
            // update the clients
            mAchievementsClient = Games.getAchievementsClient(activity, googleSignInAccount);
            mLeaderboardsClient = Games.getLeaderboardsClient(activity, googleSignInAccount); 
            
            
            // show Play Games popups at the top of the content view
            GamesClient gamesClient = Games.getGamesClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
            gamesClient.setViewForPopups(activity.findViewById(android.R.id.content));
            gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

          
            // remember the current steps of the incremental achievements
            mAchievementsClient.load(true)
		    	    .addOnSuccessListener(new OnSuccessListener <AnnotatedData<AchievementBuffer>>() {
				    	@Override
				    	public void onSuccess(AnnotatedData <AchievementBuffer> annotatedData) {
				    		// Only incremental achievements whose IDs match one of the two
				    		// progress resource strings update m_progressData; all others are
				    		// skipped.
				    		for (Achievement achievement : annotatedData.get()) {
				    		    if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
				    		      if (achievement.getAchievementId().equals(activity.getString(R.string.achievement_single_win_100_progress))) {
				    		    	  m_progressData.single_score = achievement.getCurrentSteps();
				    		      }
				    		      else if (achievement.getAchievementId().equals(activity.getString(R.string.achievement_multi_win_10000_progress))) {
				    		    	  m_progressData.multi_win = achievement.getCurrentSteps();
				    		      }
				    		    }
				    		  }
				    		// The buffer is released after the loop because the achievements are
				    		// read straight from it.
				    		annotatedData.get().release();
				    	}
		    	    });  
            
            onSignInSucceeded();
        }
    }

    /**
     * Nulls both clients before reporting failure, so any later call that uses them needs a new
     * onConnected first.
     */
    private void onDisconnected() {  
        mAchievementsClient = null;
        mLeaderboardsClient = null;
       	    
        onSignInFailed();       
    	
    }
    
    // Request codes for the UIs that we show with startActivityForResult:
    private final static int RC_SIGN_IN = 9001;
    private final static int RC_LIST_SAVED_GAMES = 9002;
    private final static int RC_SELECT_SNAPSHOT = 9003;
    private final static int RC_SAVE_SNAPSHOT = 9004;
    private final static int RC_LOAD_SNAPSHOT = 9005;

    /**
     * These are the Message.what values that mxPlayGameMessage and onActivityResult post and that
     * handler selects on; each must stay distinct.
     */
    public final int MSG_GOOLOGIN = 1101;
    public final int MSG_GOOLOGOUT = 1102;
    public final int MSG_GOOLOGOUT_BACK = 1103;

    
    public final int MSG_GAMESTART = 1301;
    public final int MSG_GAMESTART33 = 1302;
    
    public final int MSG_SENDTOMESSAGE = 1401;
    public final int MSG_SENDBROADMESSAGE = 1402;
    public final int MSG_SENDBROADMESSAGE_UNREACH = 1403;
    public final int MSG_GAMESCENESTART = 1410;
    public final int MSG_PING = 1499;
 
    public final int MSG_GAMEEND = 1501;
    
    public final int MSG_CHANGEJAVADATA = 1580;
    
    public final int MSG_LEADERBOARD = 1610;
    public final int MSG_LEADERBOARD_CHANGE1 = 1611;
    public final int MSG_LEADERBOARD_CHANGE2 = 1612;
    public final int MSG_LEADERBOARD_CHANGE3 = 1613;
    
    public final int MSG_ACHIEVEMENT = 1710;
    public final int MSG_ACHIEVEMENT_UNLOCK = 1711;
    
    public final int MSG_INVITE = 1810;
    public final int MSG_INVITE_VIEW = 1820;
    
    public final int MSG_LOGININVITEOK = 1910;
    public final int MSG_GAMEINVITEOK = 1920;
     
    public void beginUserInitiatedSignIn() 
    {
        startSignInIntent();
    }
    
    /**
     * Returns at once with "{}" for every recognized or unknown command, because the work is only
     * posted to handler and the real result reaches native code later. Only a string that is not a
     * JSON object, or one without "command", returns {"ret_code":"50001"}.
     */
    public String mxPlayGameMessage(String message)
	{
    	JSONObject retMessage = new JSONObject();
    	String command = "";

		try {
			JSONObject mJsonObject  = new JSONObject(message);
			command = mJsonObject.getString(PLAYGAME_KEY_COMMAND);
			
			if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_LOGIN))
			{
			    try
			    {
			    	// Message.obtain sets handler as the target, so sendMessage queues the request
			    	// on handler's looper.
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_GOOLOGIN);
					MxPlayGameMultiListener.this.handler.sendMessage(msg);	
									
				}
				catch(Exception e)
				{
				
				}

			}
			else if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_LOGOUT))
			{
			    try
			    {
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_GOOLOGOUT);
					MxPlayGameMultiListener.this.handler.sendMessage(msg);				
				}
				catch(Exception e)
				{
				
				}

			}
			else if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_LEADERBOARD))
			{
				
				try
			    {
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_LEADERBOARD);
					MxPlayGameMultiListener.this.handler.sendMessage(msg);				
				}
				catch(Exception e)
				{
				
				}
			}
			else if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_CHANGELEADERBOARD_SINGLE_POINT))
			{
				try
			    {
					// getInt accepts a number or a numeric string, so "120" becomes 120. If
					// "value" is missing, the inner catch swallows the JSONException and nothing
					// is posted.
					int data = mJsonObject.getInt(PLAYGAME_KEY_DATA);
					
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_LEADERBOARD_CHANGE1);
			    	Bundle dataToSend = new Bundle();
		            dataToSend.putInt("data", data );
		            msg.setData(dataToSend);   
					MxPlayGameMultiListener.this.handler.sendMessage(msg);				
				}
				catch(Exception e)
				{
				
				}
			}
			else if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_CHANGELEADERBOARD_SINGLE_3_POINT))
			{
				try
			    {
					int data = mJsonObject.getInt(PLAYGAME_KEY_DATA);
					
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_LEADERBOARD_CHANGE3);
			    	Bundle dataToSend = new Bundle();
		            dataToSend.putInt("data", data );
		            msg.setData(dataToSend);   
					MxPlayGameMultiListener.this.handler.sendMessage(msg);				
				}
				catch(Exception e)
				{
				
				}
			}
			else if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_CHANGELEADERBOARD_MULTI_WIN_POINT))
			{
				try
			    {
					int data = mJsonObject.getInt(PLAYGAME_KEY_DATA);
					
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_LEADERBOARD_CHANGE2);
			    	Bundle dataToSend = new Bundle();
		            dataToSend.putInt("data", data );
		            msg.setData(dataToSend);   
					MxPlayGameMultiListener.this.handler.sendMessage(msg);				
				}
				catch(Exception e)
				{
				
				}
			}
			else if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_ACHIVEMENT))
			{
				try
			    {
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_ACHIEVEMENT);
					MxPlayGameMultiListener.this.handler.sendMessage(msg);				
				}
				catch(Exception e)
				{
				
				}
			}
			else if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_UNLOCKACHIVEMENT))
			{
				try
			    {
					// For example,
					// {"command":"unlockachivement","value":"achievement_multi_win_10000_progress","subvalue":12}
					// posts kind and step for the increment logic in handler.
					String kind = mJsonObject.getString(PLAYGAME_KEY_DATA);
					int step = mJsonObject.getInt(PLAYGAME_KEY_SUB_DATA);
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_ACHIEVEMENT_UNLOCK);
			    	Bundle dataToSend = new Bundle();
		            dataToSend.putString("kind", kind );
		            dataToSend.putInt("step", step );
		            msg.setData(dataToSend);   
					MxPlayGameMultiListener.this.handler.sendMessage(msg);				
				}
				catch(Exception e)
				{
				
				}
			}
			else if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_INVITE))
			{
				try
			    {
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_INVITE);
					MxPlayGameMultiListener.this.handler.sendMessage(msg);			
				}
				catch(Exception e)
				{
				
				}
			}
			else if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_INVITE_VIEW))
			{
				try
			    {
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_INVITE_VIEW);
					MxPlayGameMultiListener.this.handler.sendMessage(msg);				
				}
				catch(Exception e)
				{
				
				}
			}
			else if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_GCMINVITEED_PROCOK)) /* 내부 */
			{
				try
			    {
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_LOGININVITEOK);
					MxPlayGameMultiListener.this.handler.sendMessage(msg);				
				}
				catch(Exception e)
				{
					
				}
			}
			else if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_INVITEED_PROCOK)) /* 내부 */
			{
				try
			    {
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_GAMEINVITEOK);
					MxPlayGameMultiListener.this.handler.sendMessage(msg);				
				}
				catch(Exception e)
				{
					
				}
			}
			else if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_STARTMATCH)) /* 내부 */
			{
				try
			    {
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_GAMESTART);
					MxPlayGameMultiListener.this.handler.sendMessage(msg);				
				}
				catch(Exception e)
				{
					
				}
			}
			else if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_STARTMATCH33)) /* 내부 */
			{
				try
			    {
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_GAMESTART33);
					MxPlayGameMultiListener.this.handler.sendMessage(msg);				
				}
				catch(Exception e)
				{
					
				}
			}
			else if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_LEAVEMATCH)) /* 내부 */
			{
				try
			    {
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_GAMEEND);
					MxPlayGameMultiListener.this.handler.sendMessage(msg);				
				}
				catch(Exception e)
				{
					
				}
			}
			else if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_GAMESTART)) /* 내부 */
			{
				try
			    {
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_GAMESCENESTART);
					MxPlayGameMultiListener.this.handler.sendMessage(msg);				
				}
				catch(Exception e)
				{
					
				}
			}
			else if(command.equals(PLAYGAME_VALUE_COMMAND_GOO_CHANGEJAVADATA)) /* 내부 */
			{
				/* save data를 받는 로직 */
				try
			    {
					// Stored under the "msg" key, which the MSG_CHANGEJAVADATA branch of handler
					// reads back.
					String data = mJsonObject.getString(PLAYGAME_KEY_DATA);
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_CHANGEJAVADATA);
			    	Bundle dataToSend = new Bundle();
		            dataToSend.putString("msg", data );
		            msg.setData(dataToSend);   
					MxPlayGameMultiListener.this.handler.sendMessage(msg);				
				}
				catch(Exception e)
				{
					
				}
			}
			
		} catch (JSONException e) {
			// Only a failure to parse the outer object or to read "command" gets here; argument
			// errors are caught inside each branch.
			e.printStackTrace();
			try
			{
				retMessage.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_ERROR);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}	
		}

		
		return retMessage.toString();	
	}
    
    /**
     * Wraps the given string as ret_msg in an onsetdata success reply. The payload is embedded as
     * a JSON string, not as a nested object, so native code must parse it a second time.
     */
    public void setData(final String message)
    {
    	final JSONObject retMessage = new JSONObject();
    	try
    	{
    		retMessage.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_SETDATA);
        	retMessage.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_SUCCESS);
        	retMessage.put(PLAYGAME_KEY_MESSAGE, message);
    		
    	}
    	catch (JSONException e)
    	{
    		e.printStackTrace();
    	}
    	
        final Cocos2dxActivity gameActivity = (Cocos2dxActivity) activity;
    	
    	// Native callbacks are posted to the Cocos2d-x GL thread. retMessage is final so the
    	// Runnable can capture it.
    	gameActivity.runOnGLThread(new Runnable() 
    	{
	        public void run() {
	        	NativeMethods.NativeMxPlayGameMessageEnd(retMessage.toString());
	        }
	    });
    }

    /**
     * The flag and spinner are updated before the network check, so they change even offline; only
     * the reply to native code is skipped when checkNetSilent returns false.
     */
    public void onSignInFailed() 
    {
      	m_bDisconnected = true;
      	dismissSpinner();
      	
        if (!JniMethods.checkNetSilent()) {
        	return ;
        } 
      	
      	final JSONObject retMessage = new JSONObject();
      	try
      	{
      		retMessage.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_LOGIN);
          	retMessage.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_FAIL);
      	}
      	catch (JSONException e)
      	{
      		e.printStackTrace();
      	}
      	
      	
          final Cocos2dxActivity gameActivity = (Cocos2dxActivity) activity;
      	gameActivity.runOnGLThread(new Runnable() 
      	{
  	        public void run() {
  	        	NativeMethods.NativeMxPlayGameMessageEnd(retMessage.toString());
  	        }
  	    });
      	
    }
    
    /**
     * Mirrors onSignInFailed, with ret_code "0". The spinner is dismissed even if no reply is
     * sent.
     */
    public void onSignInSucceeded() 
    {
    	m_bDisconnected = false;
      	dismissSpinner();
      	
        if (!JniMethods.checkNetSilent()) {
        	return ;
        } 
      	
      	final JSONObject retMessage = new JSONObject();
      	try
      	{
      		retMessage.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_LOGIN);
          	retMessage.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_SUCCESS);
      	}
      	catch (JSONException e)
      	{
      		e.printStackTrace();
      	}
      	
      	
          final Cocos2dxActivity gameActivity = (Cocos2dxActivity) activity;
      	gameActivity.runOnGLThread(new Runnable() 
      	{
  	        public void run() {
  	        	NativeMethods.NativeMxPlayGameMessageEnd(retMessage.toString());
  	        }
  	    });
    }

    /**
     * Has no network check, so native code always receives googlelogout with ret_code "0", whether
     * or not Google sign-out runs.
     */
    public void onSignOut() 
    {
    	m_bDisconnected = true;
    	
    	final JSONObject retMessage = new JSONObject();
    	try
    	{
    		retMessage.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_LOGOUT);
        	retMessage.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_SUCCESS);
    	}
    	catch (JSONException e)
    	{
    		e.printStackTrace();
    	}
    	
    	
        final Cocos2dxActivity gameActivity = (Cocos2dxActivity) activity;
    	gameActivity.runOnGLThread(new Runnable() 
    	{
	        public void run() {
	        	NativeMethods.NativeMxPlayGameMessageEnd(retMessage.toString());
	        }
	    });
    }

    /**
     * Dismisses the spinner and sends the caller's message under ret_msg, with the error code
     * "50001".
     */
    public void onError(int response, String message) 
    {
    	dismissSpinner();
    	
    	final JSONObject retMessage = new JSONObject();
    	try
    	{
    		retMessage.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_ONERROR);
        	retMessage.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_ERROR);
        	retMessage.put(PLAYGAME_KEY_MESSAGE, message);
    	}
    	catch (JSONException e)
    	{
    		e.printStackTrace();
    	}
    	
    	
        final Cocos2dxActivity gameActivity = (Cocos2dxActivity) activity;
    	gameActivity.runOnGLThread(new Runnable() 
    	{
	        public void run() {
	        	NativeMethods.NativeMxPlayGameMessageEnd(retMessage.toString());
	        }
	    });
    }
    
    // Activity is going to the background.
    public void onStop() 
    {
    	// Allow the screen to turn off again
    	stopKeepingScreenOn();
    }
    
    public void onPause()
    {
    }
   
    // Activity resumed state. We can attempt to sign the player in without requiring any user interaction.
    public void onResume()
    {
    	// Tries a silent sign-in on every resume, so each return to the foreground sends a login
    	// success or failure reply to native code.
    	signInSilently();
    }
    
    // Activity is starting. Not much to do here...
    public void onStart()
    {
    }
    
    /**
     * Handles two request codes on their own and then always runs a silent network check whose
     * result is ignored.
     */
    public void onActivityResult(int request, int response, Intent data) 
    {
        if (request == RC_SIGN_IN) {
        	
        	Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);
        	
            try {
                // getResult with ApiException.class throws instead of returning null when sign-in
                // failed or was cancelled.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                // Falls back to the signin_other_error resource when the exception has no usable
                // message, so the dialog never shows empty text.
                if (message == null || message.isEmpty()) {
                    message = activity.getString(R.string.signin_other_error);
                }

                // Sends the failure reply to native code before the dialog opens.
                onDisconnected();

                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        }
      
    	if (request == RC_UNUSED) {
    		 dismissSpinner();
          if (response != Activity.RESULT_OK) {
            // A result code equal to RC_INVITATION_INBOX's value, 10001, from the achievements or
            // leaderboards screen is treated as a logout: native code is told, and the
            // disconnected flag is set.
            if (response == RC_INVITATION_INBOX) {
            	try
			    {
			    	Message msg = Message.obtain(MxPlayGameMultiListener.this.handler, MSG_GOOLOGOUT_BACK);
					MxPlayGameMultiListener.this.handler.sendMessage(msg);				
				}
				catch(Exception e)
				{
				
				}
            	
            	
                m_bDisconnected = true;
            	 
            }
          }
    	}
        
    	JniMethods.checkNetSilent();
   	
    }
    
    /**
     * Shows a "Please Wait" dialog that cannot be cancelled. A fresh Timer closes it after 10000
     * ms unless a sign-in reply or activity result dismisses it first.
     */
    public void showSpinner() 
    {
    	mProgressDialog = ProgressDialog.show(activity
				, ""
				, "Please Wait"
				, false);
    	
       
        TimerTask task = new TimerTask() {
            public void run()
            {
            	dismissSpinner();
            }
        };

        Timer timer = new Timer();
        timer.schedule(task, 10000);  
    }

    public void dismissSpinner() 
    {
    	if (mProgressDialog != null) {
    		mProgressDialog.dismiss();
    	}
    	
    }
    
    /**
     * Pairs with stopKeepingScreenOn, which onStop calls to clear the same window flag.
     */
    public void keepScreenOn() {
    	activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    public void stopKeepingScreenOn() {
    	activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    /**
     * Stores the new save string and then pulls the cloud reset flag from native code, so the two
     * always change together.
     */
    public void changeSaveData(String data)
    { 
    	m_saveData.setData(data);
    	b_cloudReset = NativeMethods.NativeGetCloudReset();
    }
    
    /**
     * The Gson output of m_saveData goes under "value" next to setdatacom=checksavedata, and
     * setData wraps the whole object as ret_msg. Native code therefore gets
     * {"command":"onsetdata","ret_code":"0","ret_msg":"{\"setdatacom\":\"checksavedata\",\"value\":\"{...}\"}"},
     * with two levels of string-encoded JSON.
     */
    public void checkSaveData()
    {
    	 final JSONObject retMessage = new JSONObject();
         try
         {
         	Gson gson = new Gson();
         	
         	String playerInString = gson.toJson(m_saveData);
         	
         	retMessage.put(PLAYGAME_SETDATA_COMMAND, PLAYGAME_SETDATA_COMMAND_VALUE_CHECKSAVEDATA);
         	retMessage.put(PLAYGAME_KEY_DATA, playerInString);

         }
         catch (JSONException e)
         {
         	e.printStackTrace();
         }
         
         setData(retMessage.toString());
         
    }
    
    /**
     * Set true by sign-in failure, sign-out and the logout-back path; set false only by
     * onSignInSucceeded.
     */
    private boolean m_bDisconnected;
	
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * constructor must run on a thread with a looper. Every exception inside a branch is
     * swallowed, so a failed request sends no reply.
     */
    public Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{	
			try
			{
				if(msg.what == MSG_GOOLOGIN)
				{
					// Only the login branch calls checkNet rather than checkNetSilent. When the
					// check fails, the login failure reply is sent without trying sign-in.
					if(JniMethods.checkNet())
		    	   	{
						beginUserInitiatedSignIn(); 
		     	   	}
			    	else
			    	{
			    		MxPlayGameMultiListener.this.onSignInFailed();
			    	}
				}
				else if(msg.what == MSG_GOOLOGOUT)
				{
					// Native code gets the logout reply in both cases, but Google sign-out is
					// attempted only when the silent network check passes.
					if(JniMethods.checkNetSilent())
					{
						signOut();
						MxPlayGameMultiListener.this.onSignOut();
					}
					else
			    	{
						MxPlayGameMultiListener.this.onSignOut();
			    	}
				}
				else if(msg.what == MSG_GOOLOGOUT_BACK)
				{
					// This order is the reverse of MSG_GOOLOGOUT: native code is told first, and
					// then Google sign-out is attempted if online.
					MxPlayGameMultiListener.this.onSignOut();
					if(JniMethods.checkNetSilent()) signOut();
				}
				else if(msg.what == MSG_LEADERBOARD)
				{
					if(JniMethods.checkNetSilent()) MxPlayGameMultiListener.this.onShowLeaderboardsRequested();
				}
				else if(msg.what == MSG_ACHIEVEMENT)
				{
					if(JniMethods.checkNetSilent()) MxPlayGameMultiListener.this.onShowAchievementsRequested();
				}
				else if(msg.what == MSG_CHANGEJAVADATA)
				{
					/* save data를 받는 로직 */
					String data = msg.getData().getString("msg");
					// Turns a missing payload into an empty string, so changeSaveData never
					// receives null.
					if(data == null) data = "";
					changeSaveData(data);
					
				}
				else if(msg.what == MSG_ACHIEVEMENT_UNLOCK)
				{			

					// Unlocks need both network and a cached account, while the leaderboard
					// branches below check only the network.
					if(JniMethods.checkNetSilent())
					{
						if(isSignedIn())
						{
							String kind = msg.getData().getString("kind");
							int step = msg.getData().getInt("step");	
							if(kind == null) kind = "";
							
							// Each kind is a literal name mapped to the matching string resource
							// ID. A kind that matches none of them does nothing.
							if(kind.equals("achievement_single_win_1"))
								mAchievementsClient.unlock(activity.getString(R.string.achievement_single_win_1));
							else if(kind.equals("achievement_single_win_5"))
								mAchievementsClient.unlock(activity.getString(R.string.achievement_single_win_5));
							else if(kind.equals("achievement_single_win_9"))
								mAchievementsClient.unlock(activity.getString(R.string.achievement_single_win_9));
							else if(kind.equals("achievement_single_win_point_3000"))
								mAchievementsClient.unlock(activity.getString(R.string.achievement_single_win_point_3000));
							else if(kind.equals("achievement_single_win_point_30000"))
								mAchievementsClient.unlock(activity.getString(R.string.achievement_single_win_point_30000));
							else if(kind.equals("achievement_single_win_point_100000"))
								mAchievementsClient.unlock(activity.getString(R.string.achievement_single_win_point_100000));
							else if(kind.equals("achievement_single_win_point_500000"))
								mAchievementsClient.unlock(activity.getString(R.string.achievement_single_win_point_500000));
							else if(kind.equals("achievement_single_win_point_1000000"))
								mAchievementsClient.unlock(activity.getString(R.string.achievement_single_win_point_1000000));
							else if(kind.equals("achievement_multi_win_1"))
								mAchievementsClient.unlock(activity.getString(R.string.achievement_multi_win_1));
							else if(kind.equals("achievement_multi_win_3"))
								mAchievementsClient.unlock(activity.getString(R.string.achievement_multi_win_3));
							else if(kind.equals("achievement_multi_win_10"))
								mAchievementsClient.unlock(activity.getString(R.string.achievement_multi_win_10));
							else if(kind.equals("achievement_multi_win_100"))
								mAchievementsClient.unlock(activity.getString(R.string.achievement_multi_win_100));
							else if(kind.equals("achievement_single_win_100_progress"))
							{
								// only send the steps not yet reported
								int to_add = step-m_progressData.single_score;
								
								// Sends only the new steps. For example, if 7 were stored and step
								// is 10, then to_add is 3, the achievement is incremented by 3,
								// and 10 is stored. A later step of 5 gives -2, so nothing is
								// sent. The stored value moves forward before the increment call
								// and does not wait for it to finish.
								if(to_add > 0)
								{
									m_progressData.single_score = m_progressData.single_score + to_add;
									mAchievementsClient.increment(activity.getString(R.string.achievement_single_win_100_progress),
									  to_add);
								}						
							}
							else if(kind.equals("achievement_multi_win_10000_progress"))
							{
								// Same difference logic as the single progress branch, applied to
								// the multi win counter.
								int to_add = step-m_progressData.multi_win;
								if(to_add > 0)
								{
									m_progressData.multi_win = m_progressData.multi_win + to_add;
									
									mAchievementsClient.increment(activity.getString(R.string.achievement_multi_win_10000_progress),
											  to_add);	
								}									
							}
						}
					}			
				}						
				else if(msg.what == MSG_LEADERBOARD_CHANGE1)
				{	
					if(JniMethods.checkNetSilent())
					{
						// Bundle.getInt returns 0 when "data" is absent, but mxPlayGameMessage
						// only posts this message after reading a value.
						int score = msg.getData().getInt("data");	
						mLeaderboardsClient.submitScore(activity.getString(R.string.leaderboard_single_win_point),
								score);
					}
								
				}
				else if(msg.what == MSG_LEADERBOARD_CHANGE2)
				{	
					if(JniMethods.checkNetSilent())
					{
						int score = msg.getData().getInt("data");	
						mLeaderboardsClient.submitScore(activity.getString(R.string.leaderboard_multi_win_point),
								score);
					}
								
				}
				else if(msg.what == MSG_LEADERBOARD_CHANGE3)
				{	
					if(JniMethods.checkNetSilent())
					{
						int score = msg.getData().getInt("data");	
						
						// This board receives the score from the changeleaderboard3 command.
						mLeaderboardsClient.submitScore(activity.getString(R.string.leaderboard_single_3_point),
								score);
					}
								
				}
				
			}
			catch (Exception e)
			{

			}
				
			// Every message still reaches the base Handler, including codes that match no branch
			// above.
			super.handleMessage(msg);
		}
	};
}
