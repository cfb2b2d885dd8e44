/*
 * Tests run the main screen against a BoatPeer on port 14550, and setUp waits until the link is
 * ready, the boat marker exists and the adapter's state is back at 0. Helpers add waypoints north
 * of the boat, tap rows of the latest dialog, give the phone a location fix and wait until the
 * peer's mission mirrors home plus the user waypoints. Tests cover the spinner, adding, moving and
 * deleting, icons, spots saved as files under Waypoints, going to a waypoint with spoken arrival,
 * and the screen without a link. tearDown waits for the last transfer before it destroys the
 * screen, closes the peer and clears BoatState, so each test starts from the same state.
 */
package app.waypoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static peers.Loopback.idle;

import android.Manifest;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.valrora.app.MainActivity;
import com.valrora.app.R;
import com.valrora.app.features.mainScreen.features.map.domain.Map;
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
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.mission.LinkManager;
import app.mission.WayPointTracker;
import app.speech.TtsManager;
import boat.BoatState;
import peers.BoatPeer;
import peers.Loopback;
import waypoint.WayPointNavigator;

/**
 * The waypoint list, its dialogs, spots and navigation, behind the licence (an advanced purchase)
 * with the boat peer on 127.0.0.1:14550 over the Wi-Fi link.
 */
@RunWith(RobolectricTestRunner.class)
public class WaypointsTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    Map map;
    WayPointAdapter adapter;
    BoatPeer peer;

    @Before
    public void setUp() throws Exception {
        // Every test binds the same fixed port, so the bind goes through Loopback.retryBind.
        peer = Loopback.retryBind(() -> new BoatPeer(14550, 52.52, 13.40).startTcp());
        peer.periodMs = 100;
        controller = Loopback.mainScreen();
        activity = controller.get();
        map = activity.map;
        adapter = activity.waypointAdapter;
        // Nothing may act before the map, the link, the boat marker and an idle adapter all exist.
        waitFor("the link and the boat", () -> map.map != null && LinkManager.instance.isReady()
                && map.boatMarker != null && adapter.state == 0);
    }

    @After
    public void tearDown() throws InterruptedException {
        // arrivalTimer is static and outlives the activity, so it is cancelled before anything
        // else is torn down.
        if (WayPointNavigator.arrivalTimer != null) WayPointNavigator.arrivalTimer.cancel();
        // An upload still running would go on talking to the peer, so it is allowed to finish
        // before the screen and peer close.
        if (adapter != null) waitFor("the last transfer", () -> adapter.state == 0);
        if (controller != null) Loopback.destroy(controller);
        if (peer != null) peer.close();
        // BoatState is shared static state and would otherwise carry the boat's position into the
        // next test.
        Loopback.clearBoatState();
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        Loopback.waitFor(what, 20000, condition);
    }

    static void assertNear(LatLng expected, LatLng actual) {
        // A tolerance of 1e-6 degrees is about 0.1 m of latitude.
        assertEquals(expected.latitude, actual.latitude, 1e-6);
        assertEquals(expected.longitude, actual.longitude, 1e-6);
    }

    /** A waypoint north of the boat, metres away. */
    WayPoint add(int metres) {
        // One degree of latitude is taken as 111320 m, and coordinates are passed in units of 1e-7
        // degrees. For example, 30 m gives 30 / 111320 ≈ 0.00026949 degrees, so at 52.52 the
        // latitude becomes 52.52026949, which is passed as 525202695.
        adapter.addWaypoint(Math.round((peer.lat + metres / 111320.0) * 1e7), Math.round(peer.lon * 1e7));
        // idle runs the main looper's pending work so the new waypoint is in the list before it is
        // read back.
        idle();
        // A new waypoint goes to the end, at index userWaypointCount() - 1.
        return adapter.getUserWaypoint(adapter.userWaypointCount() - 1);
    }

    /** Taps row i of the list of the dialog shown last. */
    static void choose(int i) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so one is built from the list's own adapter; position
        // and id are both i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    View actionRow() {
        // Adapter row 1 is the action row; row 0 is the title, row 2 home and rows 3 onward the
        // user waypoints.
        return adapter.getView(1, null, activity.waypointsSpinner);
    }

    /** The peer's mission holds home and then the user waypoints, in the list's order. */
    void waitForPeerMission() throws InterruptedException {
        waitFor("the mission upload", () -> {
            // Index -1 is home, so the mission holds count + 1 items and user waypoint i sits at
            // item i + 1. The peer's items are floats, and a float keeps only about seven digits,
            // so the comparison allows 1e-5 degrees.
            if (adapter.state != 0 || peer.mission.size() != adapter.userWaypointCount() + 1) return false;
            for (int i = -1; i < adapter.userWaypointCount(); i++) {
                LatLng p = adapter.getUserWaypoint(i).getLatLng();
                float[] item = peer.mission.get(i + 1);
                if (Math.abs(item[0] - p.latitude) > 1e-5 || Math.abs(item[1] - p.longitude) > 1e-5) return false;
            }
            return true;
        });
    }

    void givePhoneLocation(LatLng at) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at.latitude);
        fix.setLongitude(at.longitude);
        fix.setTime(System.currentTimeMillis());
        // This fix is the last known GPS location, which the "at the phone location" choices read.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void spinnerShowsTitleActionsHomeAndWaypointsAndChoosingOneSelectsIt() throws Exception {
        WayPoint wp = add(30);
        // Four rows: title, action row, home and the one waypoint.
        assertEquals(4, adapter.getCount());
        assertEquals(activity.getString(R.string.waypoints) + "...", ((TextView) adapter.getView(0, null, null)).getText());
        assertTrue(actionRow() instanceof MaterialButtonToggleGroup);
        assertEquals(activity.getString(R.string.home), ((TextView) adapter.getView(2, null, null)).getText());
        assertEquals(wp.name, ((TextView) adapter.getView(3, null, null)).getText());

        activity.waypointsSpinner.setSelection(3);
        idle();
        assertSame(wp, map.selectedMarker.getTag());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapwindow).getVisibility());
        // After a waypoint is chosen, the spinner goes back to the title row.
        assertEquals(0, activity.waypointsSpinner.getSelectedItemPosition());

        // The action row's add button opens the add dialog with its three ways.
        actionRow().findViewById(R.id.waypoint_add_button).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(3, dialog.getListView().getAdapter().getCount());
    }

    @Test
    public void waypointsAddedThreeWaysShowOnTheMapAndReachThePeer() throws Exception {
        // At the boat position.
        activity.showWaypointDialog();
        // Row 0 of the add dialog adds at the boat's position, row 1 picks on the map and row 2
        // takes the phone's location.
        choose(0);
        assertEquals(1, adapter.userWaypointCount());
        assertNear(BoatState.position, adapter.getUserWaypoint(0).getLatLng());

        // Picked on the map: the picker bar replaces the tabs until its confirm drops the waypoint
        // at the camera target.
        activity.showWaypointDialog();
        choose(1);
        assertEquals(View.VISIBLE, map.topBar.getVisibility());
        assertEquals(View.GONE, activity.tabs.getVisibility());
        assertEquals(1, adapter.userWaypointCount());
        LatLng target = map.map.getCameraPosition().target;
        ViewGroup toolbar = activity.findViewById(R.id.locationpicker_toolbar);
        // Every ImageButton in the picker toolbar is clicked, the confirm button among them.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        idle();
        assertEquals(View.GONE, map.topBar.getVisibility());
        assertEquals(View.VISIBLE, activity.tabs.getVisibility());
        assertEquals(2, adapter.userWaypointCount());
        assertNear(target, adapter.getUserWaypoint(1).getLatLng());

        // At the phone location: the permission is asked first, then one fix is taken.
        LatLng phone = new LatLng(52.5213, 13.4021);
        givePhoneLocation(phone);
        activity.showWaypointDialog();
        choose(2);
        // The first choice only asks for the permission; the waypoint is added once the result
        // below reports a grant.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // 0 in the results is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        waitFor("the phone's fix", () -> adapter.userWaypointCount() == 3);
        assertNear(phone, adapter.getUserWaypoint(2).getLatLng());

        // waypointMarkers holds one marker more than there are user waypoints, so three user
        // waypoints give four markers.
        assertEquals(3, map.waypointMarkers.size() - 1);
        waitForPeerMission();
    }

    @Test
    public void movedAndDeletedWaypointsFollowOnThePeerAndHomeStays() throws Exception {
        add(20);
        WayPoint second = add(40);
        WayPoint third = add(60);

        // Move the second one to the phone's location from its card's menu.
        LatLng phone = new LatLng(52.5222, 13.4033);
        givePhoneLocation(phone);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        map.selectWaypoint(second, true);
        activity.findViewById(R.id.context_menu).performClick();
        idle();
        // Row 1 of the card's menu moves the waypoint and opens a dialog of ways to move it.
        choose(1);
        assertTrue(activity.isMovingWaypoint);
        ShadowDialog.getLatestDialog().cancel(); // cancel leaves move mode
        idle();
        assertFalse(activity.isMovingWaypoint);
        activity.findViewById(R.id.context_menu).performClick();
        idle();
        choose(1);
        assertEquals(activity.getString(R.string.move_waypoint),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Row 2 of the move dialog takes the phone's location, the same as row 2 of the add
        // dialog.
        choose(2);
        waitFor("the move", () -> !activity.isMovingWaypoint);
        assertEquals(3, adapter.userWaypointCount());
        assertNear(phone, second.getLatLng());

        // Delete the first: the others keep their order and renumber as the mission does.
        map.selectWaypoint(adapter.getUserWaypoint(0), true);
        activity.findViewById(R.id.context_menu).performClick();
        idle();
        // Row 0 of the card's menu deletes the waypoint.
        choose(0);
        assertEquals(2, adapter.userWaypointCount());
        assertSame(second, adapter.getUserWaypoint(0));
        // The ids are renumbered from 1 after the first waypoint is deleted: second becomes 1 and
        // third becomes 2.
        assertEquals(1, second.id);
        assertEquals(2, third.id);
        // Three markers: home and the two waypoints left.
        assertEquals(3, map.waypointMarkers.size());

        // Home stays.
        map.selectWaypoint(adapter.getUserWaypoint(-1), true);
        activity.findViewById(R.id.context_menu).performClick();
        idle();
        choose(0);
        assertEquals(activity.getString(R.string.can_not_be_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(2, adapter.userWaypointCount());
        waitForPeerMission();
    }

    @Test
    public void waypointsAddedWhileTheClearIsUploadedStillReachThePeer() throws Exception {
        add(20);
        waitForPeerMission();
        activity.onPointResult(1, new Point(0, 0)); // radial menu: clear, uploaded at once
        add(30); // the peer's answers to the clear's upload each queue a download, which does not start
        add(50);
        // The clear removed the first waypoint, so only the two added after it remain.
        assertEquals(2, adapter.userWaypointCount());
        waitForPeerMission();
    }

    @Test
    public void iconGridAndIconSettingChangeIconsAndWhenArrivingUploadsAgain() throws Exception {
        WayPoint first = add(20);
        WayPoint second = add(40);
        map.selectWaypoint(first, true);
        activity.findViewById(R.id.waypoint_id).performClick();
        idle();
        GridView grid = findGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertNotNull(grid);
        // Tapping grid cell 5 sets that icon on the selected waypoint and closes the dialog.
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        idle();
        assertSame(WayPointAdapter.iconProvider.icons.get(5), first.icon);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Changing the WAYPOINT_ICON setting replaces the icon on every waypoint, the one picked
        // by hand included.
        Settings.preferences.edit().putInt(Setting.WAYPOINT_ICON.getKey(), 7).commit();
        idle();
        assertSame(WayPointAdapter.iconProvider.icons.get(7), first.icon);
        assertSame(WayPointAdapter.iconProvider.icons.get(7), second.icon);

        // The uploaded items carry what to do on arrival, so a change of it uploads them again.
        waitForPeerMission();
        Settings.preferences.edit().putInt(Setting.WHEN_ARRIVING.getKey(), 1).commit();
        // The commit switches the adapter to uploading at once, with no idle in between.
        assertEquals(WayPointAdapter.WAY_POINT_STATE_UPLOAD, adapter.state);
        waitForPeerMission();
    }

    static GridView findGrid(View view) {
        // Depth-first search returning the first GridView found, or null when the tree has none.
        if (view instanceof GridView) return (GridView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    void typeAndConfirm(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.waypoint_save_name)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void spotSavedRenamedAndReopenedGivesTheSamePointsBack() throws Exception {
        // No spots exist yet, so the open button only shows the no_spots toast.
        assertTrue(adapter.controller.listSpots().length == 0);
        actionRow().findViewById(R.id.waypoint_open_button).performClick();
        idle();
        assertEquals(activity.getString(R.string.no_spots), ShadowToast.getTextOfLatestToast());

        add(20);
        add(50);
        LatLng[] saved = new LatLng[3];
        // saved[0] is home, at index -1.
        for (int i = -1; i < 2; i++) saved[i + 1] = adapter.getUserWaypoint(i).getLatLng();
        actionRow().findViewById(R.id.waypoint_save_button).performClick();
        idle();
        typeAndConfirm("Reef");
        assertEquals(activity.getString(R.string.waypoints_saved), ShadowToast.getTextOfLatestToast());

        // Rename from the row menu of the open dialog.
        actionRow().findViewById(R.id.waypoint_open_button).performClick();
        idle();
        AlertDialog spots = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = spots.getListView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Reef", ((TextView) row.findViewById(R.id.spots_text)).getText());
        row.findViewById(R.id.spot_menu_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the rename item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.rename));
        idle();
        assertEquals("Reef", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.waypoint_save_name)).getText().toString());
        typeAndConfirm("Bay");
        assertEquals("Bay", ((SpotAdapter) list.getAdapter()).getSpot(0).displayName);

        // Loading the spot after a clear shows it replaces the list with the saved points, home
        // included.
        adapter.clearWaypoints();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals(2, adapter.userWaypointCount());
        for (int i = -1; i < 2; i++) assertNear(saved[i + 1], adapter.getUserWaypoint(i).getLatLng());
        assertEquals("Bay", adapter.controller.selectedSpot.displayName);
        waitForPeerMission();

        // Saving again offers to update the open spot; update writes it under its own name.
        add(70);
        actionRow().findViewById(R.id.waypoint_save_button).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, adapter.controller.listSpots().length);
        adapter.clearWaypoints();
        // Loading through LoadSpotListener with the old dialog gives the two saved waypoints plus
        // the one added at 70 m, with no idle needed.
        new app.waypoints.ui.LoadSpotListener(adapter.controller, adapter).onClick(spots, 0);
        assertEquals(3, adapter.userWaypointCount());
    }

    @Test
    public void aSpotThatCannotBeReadTellsSoAndLoadsNothing() throws Exception {
        add(20);
        File dir = new File(activity.getFilesDir(), "Waypoints");
        dir.mkdirs();
        // The spots directory gets a file whose contents cannot be read as a spot.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "Broken%%%%0.5"))) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        actionRow().findViewById(R.id.waypoint_open_button).performClick();
        idle();
        choose(0);
        assertEquals(activity.getString(R.string.failed_to_load_waypoint), ShadowToast.getTextOfLatestToast());
        // The failed load leaves no user waypoints, not even the one added before it.
        assertEquals(0, adapter.userWaypointCount());
    }

    @Test
    public void goSetsThePeersCurrentItemAndArrivalStopsAndIsSpoken() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        TtsManager.init(activity, null);
        // The engine's init is fired by hand with SUCCESS so that TtsManager treats it as ready.
        shadowOf(TtsManager.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready

        add(30);
        WayPoint target = add(50);
        // With the first waypoint deleted, the target is the only one, at mission item 1.
        adapter.getUserWaypoint(0).delete();
        idle();
        waitForPeerMission();

        map.selectWaypoint(target, true);
        activity.findViewById(R.id.go_button).performClick();
        idle();
        assertSame(target, WayPointTracker.wayPoint);
        // Go sets the peer's current item to the target's item and its custom mode to 10.
        waitFor("the peer's current item", () -> peer.currentSeq == 1 && peer.customMode == 10);
        assertEquals(target.getLatLng().latitude, peer.mission.get(peer.currentSeq)[0], 1e-5);

        String arrived = activity.getString(R.string.arrived_at_waypoint);
        TextToSpeech tts = TtsManager.tts;
        waitFor("the arrival", () -> shadowOf(tts).getSpokenTextList().contains(arrived));
        waitFor("the stop on arrival", () -> peer.customMode == 0);
        assertTrue(BoatState.get().get() <= 3);
    }

    @Test
    public void withoutALinkTheDialogAndModeChangeSayPleaseConnect() throws Exception {
        LinkManager.instance.disconnect(); // the connection tab's disconnect
        waitFor("the link to drop", () -> !LinkManager.instance.isReady());
        // Resetting first keeps an older toast from satisfying the check.
        ShadowToast.reset();
        activity.showWaypointDialog();
        idle();
        assertEquals(activity.getString(R.string.please_connect), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        WayPointNavigator.setMode(activity, 10);
        idle();
        assertEquals(activity.getString(R.string.please_connect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSpotWhoseFileIsGoneTellsSoAndLoadsNothing() throws Exception {
        add(20);
        File spot = new File(new File(activity.getFilesDir(), "Waypoints"), "Gone%%%%0.5");
        spot.getParentFile().mkdirs();
        // An empty file is enough for the spot to be listed; it is deleted after the dialog opens
        // and before its row is chosen.
        new FileOutputStream(spot).close();
        actionRow().findViewById(R.id.waypoint_open_button).performClick();
        idle();
        assertTrue(spot.delete());
        choose(0);
        assertEquals(activity.getString(R.string.failed_to_load_waypoint), ShadowToast.getTextOfLatestToast());
        assertEquals(0, adapter.userWaypointCount());
    }

    @Test
    public void aPhoneLocationAskedForOnAClosedScreenAddsNothingThere() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.showWaypointDialog();
        choose(2); // no fix yet
        // The screen is destroyed before any fix exists, and the fix simulated afterwards must not
        // add a waypoint.
        Loopback.destroy(controller);
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5213);
        fix.setLongitude(13.4021);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        assertEquals(0, adapter.userWaypointCount());
    }
}
