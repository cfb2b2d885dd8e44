/*
 * Checks the three links in TransportManager.instance.links (USB at index 0, Bluetooth at 1, Wi-Fi
 * at 2) by pairing each with a BoatPeer and waiting until the peer has counted heartbeats from the
 * app and the app has received one from the peer. setUp gives a plain Robolectric activity a
 * loopback Wi-Fi connection and registers a listener that copies every received message into
 * received. start buys the advanced tier and builds the LinkManager, which activates a link on its
 * own, while the Bluetooth test activates its link by hand. USB and Bluetooth reach the peer
 * through Robolectric's shadow connection streams instead of sockets.
 */
package com.valrora.app.features.mavlink.features.transport.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.RadioButton;

import com.hoho.android.usbserial.driver.CdcAcmSerialDriver;
import com.valrora.app.R;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.valrora.app.features.subscription.domain.SubscriptionVerification;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowWifiInfo;

import app.mission.LinkManager;
import app.telemetry2.HeartbeatMessage;
import app.telemetry2.MavMessage;
import peers.BoatPeer;
import peers.Loopback;

/** Each link, activated as the Connection tab does, reaches the boat peer both ways. */
@RunWith(RobolectricTestRunner.class)
public class TransportsTest {

    Activity activity;
    BoatPeer peer;
    /**
     * Copy-on-write, so the test can stream over the list while the listener adds to it.
     */
    final List<MavMessage> received = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Points the static Settings.preferences at the app's settings file before any link reads
        // it.
        Settings.preferences = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // UDP writes before a peer is known stay on loopback, off the app's own 127.0.0.1 socket.
        Settings.preferences.edit().putString(Setting.WIFI_BROADCAST.getKey(), "127.0.0.2").commit();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Loopback.gatewayOnLoopback(activity);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        // The Wi-Fi connection reports the loopback address, so the Wi-Fi link works on 127.0.0.1.
        shadowOf(wifi).setConnectionInfo(info);
        // The listener list is static, so it is cleared before the listener that records into
        // received is added.
        LinkManager.listeners.clear();
        LinkManager.addListener(received::add);
        // Reset, so no verification from an earlier test carries into this one.
        SubscriptionVerification.instance = null;
    }

    @After
    public void tearDown() throws InterruptedException {
        Loopback.releaseLinks();
        if (peer != null) peer.close();
    }

    /** Starts the link manager on the advanced tier, which activates the first eligible, available link. */
    TransportManager start() throws Exception {
        // The purchase comes first; a LinkManager built without it, as in the Bluetooth test,
        // starts no link.
        Loopback.purchase(activity, "advanced");
        LinkManager.instance = new LinkManager(activity);
        // The LinkManager constructor sets TransportManager.instance, which this returns.
        return TransportManager.instance;
    }

    void await(BooleanSupplier condition) throws InterruptedException {
        Loopback.waitFor("the link", 10000, condition);
    }

    void awaitBothWays() throws InterruptedException {
        // Outbound, the peer counts heartbeats from the app; inbound, the listener has recorded a
        // HeartbeatMessage.
        await(() -> peer.gcsHeartbeats > 0 && received.stream().anyMatch(m -> m instanceof HeartbeatMessage));
    }

    @Test
    public void wifiTcpReachesThePeerAndCloseEndsIt() throws Exception {
        peer = new BoatPeer().startTcp();
        WifiTransport wifi = (WifiTransport) start().links.get(2);
        awaitBothWays();
        // A TCP socket shows the link took TCP rather than UDP.
        assertTrue(wifi.tcpSocket != null);
        LinkManager.instance.disconnect();
        // Disconnect's work is run on the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifi.isConnected());
    }

    @Test
    public void wifiUdpLearnsThePeerFromItsFirstDatagram() throws Exception {
        peer = new BoatPeer().startUdp(); // no TCP listener: the link falls back to UDP
        WifiTransport wifi = (WifiTransport) start().links.get(2);
        awaitBothWays();
        assertEquals(InetAddress.getLoopbackAddress(), wifi.remoteAddress);
        // The port the link writes to came from the datagram's source, not the default 14550.
        assertTrue(wifi.remotePort != 14550);
    }

    @Test
    public void udpBindFailureShowsErrorListeningUdp() throws Exception {
        // Holding 14550 on loopback for the whole check makes the link's bind fail;
        // try-with-resources frees the port afterwards.
        try (DatagramSocket busy = new DatagramSocket(14550, InetAddress.getLoopbackAddress())) {
            start();
            // Waits for any toast, then checks that it is the UDP listening error.
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(activity.getString(R.string.error_listening_udp), ShadowToast.getTextOfLatestToast());
        }
    }

    /** A CDC serial adapter: a data interface with a bulk IN and a bulk OUT endpoint. */
    static UsbDevice adapter() {
        UsbInterface data = new UsbInterface(1, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        // 0x81 has the direction bit set, making endpoint 1 IN, and 0x02 is OUT endpoint 2; both
        // are bulk with 64-byte packets.
        data.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "serial", 0, 0);
        config.setInterfaces(new UsbInterface[]{data});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1209, 0x5740, 2, 0, 0, "peer", "boat", "1.0",
                new UsbConfiguration[]{config}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    @Test
    public void usbOpensTheFirstDriverAndPipesToThePeer() throws Exception {
        UsbManager usb = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        UsbDevice device = adapter();
        // true grants permission for the device, so the link can open it without asking.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);

        UsbTransport transport = (UsbTransport) start().links.get(0);
        await(() -> "connected".equals(transport.statusView.getText().toString()));
        // The shadow connection of the opened CDC port gives the test the app's outgoing bytes and
        // a way to feed it incoming ones.
        ShadowUsbDeviceConnection connection = shadowOf(((CdcAcmSerialDriver.Port) transport.port).connection);
        peer = new BoatPeer();
        // The peer reads what the app wrote, and its writes become the app's incoming data.
        peer.serve(connection.getOutgoingDataStream(), new OutputStream() {
            public void write(int b) {
                // Single bytes go through the array write.
                write(new byte[]{(byte) b}, 0, 1);
            }

            public void write(byte[] b, int off, int len) {
                // Copies exactly len bytes from off, since writeIncomingData takes a whole array.
                connection.writeIncomingData(Arrays.copyOfRange(b, off, off + len));
            }
        });
        awaitBothWays();
    }

    @Test
    public void bluetoothListsBondedDevicesAndConnectsThePickedOne() throws Exception {
        // Grants the Bluetooth runtime permissions, then fakes an enabled adapter with one bonded
        // device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Boat");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Set.of(device));

        LinkManager.instance = new LinkManager(activity); // unpaid: no link starts by itself
        BluetoothTransport bt = (BluetoothTransport) TransportManager.instance.links.get(1);
        bt.activate(); // as the Connection tab does when Bluetooth is picked
        activity.setContentView(bt.getView());
        assertEquals(1, bt.deviceList.getChildCount());
        RadioButton button = (RadioButton) bt.deviceList.getChildAt(0);
        // Each bonded device is listed as its name followed by its address in parentheses.
        assertEquals("Boat (00:11:22:33:44:55)", button.getText().toString());
        // Checking the button picks the device and starts the connection.
        button.setChecked(true);
        await(() -> bt.isConnected());
        ShadowBluetoothSocket socket = shadowOf(bt.socket);
        peer = new BoatPeer();
        // The peer reads the socket's output sink, which holds what the app writes, and writes
        // into the input feeder, which the app reads.
        peer.serve(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
        awaitBothWays();
        assertEquals(activity.getString(R.string.connected), bt.statusView.getText().toString());
    }

    @Test
    public void usbWaitsForThePermissionOfAnAdapterPluggedBackIn() throws Exception {
        UsbManager usb = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        UsbDevice device = adapter();
        // Granted at first, so the link connects.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        UsbTransport transport = (UsbTransport) start().links.get(0);
        await(() -> "connected".equals(transport.statusView.getText().toString()));
        ShadowUsbDeviceConnection old = shadowOf(((CdcAcmSerialDriver.Port) transport.port).connection);

        // Pulled and plugged straight back in: Android asks for permission anew, and the old
        // connection's far end, having read once, is gone, so the next write fails and the writer
        // reconnects.
        shadowOf(usb).addOrUpdateUsbDevice(device, false);
        // The device was re-registered without permission and is now announced as detached, then
        // attached.
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        Thread farEnd = new Thread(() -> {
            try {
                // One read on the old stream plays the far end reading once; an IOException ends
                // the thread too.
                old.getOutgoingDataStream().read();
            } catch (IOException ignored) {
                // gone either way
            }
        });
        farEnd.start();
        // Both must hold: the far end has finished and the transport has lost its connection.
        await(() -> !farEnd.isAlive() && !transport.isConnected());
        // 1.5 s of real time plus a looper drain leave room for a reconnect to run; with
        // permission still withheld, the transport stays disconnected.
        Thread.sleep(1500);
        Loopback.idle();
        assertFalse(transport.isConnected());
    }
}
