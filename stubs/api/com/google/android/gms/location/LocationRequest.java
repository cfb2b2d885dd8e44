// Stand-in for com.google.android.gms.location.LocationRequest (play-services-location), with the field names
// the code sets: m interval, n fastest interval, o fastest set explicitly, t wait for an accurate fix, q number
// of updates.
package com.google.android.gms.location;

public final class LocationRequest {
    public long m = 3600000;
    public long n = 600000;
    public boolean o;
    public boolean t;
    public int q = Integer.MAX_VALUE;
}
