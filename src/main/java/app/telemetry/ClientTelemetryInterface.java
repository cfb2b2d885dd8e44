package app.telemetry;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.g_2;

/**
 * Binder interface for handing telemetry data to the remote telemetry service.
 */
public interface ClientTelemetryInterface extends IInterface {
    void sendData(g_2 telemetryData) throws RemoteException;
}
