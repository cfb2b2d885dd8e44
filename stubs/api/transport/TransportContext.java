/*
 * Equality matches AutoValue's, but the hash formula differs, and WorkScheduler takes the hash
 * directly as the job id.
 */
package transport;

import java.util.Arrays;

import priority.Priority;

/**
 * Stand-in for datatransport's TransportContext: the backend, priority and extras a set of events
 * is uploaded under. Equal contexts share one stored context row.
 */
public abstract class TransportContext {
    public abstract String getBackendName();

    public abstract byte[] getExtras();

    public abstract Priority getPriority();

    public static Builder builder() {
        return new DefaultTransportContext.Builder().setPriority(Priority.DEFAULT);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TransportContext)) {
            return false;
        }
        TransportContext other = (TransportContext) o;
        return getBackendName().equals(other.getBackendName()) && getPriority() == other.getPriority()
                && Arrays.equals(getExtras(), other.getExtras());
    }

    @Override
    public int hashCode() {
        return (getBackendName().hashCode() * 31 + getPriority().hashCode()) * 31 + Arrays.hashCode(getExtras());
    }

    public abstract static class Builder {
        public abstract Builder setBackendName(String name);

        public abstract Builder setPriority(Priority priority);

        public abstract Builder setExtras(byte[] extras);

        public abstract TransportContext build();
    }
}
