/*
 * Wraps the Facebook SDK login so a caller can start a login asking for the public profile and
 * hear the outcome through a LoginCallback. init has to run first: it keeps the activity and
 * callback and registers a new CallbackManager with the shared LoginManager. The host activity
 * must then pass its onActivityResult here, or the SDK never delivers the result. A success
 * reports login type 1 with the user id and token, and both cancel and error become LoginFail.
 */
package com.syrovia.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookLoginHelper {

    private static final String TAG = "FacebookLogin";

    private CallbackManager mCallbackManager;

    private Activity mActivity;
    private LoginCallback mCallback;

    public void init(final Activity mainActivity, LoginCallback callback) {
        mActivity = mainActivity;
        mCallback = callback;

        // A CallbackManager is created on each init, and only the latest one receives results
        // forwarded by onActivityResult.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // The leading 1 is the login type that callers receive ahead of the user id and
                // token.
                mCallback.LoginSuccess(1, accessToken.getUserId(), accessToken.getToken());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "login cancelled");
                mCallback.LoginFail();
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "login failed: " + error);
                mCallback.LoginFail();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling this before init throws a NullPointerException, because mCallbackManager is only
        // set there.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void fbLogin() {
        // Returns at once; the outcome arrives later through the callback registered in init, once
        // onActivityResult is forwarded.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
    }

    public void fbLogout() {
        LoginManager.getInstance().logOut();
    }
}
