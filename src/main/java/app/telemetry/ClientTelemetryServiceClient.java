/*
 * Connection client for the Play services telemetry service. It supplies the service descriptor
 * and start action used to bind, along with the minimum services version and the required
 * features. It also turns the bound binder into the telemetry interface.
 */
package app.telemetry;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.billing.Features;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;

import googleapi.ConnectionFailureListener;
import googleapi.ConnectionListener;

public final class ClientTelemetryServiceClient extends BaseGmsClient {
    public ClientTelemetryServiceClient(Context context, Looper looper, ClientSettings clientSettings, ConnectionListener connectionListener, ConnectionFailureListener connectionFailureListener) {
        super(context, looper, 270, clientSettings, connectionListener, connectionFailureListener);
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        // If the binder's local object implements ClientTelemetryInterface, that object is used
        // directly. Any other binder is wrapped in a ClientTelemetryProxy, which parcels each
        // call.
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (localInterface instanceof ClientTelemetryInterface) {
            return localInterface;
        }
        return new ClientTelemetryProxy(iBinder);
    }

    @Override
    public final Feature[] getAvailableFeatures() {
        return Features.REQUIRED_FEATURES;
    }

    @Override
    public final int getMinApkVersion() {
        return 203390000;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }
}
