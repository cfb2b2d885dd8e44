/*
 * Client-side binder proxy that writes a TelemetryData record into a parcel and sends it to the
 * remote telemetry service as transaction 1.
 */
package app.telemetry;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.billing.BillingServiceProxy;

import com.google.android.gms.common.internal.TelemetryData;

public final class ClientTelemetryProxy extends BillingServiceProxy implements ClientTelemetryInterface {
    public ClientTelemetryProxy(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 0);
    }

    @Override
    public final void sendData(TelemetryData telemetryData) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        // A leading int marks whether a record follows: 0 for null with nothing after it, or 1
        // followed by the record's own parcel form, so the receiver knows whether to read one.
        if (telemetryData == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            telemetryData.writeToParcel(parcel, 0);
        }
        try {
            // FLAG_ONEWAY makes the call one-way, so there is no reply parcel. The request parcel is
            // recycled even if transact throws.
            this.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }
}
