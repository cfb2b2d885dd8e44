package org.osmdroid.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for osmdroid's MapView (org.osmdroid.views.MapView, published only as an AAR): the view
 * the overlays of app.overlay are drawn on and get their events from.
 */
public class MapView extends FrameLayout {
    public MapView(Context context) {
        super(context);
    }
}
