package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: the sender topic and the data payload of
 * one push. The public constructor lets a push be delivered to a FirebaseMessagingService.
 */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data != null ? data : new HashMap<String, String>();
    }

    /**
     * For a topic push this is "/topics/<name>".
     */
    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
