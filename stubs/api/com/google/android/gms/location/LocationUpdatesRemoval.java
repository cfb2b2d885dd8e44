// Stand-in for com.google.android.gms.location.zzak, the unregister call of
// FusedLocationProviderClient.requestLocationUpdates (play-services-location):
// stops the updates to the holder's callback.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;

import java.util.function.BiConsumer;

import tasks.ApiTaskSource;

public final class LocationUpdatesRemoval implements BiConsumer<Api.Client, ApiTaskSource> {
    public final FusedLocationProviderClient client;
    public final ListenerHolder<LocationCallback> holder;

    public LocationUpdatesRemoval(FusedLocationProviderClient client, ListenerHolder<LocationCallback> holder) {
        this.client = client;
        this.holder = holder;
    }

    @Override
    public void accept(Api.Client service, ApiTaskSource source) {
        ((LocationServices.LocationService) service).removeUpdates(holder);
        source.setResult(Boolean.TRUE);
    }
}
