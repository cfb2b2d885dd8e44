/*
 * Factory that the telemetry API descriptor uses to create its service client. The options
 * argument is ignored; the context, looper, settings and both listeners are passed straight to
 * ClientTelemetryServiceClient.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.ClientSettings;

import googleapi.ConnectionFailureListener;
import googleapi.ConnectionListener;

public final class ClientTelemetryClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionListener connectionListener, ConnectionFailureListener connectionFailureListener) {
        return new ClientTelemetryServiceClient(context, looper, clientSettings, connectionListener, connectionFailureListener);
    }
}
