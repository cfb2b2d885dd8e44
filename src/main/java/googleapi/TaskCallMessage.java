package googleapi;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.GoogleApiManager;

/**
 * What the API manager's handler receives: a queued call, the sign-in generation it was made in, and
 * the API that makes it.
 */
public final class TaskCallMessage {
    public final GoogleApiManager.Call call;
    public final int generation;
    public final GoogleApi<?> api;

    public TaskCallMessage(GoogleApiManager.Call call, int generation, GoogleApi<?> api) {
        this.call = call;
        this.generation = generation;
        this.api = api;
    }
}
