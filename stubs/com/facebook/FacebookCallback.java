/*
 * Stand-in for the Facebook Android SDK's FacebookCallback for this project: how a sign-in ends
 * (see LoginButton).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
