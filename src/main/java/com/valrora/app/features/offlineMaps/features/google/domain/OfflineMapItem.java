package com.valrora.app.features.offlineMaps.features.google.domain;

import java.io.Serializable;
import java.util.Vector;

import app.tiles.MapPoint;

/**
 * Settings for downloading a set of map tiles.
 */
public class OfflineMapItem implements Serializable {

    public String name;
    public int neY, neX, swY, swX, Z, mapType;
    /**
     * These fields are transient, so they are not serialized. They are only valid after
     * getTileList has computed the list. maxZoom is the first level that was not added.
     */
    public transient int maxZoom;
    public transient boolean limited;
    private transient MapPoint[] tiles;

    public OfflineMapItem(int neY, int neX, int swY, int swX, int zoom, int type) {
        this.neY = neY;
        this.neX = neX;
        this.swY = swY;
        this.swX = swX;
        mapType = type;
        Z = zoom;
    }

    /**
     * Moves a tile rectangle by one zoom level. Zooming in takes every child tile: NE (10,4) and
     * SW (8,6) at 12 become (21,8) and (16,13) at 13. Zooming out halves and floors them, so 5
     * becomes 2.
     */
    private MapPoint[] zoom(MapPoint NE, MapPoint SW, boolean out) {
        float factor = out ? 0.5f : 2;
        MapPoint[] zoomed = new MapPoint[2];
        zoomed[0] = new MapPoint(out ? (int) Math.floor(NE.x * factor) : NE.x * 2 + 1, (int) (out ? Math.floor(NE.y * factor) : Math.ceil(NE.y * factor)), NE.z + (out ? -1 : 1));
        zoomed[1] = new MapPoint((int) (out ? Math.floor(SW.x * factor) : Math.ceil(SW.x * factor)), out ? (int) Math.floor(SW.y * factor) : SW.y * 2 + 1, SW.z + (out ? -1 : 1));
        return zoomed;
    }

    /**
     * Adds every tile with SW.x ≤ x ≤ NE.x and NE.y ≤ y ≤ SW.y. Inverted bounds add nothing. NE
     * (10,4) with SW (8,6) adds 9 tiles.
     */
    private int downloadWithinBounds(MapPoint NE, MapPoint SW, Vector<MapPoint> list) {
        int counter = 0;
        for (int x = SW.x; x <= NE.x; x++)
            for (int y = NE.y; y <= SW.y; y++) {
                list.add(new MapPoint(x, y, NE.z));
                counter++;
            }
        return counter;
    }

    private MapPoint[] calculateTiles() {
        int total = 0;
        MapPoint NE = new MapPoint(neX, neY, Z), SW = new MapPoint(swX, swY, Z); // These are zoomed in step by step
        MapPoint NE0 = NE, SW0 = SW; // These are zoomed out step by step
        Vector<MapPoint> tileList = new Vector<>();
        int level;
        limited = false;
        while (true) {
            level = NE.z;
            if (level > 21) break;
            // The cap is checked before a level is added, so the total can pass 7000 by one level.
            // Satellite stops before level 18.
            if (total > 7000 || (level == 18 && mapType == 3)) {
                limited = true;
                break;
            }
            total += downloadWithinBounds(NE, SW, tileList);
            MapPoint[] zoomed = zoom(NE, SW, false);
            NE = zoomed[0];
            SW = zoomed[1];
        }
        maxZoom = level;
        // The base level is already in the list; the levels below it are added down to one tile.
        int count = 2;
        while (count > 1 && NE0.z > 0) {
            MapPoint[] zoomed = zoom(NE0, SW0, true);
            NE0 = zoomed[0];
            SW0 = zoomed[1];
            count = downloadWithinBounds(NE0, SW0, tileList);
        }
        return tileList.toArray(new MapPoint[tileList.size()]);
    }

    public boolean contains(MapPoint t) {
        getTileList();
        for (MapPoint x : tiles)
            if (t.equals(x))
                return true;
        return false;
    }

    public MapPoint[] getTileList() {
        if (tiles == null)
            tiles = calculateTiles();
        return tiles;
    }
}
