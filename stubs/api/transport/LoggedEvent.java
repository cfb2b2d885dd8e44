/*
 * getMetadata returns the writable map itself, where EventInternal wraps it unmodifiable;
 * loadEvents adds stored metadata through it.
 */
package transport;

import java.util.Map;

/**
 * Stand-in for datatransport's EventInternal: one logged event with its payload, times, optional
 * code and metadata.
 */
public final class LoggedEvent {
    public final String transportName;
    public final Payload payload;
    public final long eventMillis;
    public final long uptimeMillis;
    public final Integer code;
    public final Map<String, String> metadata;

    public LoggedEvent(String transportName, Payload payload, long eventMillis, long uptimeMillis, Integer code, Map<String, String> metadata) {
        this.transportName = transportName;
        this.payload = payload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.code = code;
        this.metadata = metadata;
    }

    public String getTransportName() {
        return transportName;
    }

    public Payload getPayload() {
        return payload;
    }

    public long getEventMillis() {
        return eventMillis;
    }

    public long getUptimeMillis() {
        return uptimeMillis;
    }

    public Integer getCode() {
        return code;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }
}
