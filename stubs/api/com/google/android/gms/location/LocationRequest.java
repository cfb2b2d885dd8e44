// Stand-in for com.google.android.gms.location.LocationRequest (play-services-location), with the fields the code
// sets: the interval, the fastest interval, whether the fastest was set explicitly, whether to wait for an
// accurate fix, and the number of updates.
package com.google.android.gms.location;

public final class LocationRequest {
    public long interval = 3600000;
    public long fastestInterval = 600000;
    public boolean explicitFastestInterval;
    public boolean waitForAccurateLocation;
    public int numUpdates = Integer.MAX_VALUE;
}
