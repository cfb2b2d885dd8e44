/*
 * Holds the app's three links under fixed keys: 0 for USB, 1 for Bluetooth and 2 for Wi-Fi. It
 * gives each link a back-reference to this manager and relays their connected callbacks to a
 * single listener.
 */
package com.valrora.app.features.mavlink.features.transport.domain;

import android.app.Activity;

import link.Link;
import link.LinkListener;
import link.TransportCallback;

import java.util.HashMap;

public class TransportManager implements TransportCallback {

    public static TransportManager instance;
    public LinkListener listener;
    public final HashMap<Integer, Link> links;
    public TransportManager(final Activity activity) {
        this.links = new HashMap<Integer, Link>() {{
            put(0, new UsbTransport(activity));
            put(1, new BluetoothTransport(activity));
            put(2, new WifiTransport(activity));
        }};
        for (Link link : links.values()) {
            link.manager = this;
        }
    }

    @Override
    public void onLinkConnected(Link link) {
        // The callback is dropped when no listener has been set.
        if (listener != null) listener.onLinkConnected(link);
    }
}
