// Stand-in for com.google.android.gms.common.api.Scope (play-services-basement, whose constructor is
// package-private): an OAuth scope, safe-parcelled as 1 version, 2 URI; the app's ScopeCreator is its CREATOR.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

import app.play.results.ScopeCreator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Lacks the library's equals and hashCode, which compare the scope URI, so two scopes with the
 * same URI are not equal here.
 */
public final class Scope implements Parcelable {
    public final int versionCode;
    public final String scopeUri;

    public Scope(int versionCode, String scopeUri) {
        this.versionCode = versionCode;
        this.scopeUri = scopeUri;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, versionCode);
        SafeParcelWriter.writeString(parcel, 2, scopeUri);
        SafeParcelWriter.finish(parcel, start);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return scopeUri;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<Scope> CREATOR = new ScopeCreator();
}
