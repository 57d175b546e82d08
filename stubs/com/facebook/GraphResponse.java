/*
 * Stand-in for the Facebook Android SDK's GraphResponse for this project: the answer of a stand-in
 * GraphRequest, holding the JSON object it returned (null when the request failed) and the error.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final GraphRequest request;
    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(GraphRequest request, JSONObject jsonObject, String error) {
        this.request = request;
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public GraphRequest getRequest() {
        return request;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** The error message, or null when the request succeeded. */
    public String getError() {
        return error;
    }
}
