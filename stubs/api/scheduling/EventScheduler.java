package scheduling;

import app.maps3.MapDataTask;

import persistence.EventStore;

import transport.LoggedEvent;
import transport.TransportContext;

/**
 * Stand-in for datatransport's DefaultScheduler: stores an event and schedules its context's upload
 * in one critical section of the store.
 */
public class EventScheduler {
    public final EventStore eventStore;
    public final WorkScheduler workScheduler;

    public EventScheduler(EventStore eventStore, WorkScheduler workScheduler) {
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
    }

    public void schedule(TransportContext context, LoggedEvent event) {
        eventStore.runCriticalSection(new MapDataTask(this, context, event));
    }
}
