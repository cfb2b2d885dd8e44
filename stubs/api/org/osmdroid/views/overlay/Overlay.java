package org.osmdroid.views.overlay;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.osmdroid.views.MapView;

/**
 * Stand-in for osmdroid's Overlay (org.osmdroid.views.overlay.Overlay): one layer drawn on a map
 * view. By default it draws nothing and consumes no event; subclasses override what they handle.
 */
public abstract class Overlay {
    public boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
        return false;
    }

    public void onDetach(MapView mapView) {
    }
}
