/*
 * Drives the offline areas screen under Robolectric against a local MapServer, with the TILE_URL
 * setting pointed at that server. open() sets the camera through Map.lastCameraPosition and starts
 * a screen. download() saves the visible area and waits for the work to end. The tests then check
 * the tile files in the offline folder, the two overlays and the saved list. Every opened screen
 * goes into the shared opened list so tearDown can destroy it, and each test gets its own server.
 */
package com.valrora.app.features.offlineMaps.domain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileProvider;
import com.valrora.app.R;
import com.valrora.app.features.mainScreen.features.map.domain.Map;
import com.valrora.app.features.offlineMaps.features.google.domain.OfflineMapItem;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import app.maps2.DeleteOfflineMapTask;
import app.maps2.OfflineMapAdapter;
import app.storage.FileBytes;
import app.tiles.MapPoint;
import peers.MapServer;
import peers.Loopback;

/** The offline areas screen as a user meets it: estimate, download, offline use, list, delete. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapActivityTest {
    MapServer server;
    /**
     * Static so the static open() helper can record screens; it is emptied in tearDown once each
     * screen is destroyed, so nothing carries over into the next test.
     */
    static final List<ActivityController<OfflineMapActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Preferences are assigned before the tile URL is written, and commit() writes
        // synchronously, so a screen opened later in the test reads the new URL.
        Settings.preferences = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
        server = new MapServer();
        Settings.preferences.edit().putString(Setting.TILE_URL.getKey(), server.url() + "/vt/").commit();
    }

    @After
    public void tearDown() {
        server.close();
        opened.forEach(c -> c.pause().stop().destroy()); // a live AppCompat screen would be recreated by a later night-mode change
        opened.clear();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        Loopback.waitFor("the offline areas", 30000, done);
    }

    static OfflineMapActivity open(double longitude, float zoom) {
        // The screen takes its starting camera from this static field, so it must be set before
        // the build; latitude stays 52.003 while only longitude and zoom vary, and bearing and
        // tilt are 0.
        Map.lastCameraPosition = new CameraPosition(new LatLng(52.003, longitude), zoom, 0, 0);
        opened.add(Robolectric.buildActivity(OfflineMapActivity.class).setup());
        OfflineMapActivity activity = opened.get(opened.size() - 1).get();
        // Runs work the screen posted during start-up, so the estimate text is already in place
        // when a test reads it right after open().
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Saves the visible area through the save dialog; returns the last progress title seen. */
    static String download(OfflineMapActivity activity, String name) throws InterruptedException {
        activity.onClick(null);
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.waypoint_save_name)).setText(name);
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One-element array because the lambda can only write through an effectively final holder;
        // it stays empty if no progress title is ever seen.
        String[] title = {""};
        waitFor(() -> {
            TextView t = activity.dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            // Sampled on every poll because the title changes as tiles arrive, so the value
            // returned is the last progress title seen.
            if (t != null && t.getText().toString().startsWith("Downloading: ")) title[0] = t.getText().toString();
            // Done means no download running, no tile pending and the screen finishing itself.
            return !activity.downloading && activity.pending == 0 && activity.isFinishing();
        });
        return title[0];
    }

    @Test
    public void estimateFollowsTheCamera() {
        OfflineMapActivity activity = open(5.005, 20);
        String first = activity.messageView.getText().toString();
        // The expected text is built from mapItem's own tile list length and the zoom, so the
        // count and the shown estimate must agree.
        assertTrue(first, first.contains(activity.mapItem.getTileList().length + " tiles, zoom 20 "));

        activity.googleMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        shadowOf(Looper.getMainLooper()).idle();
        String second = activity.messageView.getText().toString();
        assertNotEquals(first, second);
        assertTrue(second, second.contains(activity.mapItem.getTileList().length + " tiles, zoom 17 "));
    }

    @Test
    public void downloadedAreaShowsWithItsMarksWithoutTheServer() throws Exception {
        OfflineMapActivity activity = open(5.005, 20);
        String title = download(activity, "Lake");
        // The last title seen must show progress out of downloadTotal, and downloadProgress must
        // end exactly at that total.
        assertTrue(title, title.matches("Downloading: \\d+ / " + activity.downloadTotal));
        assertEquals(activity.downloadTotal, activity.downloadProgress);
        assertTrue(activity.isFinishing());
        String offline = FileBytes.cacheFolder(activity, "1");
        for (MapPoint t : activity.mapItem.getTileList()) assertTrue(t.toFile(offline).exists());
        // A newly built adapter still lists Lake, so the entry outlives the screen's own adapter.
        assertEquals("Lake", new OfflineMapAdapter(activity).items.get(0).name);

        // From here the server answers tile requests with status 500 and the cache directory's "1"
        // folder is emptied, so the checks below only pass on what the download saved.
        server.tileStatus = 500;
        for (File f : new File(activity.getCacheDir(), "1").listFiles()) deleteTree(f);
        MapPoint t = activity.mapItem.getTileList()[0];
        // The base overlay must return the exact bytes of the saved file for the area's first
        // tile.
        assertArrayEquals(FileBytes.read(t.toFile(offline)).get(), activity.tileOverlay.getTile(t.x, t.y, t.z).data);
        byte[] mark = FileBytes.readBytes(activity.getResources().openRawResource(R.raw.tile_checkbox));
        // Tiles inside a saved area get the tile_checkbox raw image on top, while a tile 50
        // columns over lies outside the area and gets NO_TILE.
        assertArrayEquals(mark, activity.topOverlay.getTile(t.x, t.y, t.z).data);
        assertSame(TileProvider.NO_TILE, activity.topOverlay.getTile(t.x + 50, t.y, t.z));
    }

    @Test
    public void deletingAnAreaKeepsTheTilesOfAnOverlappingOne() throws Exception {
        // The two areas are 0.0003 degrees of longitude apart at zoom 20, so their tile sets
        // overlap without being equal, as the kept and freed counts below confirm.
        download(open(5.005, 20), "First");
        download(open(5.0053, 20), "Second");
        OfflineMapActivity activity = open(5.005, 20);

        ((Toolbar) activity.findViewById(R.id.offlinepicker_toolbar)).getMenu().performIdentifierAction(R.id.saved_areas, 0);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, list.getAdapter().getCount());
        // Items are taken before the delete so their tile lists can still be checked after First
        // is gone; index 0 holds First, as the next assertion shows.
        OfflineMapItem first = activity.tileAdapter.items.get(0), second = activity.tileAdapter.items.get(1);
        assertEquals("First", ((TextView) activity.tileAdapter.getView(0, null, null).findViewById(R.id.spots_text)).getText());

        activity.tileAdapter.getView(0, null, null).findViewById(R.id.spot_menu_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The delete runs off the test thread, so the removing dialog's dismissal and the saved
        // list shrinking to one are awaited separately.
        activity.tileAdapter.onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        Dialog removing = ShadowDialog.getLatestDialog();
        waitFor(() -> shadowOf(removing).hasBeenDismissed());
        waitFor(() -> new OfflineMapAdapter(activity).items.size() == 1);
        assertEquals("Second", new OfflineMapAdapter(activity).items.get(0).name);

        String offline = FileBytes.cacheFolder(activity, "1");
        int kept = 0, freed = 0;
        for (MapPoint t : first.getTileList()) {
            // A tile of First must survive exactly when Second also covers it; the failure message
            // names the tile as z/x/y.
            boolean shared = second.contains(t);
            assertEquals(t.z + "/" + t.x + "/" + t.y, shared, t.toFile(offline).exists());
            if (shared) kept++; else freed++;
        }
        // Both counts must be non-zero, or one of the two cases was never exercised.
        assertTrue(kept > 0 && freed > 0);
        for (MapPoint t : second.getTileList()) assertTrue(t.toFile(offline).exists());
    }

    @Test
    public void deletingFreesTilesThatOnlyAnAreaOfAnotherMapTypeCovers() {
        OfflineMapActivity activity = open(5.005, 20);
        // The two items differ only in their last constructor argument, so they cover the same
        // tiles.
        OfflineMapItem day = new OfflineMapItem(0, 1, 1, 0, 20, 1), satellite = new OfflineMapItem(0, 1, 1, 0, 20, 3);
        String folder = FileBytes.cacheFolder(activity, "1");
        for (MapPoint t : day.getTileList()) FileBytes.writeBytes(t.toFile(folder), new byte[]{1});
        activity.tileAdapter.items.add(day);
        activity.tileAdapter.items.add(satellite);
        // Runs the delete synchronously on the test thread for index 0, the day item, with a plain
        // framework dialog.
        new DeleteOfflineMapTask(activity.tileAdapter, 0, new android.app.AlertDialog.Builder(activity).create()).run();
        // Every day tile is removed even though the satellite item covers the same tiles, so a
        // covering item of another map type does not keep them.
        for (MapPoint t : day.getTileList()) assertFalse(t.toFile(folder).exists());
    }

    @Test
    public void aDeleteShrinksTheShownListOnlyOnTheMainThread() throws Exception {
        OfflineMapActivity activity = open(5.005, 20);
        activity.tileAdapter.items.add(new OfflineMapItem(0, 1, 1, 0, 20, 1));
        activity.tileAdapter.items.add(new OfflineMapItem(0, 1, 1, 0, 20, 3));
        ((Toolbar) activity.findViewById(R.id.offlinepicker_toolbar)).getMenu().performIdentifierAction(R.id.saved_areas, 0);
        activity.tileAdapter.getView(0, null, null).findViewById(R.id.spot_menu_button).performClick();
        activity.tileAdapter.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.delete));
        Dialog removing = ShadowDialog.getLatestDialog();
        Thread.sleep(500); // the worker's scan, while the main thread runs nothing
        // Still 2 after the sleep, because the adapter's count only changes through work run on
        // the main thread, and nothing has run there yet.
        assertEquals(2, activity.tileAdapter.getCount());
        waitFor(() -> shadowOf(removing).hasBeenDismissed());
        assertEquals(1, activity.tileAdapter.getCount());
        assertEquals(1, new OfflineMapAdapter(activity).items.size());
    }

    static void deleteTree(File f) {
        // listFiles() returns null for a plain file, which ends the recursion; children go first
        // because a folder must be empty to delete.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        assertTrue(f.delete());
    }
}
