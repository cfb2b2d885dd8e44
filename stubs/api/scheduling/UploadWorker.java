package scheduling;

import app.storage.ConsumerTask;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import eventstore.StoredEvent;

import java.util.List;
import java.util.function.Consumer;

import persistence.EventStore;

import transport.TransportContext;

/**
 * Stand-in for datatransport's Uploader: reads a context's stored events in a critical section
 * of the store and hands them to the backend (here a consumer given by the caller).
 */
public class UploadWorker {
    public final EventStore store;
    public final Consumer<List<StoredEvent>> backend;

    public UploadWorker(EventStore store, Consumer<List<StoredEvent>> backend) {
        this.store = store;
        this.backend = backend;
        // The scheduled upload jobs run through the newest worker.
        JobInfoSchedulerService.worker = this;
    }

    @SuppressWarnings("unchecked")
    public void upload(TransportContext context, Runnable done) {
        try {
            backend.accept((List<StoredEvent>) store.runCriticalSection(new ConsumerTask(this, context)));
        } finally {
            done.run();
        }
    }
}
