package googleapi;

import java.util.Objects;

/** Identifies an API with its options; calls with equal identifiers share one client connection. */
public final class ApiIdentifier {
    public final Object api;
    public final Object options;

    public ApiIdentifier(Object api, Object options) {
        this.api = api;
        this.options = options;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApiIdentifier && ((ApiIdentifier) o).api == api && Objects.equals(((ApiIdentifier) o).options, options);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(api), options);
    }
}
