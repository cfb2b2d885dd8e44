package eventstore;

import transport.LoggedEvent;
import transport.TransportContext;

/** Stand-in for datatransport's PersistedEvent: a stored event with its row id and context. */
public final class StoredEvent {
    public final long id;
    public final TransportContext context;
    public final LoggedEvent event;

    public StoredEvent(long id, TransportContext context, LoggedEvent event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }
}
