// Stand-in for com.google.android.gms.location.zzak, the unregister call of
// FusedLocationProviderClient.requestLocationUpdates (play-services-location):
// stops the updates to the holder's callback.
package com.google.android.gms.location;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.internal.c_2;

import java.util.function.BiConsumer;

import tasks.ApiTaskSource;

public final class zzak implements BiConsumer<a_2.e_2, ApiTaskSource> {
    public final FusedLocationProviderClient client;
    public final c_2<LocationCallback> holder;

    public zzak(FusedLocationProviderClient client, c_2<LocationCallback> holder) {
        this.client = client;
        this.holder = holder;
    }

    @Override
    public void accept(a_2.e_2 service, ApiTaskSource source) {
        ((LocationServices.LocationService) service).removeUpdates(holder);
        source.setResult(Boolean.TRUE);
    }
}
