// Stand-in for com.google.android.gms.common.api.Status (play-services-basement, whose constructor is
// package-private): safe-parcelled as 1 code, 2 message, 3 resolution, 4 connection result, 1000 version;
// the app's StatusCreator is its CREATOR.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.play.results.StatusCreator;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class Status implements Parcelable {
    public final int versionCode;
    public final int statusCode;
    public final String statusMessage;
    public final PendingIntent pendingIntent;
    public final ConnectionResult connectionResult;

    public Status(int versionCode, int statusCode, String statusMessage, PendingIntent pendingIntent, ConnectionResult connectionResult) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.pendingIntent = pendingIntent;
        this.connectionResult = connectionResult;
    }

    /** The status a failed connection ends a call with. */
    public Status(ConnectionResult result) {
        this(1, 17, result.message, result.resolution, result);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, statusCode);
        SafeParcelWriter.writeString(parcel, 2, statusMessage);
        SafeParcelWriter.writeParcelable(parcel, 3, pendingIntent, flags);
        SafeParcelWriter.writeParcelable(parcel, 4, connectionResult, flags);
        SafeParcelWriter.writeInt(parcel, 1000, versionCode);
        SafeParcelWriter.finish(parcel, start);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The library's toString instead prints the message, or the code's name when there is no
        // message, and the resolution, not the connection result.
        return "Status{statusCode=" + statusCode + ", message=" + statusMessage + ", connectionResult=" + connectionResult + "}";
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<Status> CREATOR = new StatusCreator();
}
