/*
 * The constructor is public and checks nothing, unlike AutoValue's private generated one, so a
 * context with a null name or priority can be built directly.
 */
package transport;

import java.util.Objects;

import priority.Priority;

/** Stand-in for datatransport's AutoValue_TransportContext: the context as plain values. */
public final class DefaultTransportContext extends TransportContext {
    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    public DefaultTransportContext(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    @Override
    public String getBackendName() {
        return backendName;
    }

    @Override
    public byte[] getExtras() {
        return extras;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    public static final class Builder extends TransportContext.Builder {
        public String backendName;
        public byte[] extras;
        public Priority priority;

        @Override
        public TransportContext.Builder setBackendName(String name) {
            backendName = Objects.requireNonNull(name, "Null backendName");
            return this;
        }

        @Override
        public TransportContext.Builder setPriority(Priority priority) {
            this.priority = Objects.requireNonNull(priority, "Null priority");
            return this;
        }

        @Override
        public TransportContext.Builder setExtras(byte[] extras) {
            this.extras = extras;
            return this;
        }

        @Override
        public TransportContext build() {
            if (backendName == null || priority == null) {
                throw new IllegalStateException("Missing required properties: backendName or priority");
            }
            return new DefaultTransportContext(backendName, extras, priority);
        }
    }
}
