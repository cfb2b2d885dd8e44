package googleapi;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.Feature;

import tasks.ApiTaskSource;

/**
 * A call made on a connected client, completing a task. The builder collects the remote call, the
 * features it needs and whether missing features may be resolved.
 */
public abstract class TaskCall {
    public final Feature[] features;
    public final boolean autoResolve;
    public final int methodKey;

    protected TaskCall(Feature[] features, boolean autoResolve, int methodKey) {
        this.features = features;
        this.autoResolve = autoResolve;
        this.methodKey = methodKey;
    }

    public abstract void run(Api.Client client, ApiTaskSource source) throws Exception;

    public static final class Builder<A> {
        public Feature[] features;
        public boolean autoResolve = true;
        public Object call;

        public Builder(Object call) {
            this.call = call;
        }
    }
}
