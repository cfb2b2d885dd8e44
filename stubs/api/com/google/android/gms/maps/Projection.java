// Stand-in for com.google.android.gms.maps.Projection (Google Maps SDK; not served here).
// Web Mercator (256 dp world at zoom 0) around the camera target, which sits at the centre of the
// padded view; the camera bearing turns the map about that centre. The visible region is the padded area.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double world, cx, cy, tx, ty, cos, sin;
    private final Rect area;

    /**
     * Camera tilt is never used, so points are placed as if looking straight down; the SDK's
     * projection accounts for tilt.
     */
    Projection(CameraPosition camera, int width, int height, Rect padding, float density) {
        world = 256.0 * density * Math.pow(2, camera.zoom);
        area = new Rect(padding.left, padding.top, width - padding.right, height - padding.bottom);
        cx = area.left + (area.right - area.left) / 2.0;
        cy = area.top + (area.bottom - area.top) / 2.0;
        tx = worldX(camera.target.longitude);
        ty = worldY(camera.target.latitude);
        double b = Math.toRadians(camera.bearing);
        cos = Math.cos(b);
        sin = Math.sin(b);
    }

    private double worldX(double lng) {
        return (lng + 180.0) / 360.0 * world;
    }

    private double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) - tx;
        dx -= world * Math.floor(dx / world + 0.5);
        double dy = worldY(location.latitude) - ty;
        return new Point((int) Math.round(cx + dx * cos + dy * sin), (int) Math.round(cy - dx * sin + dy * cos));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - cx, y = point.y - cy;
        double wx = tx + x * cos - y * sin, wy = ty + x * sin + y * cos;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
        return new LatLng(lat, wx / world * 360.0 - 180.0);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(area.left, area.bottom));
        LatLng nearRight = fromScreenLocation(new Point(area.right, area.bottom));
        LatLng farLeft = fromScreenLocation(new Point(area.left, area.top));
        LatLng farRight = fromScreenLocation(new Point(area.right, area.top));
        double south = Math.min(Math.min(nearLeft.latitude, nearRight.latitude), Math.min(farLeft.latitude, farRight.latitude));
        double north = Math.max(Math.max(nearLeft.latitude, nearRight.latitude), Math.max(farLeft.latitude, farRight.latitude));
        // When the view spans the 180° meridian, west and east are taken as the extremes of
        // wrapped longitudes, giving a box around nearly the whole world; the SDK's bounds then
        // have a west longitude greater than the east.
        double west = Math.min(Math.min(nearLeft.longitude, nearRight.longitude), Math.min(farLeft.longitude, farRight.longitude));
        double east = Math.max(Math.max(nearLeft.longitude, nearRight.longitude), Math.max(farLeft.longitude, farRight.longitude));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
                new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }
}
