// Stand-in for com.google.android.gms.maps.model.TileOverlay (Google Maps SDK; not served here).
// Asks its provider for a tile once and keeps it until clearTileCache(), as the renderer does.
package com.google.android.gms.maps.model;

import java.util.HashMap;
import java.util.List;

public final class TileOverlay {
    private final List<TileOverlay> owner;
    private final TileProvider provider;
    private final float zIndex;
    private final HashMap<String, Tile> cache = new HashMap<>();

    public TileOverlay(TileOverlayOptions o, List<TileOverlay> owner) {
        this.owner = owner;
        provider = o.tileProvider;
        zIndex = o.zIndex;
        owner.add(this);
    }

    /** The tile the renderer would draw at x, y, zoom; NO_TILE when the provider has none. */
    public synchronized Tile getTile(int x, int y, int zoom) {
        String key = zoom + "/" + x + "/" + y;
        Tile tile = cache.get(key);
        if (tile == null) {
            tile = provider.getTile(x, y, zoom);
            if (tile == null) tile = TileProvider.NO_TILE;
            cache.put(key, tile);
        }
        return tile;
    }

    public synchronized void clearTileCache() { cache.clear(); }

    public void remove() { owner.remove(this); }
}
