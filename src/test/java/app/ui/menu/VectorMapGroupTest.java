/*
 * Tests run VectorMapGroup against a MapServer whose catalogue address is stored in the settings
 * before each group is built. Each test shows the group's view and waits for the catalogue to load
 * in the background and appear as rows. It then clicks row buttons: a folder opens its maps, back
 * climbs out again, a map downloads, and a second click deletes it. A download is checked through
 * the file on disk, the VECTOR_MAPS_COUNT setting and the tiles OfflineMapManager renders. setUp
 * and tearDown give each test its own activity and server.
 */
package app.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.valrora.app.R;
import com.valrora.app.features.offlineMaps.features.vector.domain.VectorMap;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.maps3.MapFiles;
import app.maps3.OfflineMapManager;
import app.storage.FileBytes;
import app.tiles.MapPoint;
import peers.MapServer;
import progress.DownloadProgressBar;
import peers.Loopback;

/** Vector maps: the catalogue as folders, a download with progress, offline rendering, delete. */
@RunWith(RobolectricTestRunner.class)
public class VectorMapGroupTest {
    ActivityController<AppCompatActivity> controller;
    AppCompatActivity activity;
    MapServer server;
    VectorMapGroup group;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        // Settings reads through this static field, so it must point at the activity's preferences
        // before the catalogue address is written below.
        Settings.preferences = activity.getSharedPreferences("settings", 0);
        server = new MapServer();
        // commit writes at once, so the address is in place before createView starts the catalogue
        // load.
        Settings.preferences.edit().putString(Setting.MAPS_CATALOGUE_URL.getKey(), server.url() + "/osm/maps.json").commit();
        group = new VectorMapGroup(R.drawable.ic_map, R.string.vector_maps, null);
    }

    @After
    public void tearDown() {
        server.close();
        controller.pause().stop().destroy(); // a live AppCompat screen would be recreated by a later night-mode change
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The catalogue load and the download finish off the test thread, so assertions poll for a
        // state rather than check it once.
        Loopback.waitFor("the maps", 30000, done);
    }

    Button button(int row) {
        // Each row of mapsLayout is a ViewGroup whose first child is the button; while a download
        // runs, its second child is the progress bar.
        return (Button) ((ViewGroup) group.mapsLayout.getChildAt(row)).getChildAt(0);
    }

    void openCatalogue() throws InterruptedException {
        activity.setContentView(group.createView(LayoutInflater.from(activity)));
        // maps being set is not enough, because the rows may not be built yet, so the wait also
        // needs the first row to exist.
        waitFor(() -> group.maps != null && group.mapsLayout.getChildAt(0) instanceof ViewGroup);
    }

    @Test
    public void catalogueShowsAFolderOfTwoMaps() throws Exception {
        openCatalogue();
        // The catalogue's top level is one folder, "Test lakes", holding two maps.
        assertEquals(1, group.mapsLayout.getChildCount());
        assertEquals("Test lakes", button(0).getText().toString());

        button(0).performClick();
        assertEquals(2, group.mapsLayout.getChildCount());
        // A map's label is its name followed by its size in megabytes in brackets.
        assertEquals("Lake A (0MB)", button(0).getText().toString());
        assertEquals("Lake B (0MB)", button(1).getText().toString());

        // Inside a folder, back returns true and shows the top level again; at the top level it
        // returns false and leaves back to the caller.
        assertTrue(group.handleBack());
        assertEquals("Test lakes", button(0).getText().toString());
        assertFalse(group.handleBack());
    }

    @Test
    public void catalogueOutOfReachListsNothing() throws Exception {
        // An address with no catalogue behind it still ends with maps set, as an empty array, so
        // the wait below can finish.
        Settings.preferences.edit().putString(Setting.MAPS_CATALOGUE_URL.getKey(), server.url() + "/osm/none.json").commit();
        activity.setContentView(group.createView(LayoutInflater.from(activity)));
        waitFor(() -> group.maps != null && group.mapsLayout.getChildCount() == 0);
        assertEquals(0, group.maps.length);
    }

    @Test
    public void downloadedMapRendersWhereItHasDataAndDeletes() throws Exception {
        openCatalogue();
        button(0).performClick();
        // children[0] is the first map of the folder, the one the first row's button starts.
        VectorMap lake = group.maps[0].children[0];
        File file = MapFiles.fileFor(activity, lake);
        // Slowing the server keeps the download running long enough for its progress bar to be
        // found in the row.
        server.zipDelayMs = 300;

        button(0).performClick();
        ViewGroup row = (ViewGroup) group.mapsLayout.getChildAt(0);
        DownloadProgressBar bar = (DownloadProgressBar) row.getChildAt(1);
        assertEquals(1000, bar.getMax());
        // The row drops back to the button alone when the download ends, after the bar has reached
        // its maximum of 1000.
        waitFor(() -> row.getChildCount() == 1);
        assertEquals(1000, bar.getProgress());
        assertTrue(file.exists());
        // No ".tmp" file is left next to the finished map.
        assertFalse(new File(file.getPath() + ".tmp").exists());
        assertEquals(server.mapFile.length, file.length());
        assertEquals(1, Settings.getInt(Setting.VECTOR_MAPS_COUNT));
        // Index 2 of getCompoundDrawables is the right-hand drawable, which a downloaded map's
        // button shows.
        assertNotNull(button(0).getCompoundDrawables()[2]);

        OfflineMapManager maps = new OfflineMapManager(activity);
        MapPoint inside = new MapPoint(new LatLng(52.003, 5.005), 16);
        // The point at zoom 16 lies inside the downloaded map, so a 512-pixel tile with data is
        // rendered; four tiles east there is no data and NO_TILE comes back.
        Tile tile = maps.getTile(inside.x, inside.y, inside.z);
        assertEquals(512, tile.width);
        assertTrue(tile.data.length > 0);
        assertSame(TileProvider.NO_TILE, maps.getTile(inside.x + 4, inside.y, inside.z));

        // A click on a map that is already downloaded deletes its file and lowers the count back
        // to 0.
        button(0).performClick();
        assertFalse(file.exists());
        assertEquals(0, Settings.getInt(Setting.VECTOR_MAPS_COUNT));
    }

    @Test
    public void aReloadAfterAFailedRebuildRebuildsAgain() throws Exception {
        OfflineMapManager maps = new OfflineMapManager(activity);
        File broken = new File(FileBytes.directoryPath(activity, "maps"), "broken.map");
        FileBytes.writeBytes(broken, new byte[]{1, 2, 3, 4});
        maps.reloadMaps(); // as the map does on a change of VECTOR_MAPS_COUNT; mapsforge cannot open the file
        assertTrue(broken.delete());
        maps.reloadMaps();
        // After the first rebuild failed on the unreadable file, a second reload with the file
        // gone still builds a render context with a theme.
        assertNotNull(maps.renderContext.themeFuture);
    }
}
