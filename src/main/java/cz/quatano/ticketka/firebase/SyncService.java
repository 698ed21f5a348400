/*
 * Runs on its IntentService worker thread, so the synchronous registration calls below do their
 * network work off the main thread.
 */
package cz.quatano.ticketka.firebase;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;

import cz.quatano.ticketka.model.api.NotificationBodyTO;
import cz.quatano.ticketka.util.PrefsUtil;

/**
 * Brings the notification subscription up to date on app start: an unfinished operation is done
 * first; otherwise, with notifications on, the device registers when it has no device id yet, or
 * sends its current cards.
 */
public class SyncService extends IntentService {

    public static final String ACTION_APP_START = "cz.quatano.ticketka.firebase.action.appStart";

    public SyncService() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!ACTION_APP_START.equals(intent.getAction())) {
            return;
        }
        final ServerOperation pending = PrefsUtil.getUnfinishedOperation();
        // A pending UNREGISTER is carried out even when notifications are off, and nothing else
        // happens on that start.
        if (pending == ServerOperation.UNREGISTER) {
            RegistrationService.unregisterNow(this);
        } else if (pending == ServerOperation.REGISTER) {
            // Retried with the current token; register marks REGISTER again before it tries.
            RegistrationService.register(this, null, true);
        } else if (PrefsUtil.isPushingEnabled()) {
            final String deviceId = PrefsUtil.getPushDeviceId();
            if (deviceId == null) {
                RegistrationService.register(this, null, true);
            } else {
                // Card updates leave no marker, so a failed one is simply sent again by this
                // branch on the next start.
                SynchronousApiCaller.patchCards(this, deviceId, new NotificationBodyTO(
                        FirebaseMessaging.getInstance().getToken(), RegistrationService.getCardNumbers(this)));
            }
        }
    }
}
