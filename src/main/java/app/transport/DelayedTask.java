/*
 * Runs one of two jobs, chosen by type. Type 0 treats the payload as a WorkInitializer and passes
 * a TransportCriticalSection of type 3, built on it, to the initializer's event store. Any other
 * type treats the payload as FirebaseInstallations and calls it with false.
 */
package app.transport;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.firebase.installations.FirebaseInstallations;

public final class DelayedTask implements Runnable {
    public final int type;
    public final Object payload;

    public DelayedTask(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                // The payload must match the type, or this cast throws ClassCastException.
                WorkInitializer workInitializer = (WorkInitializer) payload;
                SQLiteEventStore eventStore = (SQLiteEventStore) workInitializer.d;
                eventStore.Z(new TransportCriticalSection(3, workInitializer));
                break;
            default:
                FirebaseInstallations firebaseInstallations = (FirebaseInstallations) payload;
                firebaseInstallations.b(false);
                break;
        }
    }
}
