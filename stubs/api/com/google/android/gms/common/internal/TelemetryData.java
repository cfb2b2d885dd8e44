// Stand-in for com.google.android.gms.common.internal.TelemetryData (play-services-basement): a config version
// and the method invocations it reports.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class TelemetryData implements Parcelable {
    public final int version;
    public final List<String> invocations;

    public TelemetryData(int version, List<String> invocations) {
        this.version = version;
        this.invocations = invocations;
    }

    /**
     * Writes a bare int and string list, not the library's SafeParcel fields holding
     * MethodInvocation objects.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(version);
        parcel.writeStringList(invocations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TelemetryData> CREATOR = new Creator<TelemetryData>() {
        @Override
        public TelemetryData createFromParcel(Parcel parcel) {
            int version = parcel.readInt();
            List<String> invocations = new ArrayList<>();
            parcel.readStringList(invocations);
            return new TelemetryData(version, invocations);
        }

        @Override
        public TelemetryData[] newArray(int size) {
            return new TelemetryData[size];
        }
    };
}
