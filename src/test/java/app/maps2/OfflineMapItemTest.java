package app.maps2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrora.app.features.offlineMaps.features.google.domain.OfflineMapItem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import app.tiles.MapPoint;

public class OfflineMapItemTest {

    /** 2 x 2 tiles at zoom 20: all 16 children at 21, then the one tile at 19 over them, no tile twice. */
    @Test
    public void tileListCoversEveryChildAndRepeatsNoLevel() {
        List<MapPoint> tiles = Arrays.asList(new OfflineMapItem(0, 1, 1, 0, 20, 1).getTileList());
        assertEquals(4 + 16 + 1, tiles.size());
        assertEquals(tiles.size(), new HashSet<>(tiles).size());
        assertTrue(tiles.contains(new MapPoint(3, 3, 21)));
        assertTrue(tiles.contains(new MapPoint(0, 0, 19)));
    }
}
