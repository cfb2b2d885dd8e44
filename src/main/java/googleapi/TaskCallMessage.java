package googleapi;

import com.google.android.gms.common.api.b_2;

/**
 * What the API manager's handler receives: a queued call, the sign-in generation it was made in, and
 * the API that makes it.
 */
public final class TaskCallMessage {
    public final com.google.android.gms.common.api.internal.b_2.Call call;
    public final int generation;
    public final b_2<?> api;

    public TaskCallMessage(com.google.android.gms.common.api.internal.b_2.Call call, int generation, b_2<?> api) {
        this.call = call;
        this.generation = generation;
        this.api = api;
    }
}
