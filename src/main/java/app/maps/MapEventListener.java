package app.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Callbacks for the boat's position: lost, a new location, and a new heading in degrees.
 */
public interface MapEventListener
{
    void onBoatLost();

    void onBoatLocation(LatLng latLng);

    void onBoatHeading(float heading);
}
