/*
 * Binder interface for the telemetry service, with a single call that sends one TelemetryData
 * record.
 */
package app.telemetry;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

public interface ClientTelemetryInterface extends IInterface {
    void sendData(TelemetryData telemetryData) throws RemoteException;
}
