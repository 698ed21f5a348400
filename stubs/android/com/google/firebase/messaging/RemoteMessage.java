// Stand-in for Firebase Cloud Messaging's RemoteMessage: a message held as the bundle it arrived
// in, with the sender's data and the notification part read from it as the library does.
package com.google.firebase.messaging;

import android.os.Bundle;
import android.util.ArrayMap;

import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The sender's data: the string extras without the reserved keys. */
    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new ArrayMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    map.put(key, (String) value);
                }
            }
            data = map;
        }
        return data;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        if (notification == null && (bundle.containsKey("gcm.notification.title")
                || bundle.containsKey("gcm.notification.body"))) {
            // Only title and body are read; the real Notification also carries icon, channel,
            // image and other fields.
            notification = new Notification(bundle.getString("gcm.notification.title"),
                    bundle.getString("gcm.notification.body"));
        }
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
