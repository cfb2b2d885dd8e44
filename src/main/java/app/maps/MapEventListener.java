package app.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Callbacks for map camera idle, map clicks and zoom level changes.
 */
public abstract interface MapEventListener
{
    public abstract void onCameraIdle();

    public abstract void onMapClick(LatLng latLng);

    public abstract void onZoomChanged(float f);
}
