/*
 * Stand-in for the Facebook Android SDK's LoginButton for this project: a plain Button (it can stand in
 * a layout as <com.facebook.login.widget.LoginButton>) that shows "Log in with Facebook" when the layout
 * gives it no text. A click signs in the Facebook account that these Java system properties name
 * (read at the click; see com.facebook.FacebookAccount):
 *
 *   facebook.account.id          the account's Facebook id (required)
 *   facebook.account.first_name  its first name
 *   facebook.account.last_name   its last name
 *   facebook.account.email       its e-mail address
 *
 * Signing in makes a new AccessToken the current one (AccessToken.getCurrentAccessToken()) with the
 * read permissions set on the button, then calls the registered callback's onSuccess with a LoginResult.
 * When no account id is set, the sign-in is cancelled: the callback's onCancel is called.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAccount;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

public class LoginButton extends Button {

    private static final String LOG_IN_TEXT = "Log in with Facebook";

    private List<String> readPermissions = Collections.emptyList();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (getText() == null || getText().length() == 0) {
            setText(LOG_IN_TEXT);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                logIn();
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions == null
                ? Collections.<String>emptyList() : new ArrayList<String>(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        FacebookAccount account = FacebookAccount.fromSettings();
        if (account == null) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), account.getId(), readPermissions);
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token, new LinkedHashSet<String>(readPermissions)));
        }
    }
}
