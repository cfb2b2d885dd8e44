/*
 * Sends telemetry data to the Google Play services telemetry service through the GoogleApi
 * machinery, using a static API descriptor that pairs a name with the builder that creates the
 * service client. sendTelemetryData wraps the data in a call that requires the telemetry feature
 * and records the invocation with the shared manager. It then posts the queued call to the
 * manager's handler and returns the task source's task without waiting for the posted message to
 * be handled.
 */
package app.telemetry;

import android.content.Context;
import android.os.Handler;

import app.billing.Features;

import clients.TelemetryClient;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.QueuedTaskCall;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.TelemetryData;

import diagnostics.DiagnosticsHolder;

import googleapi.BuiltTaskCall;
import googleapi.TaskCall;
import googleapi.TaskCallMessage;

import java.util.Objects;

import tasks.ApiTask;
import tasks.ApiTaskSource;

public final class ClientTelemetryApi extends GoogleApi<Api.ApiOptions.NoOptions> implements TelemetryClient {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("ClientTelemetry.API", new ClientTelemetryClientBuilder(), new Api.ClientKey<>());
    public ClientTelemetryApi(Context context) {
        super(context, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }
    public final ApiTask<Void> sendTelemetryData(TelemetryData telemetryData) {
        TaskCall.Builder builder = new TaskCall.Builder<>(null);
        builder.features = new Feature[]{Features.TELEMETRY_FEATURE};
        builder.autoResolve = false;
        builder.call = new DiagnosticsHolder(telemetryData);
        BuiltTaskCall call = new BuiltTaskCall(builder, builder.features, false, 0);
        ApiTaskSource taskSource = new ApiTaskSource<>();
        // The manager comes from the GoogleApi base class. If it is absent, requireNonNull throws
        // NullPointerException before anything is recorded or posted.
        Objects.requireNonNull(manager);
        manager.recordInvocation(taskSource, 0, this);
        QueuedTaskCall queuedCall = new QueuedTaskCall(2, call, taskSource, apiKey);
        Handler handler = manager.handler;
        // The message carries the manager's current generation along with the queued call and this
        // API instance.
        handler.sendMessage(handler.obtainMessage(4, new TaskCallMessage(queuedCall, manager.generation.get(), this)));
        return taskSource.task;
    }
}
