package network;

import android.app.Activity;

import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Date;
import java.util.Vector;

import logging.Logger;

/**
 * The Wi-Fi link to the fish-finder module. The module sends NMEA 0183 sentences as UDP datagrams
 * to port 10110 of its multicast group (Setting.FISHFINDER_ADDRESS); BackgroundTask reads them.
 */
public class NetworkUtil {

    public static final int PORT = 10110;

    public static final Vector<EventListener> listeners = new Vector<>();
    public static volatile MulticastSocket socket;
    public static Activity activity;
    public static volatile long lastReceived = 0;

    /** Joins the module's group, when FISHFINDER is on. */
    public static synchronized void start(Activity activity) {
        NetworkUtil.activity = activity;
        if (socket != null || !Settings.getBoolean(Setting.FISHFINDER)) return;
        try {
            MulticastSocket s = new MulticastSocket(PORT);
            InetAddress group = InetAddress.getByName(Settings.getString(Setting.FISHFINDER_ADDRESS));
            if (group.isMulticastAddress()) s.joinGroup(group);
            s.setSoTimeout(1000);
            socket = s;
        } catch (IOException e) {
            Logger.getInstance().log("Fish-finder: " + e);
        }
    }

    public static synchronized void stop() {
        if (socket != null) socket.close();
        socket = null;
        lastReceived = 0;
    }

    /** A sentence arrived in the last 4 s. */
    public static boolean isConnected() {
        return socket != null && new Date().getTime() - lastReceived < 4000;
    }
}
