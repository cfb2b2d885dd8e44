package link;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.io.IOException;

/**
 * A connection to the boat (USB serial, Bluetooth or Wi-Fi). The transport connects on a thread of
 * its own and hands itself to its manager once connected.
 */
public abstract class Link {

    public final Activity activity;
    public TransportCallback manager;

    public Link(Activity activity) {
        this.activity = activity;
    }

    public abstract boolean isEligible();

    public abstract int getTitleRes();

    public abstract boolean isWireless();

    /** Blocking; runs off the UI thread. */
    public abstract void connect();

    public abstract boolean isConnected();

    public abstract void close();

    public abstract boolean isAvailable();

    public abstract View getView();

    public abstract void onStart();

    public abstract int read(byte[] buffer, int timeoutMs) throws IOException;

    public abstract int write(byte[] bytes);

    /** Frees what the transport registered in its constructor or onStart. */
    public void release() {
    }

    /** Connects on a background thread, then tells the manager. */
    public void startConnect() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    connect();
                    if (isConnected() && manager != null) {
                        manager.onLinkConnected(Link.this);
                    }
                } catch (Throwable t) {
                    Log.v("QQQ", "connect failed: " + t);
                }
            }
        }).start();
    }

    /** Starts the transport the way its own UI does. */
    public void activate() {
        onStart();
    }

    public void open() throws IOException {
        if (!isConnected()) {
            connect();
        }
    }

    public void reconnect() throws IOException {
        close();
        connect();
    }

    public String getName() {
        return activity.getString(getTitleRes());
    }

    public boolean isEnabled() {
        return isAvailable();
    }

    /** Bluetooth and Wi-Fi are the paid links. */
    public boolean requiresSubscription() {
        return isWireless();
    }
}
