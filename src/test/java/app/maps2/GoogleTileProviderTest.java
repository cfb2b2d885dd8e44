/*
 * Drives GoogleTileProvider against a local MapServer that counts tile requests and answers with a
 * status the test chooses. Before each test the tile URL setting is pointed at that server, and
 * after each test the server is shut down.
 */
package app.maps2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.storage.FileBytes;
import app.tiles.MapPoint;
import peers.MapServer;

/** Online tiles: server, cache, offline folder, and no tile when none of them has it. */
@RunWith(RobolectricTestRunner.class)
public class GoogleTileProviderTest {
    Context context;
    MapServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Settings.preferences = context.getSharedPreferences("settings", 0);
        server = new MapServer();
        Settings.preferences.edit().putString(Setting.TILE_URL.getKey(), server.url() + "/vt/").commit();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void downloadsEachTileOnceThenServesItFromTheCache() {
        // The int argument is part of what gets fetched: the same x, y and zoom under provider 3
        // yield different bytes, and three distinct tiles cost exactly three requests.
        GoogleTileProvider map = new GoogleTileProvider(context, 1);
        Tile tile = map.getTile(3, 5, 4);
        assertEquals(256, tile.width);
        assertFalse(Arrays.equals(tile.data, map.getTile(4, 5, 4).data));
        assertFalse(Arrays.equals(tile.data, new GoogleTileProvider(context, 3).getTile(3, 5, 4).data));
        assertEquals(3, server.tileRequests.get());

        // With the server now failing, the tile fetched earlier comes back unchanged and the
        // request count stays at 3, so it was served from the cache.
        server.tileStatus = 500;
        assertArrayEquals(tile.data, map.getTile(3, 5, 4).data);
        assertEquals(3, server.tileRequests.get());
    }

    @Test
    public void withoutTheServerUsesTheOfflineFolderElseGivesNoTile() {
        server.tileStatus = 404;
        GoogleTileProvider map = new GoogleTileProvider(context, 2);
        assertSame(TileProvider.NO_TILE, map.getTile(1, 1, 1));

        byte[] offline = {1, 2, 3};
        // The offline folder is the cache folder named after the provider's number, here 2, with
        // one file per tile coordinate.
        FileBytes.writeBytes(new MapPoint(1, 1, 1).toFile(FileBytes.cacheFolder(context, "2")), offline);
        assertArrayEquals(offline, map.getTile(1, 1, 1).data);
        server.tileStatus = 500;
        // A 500 for a tile that has no offline file also gives NO_TILE.
        assertSame(TileProvider.NO_TILE, map.getTile(2, 1, 1));
    }
}
