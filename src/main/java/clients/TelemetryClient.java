package clients;

import com.google.android.gms.common.internal.g_2;

import tasks.ApiTask;

public interface TelemetryClient {
    ApiTask<Void> sendTelemetryData(g_2 telemetryData);
}
