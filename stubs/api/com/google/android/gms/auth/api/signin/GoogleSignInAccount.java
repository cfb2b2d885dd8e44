// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (play-services-auth, whose JSON parser
// is obfuscated): an account read from the JSON form the sign-in store keeps, and parcelled in that form.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignInAccount implements Parcelable {
    public final String json;
    public final String id;
    public final String email;
    public final String displayName;
    public final String obfuscatedIdentifier;
    public final long expirationTimeSecs;
    public final List<Scope> grantedScopes = new ArrayList<>();

    private GoogleSignInAccount(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        this.json = json;
        id = object.optString("id", null);
        email = object.optString("email", null);
        // The library's parser also reads the photo URL, the ID token and the given and family
        // names, which this stub leaves out.
        displayName = object.optString("displayName", null);
        // As in the library, these three are required.
        obfuscatedIdentifier = object.getString("obfuscatedIdentifier");
        expirationTimeSecs = object.getLong("expirationTime");
        JSONArray scopes = object.getJSONArray("grantedScopes");
        for (int i = 0; i < scopes.length(); i++) {
            grantedScopes.add(new Scope(1, scopes.getString(i)));
        }
    }

    public static GoogleSignInAccount fromJson(String json) throws JSONException {
        // An empty string throws JSONException here, while the library's parser returns null for
        // it.
        return json == null ? null : new GoogleSignInAccount(json);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel parcel) {
            try {
                return fromJson(parcel.readString());
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
