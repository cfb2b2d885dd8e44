// Stand-in for com.google.android.gms.maps.model.Polyline (Google Maps SDK; not served here).
// A line kept in its map's list until remove().
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(PolylineOptions o, List<Polyline> owner) {
        this.owner = owner;
        points = new ArrayList<>(o.points);
        color = o.color;
        width = o.width;
        owner.add(this);
    }

    public void remove() { owner.remove(this); }
}
