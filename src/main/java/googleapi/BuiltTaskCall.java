package googleapi;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.BaseGmsClient;

import diagnostics.DiagnosticsHolder;
import tasks.ApiTaskSource;

/**
 * A built TaskCall: runs the builder's remote call on the connected client's service and ends the
 * task with no result.
 */
public final class BuiltTaskCall extends TaskCall {
    public final TaskCall.Builder builder;

    public BuiltTaskCall(TaskCall.Builder builder, Feature[] features, boolean autoResolve, int methodKey) {
        super(features, autoResolve, methodKey);
        this.builder = builder;
    }

    @Override
    public void run(Api.Client client, ApiTaskSource source) throws Exception {
        ((DiagnosticsHolder) builder.call).send(((BaseGmsClient) client).service);
        source.setResult(null);
    }
}
