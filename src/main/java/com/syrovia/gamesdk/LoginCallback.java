/*
 * Callback through which sign-in reports a type, user id and token, or failure.
 */
package com.syrovia.gamesdk;

public interface LoginCallback {
    void LoginSuccess(int type, String uid, String token);

    void LoginFail();

}
