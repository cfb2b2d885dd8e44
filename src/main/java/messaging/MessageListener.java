package messaging;

import app.telemetry2.MavMessage;

/**
 * Receives every parsed message on the UI thread, and link state changes.
 */
public interface MessageListener {
    void onMessage(MavMessage message);

    default void onConnected() {
    }

    default void onDisconnected() {
    }
}
