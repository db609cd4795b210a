/*
 * Runs Google sign-in for one activity. init builds a GoogleApiClient that asks for the user's
 * email and an ID token, then connects it. signIn starts the sign-in screen under request code
 * RC_SIGN_IN. The host activity must pass its onActivityResult calls to this class, which reads
 * the result and reports it through LoginCallback. init must run first, because signIn and signOut
 * use the client and activity it stores.
 */
package com.syrovia.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

public class GoogleLoginHelper {

    private final String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";

    private GoogleApiClient mGoogleSignInClient;

    private Activity mActivity;
    private LoginCallback mCallback;

    private String callUrl = "";


    /**
     * Identifier for the request to sign in.
     */
    private static final int RC_SIGN_IN = 9001;


    /**
     * Tag used on log messages.
     */
    private static final String TAG = "GoogleSignIn";

    /**
     * Stores the activity and callback that signIn and handleSignInResult use later, and starts
     * connecting the client so it can serve those calls.
     */
    public void init(final Activity mainActivity, LoginCallback callback) {
        mActivity = mainActivity;
        mCallback = callback;

        // requestIdToken makes a successful account carry an ID token issued for this client id,
        // and handleSignInResult passes that token on to the callback.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestIdToken(GOOGLE_CLIENT_ID)
                .build();

        mGoogleSignInClient = new GoogleApiClient.Builder(mActivity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        mGoogleSignInClient.connect();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the host can pass every result here,
        // including those meant for GooglePayHelper under code 9002.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * On success the callback gets type 0, the account id and the ID token; any failed result goes
     * to LoginFail with no detail.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();
            String id = acct.getId();
            String token = acct.getIdToken();

            mCallback.LoginSuccess(0,id,token);
        } else {
            // Sign-in failed
            mCallback.LoginFail();
        }
    }

    /**
     * Returns at once, and the outcome arrives later in onActivityResult with RC_SIGN_IN.
     */
    public void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleSignInClient);
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    public void signOut() {
        // The result callback is empty, so callers get no notice when sign-out finishes or fails.
        Auth.GoogleSignInApi.signOut(mGoogleSignInClient).setResultCallback(
                new ResultCallback<Result>() {
                    @Override
                    public void onResult(@NonNull Result status) {

                    }
                });
    }
}
