package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's options, a sign-in service not in this repository. Games sign-in
 * is the only kind this program asks for.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {

        private final GoogleSignInOptions options;

        public Builder(GoogleSignInOptions options) {
            this.options = options;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
