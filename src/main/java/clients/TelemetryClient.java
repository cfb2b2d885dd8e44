/*
 * Sends telemetry data and returns an ApiTask with no result value.
 */
package clients;

import com.google.android.gms.common.internal.TelemetryData;

import tasks.ApiTask;

public interface TelemetryClient {
    ApiTask<Void> sendTelemetryData(TelemetryData telemetryData);
}
