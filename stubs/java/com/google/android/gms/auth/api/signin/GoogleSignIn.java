package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in, a sign-in service not in this repository. The signed-in account
 * is kept in the app's SharedPreferences; the sign-in screen's result names the account that the
 * player picked under AccountManager.KEY_ACCOUNT_NAME.
 */
public final class GoogleSignIn {

    // The player left the sign-in screen without picking an account.
    static final int SIGN_IN_CANCELLED = 12501;

    private static Context sContext;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        sContext = activity.getApplicationContext();
        return new GoogleSignInClient(sContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = prefs(context).getString(AccountManager.KEY_ACCOUNT_NAME, null);
        return name == null ? null : new GoogleSignInAccount(name);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        store(sContext, name);
        return Tasks.forResult(new GoogleSignInAccount(name));
    }

    static void store(Context context, String name) {
        prefs(context).edit().putString(AccountManager.KEY_ACCOUNT_NAME, name).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
