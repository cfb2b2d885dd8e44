// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps SDK; not served here).
// Keeps the switches the app sets; the stand-in draws no controls and its gestures are taps, pans and drags.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mapToolbarEnabled = true, rotateGesturesEnabled = true, tiltGesturesEnabled = true;

    UiSettings() {}

    public void setMapToolbarEnabled(boolean enabled) { mapToolbarEnabled = enabled; }

    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }

    public void setTiltGesturesEnabled(boolean enabled) { tiltGesturesEnabled = enabled; }
}
