/*
 * Wi-Fi link that prefers TCP and falls back to UDP. connect opens a TCP socket to the DHCP
 * gateway on port 14550, and if that fails it binds a broadcasting UDP socket to the phone's own
 * address on port 14550. Which streams or sockets are non-null decides the mode in read, write and
 * isConnected. In UDP mode, outgoing data is broadcast until the first datagram arrives, after
 * which its sender's address and port are kept and writes go only there. TCP errors in read or
 * write trigger a reconnect and report zero bytes.
 */
package com.valrora.app.features.mavlink.features.transport.domain;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.view.View;

import com.valrora.app.R;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.valrora.app.features.subscription.domain.SubscriptionVerification;

import app.mission.TaskRunnable;
import link.Link;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class WifiTransport extends Link {

    /**
     * The phone's own Wi-Fi address, to which the UDP socket is bound.
     */
    public InetAddress hostAddress;
    public Socket tcpSocket;
    public DatagramSocket datagramSocket;
    /**
     * The TCP streams. Non-null means TCP mode, and read and write test them before any UDP path.
     */
    public OutputStream outputStream;
    public InputStream inputStream;
    /**
     * -1 until the first datagram names a peer. From then on, read and write use remoteAddress
     * with this port.
     */
    public int remotePort = -1;
    public InetAddress remoteAddress;
    public WifiTransport(Activity activity) {
        super(activity);
        try {
            // Until a datagram arrives, this holds the limited broadcast address (the WIFI_BROADCAST setting).
            remoteAddress = InetAddress.getByName(Settings.getString(Setting.WIFI_BROADCAST));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getTitleRes() { return R.string.wifi; }

    @Override
    public boolean isEligible() {
        // Offered only with an active subscription.
        return SubscriptionVerification.hasActiveSubscription(activity);
    }

    public boolean isWireless() { return true; }

    public void connect() {
        try {
            try {
                connectTcp();
            } catch (IOException e1) {
                e1.printStackTrace();
                try {
                    WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // Fallback path. formatIpAddress turns the integer Wi-Fi address into dotted
                    // form for getByName, and the socket binds to that interface only.
                    hostAddress = InetAddress.getByName(Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress()));
                    datagramSocket = new DatagramSocket(14550, hostAddress);
                    datagramSocket.setBroadcast(true);
                    // With a 1 s timeout, a receive that gets nothing throws
                    // SocketTimeoutException out of read instead of blocking forever.
                    datagramSocket.setSoTimeout(1000);
                } catch (IOException e2) {
                    // Both TCP and UDP failed, so a TaskRunnable for this link goes to the UI
                    // thread before the error is rethrown.
                    activity.runOnUiThread(new TaskRunnable(this));
                    throw e2;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public boolean isConnected() {
        // Either mode counts: a UDP socket, or an open TCP input stream.
        return (datagramSocket!=null || inputStream!=null);
    }

    public void close() {
        // A link that is already closed returns at once. Otherwise both modes are torn down and
        // their fields cleared, so isConnected turns false.
        if (!isConnected()) return;
        if (tcpSocket!=null) {
            try {
                tcpSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            tcpSocket = null;
        }
        inputStream = null;
        outputStream = null;
        if (datagramSocket!=null) datagramSocket.close();
        datagramSocket = null;
    }

    public boolean isAvailable() {
        return true;
    }

    public View getView() {
        // Returns a fresh, empty view on every call.
        return new View(activity);
    }

    public void onStart() {
        // Starts a connect right away, with no device to choose.
        startConnect();
    }

    public int read(byte[] bytes, int timeout) throws IOException {
        if (inputStream != null) {
            try {
                // A read error falls through to a reconnect, and the call then reports 0 bytes.
                return inputStream.read(bytes);
            } catch (IOException e) {
                // reconnect below
            }
            // A reader stopped by disconnect() ends here instead of reconnecting.
            if (Thread.currentThread().isInterrupted()) return -1;
            connectTcp();
            return 0;
        }
        DatagramPacket packet = new DatagramPacket(bytes, bytes.length);
        datagramSocket.receive(packet);
        // A packet without a source port counts as no data.
        if (packet.getPort()==-1) return 0;
        int length = packet.getLength();

        // The first datagram's sender becomes the fixed peer, and broadcasting is switched off.
        if (remotePort==-1) {
            remoteAddress = packet.getAddress();
            remotePort = packet.getPort();
            datagramSocket.setBroadcast(false);
        }

        return length;
    }

    public int write(byte[] bytes) {
        try {
            if (outputStream!=null) {
                try {
                    outputStream.write(bytes);
                    return bytes.length;
                } catch (IOException e) {
                    // reconnect below
                }
                connectTcp();
                return 0;
            }
            if (remotePort!=-1) {
                // With a known peer, one unicast packet is sent.
                DatagramPacket packet = new DatagramPacket(bytes, bytes.length, remoteAddress, remotePort);
                datagramSocket.send(packet);
            } else for (int i=0;i<10;i++) {
                DatagramPacket packet = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(Settings.getString(Setting.WIFI_BROADCAST)), 14550+i);
                datagramSocket.send(packet);
            }
            return bytes.length;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final void connectTcp() throws IOException {
        // Targets the DHCP gateway on port 14550. The gateway address is read again on every
        // reconnect.
        WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = wm.getDhcpInfo();
        String address = Formatter.formatIpAddress(info.gateway);
        // The socket of a failed read or write is closed before it is replaced.
        if (tcpSocket != null) tcpSocket.close();
        // The Socket constructor blocks until connected or throws, and connect, read and write
        // each handle that failure.
        tcpSocket = new Socket(address, 14550);
        outputStream = tcpSocket.getOutputStream();
        inputStream = tcpSocket.getInputStream();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
