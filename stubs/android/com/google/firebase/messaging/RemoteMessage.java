// Stands in for the Firebase Cloud Messaging type com.google.firebase.messaging.RemoteMessage (no
// registry here serves Firebase): one push, made by the stand-in FirebaseMessagingService from the
// extras of the Intent it is started with (see there).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public final class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(data);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RemoteMessage{from=" + from + ", data=" + data + "}";
    }
}
