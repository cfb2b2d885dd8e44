// Stand-in for com.google.android.gms.location.LocationResult (play-services-location): the fixes of one
// delivery, oldest first, in the field locations the code reads.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {
    public final List<Location> locations;

    public LocationResult(List<Location> locations) {
        this.locations = locations;
    }
}
