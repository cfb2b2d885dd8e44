/*
 * Drives the main screen under Robolectric against a BoatPeer on TCP port 14550, checking that the
 * peer's telemetry reaches the map's boat marker, camera, HUD and status tabs, and that touches,
 * radial-menu results, cards and dialogs change waypoints and the boat's mode. Each test gets a
 * fresh peer and MainActivity from setUp, which waits for the map before any test runs. tearDown
 * waits out a running waypoint transfer, then closes the peer, destroys the activity and clears
 * the shared boat state, so static state such as BoatState and WayPointTracker starts over. Waits
 * poll through waitFor, and touches are hand-built MotionEvents followed by a drain of the main
 * looper.
 */
package com.valrora.app.features.mainScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static peers.Loopback.idle;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.valrora.app.MainActivity;
import com.valrora.app.R;
import com.valrora.app.features.mainScreen.features.map.domain.Map;
import com.valrora.app.features.mainScreen.features.tabs.domain.Tabs;
import com.valrora.app.features.mainScreen.ui.InfoToolbar;
import com.valrora.app.features.mainScreen.ui.VehicleMode;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.valrora.app.features.waypoints.domain.WayPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimerTask;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.mission.LinkManager;
import app.mission.WayPointTracker;
import app.waypoints.WayPointAdapter;
import boat.BoatState;
import peers.BoatPeer;
import peers.Loopback;
import ui.callbacks.DialogClickHandler;

/**
 * The main screen behind the licence (an advanced purchase) with the boat peer on 127.0.0.1:14550,
 * which the Wi-Fi link reaches as the DHCP gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /**
     * Builds and destroys the activity; tearDown and two tests hand it to Loopback.destroy.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * The activity's map wrapper; its map field is null until the map is ready, and setUp waits
     * for that.
     */
    Map map;
    /**
     * Simulated boat; tests change its lat, voltageMv and groundSpeedCms to send new telemetry and
     * read its customMode and counters to see what the app sent.
     */
    BoatPeer peer;

    @Before
    public void setUp() throws Exception {
        // The peer is built inside a supplier, so retryBind can call the constructor again; it
        // starts at 52.52, 13.40.
        peer = Loopback.retryBind(() -> new BoatPeer(14550, 52.52, 13.40).startTcp());
        peer.periodMs = 100;
        controller = Loopback.mainScreen();
        activity = controller.get();
        map = activity.map;
        // Every test reads map.map for its projection or camera, so none may start before that
        // object exists.
        waitFor("the map", () -> map.map != null);
    }

    @After
    public void tearDown() throws InterruptedException {
        try {
            // A transfer still running would post to the next test's looper.
            for (int i = 0; i < 400 && activity != null && activity.waypointAdapter != null
                    && activity.waypointAdapter.state != 0; i++) {
                // Each round drains the main looper so the transfer's posted steps run, then
                // sleeps 25 ms; 400 rounds cap the wait near 10 s.
                idle();
                Thread.sleep(25);
            }
        } finally {
            // Inside finally, so the port and the activity are freed even when the loop above
            // throws.
            if (peer != null) peer.close();
            if (controller != null) Loopback.destroy(controller);
        }
        // Runs after the finally block, so a failure while closing or destroying skips this reset.
        Loopback.clearBoatState();
    }

    /**
     * All waits in this class go through here and share the limit of 10000 passed on.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        Loopback.waitFor(what, 10000, condition);
    }

    /** A touch of the test's own at a screen point of view: down, optional moves, up. */
    static void touch(View view, Point down, Point... moves) {
        // Move and up events are stamped 50 ms after down, below the platform's long-press
        // timeout, so the gesture reads as a tap or a pan rather than a long press; all events
        // share t0 as their down time, which makes them one gesture.
        long t0 = SystemClock.uptimeMillis(), t = t0 + 50;
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, down.x, down.y, 0));
        Point last = down;
        for (Point p : moves) {
            view.dispatchTouchEvent(MotionEvent.obtain(t0, t, MotionEvent.ACTION_MOVE, p.x, p.y, 0));
            last = p;
        }
        // The up lands where the last move ended, or on the down point when there are no moves,
        // which makes a plain tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t, MotionEvent.ACTION_UP, last.x, last.y, 0));
        // Runs what the gesture posted to the main looper before the caller asserts.
        idle();
    }

    Point onScreen(LatLng position) {
        // Goes through the current projection, so a point is valid only until the camera moves.
        return map.map.getProjection().toScreenLocation(position);
    }

    static void assertNear(LatLng expected, LatLng actual) {
        // Tolerance of 1e-5 degrees on each axis, about 1.1 m of latitude.
        assertEquals(expected.latitude, actual.latitude, 1e-5);
        assertEquals(expected.longitude, actual.longitude, 1e-5);
    }

    void waitForBoat() throws InterruptedException {
        waitFor("the boat marker", () -> map.boatMarker != null);
    }

    @Test
    public void boatMarkerShowsThePeersPositionAndHeadingAndTheCameraGoesThere() throws Exception {
        waitForBoat();
        LatLng boat = new LatLng(peer.lat, peer.lon);
        assertNear(boat, map.boatMarker.getPosition());
        assertEquals(90f, map.boatMarker.getRotation(), 0.01f); // the peer's heading, 9000 cdeg
        assertNear(boat, map.map.getCameraPosition().target);
        // The first fix moves the camera to the boat at zoom 16.
        assertEquals(16f, map.map.getCameraPosition().zoom, 0f);

        // Moves the peer 0.001 degrees north, about 111 m; the wait then checks the marker to
        // within 1e-6 degrees.
        peer.lat += 0.001;
        waitFor("the marker to move", () -> Math.abs(map.boatMarker.getPosition().latitude - peer.lat) < 1e-6);
        // Only the first fix moves the camera while not following.
        assertNear(boat, map.map.getCameraPosition().target);
    }

    @Test
    public void followKeepsTheCameraOnTheBoatUntilAPanGesture() throws Exception {
        // commit writes the setting synchronously, before following starts, so the camera takes
        // the boat's 90 degree heading as its bearing.
        Settings.preferences.edit().putBoolean(Setting.ROTATE_ON_FOLLOW.getKey(), true).commit();
        waitForBoat();
        activity.onPointResult(5, new Point(0, 0)); // radial menu: follow the boat
        peer.lat += 0.002;
        // Only the camera target is checked, so this passes once following has carried the camera
        // to the new fix.
        waitFor("the camera on the moved boat", () -> Math.abs(map.map.getCameraPosition().target.latitude - peer.lat) < 1e-6);
        assertEquals(90f, map.map.getCameraPosition().bearing, 0.01f);

        View mapView = map.getView();
        Point centre = new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);
        // Two moves of 100 px each go well past the touch slop, so the map sees a pan, and a pan
        // is what turns following off.
        touch(mapView, centre, new Point(centre.x + 100, centre.y), new Point(centre.x + 200, centre.y));
        assertFalse(map.isFollowing);
        // Captured after the pan; the next fix must leave the camera here.
        LatLng panned = map.map.getCameraPosition().target;
        peer.lat += 0.002;
        waitFor("the next fix", () -> Math.abs(map.boatMarker.getPosition().latitude - peer.lat) < 1e-6);
        assertNear(panned, map.map.getCameraPosition().target);
    }

    @Test
    public void waypointMarkersFollowTheAdapterAndTheirCardActs() throws Exception {
        waitForBoat();
        int before = map.waypointMarkers.size();
        // Coordinates go in as integers of 1e-7 degrees: 52.52 becomes 525200000, and adding 10000
        // gives 525210000, a point 0.001 degrees north of the boat.
        activity.waypointAdapter.addWaypoint(Math.round(peer.lat * 1e7) + 10000, Math.round(peer.lon * 1e7));
        // Drains the main looper before the marker count is checked.
        idle();
        assertEquals(before + 1, map.waypointMarkers.size());
        Marker marker = map.waypointMarkers.lastElement();
        // Each waypoint marker carries its WayPoint as the tag.
        WayPoint wp = (WayPoint) marker.getTag();
        assertNear(wp.getLatLng(), marker.getPosition());

        // A tap on the marker opens its card; Go makes it the target.
        touch(map.getView(), onScreen(marker.getPosition()));
        View card = activity.findViewById(R.id.mapwindow);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(wp.name, ((TextView) activity.findViewById(R.id.waypoint_title)).getText().toString());
        activity.findViewById(R.id.go_button).performClick();
        idle();
        // Go sets WayPointTracker.wayPoint to this waypoint and disables the card's activate
        // button.
        assertEquals(wp, WayPointTracker.wayPoint);
        assertFalse(activity.findViewById(R.id.activate_button).isEnabled());
        // The target gets a line from the boat and the distance label.
        waitFor("the route line", () -> map.polylines.size() >= 1);
        // Only the unit suffix is checked, since the number depends on the distance between the
        // boat and the waypoint.
        assertTrue(((TextView) activity.findViewById(R.id.line_meters_text)).getText().toString().endsWith("m"));

        // The badge opens the icon grid; a pick sets the waypoint's icon.
        activity.findViewById(R.id.waypoint_id).performClick();
        // The dialog holding a GridView is picked out, since other dialogs may be showing as well.
        Dialog icons = shown(d -> findGrid(d.getWindow().getDecorView()) != null);
        GridView grid = findGrid(icons.getWindow().getDecorView());
        // Clicks position 2 with id 2 and no view; the pick closes the dialog and stores
        // icons.get(2) on the waypoint.
        grid.performItemClick(null, 2, 2);
        idle();
        assertFalse(icons.isShowing());
        assertEquals(WayPointAdapter.iconProvider.icons.get(2), wp.icon);

        // A tap on the map away from the markers closes the card.
        touch(map.getView(), new Point(5, map.getView().getHeight() - 5));
        // The card is hidden as GONE, not INVISIBLE.
        assertEquals(View.GONE, card.getVisibility());

        // The card's menu deletes the waypoint and its marker.
        touch(map.getView(), onScreen(marker.getPosition()));
        activity.findViewById(R.id.context_menu).performClick();
        AlertDialog menu = (AlertDialog) shown(d -> d instanceof AlertDialog && ((AlertDialog) d).getListView() != null);
        menu.getListView().performItemClick(null, 0, 0); // delete
        idle();
        // Back to the count from before the add, so the marker went with the waypoint.
        assertEquals(before, map.waypointMarkers.size());
    }

    /** The open dialog the test looks for (the map's own download dialog may open at any time). */
    static Dialog shown(Predicate<Dialog> which) {
        // Returns the first recorded dialog that is still showing and matches; with none it fails
        // with an assertion rather than returning null.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && which.test(d)) return d;
        throw new AssertionError("no such dialog open");
    }

    static GridView findGrid(View view) {
        // Depth-first search: the first GridView in child order wins, and null means the subtree
        // has none.
        if (view instanceof GridView) return (GridView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) return grid;
            }
        return null;
    }

    @Test
    public void draggingAWaypointMarkerMovesItsWaypoint() throws Exception {
        // Markers are draggable only with this setting, which the test checks before dragging.
        Settings.preferences.edit().putBoolean(Setting.WAYPOINT_DRAGABLE.getKey(), true).commit();
        waitForBoat();
        activity.waypointAdapter.addWaypoint(Math.round(peer.lat * 1e7) + 10000, Math.round(peer.lon * 1e7));
        idle();
        Marker marker = map.waypointMarkers.lastElement();
        assertTrue(marker.isDraggable());
        Point from = onScreen(marker.getPosition());
        Point to = new Point(from.x + 60, from.y + 20);
        // The target is computed before the drag, from the camera as it stands.
        LatLng target = map.screenToLatLng(to);
        // Move and up are stamped at the long-press timeout, so the map treats the press as held
        // and starts a marker drag; a shorter time would read as a tap or a pan.
        long t0 = SystemClock.uptimeMillis(), held = t0 + ViewConfiguration.getLongPressTimeout();
        View view = map.getView();
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t0, held, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t0, held, MotionEvent.ACTION_UP, to.x, to.y, 0));
        idle();
        // The added waypoint is the last user waypoint, at index count - 1.
        WayPoint wp = activity.waypointAdapter.getUserWaypoint(activity.waypointAdapter.userWaypointCount() - 1);
        assertNear(target, wp.getLatLng());
        assertNear(target, map.waypointMarkers.lastElement().getPosition());
    }

    @Test
    public void hudShowsThePeersModeAndTelemetryAndItsButtonsSetTheMode() throws Exception {
        ViewGroup buttons = activity.findViewById(R.id.mode_buttons);
        // The mode card is the parent of the button row.
        VehicleMode mode = (VehicleMode) buttons.getParent();
        // Waits until the card is shown with index 0 selected.
        waitFor("the mode card", () -> mode.getVisibility() == View.VISIBLE && mode.selectedIndex == 0);
        TextView volts = activity.findViewById(R.id.battery_status);
        // The first telemetry from the peer shows as 12.6v, and the GPS field then reads 9.
        waitFor("the info toolbar", () -> "12.6v".equals(volts.getText().toString()));
        assertEquals("9", ((TextView) activity.findViewById(R.id.gps_status)).getText().toString());

        ((ViewGroup) buttons.getChildAt(3)).getChildAt(0).performClick(); // Auto
        // The selection changes at the click itself, before any reply; the wait then needs the
        // peer's customMode to become 10.
        assertEquals(3, mode.selectedIndex);
        waitFor("the boat in Auto", () -> peer.customMode == 10);
    }

    @Test
    public void radialMenuLongPressDropsAWaypointWhereItWasPressed() throws Exception {
        waitForBoat();
        View menu = activity.radialMenu;
        // The press point, a third of the way down, is also where the waypoint must land.
        Point centre = new Point(menu.getWidth() / 2, menu.getHeight() / 3);
        int count = activity.waypointAdapter.userWaypointCount();
        long down = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, centre.x, centre.y, 0));
        Thread.sleep(800); // the menu opens after the long-press timeout
        idle();
        // Straight down is wedge 3, "waypoint here".
        int dy = (int) (activity.radialMenu.innerRadius * 1.5);
        menu.dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_MOVE, centre.x, centre.y + dy, 0));
        // Robolectric draws nothing by itself, so the test draws the menu into a bitmap of the
        // view's size before reading selectedIndex.
        menu.draw(new Canvas(Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(3, activity.radialMenu.selectedIndex);
        menu.dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_UP, centre.x, centre.y + dy, 0));
        idle();
        assertEquals(count + 1, activity.waypointAdapter.userWaypointCount());
        // The waypoint lies at the press point, not where the finger was released.
        assertNear(map.screenToLatLng(centre), activity.waypointAdapter.getUserWaypoint(count).getLatLng());
    }

    @Test
    public void radialMenuActionsAndTheContextButton() throws Exception {
        waitForBoat();
        // The mission download at connect ends first, or it would replace the points added here.
        waitFor("the boat's home and mission", () -> WayPointTracker.homeState != null
                && activity.waypointAdapter.busy && activity.waypointAdapter.state == 0);
        // Any point serves for result 0, which places the waypoint at the boat's position.
        Point p = new Point(40, 60);
        activity.onPointResult(0, p); // waypoint at the boat
        int count = activity.waypointAdapter.userWaypointCount();
        assertNear(BoatState.position, activity.waypointAdapter.getUserWaypoint(count - 1).getLatLng());

        activity.onPointResult(4, p); // home here, then follow
        // Index -1 reads the home point, which is set at the screen point p.
        assertNear(map.screenToLatLng(p), activity.waypointAdapter.getUserWaypoint(-1).getLatLng());
        // The follow half of result 4 is checked only after the looper is drained.
        idle();
        assertTrue(map.isFollowing);
        assertNear(BoatState.position, map.map.getCameraPosition().target);

        activity.onPointResult(1, p); // clear
        idle();
        assertEquals(0, activity.waypointAdapter.userWaypointCount());
        // Clearing removes every user waypoint but leaves the home marker, hence one marker.
        assertEquals(1, map.waypointMarkers.size()); // home stays

        activity.findViewById(R.id.context_button).performClick();
        // The click opens the menu and shows the hold_to_show toast.
        assertTrue(activity.radialMenu.menuOpen);
        assertEquals(activity.getString(R.string.hold_to_show), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsOpenAndCloseAndStatusShowsThePeersValues() throws Exception {
        // All three states must exist before the status tab can show the voltage, the mode and the
        // satellites.
        waitFor("telemetry", () -> WayPointTracker.powerState != null && WayPointTracker.gpsFixState != null
                && WayPointTracker.radioState != null);
        Tabs tabs = activity.tabs;
        ViewGroup holder = activity.findViewById(R.id.tab_holder);
        tabs.tabBar.getTabAt(1).select();
        idle();
        assertEquals(View.VISIBLE, holder.getVisibility());
        // On a narrow screen the open card spans the width: it covers the map's top, not its left.
        assertEquals(0, map.padding.left);
        // The top padding is at least the card's height, so the map's content starts below the
        // card.
        assertTrue(map.padding.top >= tabs.getHeight());
        String status = texts(holder);
        assertTrue(status, status.contains("12.6v"));
        assertTrue(status, status.contains("Manual"));
        assertTrue(status, status.contains("9")); // satellites

        // 11100 mV is shown as 11.1v, so the wait passes once the tab refreshes with the new
        // value.
        peer.voltageMv = 11100;
        waitFor("the next refresh", () -> texts(holder).contains("11.1v"));

        activity.findViewById(R.id.button_close_tabs).performClick();
        idle();
        assertEquals(View.GONE, holder.getVisibility());
        // Closing empties the holder and sets selectedIndex to -1, meaning no tab.
        assertEquals(0, holder.getChildCount());
        assertEquals(-1, tabs.selectedIndex);
    }

    @Test
    public void helpLinksOpenAndTheReportIsRecordedAndThanked() throws Exception {
        activity.tabs.tabBar.getTabAt(3).select();
        idle();
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString()); // the manifest's versionName
        activity.findViewById(R.id.email).performClick();
        // The email click starts a SENDTO intent with a mailto URI, which Robolectric records
        // instead of launching.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        activity.findViewById(R.id.report).performClick();
        idle();
        AlertDialog report = (AlertDialog) shown(d -> d.findViewById(R.id.report_message) != null);
        ((EditText) report.findViewById(R.id.report_message)).setText("the boat turns left");
        // The positive button sends the report; the thank-you dialog is then found by its message
        // text.
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        String thankYou = activity.getString(R.string.report_thank_you);
        shown(d -> d.findViewById(android.R.id.message) != null
                && thankYou.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString()));
        boolean recorded = false;
        // Scans every log item under the Logger tag; the |= keeps the result true once any item
        // starts with the report text and carries a throwable.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Logger"))
            recorded |= item.msg.startsWith("the boat turns left") && item.throwable != null;
        assertTrue(recorded);
    }

    @Test
    public void locationPickerDropsAWaypointAtTheCentreAndWithoutTheBoatOnlyToasts() throws Exception {
        waitForBoat();
        View toolbar = activity.findViewById(R.id.locationpicker_toolbar);
        int count = activity.waypointAdapter.userWaypointCount();
        // Choice 1 of the handler starts the on-map picker and hides the tabs.
        new DialogClickHandler(activity).onClick(null, 1); // "pick on the map"
        assertEquals(View.GONE, activity.tabs.getVisibility());
        // Passing the picker's toolbar to map.onClick confirms, which drops a waypoint at the
        // camera's centre.
        map.onClick(toolbar); // the picker's confirm
        idle();
        assertEquals(count + 1, activity.waypointAdapter.userWaypointCount());
        assertNear(map.map.getCameraPosition().target, activity.waypointAdapter.getUserWaypoint(count).getLatLng());
        assertEquals(View.VISIBLE, activity.tabs.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.topbar_locationpicker).getVisibility());

        // The link drops: the boat marker goes, and the picker can only ask to connect.
        peer.close();
        // Real time for the link's reader to see the close before the looper is drained.
        Thread.sleep(300);
        idle(); // what the peer sent before it closed
        LinkManager.instance.disconnect();
        idle();
        // Disconnecting removes the boat marker.
        assertNull(map.boatMarker);
        new DialogClickHandler(activity).onClick(null, 1);
        map.onClick(toolbar);
        idle();
        assertEquals(activity.getString(R.string.please_connect), ShadowToast.getTextOfLatestToast());
        // Without the boat the confirm only toasts: the count stays one above the start, and the
        // tabs and HUD come back.
        assertEquals(count + 1, activity.waypointAdapter.userWaypointCount());
        assertEquals(View.VISIBLE, activity.tabs.getVisibility());
        assertEquals(View.VISIBLE, activity.hudHolder.getVisibility());
    }

    @Test
    public void tabsStillOpenAfterTheCardIsDetachedAndAttachedAgain() throws Exception {
        Tabs tabs = activity.tabs;
        ViewGroup parent = (ViewGroup) tabs.getParent();
        int at = parent.indexOfChild(tabs);
        // Removing the card and adding it back at the same index runs its detach and attach; the
        // tab bar must still open a tab afterwards.
        parent.removeView(tabs);
        parent.addView(tabs, at);
        idle();
        tabs.tabBar.getTabAt(1).select();
        idle();
        assertEquals(1, tabs.selectedIndex);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_holder).getVisibility());
    }

    @Test
    public void aClosedScreensMapNoLongerTakesBoatCallbacks() throws Exception {
        // The map is in BoatState.listeners while the screen lives and leaves it on destroy.
        assertTrue(BoatState.listeners.contains(map));
        Loopback.destroy(controller);
        assertFalse(BoatState.listeners.contains(map));
    }

    @Test
    public void theInfoToolbarsTimerEndsWithItsScreen() throws Exception {
        // The toolbar is the battery text's grandparent.
        InfoToolbar toolbar = (InfoToolbar) activity.findViewById(R.id.battery_status).getParent().getParent();
        Loopback.destroy(controller);
        // The throw shows that destroying the screen cancelled the toolbar's timer.
        assertThrows(IllegalStateException.class, () -> toolbar.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0)); // a cancelled timer takes no task
    }

    static String texts(View view) {
        // A TextView gives its text and a newline; other views add their children's texts
        // depth-first, and a leaf that is neither adds nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void statusShowsTheGroundSpeedInMetresPerSecond() throws Exception {
        peer.groundSpeedCms = 250;
        // Waits on the stored fix state, so the tab has the value when it opens.
        waitFor("the speed", () -> WayPointTracker.gpsFixState != null && WayPointTracker.gpsFixState.speed == 250);
        activity.tabs.tabBar.getTabAt(1).select();
        idle();
        String status = texts(activity.findViewById(R.id.tab_holder));
        // 250 cm/s is 2.5 m/s, and 2.5 times 3.6 gives 9.0 km/h, shown as (9.0km).
        assertTrue(status, status.contains("2.5m/s (9.0km)"));
    }
}
