/*
 * Receives the outcome of a store purchase: Success once it is consumed, Fail on any error.
 */
package com.syrovia.gamesdk;

public interface PayCallback {
    void Success();

    void Fail();
}
