/*
 * Runs LinkManager over a real TCP connection on the loopback address, either to a simulated boat
 * that speaks MAVLink or to a bare server socket fed hand-made bytes. Most tests call connect and
 * then poll shared static state until a condition holds: WayPointTracker's latest messages,
 * LinkManager.listeners or the peer's counters. Because that state lives in static fields,
 * tearDown clears it and stops the peer, sockets and timers.
 */
package app.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;

import com.valrora.app.features.mavlink.features.params.types.MavlinkParam;
import com.valrora.app.features.mavlink.features.transport.domain.TransportManager;
import com.valrora.app.features.mavlink.features.transport.domain.WifiTransport;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.valrora.app.features.waypoints.domain.WayPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.telemetry2.HeartbeatMessage;
import app.telemetry2.MavMessage;
import app.telemetry2.StatusMessage;
import app.telemetry2.VersionMessage;
import app.waypoints.WayPointAdapter;
import network.NetworkUtil;
import peers.BoatPeer;
import peers.Loopback;
import ui.callbacks.ActionConsumer;
import waypoint.WayPointNavigator;

/**
 * The MAVLink link as the app joins it: on the advanced tier LinkManager starts the Wi-Fi link, whose
 * TCP target (the DHCP gateway) is 127.0.0.1:14550, where the boat peer or a raw socket of the test
 * listens.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkManagerTest {

    private Activity activity;
    private BoatPeer peer;
    private ServerSocket raw;
    /**
     * A listener fills this list from the link's thread while the test thread reads it, hence a
     * copy-on-write list.
     */
    private final List<MavMessage> received = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.preferences = activity.getSharedPreferences("settings", Activity.MODE_PRIVATE);
        // The UDP fallback of a reconnect sends to the broadcast setting: keep it on loopback.
        Settings.preferences.edit().putString(Setting.WIFI_BROADCAST.getKey(), "127.0.0.1").commit();
        Loopback.gatewayOnLoopback(activity);
        Loopback.purchase(activity, "advanced"); // the tier on which Wi-Fi starts by itself
    }

    @After
    public void tearDown() throws Exception {
        // Each static field a test set is cleared here, and each timer cancelled; otherwise the
        // next test would see this test's tracker, listeners or repeating commands.
        Loopback.releaseLinks();
        LinkManager.listeners.clear();
        if (WayPointTracker.instance != null) {
            WayPointTracker.instance.onDisconnected();
            NetworkUtil.listeners.remove(WayPointTracker.instance);
            WayPointTracker.instance = null;
        }
        WayPointTracker.setupSigningState = null;
        if (WayPointNavigator.modeTimer != null) {
            WayPointNavigator.modeTimer.cancel();
        }
        if (WayPointNavigator.arrivalTimer != null) {
            WayPointNavigator.arrivalTimer.cancel();
        }
        if (peer != null) {
            peer.close();
        }
        if (raw != null) {
            raw.close();
        }
        // Running what was posted to the main looper leaves no callback from this test to fire
        // during the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void framesFromAnyChunkingAreDispatchedAndBadChecksumsDropped() throws Exception {
        // Listens on the port the Wi-Fi link dials, with a backlog of 1, in place of a boat.
        raw = Loopback.retryBind(() -> new ServerSocket(14550, 1, InetAddress.getLoopbackAddress()));
        LinkManager.instance = new LinkManager(activity);
        LinkManager.addListener(received::add);
        // A link closed by an earlier test may still reconnect once: take this link's connection.
        WifiTransport wifi = (WifiTransport) TransportManager.instance.links.get(2);
        Socket socket = raw.accept();
        waitFor("Wi-Fi socket", () -> wifi.tcpSocket != null);
        // Connections are accepted until one's remote port matches the local port of this link's
        // socket; any other accepted connection is closed.
        while (socket.getPort() != wifi.tcpSocket.getLocalPort()) {
            socket.close();
            socket = raw.accept();
        }
        // Turning off Nagle's algorithm lets each small write go out on its own, so the reader
        // really meets the frames split at the cuts below.
        socket.setTcpNoDelay(true);

        // Frames from another MAVLink encoder: a v1 HEARTBEAT (custom mode 10) and a v2 SYS_STATUS
        // (12345 mV, 67 cA); the copy with a changed payload byte keeps its old checksum.
        byte[] heartbeat = hex("fe09000101000a0000000b03800003cb4e");
        byte[] status = hex("fd2b000001010101000000000000000000000000000000003930430000000000000000000000000000000000000000000000000000a194");
        byte[] bad = heartbeat.clone();
        bad[7] = 11;
        // The stream opens with three bytes that belong to no frame, and the corrupted heartbeat
        // sits between valid frames. The reader must therefore skip bytes both before the first
        // frame and after the rejected one.
        byte[] stream = concat(hex("0012a5"), heartbeat, bad, status, heartbeat);
        OutputStream out = socket.getOutputStream();
        // Each entry is the end offset of one write. The first write sends byte 0 alone, the cut
        // from 5 to 9 sends four bytes, and the last entry sends the rest, so frames are split at
        // many points.
        int[] cuts = {1, 2, 3, 4, 5, 9, 20, 21, 40, 41, 75, 100, stream.length};
        for (int i = 0, from = 0; i < cuts.length; from = cuts[i++]) {
            out.write(stream, from, cuts[i] - from);
            out.flush();
            Thread.sleep(15);
        }

        waitFor("three messages", () -> received.size() >= 3);
        // After three messages arrive, a further wait and a looper run give any wrongly accepted
        // fourth message time to appear before the count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, received.size());
        // The order shows the bad copy was dropped: the status is second and the final heartbeat
        // is third.
        assertEquals(10, ((HeartbeatMessage) received.get(0)).customMode);
        assertEquals(12345, ((StatusMessage) received.get(1)).voltage);
        assertEquals(67, ((StatusMessage) received.get(1)).current);
        assertEquals(1, received.get(1).systemId);
        assertEquals(10, ((HeartbeatMessage) received.get(2)).customMode);
        socket.close();
    }

    @Test
    public void connectsByItselfExchangesHeartbeatsAndFollowsThePeer() throws Exception {
        connect();
        waitFor("two GCS heartbeats", () -> peer.gcsHeartbeats >= 2);
        waitFor("autopilot version and home", () -> WayPointTracker.setupSigningState != null && WayPointTracker.homeState != null);
        assertEquals(peer.flightSwVersion, WayPointTracker.setupSigningState.flightSwVersion);
        // Positions are kept as degrees times 10^7, rounded to an integer, so a latitude of 52.52
        // is stored as 525200000.
        assertEquals(Math.round(peer.homeLat * 1e7), WayPointTracker.homeState.latitude);
        assertEquals(Math.round(peer.lat * 1e7), WayPointTracker.positionState.latitude);
        assertEquals(11, WayPointTracker.heartbeatState.vehicleType);
        assertEquals(190, WayPointTracker.radioState.remrssi);

        peer.voltageMv = 11100;
        waitFor("new voltage", () -> WayPointTracker.powerState.voltage == 11100);
    }

    @Test
    public void writerReconnectsWhenThePeerDropsTheLink() throws Exception {
        connect();
        // A fresh peer on the same port that reports mode 4 can only be seen if the app's link
        // opens a new connection by itself.
        peer.close();
        peer = new BoatPeer();
        peer.customMode = 4;
        Loopback.retryBind(peer::startTcp);
        waitFor("heartbeats from the new peer", () -> peer.gcsHeartbeats >= 1 && WayPointTracker.heartbeatState.customMode == 4);
    }

    @Test
    public void disconnectStopsThreadsAndTellsListeners() throws Exception {
        connect();
        boolean[] told = new boolean[1];
        LinkManager.addListener(new messaging.MessageListener() {
            public void onMessage(MavMessage message) {
            }

            public void onDisconnected() {
                told[0] = true;
            }
        });
        // The reader thread is captured before disconnect, which must end it within five seconds.
        Thread reader = LinkManager.instance.readerThread;
        LinkManager.instance.disconnect();
        reader.join(5000);
        assertFalse(reader.isAlive());
        assertTrue(told[0]);
        assertEquals(null, WayPointTracker.heartbeatState);
        // After a second for anything already in flight, the peer's heartbeat count must not grow
        // over two more seconds, so no writer is still sending.
        Thread.sleep(1000);
        int heartbeats = peer.gcsHeartbeats;
        Thread.sleep(2000);
        assertEquals(heartbeats, peer.gcsHeartbeats);
    }

    @Test
    public void setModeRepeatsUntilTheHeartbeatShowsIt() throws Exception {
        connect();
        WayPointNavigator.setMode(activity, 4);
        // The wait ends only when the tracker's heartbeat shows the new mode and modeTimer has
        // been cleared, so the repeated sending stopped once the mode was confirmed.
        waitFor("mode 4", () -> WayPointTracker.heartbeatState.customMode == 4 && WayPointNavigator.modeTimer == null);
        assertEquals(0x89, peer.baseMode);

        WayPointNavigator.setMode(activity, 0);
        waitFor("manual", () -> WayPointTracker.heartbeatState.customMode == 0 && WayPointNavigator.modeTimer == null);
        assertEquals(0xC1, peer.baseMode);
    }

    @Test
    public void uploadsTwoWaypointsAndDownloadsThemBack() throws Exception {
        connect();
        WayPointAdapter adapter = new WayPointAdapter(activity, new Spinner(activity), null);
        // Index -1 is the first mission item, so with the two points added the peer should hold
        // three items.
        adapter.getUserWaypoint(-1).lat = 525200000;
        adapter.getUserWaypoint(-1).lon = 134000000;
        adapter.points.add(new WayPoint(525210000, 134010000, 1, "Waypoint 1", adapter, null));
        adapter.points.add(new WayPoint(525220000, 134030000, 2, "Waypoint 2", adapter, null));
        adapter.startUpload();
        waitFor("upload", () -> peer.mission.size() == 3 && adapter.state == 0);
        Thread.sleep(300); // what the writer still holds reaches the peer
        // Messages with id 39 that reached the peer are counted now, for comparison at the end.
        long items = peer.received.stream().filter(id -> id == 39).count();
        // Item 2 holds degrees as floats: 525220000 / 10^7 gives 52.522, and 134030000 / 10^7
        // gives 13.403.
        assertEquals(52.522f, peer.mission.get(2)[0], 1e-5);
        assertEquals(13.403f, peer.mission.get(2)[1], 1e-5);

        adapter.clearWaypoints();
        // Clearing the list and zeroing the first item ensures the values checked below can only
        // come from the download.
        adapter.getUserWaypoint(-1).lat = 0;
        adapter.startDownload();
        waitFor("download", () -> adapter.userWaypointCount() == 2 && adapter.state == 0);
        // A tolerance of 100, in units of 10^-7 degree, allows for the float round trip through
        // the peer.
        assertEquals(525200000, adapter.getUserWaypoint(-1).lat, 100);
        assertEquals(525210000, adapter.getUserWaypoint(0).lat, 100);
        assertEquals(134010000, adapter.getUserWaypoint(0).lon, 100);
        assertEquals(525220000, adapter.getUserWaypoint(1).lat, 100);
        assertEquals(134030000, adapter.getUserWaypoint(1).lon, 100);

        // Once the upload has ended, no item of it is sent again (a later upload could take it).
        Thread.sleep(2500);
        Loopback.idle();
        Thread.sleep(500);
        assertEquals(items, peer.received.stream().filter(id -> id == 39).count());
    }

    @Test
    public void goesToAWaypointThenReturnsHome() throws Exception {
        connect();
        WayPointNavigator.navigateTo(new WayPoint(525210000, 134010000, 2, "Waypoint 2", null, null), activity, true);
        // Navigating to a waypoint makes it the peer's current item 2 and puts the peer in custom
        // mode 10. Both must be seen at the peer and in the app's next heartbeat.
        waitFor("current item 2 in auto", () -> peer.currentSeq == 2 && peer.customMode == 10
                && WayPointTracker.heartbeatState.customMode == 10);
        // The wait observes the MissionSender listener leaving LinkManager.listeners once it is
        // done.
        waitFor("sender done", () -> LinkManager.listeners.stream().noneMatch(l -> l instanceof MissionSender));

        // A waypoint numbered -1 is treated as home: the peer ends in mode 11, no RepeatingCommand
        // stays registered, and a message with id 76 has reached the peer.
        WayPointNavigator.navigateTo(new WayPoint(0, 0, -1, "Home", null, null), activity, true);
        waitFor("RTL", () -> peer.customMode == 11
                && LinkManager.listeners.stream().noneMatch(l -> l instanceof RepeatingCommand));
        assertTrue(peer.received.contains(76));
    }

    @Test
    public void readsAParameterByName() throws Exception {
        connect();
        LinkManager.addListener(received::add);
        // Asking for a parameter by name gets an answer that this code parses as a VersionMessage
        // carrying the name and value.
        new ActionConsumer(WayPointTracker.heartbeatState).accept(MavlinkParam.AHRS_GPS_MINSATS);
        waitFor("PARAM_VALUE", () -> received.stream().anyMatch(m -> m instanceof VersionMessage));
        VersionMessage value = (VersionMessage) received.stream().filter(m -> m instanceof VersionMessage).findFirst().get();
        assertEquals("AHRS_GPS_MINSATS", value.name);
        assertEquals(6f, value.value, 0);
        assertFalse(peer.badFrames > 0);
    }

    @Test
    public void anEmptyMissionEndsTheDownload() throws Exception {
        connect();
        // With an empty mission on the peer, the download must still end, add no waypoint and
        // unregister its WaypointDownloader.
        peer.mission.clear();
        WayPointAdapter adapter = new WayPointAdapter(activity, new Spinner(activity), null);
        adapter.startDownload();
        waitFor("download", () -> adapter.state == 0);
        assertEquals(0, adapter.userWaypointCount());
        assertTrue(LinkManager.listeners.stream().noneMatch(l -> l instanceof WaypointDownloader));
    }

    @Test
    public void writerStopsWhenInterruptedWhileWriting() throws Exception {
        connect();
        MavMessage heartbeat = new HeartbeatMessage(0, (byte) 6, (byte) 8, (byte) 0, (byte) 0, (byte) 3);
        // Ten thousand queued heartbeats keep the writer busy writing when it is interrupted.
        for (int i = 0; i < 10000; i++) {
            LinkManager.instance.outgoing.add(heartbeat);
        }
        // The writer is the thread that runs a TaskRunnable (the main looper, this thread, runs none now).
        List<Thread> writers = Thread.getAllStackTraces().entrySet().stream()
                .filter(t -> Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().equals(TaskRunnable.class.getName())))
                .map(Map.Entry::getKey).collect(Collectors.toList());
        assertFalse(writers.isEmpty());
        for (Thread writer : writers) {
            writer.interrupt();
            writer.join(5000);
            assertFalse(writer.isAlive());
        }
    }

    @Test
    public void commandsReachABoatWhoseSystemIdIsNotItsComponentId() throws Exception {
        connect();
        // Once the peer changes its system id, commands must be addressed to system 2 for the boat
        // to switch to mode 11.
        peer.systemId = 2;
        waitFor("a heartbeat from system 2", () -> WayPointTracker.heartbeatState.systemId == 2);
        WayPointNavigator.navigateTo(new WayPoint(0, 0, -1, "Home", null, null), activity, true);
        waitFor("RTL", () -> peer.customMode == 11);
    }

    private void connect() throws Exception {
        // The peer listens before LinkManager is built, so the link's first connect finds it, and
        // the tracker exists before the wait for isReady.
        peer = new BoatPeer();
        Loopback.retryBind(peer::startTcp);
        LinkManager.instance = new LinkManager(activity);
        WayPointTracker.instance = new WayPointTracker();
        waitFor("link ready", () -> LinkManager.instance.isReady());
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        Loopback.waitFor(what, 20000, done);
    }

    private static byte[] hex(String s) {
        // Two hex digits make one byte, so "0a" gives 10; an odd last digit is dropped by the
        // integer division.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
