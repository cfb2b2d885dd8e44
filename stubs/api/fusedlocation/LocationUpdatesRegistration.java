// Stand-in for the register call of FusedLocationProviderClient.requestLocationUpdates (play-services-location):
// asks the connected location service for updates to the holder's callback.
package fusedlocation;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.internal.location.p_2;

import java.util.function.BiConsumer;

import tasks.ApiTaskSource;

public final class LocationUpdatesRegistration implements BiConsumer<Api.Client, ApiTaskSource> {
    public final FusedLocationClient client;
    public final LocationUpdatesRemoval removal;
    public final LocationResultCallback callback;
    public final p_2 request;
    public final ListenerHolder<LocationResultCallback> holder;

    public LocationUpdatesRegistration(FusedLocationClient client, LocationUpdatesRemoval removal, LocationResultCallback callback,
                                       Object listener, p_2 request, ListenerHolder<LocationResultCallback> holder) {
        this.client = client;
        this.removal = removal;
        this.callback = callback;
        this.request = request;
        this.holder = holder;
    }

    @Override
    public void accept(Api.Client service, ApiTaskSource source) {
        ((LocationApis.LocationService) service).requestUpdates(request, holder);
        source.setResult(null);
    }
}
