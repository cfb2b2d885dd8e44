// Stand-in for com.google.android.gms.location.zzae, the register call of
// FusedLocationProviderClient.requestLocationUpdates (play-services-location):
// asks the connected location service for updates to the holder's callback.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.internal.location.LocationRequestInternal;

import java.util.function.BiConsumer;

import tasks.ApiTaskSource;

public final class LocationUpdatesRegistration implements BiConsumer<Api.Client, ApiTaskSource> {
    public final FusedLocationProviderClient client;
    public final LocationUpdatesRemoval removal;
    public final LocationCallback callback;
    public final LocationRequestInternal request;
    public final ListenerHolder<LocationCallback> holder;

    public LocationUpdatesRegistration(FusedLocationProviderClient client, LocationUpdatesRemoval removal, LocationCallback callback,
                Object listener, LocationRequestInternal request, ListenerHolder<LocationCallback> holder) {
        this.client = client;
        this.removal = removal;
        this.callback = callback;
        this.request = request;
        this.holder = holder;
    }

    @Override
    public void accept(Api.Client service, ApiTaskSource source) {
        ((LocationServices.LocationService) service).requestUpdates(request, holder);
        source.setResult(null);
    }
}
