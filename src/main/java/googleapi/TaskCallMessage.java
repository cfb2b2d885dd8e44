package googleapi;

import com.google.android.gms.common.api.GoogleApi;

/**
 * What the API manager's handler receives: a queued call, the sign-in generation it was made in, and
 * the API that makes it.
 */
public final class TaskCallMessage {
    public final com.google.android.gms.common.api.internal.b_2.Call call;
    public final int generation;
    public final GoogleApi<?> api;

    public TaskCallMessage(com.google.android.gms.common.api.internal.b_2.Call call, int generation, GoogleApi<?> api) {
        this.call = call;
        this.generation = generation;
        this.api = api;
    }
}
