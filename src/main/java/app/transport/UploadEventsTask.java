/*
 * Critical section that records a next-call time for one transport context. It adds delayMs to a
 * time read from the uploader, then passes the sum together with the context to the uploader's
 * event store, and returns null.
 */
package app.transport;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadEventsTask implements SynchronizationGuard.CriticalSection {
    public final Uploader uploader;
    public final TransportContext context;
    public final long delayMs;

    public UploadEventsTask(Uploader uploader, TransportContext context, long delayMs) {
        this.uploader = uploader;
        this.context = context;
        this.delayMs = delayMs;
    }

    @Override
    public Object execute() {
        SQLiteEventStore eventStore = (SQLiteEventStore) uploader.c;
        // Example: a reading of 1000 with delayMs 30000 gives 31000. The sum is a long, in the
        // same unit as the reading.
        long nextCallTime = uploader.g.a() + delayMs;
        eventStore.N(new com.google.android.datatransport.runtime.scheduling.persistence.c(nextCallTime, context));
        return null;
    }
}
