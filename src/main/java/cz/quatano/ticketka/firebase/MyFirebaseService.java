package cz.quatano.ticketka.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.activity.WizardActivity;
import cz.quatano.ticketka.util.PrefsUtil;

/**
 * Service that receives incoming Firebase notification
 */
public class MyFirebaseService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // When the user has turned notifications off, the message is dropped without showing
        // anything.
        if (!PrefsUtil.areNotificationsEnabled()) {
            // notifications are disabled
            return;
        }

        String message = remoteMessage.getNotification().b;

        if (remoteMessage.b == null) {
            // the data map is not built yet, so fill it
            // with the string extras of the message bundle
            Bundle extras = remoteMessage.a;
            ArrayMap<String, String> map = new ArrayMap<>();
            // Only String values are copied. Values of any other type are skipped.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    String strValue = (String) value;
                    // Reserved keys with the "google." or "gcm." prefixes, and from, message_type
                    // and collapse_key, are left out so that only the sender's own data stays.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") &&
                            !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                        map.put(key, strValue);
                    }
                }
            }

            remoteMessage.b = map;
        }

        String cardNumber = remoteMessage.b.get("cardNumber");

        String title = remoteMessage.getNotification().a;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        Intent intent = new Intent(this, WizardActivity.class);
        // The extra is added only when the data contains a card number.
        if (cardNumber != null) {
            intent.putExtra("cardNumber", cardNumber);
        }
        // Request code 42 is fixed and FLAG_UPDATE_CURRENT is set. A newer message therefore
        // replaces the extras of any pending intent still shown.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 42, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        int notificationColor = getResources().getColor(R.color.notification_color);
        notificationBuilder.setContentTitle(title)
                .setColor(notificationColor)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .a().setSmallIcon(R.drawable.ic_ticketka_notification);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The notification id is fixed, so each new message replaces the previous notification and
        // never stacks.
        notificationManager.notify("FIREBASE".hashCode(), notificationBuilder.build());
    }

}
