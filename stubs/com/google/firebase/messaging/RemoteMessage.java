/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage for this project: one push, holding the data
 * (key/value strings) it carries. The caller that hands a push to a FirebaseMessagingService makes it
 * from that data.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(data == null
                ? new HashMap<String, String>() : new HashMap<String, String>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
