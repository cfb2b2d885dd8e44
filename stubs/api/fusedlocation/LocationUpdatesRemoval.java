// Stand-in for the unregister call of FusedLocationProviderClient.requestLocationUpdates (play-services-location):
// stops the updates to the holder's callback.
package fusedlocation;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;

import java.util.function.BiConsumer;

import tasks.ApiTaskSource;

public final class LocationUpdatesRemoval implements BiConsumer<Api.Client, ApiTaskSource> {
    public final FusedLocationClient client;
    public final ListenerHolder<LocationResultCallback> holder;

    public LocationUpdatesRemoval(FusedLocationClient client, ListenerHolder<LocationResultCallback> holder) {
        this.client = client;
        this.holder = holder;
    }

    @Override
    public void accept(Api.Client service, ApiTaskSource source) {
        ((LocationApis.LocationService) service).removeUpdates(holder);
        source.setResult(Boolean.TRUE);
    }
}
