package app.location;

import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;

import java.util.function.Consumer;

import fusedlocation.LocationResultCallback;

/**
 * Turns each location result into one LatLng passed to the consumer, keeping only the last entry
 * of result.l.
 */
public class LatestLocationCallback extends LocationResultCallback {
    public final Consumer consumer;

    public LatestLocationCallback(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onLocationResult(LocationResult result) {
        // Forwards the most recent location of the result
        Location location = result.l.size() == 0 ? null : result.l.get(result.l.size() - 1);
        consumer.accept(new LatLng(location.getLatitude(), location.getLongitude()));
    }
}
