// Stand-in for com.google.android.gms.common.internal.TelemetryData (play-services-basement), under the name the
// code uses: a config version and the method invocations it reports.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class g_2 implements Parcelable {
    public final int version;
    public final List<String> invocations;

    public g_2(int version, List<String> invocations) {
        this.version = version;
        this.invocations = invocations;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(version);
        parcel.writeStringList(invocations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<g_2> CREATOR = new Creator<g_2>() {
        @Override
        public g_2 createFromParcel(Parcel parcel) {
            int version = parcel.readInt();
            List<String> invocations = new ArrayList<>();
            parcel.readStringList(invocations);
            return new g_2(version, invocations);
        }

        @Override
        public g_2[] newArray(int size) {
            return new g_2[size];
        }
    };
}
