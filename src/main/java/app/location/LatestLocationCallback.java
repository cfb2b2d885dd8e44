package app.location;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;

import java.util.function.Consumer;

/**
 * Turns each location result into one LatLng passed to the consumer, keeping only the last entry
 * of result.locations.
 */
public class LatestLocationCallback extends LocationCallback {
    public final Consumer consumer;

    public LatestLocationCallback(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onLocationResult(LocationResult result) {
        // Forwards the most recent location of the result
        Location location = result.locations.size() == 0 ? null : result.locations.get(result.locations.size() - 1);
        consumer.accept(new LatLng(location.getLatitude(), location.getLongitude()));
    }
}
