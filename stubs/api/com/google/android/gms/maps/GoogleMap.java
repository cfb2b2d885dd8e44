// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK; not served here).
// Draws nothing: keeps markers, lines, tile overlays, camera, padding, type and style, projects
// with Web Mercator over its view, and fires its listeners from camera moves and from touches on
// its view (tap on a marker or the map, pan, long-press drag of a draggable marker).
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0, MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_TERRAIN = 3, MAP_TYPE_HYBRID = 4;

    public interface OnCameraIdleListener { void onCameraIdle(); }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1, REASON_API_ANIMATION = 2, REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMapClickListener { void onMapClick(LatLng point); }

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<TileOverlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Rect padding = new Rect();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions style;
    private boolean idlePosted;
    private OnCameraIdleListener idleListener;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) { return new Marker(options, markers); }

    public Polyline addPolyline(PolylineOptions options) { return new Polyline(options, polylines); }

    public TileOverlay addTileOverlay(TileOverlayOptions options) { return new TileOverlay(options, overlays); }

    public CameraPosition getCameraPosition() { return camera; }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), padding, view.getResources().getDisplayMetrics().density);
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public void moveCamera(CameraUpdate update) { move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION); }

    public void animateCamera(CameraUpdate update) { move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION); }

    /**
     * Both moveCamera and animateCamera come here, so animateCamera jumps to the new position at
     * once instead of animating over time as the SDK does.
     */
    private void move(CameraUpdate update, int reason) {
        if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(reason);
        CameraPosition c = update.change.apply(camera);
        camera = new CameraPosition(c.target, Math.max(2f, Math.min(21f, c.zoom)), c.tilt, c.bearing);
        // The camera comes to rest after the move; idle is reported once from the main looper.
        if (!idlePosted) {
            idlePosted = true;
            handler.post(() -> {
                idlePosted = false;
                if (idleListener != null) idleListener.onCameraIdle();
            });
        }
    }

    public void setPadding(int left, int top, int right, int bottom) { padding.set(left, top, right, bottom); }

    /**
     * Always returns true and never parses the JSON; the SDK returns false when the style cannot
     * be parsed.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return true;
    }

    public void setMapType(int type) { mapType = type; }

    public void setOnCameraIdleListener(OnCameraIdleListener l) { idleListener = l; }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener l) { moveStartedListener = l; }

    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }

    public void setOnMarkerDragListener(OnMarkerDragListener l) { markerDragListener = l; }

    // Touch handling of the map view.
    private float downX, downY, lastX, lastY;
    private Marker touched;
    private boolean panning, dragging;

    boolean onTouch(MotionEvent e) {
        Point p = new Point(Math.round(e.getX()), Math.round(e.getY()));
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = markerAt(p);
                downX = e.getX();
                downY = e.getY();
                panning = dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag begins only on a move event after the long-press timeout, so a finger
                // held still starts nothing; the SDK starts the drag on the long press itself.
                if (!dragging && !panning && touched != null && touched.isDraggable()
                        && e.getEventTime() - e.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                    dragging = true;
                    if (markerDragListener != null) markerDragListener.onMarkerDragStart(touched);
                }
                if (dragging) {
                    touched.setPosition(getProjection().fromScreenLocation(p));
                    if (markerDragListener != null) markerDragListener.onMarkerDrag(touched);
                } else if (!panning && Math.hypot(e.getX() - downX, e.getY() - downY) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    panning = true;
                    if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
                }
                if (panning) {
                    Projection projection = getProjection();
                    Point centre = projection.toScreenLocation(camera.target);
                    centre.offset(Math.round(lastX - e.getX()), Math.round(lastY - e.getY()));
                    camera = new CameraPosition(projection.fromScreenLocation(centre), camera.zoom, camera.tilt, camera.bearing);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (markerDragListener != null) markerDragListener.onMarkerDragEnd(touched);
                } else if (panning) {
                    if (idleListener != null) idleListener.onCameraIdle();
                } else if (touched != null) {
                    // The info window opens even for a marker without a title; the SDK opens one
                    // only for a marker that has a title.
                    if (markerClickListener == null || !markerClickListener.onMarkerClick(touched)) {
                        touched.showInfoWindow();
                        move(CameraUpdateFactory.newLatLng(touched.getPosition()), OnCameraMoveStartedListener.REASON_API_ANIMATION);
                    }
                } else {
                    for (Marker m : markers) m.hideInfoWindow();
                    if (mapClickListener != null) mapClickListener.onMapClick(getProjection().fromScreenLocation(p));
                }
                touched = null;
                break;
        }
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }

    /** The topmost marker whose icon (48 dp square without one) covers the point. */
    private Marker markerAt(Point p) {
        Projection projection = getProjection();
        float size = 48 * view.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            Point s = projection.toScreenLocation(m.getPosition());
            float w = m.getIcon() != null ? m.getIcon().getWidth() : size;
            float h = m.getIcon() != null ? m.getIcon().getHeight() : size;
            float left = s.x - m.getAnchorU() * w, top = s.y - m.getAnchorV() * h;
            if (p.x >= left && p.x <= left + w && p.y >= top && p.y <= top + h) return m;
        }
        return null;
    }
}
