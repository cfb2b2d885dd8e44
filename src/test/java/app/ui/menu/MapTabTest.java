/*
 * Builds the Map tab's settings page inside a live AppCompat activity and clicks through it. The
 * tests open groups and sub-pages, go back through the header, toggle switches that write settings
 * and drag a layer row. Settings.preferences points at the activity's preferences before the tab
 * is built, and open can build the page again to show what was stored.
 */
package app.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.valrora.app.R;
import com.valrora.app.features.mainScreen.features.map.domain.Map;
import com.valrora.app.features.offlineMaps.domain.OfflineMapActivity;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.map.listeners.OrderedTileProvider;
import widget.DraggableLayout;

/** The Map tab's settings menu: pages, switches that persist, and the layer order. */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {
    ActivityController<AppCompatActivity> controller;
    AppCompatActivity activity;
    MapTab tab;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        Settings.preferences = activity.getSharedPreferences("settings", 0);
        tab = open();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // a live AppCompat screen would be recreated by a later night-mode change
        // The night-mode default is static, so it is put back for later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * The context is assigned before createView is called, and the main looper is run so work
     * posted while building has finished before any click.
     */
    MapTab open() {
        MapTab page = new MapTab(null);
        page.context = activity;
        activity.setContentView(page.createView(LayoutInflater.from(activity)));
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    ViewGroup menu(MapTab page) {
        return (ViewGroup) page.menuList;
    }

    /**
     * Opens the first group, clicks child 1 of its second row to reach the sub-page, and returns
     * that page's first child as the satellite switch.
     */
    CompoundButton satelliteSwitch(MapTab page) {
        menu(page).getChildAt(0).performClick();
        ((ViewGroup) ((ViewGroup) page.currentView).getChildAt(1)).getChildAt(1).performClick();
        return (CompoundButton) ((ViewGroup) page.currentView).getChildAt(0);
    }

    @Test
    public void groupsOpenAndCloseAndSwitchesPersist() {
        assertEquals(activity.getString(R.string.map_layers), ((Button) menu(tab).getChildAt(0)).getText().toString());
        // The last menu item starts OfflineMapActivity instead of opening a page.
        menu(tab).getChildAt(tab.items.length - 1).performClick();
        assertEquals(OfflineMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        satelliteSwitch(tab).performClick();
        // While a sub-page is shown, the main list is hidden and the back header is visible.
        assertEquals(View.GONE, tab.menuList.getVisibility());
        assertEquals(View.VISIBLE, tab.backHeader.getVisibility());
        assertTrue(Settings.getBoolean(Setting.SATELLITE_VIEW));
        assertEquals(3, Map.getMapType());

        // The first back step returns to the group's page of two children; the second returns to
        // the main menu.
        tab.backHeader.performClick();
        assertEquals(2, ((ViewGroup) tab.currentView).getChildCount());
        tab.backHeader.performClick();
        assertEquals(View.VISIBLE, tab.menuList.getVisibility());
        assertEquals(View.GONE, tab.backHeader.getVisibility());

        tab.reset();
        // The rebuilt tab shows the switch checked, read back from the stored setting.
        MapTab again = open();
        assertTrue(satelliteSwitch(again).isChecked());
        ((CompoundButton) menu(again).getChildAt(1)).performClick();
        // Menu item 1 is the night-mode switch: turning it on sets the app-wide default to night
        // mode and stores 2.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(2, Settings.getInt(Setting.NIGHTMODE));
    }

    @Test
    public void draggingALayerSwapsTheRowsAndTheTileOrder() {
        Tile offline = new Tile(256, 256, new byte[]{1}), online = new Tile(256, 256, new byte[]{2});
        OrderedTileProvider tiles = new OrderedTileProvider(new TileProvider[]{(x, y, z) -> offline, (x, y, z) -> online});
        // Before any drag, the first provider, the offline one, supplies the tile.
        assertSame(offline, tiles.getTile(0, 0, 0));

        menu(tab).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DraggableLayout rows = (DraggableLayout) tab.currentView;
        View handle = rows.getChildAt(0).findViewById(R.id.draghandle);
        // Dragging by one row's height moves row 0 into row 1's place; a zero height would mean
        // the rows were not laid out yet.
        float height = rows.getChildAt(1).getHeight();
        assertTrue(height > 0);
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + height, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + height, 0));

        // Afterwards the row tagged 1 is first and the order is saved as "1,0". The same provider
        // instance now returns the online tile, so it follows the stored order rather than one
        // fixed when it was built.
        assertEquals("1", rows.getChildAt(0).getTag());
        assertEquals("1,0", Settings.getString(Setting.MAPS_ORDER));
        assertSame(online, tiles.getTile(0, 0, 0));
    }
}
