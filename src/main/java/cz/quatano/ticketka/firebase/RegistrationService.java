/*
 * Sends the device's push token and card numbers to the server to register for notifications, and
 * removes that registration by the stored device id. Each call either runs at once on the caller's
 * thread or is queued to this IntentService, whose worker thread handles one intent at a time. The
 * device id returned on registration is kept in preferences and is what later unregistration and
 * card updates use.
 */
package cz.quatano.ticketka.firebase;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.firebase.messaging.FirebaseMessaging;

import cz.quatano.ticketka.db.TicketkaContentProvider;
import cz.quatano.ticketka.model.api.NotificationBodyTO;
import cz.quatano.ticketka.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the device with its cards for push notifications at the server, or unregisters it.
 * An operation is stored as unfinished before it is sent and cleared when the server took it, so
 * one that fails is done again by SyncService on the next start.
 */
public class RegistrationService extends IntentService {

    public static final String ACTION_REGISTER = "cz.quatano.ticketka.firebase.action.register";
    public static final String ACTION_UNREGISTER = "cz.quatano.ticketka.firebase.action.unregister";
    public static final String EXTRA_PUSH_TOKEN = "pushToken";

    public RegistrationService() {
        super("RegistrationService");
    }

    /**
     * Registers with the given push token, or the current one when it is null. synchronous runs it
     * on the calling thread, which must not be the main thread; otherwise the service runs it.
     */
    public static void register(Context context, String pushToken, boolean synchronous) {
        // Marked before any network work, so a crash or failure before a reply leaves REGISTER
        // pending.
        PrefsUtil.saveUnfinishedOperation(ServerOperation.REGISTER);
        if (synchronous) {
            registerNow(context, pushToken);
        } else {
            final Intent intent = new Intent(context, RegistrationService.class);
            intent.setAction(ACTION_REGISTER);
            // A null token is put as a null extra and read back as null, so the worker then
            // fetches the current token itself.
            intent.putExtra(EXTRA_PUSH_TOKEN, pushToken);
            context.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread; an intent with any other action, or none, is
        // ignored.
        if (ACTION_UNREGISTER.equals(intent.getAction())) {
            unregisterNow(this);
        } else if (ACTION_REGISTER.equals(intent.getAction())) {
            registerNow(this, intent.getStringExtra(EXTRA_PUSH_TOKEN));
        }
    }

    /**
     * POSTs the token and the cards; the device id answered is stored.
     */
    public static void registerNow(Context context, String pushToken) {
        if (pushToken == null) {
            pushToken = FirebaseMessaging.getInstance().getToken();
        }
        NotificationResponse response = SynchronousApiCaller.registerForNotifications(context,
                new NotificationBodyTO(pushToken, getCardNumbers(context)));
        // Without a response or a device id, the marker stays and the stored device id is left
        // unchanged.
        if (response != null && response.deviceId != null) {
            PrefsUtil.setPushDeviceId(response.deviceId);
            PrefsUtil.clearUnfinishedOperation(ServerOperation.REGISTER);
        }
    }

    /**
     * DELETEs the stored device id; without one there is nothing registered to remove.
     */
    public static void unregisterNow(Context context) {
        final String deviceId = PrefsUtil.getPushDeviceId();
        // The short-circuit skips the server call when no id is stored; a failed call leaves both
        // the id and the UNREGISTER marker in place.
        if (deviceId == null || SynchronousApiCaller.unregisterFromNotifications(context, deviceId)) {
            PrefsUtil.setPushDeviceId(null);
            PrefsUtil.clearUnfinishedOperation(ServerOperation.UNREGISTER);
        }
    }

    /**
     * The numbers of the cards stored in the cards table.
     */
    public static List<String> getCardNumbers(Context context) {
        final List<String> numbers = new ArrayList<>();
        // Only number is projected, so getString(0) below reads it.
        final Cursor cursor = context.getContentResolver().query(
                TicketkaContentProvider.getContentUri("cards"), new String[]{"number"}, null, null, null);
        while (cursor.moveToNext()) {
            numbers.add(cursor.getString(0));
        }
        cursor.close();
        return numbers;
    }
}
