package app.overlay;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

/**
 * A list of overlays that also passes map touch, key, detach and draw calls on for the whole set.
 */
public interface OverlayList extends List<Overlay> {
    boolean onTouchEvent(MotionEvent paramMotionEvent, org.osmdroid.views.a_2 paramMapView);

    void onDetach(org.osmdroid.views.a_2 paramMapView);

    List<Overlay> getItems();

    boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent, org.osmdroid.views.a_2 paramMapView);

    boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent, org.osmdroid.views.a_2 paramMapView);


    void draw(Canvas paramCanvas, org.osmdroid.views.a_2 paramMapView);
}
