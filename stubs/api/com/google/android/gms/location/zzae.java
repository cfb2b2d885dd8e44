// Stand-in for com.google.android.gms.location.zzae, the register call of
// FusedLocationProviderClient.requestLocationUpdates (play-services-location):
// asks the connected location service for updates to the holder's callback.
package com.google.android.gms.location;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.internal.c_2;
import com.google.android.gms.internal.location.zzba;

import java.util.function.BiConsumer;

import tasks.ApiTaskSource;

public final class zzae implements BiConsumer<a_2.e_2, ApiTaskSource> {
    public final FusedLocationProviderClient client;
    public final zzak removal;
    public final LocationCallback callback;
    public final zzba request;
    public final c_2<LocationCallback> holder;

    public zzae(FusedLocationProviderClient client, zzak removal, LocationCallback callback,
                Object listener, zzba request, c_2<LocationCallback> holder) {
        this.client = client;
        this.removal = removal;
        this.callback = callback;
        this.request = request;
        this.holder = holder;
    }

    @Override
    public void accept(a_2.e_2 service, ApiTaskSource source) {
        ((LocationServices.LocationService) service).requestUpdates(request, holder);
        source.setResult(null);
    }
}
