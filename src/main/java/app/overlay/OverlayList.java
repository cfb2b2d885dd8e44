/*
 * A List of osmdroid overlays that also takes overlay callbacks for touch, key down and up,
 * drawing and detaching, each given the MapView, plus getItems returning a List of Overlay.
 */
package app.overlay;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.osmdroid.views.overlay.Overlay;

import java.util.List;

public interface OverlayList extends List<Overlay> {
    boolean onTouchEvent(MotionEvent event, org.osmdroid.views.MapView mapView);

    void onDetach(org.osmdroid.views.MapView mapView);

    List<Overlay> getItems();

    boolean onKeyDown(int keyCode, KeyEvent event, org.osmdroid.views.MapView mapView);

    boolean onKeyUp(int keyCode, KeyEvent event, org.osmdroid.views.MapView mapView);


    void draw(Canvas canvas, org.osmdroid.views.MapView mapView);
}
