package app.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Callbacks for the boat's position: lost, a new location, and a new heading in degrees.
 */
public abstract interface MapEventListener
{
    public abstract void onBoatLost();

    public abstract void onBoatLocation(LatLng latLng);

    public abstract void onBoatHeading(float f);
}
