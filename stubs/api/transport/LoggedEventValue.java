/*
 * Unlike EventInternal.Builder, this builder has no setCode, so every event it builds has a null
 * code.
 */
package transport;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** Stand-in for datatransport's AutoValue_EventInternal: holds the event's builder. */
public final class LoggedEventValue {
    private LoggedEventValue() {
    }

    public static final class Builder {
        public String transportName;
        public Payload payload;
        public Long eventMillis;
        public Long uptimeMillis;
        public Integer code;
        public Map<String, String> metadata = new HashMap<>();

        public Builder setTransportName(String name) {
            transportName = Objects.requireNonNull(name, "Null transportName");
            return this;
        }

        public Builder setPayload(Payload payload) {
            this.payload = Objects.requireNonNull(payload, "Null encodedPayload");
            return this;
        }

        public Builder setEventMillis(long millis) {
            eventMillis = millis;
            return this;
        }

        public Builder setUptimeMillis(long millis) {
            uptimeMillis = millis;
            return this;
        }

        public Builder addMetadata(String key, String value) {
            metadata.put(key, value);
            return this;
        }

        public LoggedEvent build() {
            if (transportName == null || payload == null || eventMillis == null || uptimeMillis == null) {
                throw new IllegalStateException("Missing required properties");
            }
            return new LoggedEvent(transportName, payload, eventMillis, uptimeMillis, code, metadata);
        }
    }
}
