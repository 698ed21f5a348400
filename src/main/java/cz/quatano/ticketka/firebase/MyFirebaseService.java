/*
 * Turns each incoming Firebase message into a system notification, unless pushing is disabled in
 * PrefsUtil. The notification shows the message's title and body. Tapping it opens WizardActivity,
 * passing along the cardNumber data value when the message has one.
 */
package cz.quatano.ticketka.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import androidx.core.app.NotificationCompat;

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

        if (!PrefsUtil.isPushingEnabled()) {
            // notifications are disabled
            return;
        }

        String message = remoteMessage.getNotification().getBody();

        String cardNumber = remoteMessage.getData().get("cardNumber");

        String title = remoteMessage.getNotification().getTitle();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        // A message without cardNumber still opens WizardActivity, just with no extra.
        Intent intent = new Intent(this, WizardActivity.class);
        if (cardNumber != null) {
            intent.putExtra("cardNumber", cardNumber);
        }
        // Request code 42 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras with this intent's. A tap on the notification therefore carries the latest
        // message's cardNumber.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 42, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        int notificationColor = getResources().getColor(R.color.notification_color);
        notificationBuilder.setContentTitle(title)
                .setColor(notificationColor)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true).setSmallIcon(R.drawable.ic_ticketka_notification);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The id is the fixed hash of "FIREBASE", so each new message replaces the previous
        // notification instead of adding another one.
        notificationManager.notify("FIREBASE".hashCode(), notificationBuilder.build());
    }

}
