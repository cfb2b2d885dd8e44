/*
 * TimerTask whose every run sends one HeartbeatMessage with fixed field values through the static
 * LinkManager.send.
 */
package app.mission;

import app.telemetry2.HeartbeatMessage;

import java.util.TimerTask;

public class HeartbeatTask extends TimerTask {
    public HeartbeatTask(LinkManager linkManager) {
    }

    @Override
    public void run() {
        LinkManager.send(new HeartbeatMessage(0, (byte) 6, (byte) 8, (byte) 0, (byte) 0, (byte) 3));
    }
}
