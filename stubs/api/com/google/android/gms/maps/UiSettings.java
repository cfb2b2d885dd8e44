// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps SDK; not served here).
// Keeps the switches; GoogleMap's gesture handling reads them.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mapToolbarEnabled = true, rotateGesturesEnabled = true, tiltGesturesEnabled = true;

    UiSettings() {}

    public void setMapToolbarEnabled(boolean enabled) { mapToolbarEnabled = enabled; }

    public boolean isMapToolbarEnabled() { return mapToolbarEnabled; }

    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }

    public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }

    public void setTiltGesturesEnabled(boolean enabled) { tiltGesturesEnabled = enabled; }

    public boolean isTiltGesturesEnabled() { return tiltGesturesEnabled; }
}
