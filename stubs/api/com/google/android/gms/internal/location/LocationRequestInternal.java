// Stand-in for com.google.android.gms.internal.location.zzba (play-services-location): a LocationRequest as sent
// to the location service, with its client list (DEFAULT_CLIENTS: none) and options.
package com.google.android.gms.internal.location;

import com.google.android.gms.location.LocationRequest;

import java.util.Collections;
import java.util.List;

public final class LocationRequestInternal {
    public static final List DEFAULT_CLIENTS = Collections.emptyList();

    public final LocationRequest request;
    public final List clients;
    public final String tag;
    public final long maxUpdateAgeMillis;

    public LocationRequestInternal(LocationRequest request, List clients, String tag, boolean hideFromAppOps, boolean forceCoarse,
               boolean exemptFromThrottle, String moduleId, boolean bypass, boolean inaccurateLocations,
               String contextAttributionTag, long maxUpdateAgeMillis) {
        this.request = request;
        this.clients = clients;
        this.tag = tag;
        this.maxUpdateAgeMillis = maxUpdateAgeMillis;
    }
}
