/*
 * Stand-in for the Facebook Android SDK's GraphRequest for this project: only the "me" request. It
 * answers with the signed-in account's profile (see FacebookAccount for the settings): the fields named
 * in the "fields" parameter (comma separated: id, first_name, last_name, name, email), or id and name
 * when none are named. Fields the account does not have are left out. The answer reaches the callback
 * on the main thread, as the SDK's executeAsync does. A request without a token, or for an account that
 * is no longer the one set, answers with a null object and an error in the GraphResponse.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public void executeAsync() {
        final GraphResponse response = execute();
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null) {
            return new GraphResponse(this, null, "An active access token must be used to query information about the current user.");
        }
        FacebookAccount account = FacebookAccount.fromSettings();
        if (account == null || !account.getId().equals(accessToken.getUserId())) {
            return new GraphResponse(this, null, "Error validating access token: the session is invalid.");
        }
        Map<String, String> fields = account.getFields();
        String requested = parameters.getString("fields");
        if (requested == null || requested.trim().isEmpty()) {
            requested = "id,name";
        }
        JSONObject object = new JSONObject();
        try {
            for (String field : requested.split(",")) {
                String name = field.trim();
                if (fields.containsKey(name)) {
                    object.put(name, fields.get(name));
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(this, null, e.getMessage());
        }
        return new GraphResponse(this, object, null);
    }
}
